package be.torlezo.announcements.listeners;

import be.torlezo.announcements.Announcements;
import be.torlezo.announcements.Tools;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    // A message that another plugin has already cancelled is left cancelled.
    @EventHandler(ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        // Only while global mute is on are messages blocked; players with the bypass permission or
        // op status must prefix their message to get through.
        if (Announcements.globalmute){
            if (!event.getPlayer().hasPermission("announcements.chatbypass") && !event.getPlayer().isOp()){
                event.setCancelled(true);
                event.getPlayer().sendMessage(Tools.Colorize("&cYou are not allowed to say something right now!"));
            } else {
                // The check is case-sensitive and only matches at the very start, so "Bypass hi"
                // is rejected.
                if (event.getMessage().startsWith("bypass", 0)){
                    event.getPlayer().sendMessage(Tools.Colorize("&aYou have succesfully bypassed the chat!"));
                    String message = event.getMessage();
                    // strip the leading "bypass" keyword and the space after it
                    message = message.replaceFirst("bypass", "");
                    // Removes a space left at the start, so "bypass hi there" is sent as "hi there".
                    message = message.replaceFirst("^ ","");
                    event.setMessage(message);
                    event.setCancelled(false);
                } else {
                    event.getPlayer().sendMessage(Tools.Colorize("&cYour bypass was unsuccesful. Try again."));
                    event.getPlayer().sendMessage(Tools.Colorize("&cThe chat is turned off right now."));
                    event.getPlayer().sendMessage(Tools.Colorize("&cYou can bypass is by typing 'bypass <message>'."));
                    event.setCancelled(true);
                }
            }
        } else {
            event.setCancelled(false);
        }
    }
}
