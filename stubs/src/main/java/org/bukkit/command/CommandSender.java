/* Stand-in for Bukkit's command sender, not the real one: only the members that the plug-ins call. */
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(String permission);

	boolean isOp();

	String getName();
}
