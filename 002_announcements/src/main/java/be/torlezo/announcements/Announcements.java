/*
 * Keeps a list of announcement lines and three settings in fields, reads them from and writes them
 * back to the plugin config, and broadcasts lines on a repeating sync task. On enable the config
 * is read first, because the metrics count and the task period both come from the loaded fields.
 * The /a handler changes these fields directly and then calls saveMyConfig. The task calls
 * announce, which hands one line to sendAnnounce for per-player placeholder replacement.
 */
package be.torlezo.announcements;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Announcements extends JavaPlugin {

	int version = 100;
	Logger log;
	
	//Variables:
	//Config:
	public String interval = "5m";
	public boolean onlywhenplayersonline = true;
	List<String> announcements;
	public String chat_prefix = "&a[Announcements]&r ";
	
	private AnnouncerScheduler announcerScheduler = new AnnouncerScheduler(this);
    private CommandExecutor myExecutor;
	
    public void onEnable(){		
    	log = this.getLogger();
    	    	
        reloadMyConfig();
        Tools.InitializeMetrics(this,announcements.size());
        myExecutor = new CommandExecutor(this);
        getCommand("a").setExecutor(myExecutor);          
        
        BukkitScheduler scheduler = getServer().getScheduler();
        // Delay and period are both the interval, so the first line goes out one full interval
        // after enabling; later interval edits only apply once the task is scheduled again.
        scheduler.scheduleSyncRepeatingTask(this, this.announcerScheduler, this.getInterval(), this.getInterval());
        
    }
    
    public void onDisable() 
    {
    	saveMyConfig();    	
    }
    
	public void reloadMyConfig()
	{
		 //Reads the Config file again, so edits made to it by hand are picked up
		reloadConfig();
		 //Sets Config file
		getConfig().options().copyDefaults(true);
		
		interval = getConfig().getString("settings.interval");
		onlywhenplayersonline = getConfig().getBoolean("settings.onlywhenplayersonline");
		chat_prefix = getConfig().getString("settings.chat_prefix");
		announcements = getConfig().getStringList("announcements");
		
		 //Saves Config
		saveMyConfig();
	}
	
	public void saveMyConfig()
	{
	 	//Sets values into Config file. 
		getConfig().set("settings.interval", interval);
		getConfig().set("settings.onlywhenplayersonline", onlywhenplayersonline);
		getConfig().set("settings.chat_prefix", chat_prefix);
		getConfig().set("announcements", announcements);
		
		//Save Config
		saveConfig();	
	}
	
	public void stopAnnouncing()
	{
		getServer().getScheduler().cancelTasks(this);
	}
	
	public void announce(int line)
	{
		// Sends the entry at index line once, even when its text is stored more than once.
		for(String ann: announcements)
		{
			// With the setting on and nobody online, neither branch matches, so nothing is sent.
			if(onlywhenplayersonline && !(getServer().getOnlinePlayers().size()==0))
			{
				if(announcements.get(line).equals(ann))
				{
					sendAnnounce(ann);
					return;
				}
			}
			else if(!onlywhenplayersonline)
			{
				if(announcements.get(line).equals(ann))
				{
					sendAnnounce(ann);
					return;
				}
			}
		}
	}
	
	public void sendAnnounce(String announce)
	{
		// Sent to each player, so --name-- becomes the receiver's own name.
		for(Player p : Bukkit.getServer().getOnlinePlayers())
        	p.sendMessage(Tools.Colorize(chat_prefix)+Tools.doReplaces(announce, this.getServer(), p, log));
        // The console log gets the raw prefix and text, with no color translation or placeholder
        // replacement.
        log.info(chat_prefix+announce);
	}
	
	/**
	 * Checks s, m and h in that order: "30s" gives 30*20 = 600 ticks, "5m" gives 5*60*20 = 6000,
	 * and a bare "2" gives 40. Text that is still not a number after its letter is removed throws
	 * NumberFormatException.
	 */
	public long getInterval()
	{			
		//Converts interval to Minecraft ticks
		if(interval.contains("s"))
		{
			return (Integer.parseInt(interval.replace("s", ""))*20L);
		}
		else if(interval.contains("m"))
		{
			return (Integer.parseInt(interval.replace("m", ""))*60*20L);
		}
		else if(interval.contains("h"))
		{
			return (Integer.parseInt(interval.replace("h", ""))*60*60*20L);
		}
		else
			return (Integer.parseInt(interval)*20L);
	}
	
	public void removeAnnouncement(String announcement)
	{
		try
		{
		for(int i = 0;i<announcements.size(); i++)
		{
			// Color codes are stripped before the prefix test, since added lines are stored
			// colorized; only the first match is removed.
			String work = ChatColor.stripColor(announcements.get(i));
			if(work.startsWith(announcement))
			{
				announcements.remove(i);
				break;
			}
	    }
		}
		catch(Exception ex)
		{
			
		}
	}
}
