/* Stand-in for Bukkit's player, not the real one: the plug-ins use a player only as a command sender. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
