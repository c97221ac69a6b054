/*
 * Loads announcement settings from config.yml, sends the entries to online players on a repeating
 * timer and writes changed settings back. onEnable reads the config, starts metrics, registers the
 * /a executor and schedules AnnouncerScheduler with a period that comes from getInterval.
 * CommandExecutor changes these fields directly and stores them with saveMyConfig. reloadMyConfig
 * overwrites the fields from the file.
 */
package be.torlezo.announcements;

import be.torlezo.announcements.listeners.ChatListener;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Announcements extends JavaPlugin {
    int version = 115;
    public boolean isEnabeled = false;
    public String ymlversion;
    public boolean logannouncements;
    /**
     * Static, so CommandExecutor reads and sets it through the class name; reloadMyConfig and
     * saveMyConfig keep it in step with settings.chat.globalmute.
     */
    public static boolean globalmute;
    
    Logger log;
    public String interval = "30s";
    public boolean onlywhenplayersonline = true;
    /**
     * Filled only by reloadMyConfig and null before that; the scheduler reads its size on every
     * run, so adds and removes change the rotation at once.
     */
    List<String> announcements;
    public String prefix = "[Announcements]: ";
    public boolean prefixstatus = true;
    private AnnouncerScheduler announcerScheduler;
    private CommandExecutor myExecutor;
    
    public Announcements() {
        announcerScheduler = new AnnouncerScheduler(this);
    }
    
    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(new ChatListener(), this);
        log = getLogger();
        // Must come first, because the metrics count and the schedule below read announcements and
        // interval, which stay unset until the config is read.
        reloadMyConfig();
        Tools.InitializeMetrics(this, announcements.size());
        
        // Register command executor
        myExecutor = new CommandExecutor(this);
        getCommand("a").setExecutor(myExecutor);
        
        BukkitScheduler scheduler = getServer().getScheduler();
        // Delay and period are both the interval in ticks, so the first announcement comes one
        // full interval after enabling; an interval getInterval cannot parse throws here, before
        // isEnabeled is set.
        scheduler.scheduleSyncRepeatingTask(this, announcerScheduler, getInterval(), getInterval());
        
        if (!logannouncements) {
            log.warning("Announcements are not logged! Enable this by setting 'logannouncements' to true in the config.");
        }
        
        // Set last, so CommandExecutor refuses /a if any step above failed.
        isEnabeled = true;
    }
    
    @Override
    public void onDisable() {
        saveConfig();
    }
    
    public void reloadMyConfig() {
        // Reads config.yml again, so edits made to the file by hand are picked up.
        reloadConfig();
        // copyDefaults(true) lets keys missing from the file fall back to the bundled defaults,
        // which the save at the end then writes out.
        getConfig().options().copyDefaults(true);
        
        interval = getConfig().getString("settings.interval");
        logannouncements = getConfig().getBoolean("settings.logannouncements");
        onlywhenplayersonline = getConfig().getBoolean("settings.onlywhenplayersonline");
        prefixstatus = getConfig().getBoolean("settings.prefix.prefixstatus");
        prefix = getConfig().getString("settings.prefix.prefix");
        globalmute = getConfig().getBoolean("settings.chat.globalmute");
        announcements = getConfig().getStringList("announcements");
        // Writing back at once leaves the file holding every key the fields hold.
        saveMyConfig();
    }
    
    public void saveMyConfig() {
        getConfig().set("settings.interval", interval);
        getConfig().set("settings.logannouncements", logannouncements);
        getConfig().set("settings.onlywhenplayersonline", onlywhenplayersonline);
        getConfig().set("settings.prefix.prefixstatus", prefixstatus);
        getConfig().set("settings.prefix.prefix", prefix);
        getConfig().set("settings.chat.globalmute", globalmute);
        getConfig().set("announcements", announcements);
        saveConfig();
    }
    
    public void stopAnnouncing() {
        getServer().getScheduler().cancelTasks(this);
    }
    
    /**
     * Nothing is sent when the list is empty, or when onlywhenplayersonline is set and nobody is
     * online. The entry at line is sent once, even when its text is stored more than once.
     */
    public void announce(int line) {
        for (String ann : announcements) {
            
            if (onlywhenplayersonline && getServer().getOnlinePlayers().size() == 0 ) {
                continue;
            }
            
            if (announcements.get(line).equals(ann)) {
                sendAnnounce(ann);
                return;
            }
            
        }
    }
    
    public void sendAnnounce(String announce) {
        for (Player p : getServer().getOnlinePlayers()) {
            if (prefixstatus) {
                // Placeholders are filled for each player separately, since --name-- becomes the
                // receiving player's name.
                p.sendMessage(prefix + Tools.doReplaces(announce, getServer(), p, log));
            } else {
                p.sendMessage(Tools.doReplaces(announce, getServer(), p, log));
            }
        }
        
        if (logannouncements) {
        // The log line always carries the prefix and the text before placeholder replacement,
        // whatever prefixstatus is.
        log.info(prefix + announce);
        }
    }
    
    public void getVersion() {
        PluginDescriptionFile pdf = this.getDescription();
        ymlversion = pdf.getVersion();
    }
    
    // Converts the interval setting (plain seconds or with s/m/h suffix) into server ticks
    public long getInterval() {
        // Suffixes are checked in the order s, m, h, then none: "30s" gives 30 × 20 = 600 ticks,
        // "5m" gives 6000, "2h" 144000 and "45" 900. Any other text makes parseInt throw
        // NumberFormatException, which the interval command relies on.
        if (interval.contains("s")) {
            return Integer.parseInt(interval.replace("s", "")) * 20L;
        }
        if (interval.contains("m")) {
            return Integer.parseInt(interval.replace("m", "")) * 60 * 20L;
        }
        if (interval.contains("h")) {
            return Integer.parseInt(interval.replace("h", "")) * 60 * 60 * 20L;
        }
        
        return Integer.parseInt(interval) * 20L;
    }
    
    public void removeAnnouncement(String announcement) {
        try {
            for (int b = 0; b < announcements.size(); b++) {
                // Entries added by command carry translated color codes, so they are stripped
                // before comparing; a green "Welcome to the server" matches "Welcome".
                String work = ChatColor.stripColor(announcements.get(b));
                
                if (work.startsWith(announcement)) {
                    // Only the first match is removed, and nothing is returned, so the caller
                    // compares list sizes to tell whether this succeeded.
                    announcements.remove(b);
                    return;
                }
            }
        } catch (Exception e) {
            return;
        }
    }
    
}
