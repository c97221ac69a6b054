/*
 * Static helpers for the plugin: the /a help listing, a usage graph registered at enable,
 * translation of & color codes, and replacement of --placeholder-- tokens in an announcement for
 * one receiving player against the given server.
 */
package be.torlezo.announcements;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Tools {
	
	public static void SendHelpMessage(CommandSender sender)
	{
		sender.sendMessage(ChatColor.BLUE + "----===[Announcements Commands list]===----");
		sender.sendMessage("/a list");
		sender.sendMessage("/a find [Search String]");
		sender.sendMessage("/a add [Text]");
		sender.sendMessage("/a rem [First words from announcement]");
		sender.sendMessage("/a prefix [Prefix]");
		sender.sendMessage("/a interval [Time]");
		sender.sendMessage("/a save");
		sender.sendMessage("/a reload");
		sender.sendMessage("/a onlywhenplayersonline [on/off]");
	}
	
	/**
	 * The count is captured once as a final value, so the graph keeps reporting the number loaded
	 * at enable even after /a add or rem.
	 */
	public static void InitializeMetrics(Plugin plugin, final int announcenumer){
		try {
		    Metrics metrics = new Metrics(plugin);

		    Metrics.Graph graph = metrics.createGraph("Total number of announcements");

		    graph.addPlotter(new Metrics.Plotter("Announcements") {

		        @Override
		        public int getValue() {
		        	return announcenumer;
		        }

		    });
		    
		    graph.addPlotter(new Metrics.Plotter("Servers") {

		        @Override
		        public int getValue() {
		        	// Each server reports a constant 1 on this plotter.
		        	return 1;
		        }

		    });

		    metrics.start();
		} catch (IOException e) {
		    // Failed to submit the stats
		}
	}
	
	//Used to change the colors in the messages
	public static String Colorize(String msg)
	{
		// An & followed by a valid color or format code becomes the section-sign code, so "&aHi"
		// turns green; other & characters are left as they are.
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		return msg;
	}
	
	public static String doReplaces(String annment, Server server, Player player, Logger log)
	{
    	// Tokens are replaced in this fixed order, each at every occurrence; tokens not listed
    	// here stay in the text unchanged.
    	if(annment.contains("--name--"))
    	{
    		annment = annment.replace("--name--", player.getName());
    	}
    	if(annment.contains("--time--"))
    	{
    		// Read from the server's clock in its default time zone each time a line containing
    		// the token is sent.
    		GregorianCalendar gcalendar = new GregorianCalendar();
    		// HOUR_OF_DAY is on the 24-hour clock (0-23), and the minute is zero-padded, so 14:05
    		// gives "14:05".
    		annment = annment.replace("--time--", String.format("%d:%02d", gcalendar.get(GregorianCalendar.HOUR_OF_DAY), gcalendar.get(GregorianCalendar.MINUTE)));
    	}
    	if(annment.contains("--maxplayers--"))
    	{
    		annment = annment.replace("--maxplayers--", String.valueOf(server.getMaxPlayers()));
    	}
    	if(annment.contains("--serverip--"))
    	{
    		annment = annment.replace("--serverip--", server.getIp());
    	}
    	if(annment.contains("--servername--"))
    	{
    		annment = annment.replace("--servername--", server.getName());
    	}
    	if(annment.contains("--serverport--"))
    	{
    		annment = annment.replace("--serverport--", String.valueOf(server.getPort()));
    	}
    	if(annment.contains("--bukkitversion--"))
    	{
    		annment = annment.replace("--bukkitversion--", server.getBukkitVersion());
    	}
        
		return annment;
	}
}
