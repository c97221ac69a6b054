/* Stand-in for Bukkit's listener mark, not the real one. */
package org.bukkit.event;

public interface Listener {
}
