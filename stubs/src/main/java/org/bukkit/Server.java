/* Stand-in for Bukkit's server interface, not the real one: only the members that the plug-ins call. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	Collection<? extends Player> getOnlinePlayers();

	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	int broadcastMessage(String message);

	int getMaxPlayers();

	String getIp();

	int getPort();

	String getName();

	String getBukkitVersion();
}
