/*
 * Static helpers for the plugin: the /a help listing, metrics set-up at enable time, translation
 * of & color codes, and placeholder replacement for announcements. Colorize is applied to every
 * command reply and to announcements added by command. doReplaces runs once for each receiving
 * player when sendAnnounce sends an entry.
 */
package be.torlezo.announcements;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Tools {
    
    /**
     * Lists the subcommands that CommandExecutor handles; it is sent for /a help and for /a with
     * no arguments.
     */
    public static void SendHelpMessage(CommandSender sender) {
        sender.sendMessage(Tools.Colorize("&9Commands list:"));
        sender.sendMessage(Tools.Colorize("&6/a help"));
        sender.sendMessage(Tools.Colorize("&6/a list"));
        sender.sendMessage(Tools.Colorize("&6/a find <First words of announcement>"));
        sender.sendMessage(Tools.Colorize("&6/a add <Announcement>"));
        sender.sendMessage(Tools.Colorize("&6/a remove <First words of announcement>"));
        sender.sendMessage(Tools.Colorize("&6/a setprefix <prefix>"));
        sender.sendMessage(Tools.Colorize("&6/a prefixstatus <on/off>"));
        sender.sendMessage(Tools.Colorize("&6/a globalchatmute <on/off>"));
        sender.sendMessage(Tools.Colorize("&6/a interval [Time]"));
        sender.sendMessage(Tools.Colorize("&6/a save"));
        sender.sendMessage(Tools.Colorize("&6/a reload"));
        sender.sendMessage(Tools.Colorize("&6/a onlywhenplayersonline [on/off]"));
    }
    
    /**
     * An IOException from the metrics set-up is swallowed, so it does not stop the plugin from
     * enabling.
     */
    public static void InitializeMetrics(Plugin plugin, int announcenumer) {
        try {
            Metrics metrics = new Metrics(plugin);
            Metrics.Graph graph = metrics.createGraph("Total number of announcements");
            
            graph.addPlotter(new Metrics.Plotter("Announcements") {
                
                @Override
                public int getValue() {
                    // announcenumer is captured when the plotter is built, so the reported count
                    // is the list size at enable time and does not follow later add or remove
                    // commands.
                    return announcenumer;
                }
                
            });
            
            graph.addPlotter(new Metrics.Plotter("Servers") {
                
                @Override
                public int getValue() {
                    return 1;
                }
                
            });
            
            metrics.start();
        } catch (IOException e) {
        }
    }
    
    public static String Colorize(String msg) {
        // '&' followed by a color or format character becomes the section-sign code that the
        // client renders, so "&aDone" shows Done in green.
        msg = ChatColor.translateAlternateColorCodes('&', msg);
        return msg;
    }
    
    public static String doReplaces(String annment, Server server, Player player, Logger log) {
        
        // Each placeholder is checked, and when it is present every occurrence is replaced,
        // because String.replace replaces all matches.
        if (annment.contains("--name--")) {
            // Uses the receiving player's name, which is why sendAnnounce calls this method once
            // per player.
            annment = annment.replace("--name--", player.getName());
        }
        
        if (annment.contains("--time--")) {
            // Reads the current time at the moment of sending, in the server's default time zone.
            GregorianCalendar calendar = new GregorianCalendar();
            // Uses the 24-hour HOUR_OF_DAY field and a zero-padded minute, so 14:05 gives
            // "14:05".
            annment = annment.replace("--time--", String.format("%d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
        
        if (annment.contains("--maxplayers--")) {
            annment = annment.replace("--maxplayers--", server.getMaxPlayers() + "");
        }
        
        if (annment.contains("--serverip--")) {
            annment = annment.replace("--serverip--", server.getIp() + "");
        }
        
        if (annment.contains("--servername--")) {
            annment = annment.replace("--servername--", server.getName());
        }
        
        if (annment.contains("--serverport--")) {
            annment = annment.replace("--serverport--", server.getPort() + "");
        }
        
        if (annment.contains("--bukkitversion--")) {
            annment = annment.replace("--bukkitversion--", server.getBukkitVersion());
        }
        
        return annment;
    }
    
}
