/*
 * Each scheduled run moves a stored index through the plugin's announcement list and passes it to
 * announce. The index wraps to 0 once the next step would reach the list size.
 */
package be.torlezo.announcements;

class AnnouncerScheduler extends Thread {
    
    private final Announcements plugin;
    private int lastAnnouncement = 0;
    
    public AnnouncerScheduler(Announcements plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public void run() {
        if (lastAnnouncement + 1 >= plugin.announcements.size()) {
            lastAnnouncement = 0;
        } else {
            lastAnnouncement++;
        }
        
        plugin.announce(lastAnnouncement);
    }
    
}
