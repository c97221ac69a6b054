/*
 * Handles /a by logging the typed command, then picking a subcommand by its first argument. The
 * add, find, rem, prefix, interval and onlywhenplayersonline subcommands need at least two
 * arguments, while list, save and reload need exactly one. Any other shape falls through to the
 * help listing. Subcommands edit the plugin's fields in place, and most persist them through
 * saveMyConfig.
 */
package be.torlezo.announcements;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandExecutor implements org.bukkit.command.CommandExecutor 
{
	private Announcements plugin;
	 
    public CommandExecutor(Announcements plugin) 
    {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) 
    {
    	String argumenten = "";
    	for(String agr:args)
    	{
    		argumenten+=" "+agr;
    	}
    	plugin.log.info("[PLAYER_COMMAND] /" + cmd.getName()+argumenten);
    	if (cmd.getName().equalsIgnoreCase("a")) //If the player typed /a, this will do the commands
        {
    		// An unknown first word here drops out of both blocks to the help message below.
    		if(args.length>=2)
    		{
    			if(args[0].equals("add"))
    			{
    				String fullann = "";
    				// Joins args[1] onward with single spaces: "/a add Hi &aall" stores the
    				// colorized form of "Hi &aall".
    				for(int i = 1; i<args.length-1;i++)
    				{
    					fullann+=args[i]+" ";
    				}
    				fullann+=args[args.length-1];
    				
    				plugin.announcements.add(Tools.Colorize(fullann));
    				plugin.saveMyConfig();
    				sender.sendMessage("Announcement succesfully added.");
    				return true;
    			}
    			else if(args[0].equals("find"))
    			{
    				sender.sendMessage("I found this:");
    				for(String ann:plugin.announcements)
    				{
    					// Only args[1] is searched, as a plain substring of the stored colorized
    					// text, so "/a find hello world" matches every line containing "hello".
    					if(ann.contains(args[1]))
    						sender.sendMessage(ann);
    				}
    				
    				return true;
    			}
    			else if(args[0].equals("rem"))
    			{
    				String fullrem = "";
    				for(int i = 1; i<args.length-1;i++)
    				{
    					fullrem+=args[i]+" ";
    				}
    				fullrem+=args[args.length-1];
    				// removeAnnouncement reports nothing, so a removal is detected by the list
    				// size changing.
    				int before = plugin.announcements.size();
    				plugin.removeAnnouncement(fullrem);
    				if(plugin.announcements.size() == before)
    				{
    					sender.sendMessage("No announcement starts with that text.");
    					return true;
    				}
    				plugin.saveMyConfig();
    				sender.sendMessage("Announcement removed!");
    				return true;
    			}
    			else if(args[0].equals("prefix"))
    			{
    				String fulltag = "";
    				for(String word: args)
    				{
    					fulltag+=word+" ";
    				}
    				// "/a prefix &b[Info]" builds "prefix &b[Info] " and leaves "&b[Info] ", whose
    				// trailing space separates the prefix from the text; every "prefix " in the
    				// string is removed, not only the first.
    				fulltag = fulltag.replace("prefix ", "");
    				plugin.chat_prefix = Tools.Colorize(fulltag);
    				sender.sendMessage("Prefix was set to " + ChatColor.GOLD+plugin.chat_prefix+".");
    				plugin.saveMyConfig();
    				return true;
    			}
    			else if(args[0].equals("interval"))
    			{
    				// Parsed here as enable parses it, so a value that would stop the plugin from
    				// enabling is refused and the old one kept.
    				String oldinterval = plugin.interval;
    				plugin.interval = args[1];
    				try
    				{
    					// Called only to trigger the parse: "10ms" contains s, becomes "10m" and
    					// throws, so the old value is restored.
    					plugin.getInterval();
    				}
    				catch(NumberFormatException ex)
    				{
    					plugin.interval = oldinterval;
    					sender.sendMessage(ChatColor.RED + "The interval must be a number, optionally followed by s, m or h.");
    					return true;
    				}
    				sender.sendMessage("Interval was set to " + ChatColor.GOLD + plugin.interval + "." + ChatColor.RED + " Do " + ChatColor.GREEN + "/reload" + ChatColor.RED + " for changes to take effect.");
    				plugin.saveMyConfig();
    				return true;
    			}
    			else if(args[0].equals("onlywhenplayersonline"))
    			{
    				// Any value other than exactly "on" turns it off. The change is not saved
    				// here; announce uses it at once, and it is written at the next saveMyConfig,
    				// such as on disable.
    				if(args[1].equals("on"))
    				{
    					plugin.onlywhenplayersonline = true;
    					sender.sendMessage("Onlywhenplayersonline is turned on.");
    					return true;
    				}
    				else
    				{
    					plugin.onlywhenplayersonline = false;
    					sender.sendMessage("Onlywhenplayersonline is turned off.");
    					return true;
    				}
    			}
    		}
    		else if(args.length==1)
    		{
    			if(args[0].equals("list"))
				{
    				sender.sendMessage(ChatColor.BLUE + "---===[ List ]===---");
    				for(String an:plugin.announcements)
    				{
    					sender.sendMessage(an);
    				}
    				sender.sendMessage(ChatColor.BLUE + "---===[===|===]===---");
					return true;
				}
    			else if(args[0].equals("save"))
        		{
    				plugin.saveMyConfig();
    				sender.sendMessage("Plugin save complete!");
    				return true;
        		}
        		else if(args[0].equals("reload"))
        		{
        			// Rereads the file and overwrites the in-memory fields, so unsaved changes are
        			// lost; the running task keeps its old period.
        			plugin.reloadMyConfig();
        			sender.sendMessage("Plugin reload complete!");
        			return true;
        		}
    		}
    		
    		Tools.SendHelpMessage(sender);
			return true;
        }
    	else
    	{
    		Tools.SendHelpMessage(sender);
			return true;
    	}
    }
}
