package be.torlezo.announcements;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Main plugin class. It holds the config-backed settings that the command executor reads and
 * changes directly.
 */
public class Announcements extends JavaPlugin {

	int version = 110;

	Logger log;
	
	//config settings:
	public String interval = "30s";
	public boolean onlywhenplayersonline = true;
	List<String> announcements;
	public String prefix = "[Announcements]: ";
	public boolean prefixstatus = true;
	
	//classes:
	private AnnouncerScheduler announcerScheduler;
	private CommandExecutor myExecutor;
	
	//other:
	public boolean isEnabeled = false;
	
	public Announcements(){
		// Created in the constructor, so it exists before onEnable schedules it.
		announcerScheduler = new AnnouncerScheduler(this);
	}
  	
	public void onEnable() {
				
		log = this.getLogger();
		
		// Must run first: the metrics count below needs the announcement list, and getInterval
		// needs the interval string.
		reloadMyConfig();
		
		// The list size is read once here, so later adds or removes do not change the reported
		// count.
		Tools.InitializeMetrics(this, announcements.size());
		
        myExecutor = new CommandExecutor(this);   
		getCommand("a").setExecutor(myExecutor);
		   
  	    BukkitScheduler scheduler = this.getServer().getScheduler();	
        // The interval is used as both the first delay and the period, and it is read only here.
        // A changed interval takes effect only after the plugin is enabled again.
        scheduler.scheduleSyncRepeatingTask(this, announcerScheduler, getInterval(), getInterval());
                
        // Set last. The command executor refuses every command while this is false.
        isEnabeled = true;
    }

	public void onDisable(){
		this.saveConfig();
	}

	public void reloadMyConfig() {
		// Reads config.yml again, so edits made to the file by hand are picked up.
		this.reloadConfig();
		// Makes keys missing from the file take their default values.
		this.getConfig().options().copyDefaults(true);
		interval = this.getConfig().getString("settings.interval");
		onlywhenplayersonline = this.getConfig().getBoolean("settings.onlywhenplayersonline");
		prefixstatus = this.getConfig().getBoolean("settings.prefixstatus");
		prefix = this.getConfig().getString("settings.prefix");
		announcements = this.getConfig().getStringList("announcements");
		// Writes the loaded values back, so the file holds every key.
		saveMyConfig();
	}
	public void saveMyConfig(){
		this.getConfig().set("settings.interval", interval);
		this.getConfig().set("settings.onlywhenplayersonline", onlywhenplayersonline);
		this.getConfig().set("settings.prefixstatus", prefixstatus);
		this.getConfig().set("settings.prefix", prefix);
		this.getConfig().set("announcements", announcements);
		saveConfig();
	}

	public void stopAnnouncing(){
		// Cancels every task of this plugin, not only the announcer.
		this.getServer().getScheduler().cancelTasks(this);
	}
	/**
	 * Sends the entry at index line once, even when its text is stored more than once. An empty
	 * list sends nothing.
	 */
	public void announce(int line) {						
		for(String ann : announcements){
			if(onlywhenplayersonline && this.getServer().getOnlinePlayers().size() == 0)
			{
				return;
				}
			if(announcements.get(line).equals(ann)){
				sendAnnounce(ann);
				return;
			}
		}
	}	
	public void sendAnnounce(String announce){
		for(Player p : this.getServer().getOnlinePlayers())
		{
			if(prefixstatus)
				p.sendMessage(prefix + Tools.doReplaces(announce, this.getServer(), p, log));			
			else
				p.sendMessage(Tools.doReplaces(announce, this.getServer(), p, log));
			}
		// The console always gets the prefix and the raw text, whatever prefixstatus says.
		log.info(prefix + announce);
	}
	// interval in ticks (20 per second); suffix s, m or h, seconds without suffix
	public long getInterval(){
		// "5m" gives 5*60*20 = 6000 ticks. Text that is not a number after removing the suffix
		// throws NumberFormatException.
		if(interval.contains("s"))
			return (Integer.parseInt(interval.replace("s", "")))*20L;
		else if(interval.contains("m"))
			return (Integer.parseInt(interval.replace("m", "")))*60*20L;
		else if(interval.contains("h"))
			return (Integer.parseInt(interval.replace("h", "")))*3600*20L;
		else
			return (Integer.parseInt(interval))*20L;
	}	
	/**
	 * Matches on the start of the text with colour codes stripped, and removes only the first
	 * match. Any exception is swallowed. The removal is kept in memory until the config is next
	 * saved.
	 */
	public void removeAnnouncement(String tofind){
		try{
			for(int b = 0; b < announcements.size(); b++){
				String work = ChatColor.stripColor(announcements.get(b));
				if(work.startsWith(tofind)){
					announcements.remove(b);
					return;					
				}
			}
		}catch(Exception e){
			return;
		}
	}

}
