/* Stand-in for Bukkit's scheduler, not the real one: only the members that the plug-ins call. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	void cancelTasks(Plugin plugin);
}
