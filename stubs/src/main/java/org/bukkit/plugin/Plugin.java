/* Stand-in for Bukkit's plug-in interface, not the real one: only the member that is called through it. */
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {

	Logger getLogger();
}
