/*
 * Static helpers for the rest of the plugin: the help listing, metrics registration, '&' colour
 * translation, and the per-player placeholder substitution that sendAnnounce applies before each
 * message.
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
	
	public static void SendHelpMessage(CommandSender sender){
		sender.sendMessage(Colorize("&9Commands list:"));
		sender.sendMessage(Colorize("&6/a help"));
		sender.sendMessage(Colorize("&6/a list"));
		sender.sendMessage(Colorize("&6/a find <First words of announcement>"));
		sender.sendMessage(Colorize("&6/a add <Announcement>"));
		sender.sendMessage(Colorize("&6/a remove <First words of announcement>"));
		sender.sendMessage(Colorize("&6/a addprefix <prefix>"));
		sender.sendMessage(Colorize("&6/a prefixstatus [on/off]"));
		sender.sendMessage(Colorize("&6/a interval <Time>"));
		sender.sendMessage(Colorize("&6/a save"));
		sender.sendMessage(Colorize("&6/a reload"));
		sender.sendMessage(Colorize("&6/a onlywhenplayersonline [on/off]"));
	}

	/**
	 * announcenumer is captured once when onEnable calls this, so the "Announcements" plotter
	 * keeps reporting the startup count after /a add or remove. An IOException from the Metrics
	 * calls is swallowed, and the plugin enables without metrics.
	 */
	public static void InitializeMetrics(Plugin plugin, final int announcenumer) {
		try {
            Metrics metrics = new Metrics(plugin);
    
            // Construct a graph which uses a custom plotter
            Metrics.Graph graph = metrics.createGraph("Total number of announcements");
            graph.addPlotter(new Metrics.Plotter("Announcements") {
    
                @Override
                public int getValue() {
                    return announcenumer;
                }
                
            });
            
            // Add another custom plotter to the same graph
            graph.addPlotter(new Metrics.Plotter("Servers") {
                @Override
                public int getValue() {
                    return 1;                        
                }
            });
            
            metrics.start();
            
        } catch (IOException e) {
        	return;
        }
	}
	
	/**
	 * Replaces '&' followed by a colour or format code with the section-sign form Bukkit renders,
	 * so "&aDone" becomes a green "Done". An '&' not followed by such a code is left as is.
	 */
	public static String Colorize(String msg){
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		return msg;
		}
		
	/**
	 * Called once per recipient, so --name-- becomes each receiving player's own name while the
	 * server placeholders are the same for everyone. Each contains check guards a replace that
	 * substitutes every occurrence, and text without placeholders comes back unchanged.
	 */
	public static String doReplaces(String annment, Server server, Player player, Logger log) {
			
			if(annment.contains("--name--")){
				annment = annment.replace("--name--", player.getName());
			}
			if(annment.contains("--time--")){
			    // A new GregorianCalendar uses the JVM's default time zone, so --time-- shows the
			    // server's clock, not the player's.
			    GregorianCalendar gcalendar = new GregorianCalendar();
				// HOUR_OF_DAY is 24-hour (0 to 23) and the minute is zero-padded: 3:05 PM gives "15:05".
				annment = annment.replace("--time--", String.format("%d:%02d", gcalendar.get(Calendar.HOUR_OF_DAY), gcalendar.get(Calendar.MINUTE)));
			}
			if(annment.contains("--maxplayers--")){
				annment = annment.replace("--maxplayers--", String.valueOf(server.getMaxPlayers()));
			}
			if(annment.contains("--serverip--")){
				annment = annment.replace("--serverip--", String.valueOf(server.getIp()));
			}
			if(annment.contains("--servername--")){
				annment = annment.replace("--servername--", server.getName());
			}
			if(annment.contains("--serverport--")){
				annment = annment.replace("--serverport--", String.valueOf(server.getPort()));
			}
			if(annment.contains("--bukkitversion--")){
				annment = annment.replace("--bukkitversion--", server.getBukkitVersion());
			}
			return annment;
		}

}
