/* Stand-in for Bukkit's plug-in manager, not the real one: only the member that the plug-ins call. */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

	void registerEvents(Listener listener, Plugin plugin);
}
