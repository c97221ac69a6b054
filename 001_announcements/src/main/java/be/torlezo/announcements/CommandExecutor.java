/*
 * Handles every /a subcommand. After logging the raw input, it checks the command name, the
 * isEnabeled flag and the sender's permission, then branches on the number of arguments and on the
 * first one. Changes edit the public fields of the shared Announcements instance directly, then
 * call saveMyConfig, which writes all those fields to config.yml at once. The scheduled task and
 * sendAnnounce read the same fields, so list, prefix and on/off changes apply from the next
 * announcement, while a new interval waits for the next enable.
 */
package be.torlezo.announcements;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandExecutor implements org.bukkit.command.CommandExecutor {
	
	private Announcements plugin;
	
	public CommandExecutor(Announcements plugin){
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,	String commandLabel, String[] args) {
				
		// Each argument is appended with a leading space, so args "add" and "Hi" log as "/a add
		// Hi". This runs before any check, so refused and unknown commands are logged too.
		String argumenten = "";
		for(String agr : args){
			argumenten = argumenten + " " + agr;
			}
		plugin.log.info("[PLAYER_COMMAND] /"+ cmd.getName()+argumenten);
		
		if(cmd.getName().equalsIgnoreCase("a"))
		{
			if(plugin.isEnabeled)
			{						
				// Either the announcements.setup permission or operator status grants every
				// subcommand below.
				if(sender.hasPermission("announcements.setup") || sender.isOp()){
					
					if(args.length >= 2){
			
						if(args[0].equals("add")){
							
							String fullann = "";
							
							// Joins args[1] through the last argument with single spaces, so "add
							// Hello &cworld" stores "Hello &cworld" before Colorize turns &c into
							// a colour code.
							for(int a = 1; a < args.length-1; a++){
								fullann = fullann + args[a] + " ";
							}
							fullann = fullann + args[args.length-1];
							
							// The entry is stored with colour codes already translated, which is
							// why removeAnnouncement strips colours before comparing.
							plugin.announcements.add(Tools.Colorize(fullann));
							
							plugin.saveMyConfig();
							
							sender.sendMessage(Tools.Colorize("&aAnnouncement succesfully added."));
							return true;							
							}
						else if(args[0].equals("find")){
							sender.sendMessage("Found:");				
							// Only args[1] is matched, case-sensitively and anywhere in the stored
							// text, and later words are ignored. "Found:" is sent even when
							// nothing matches.
							for(String ann : plugin.announcements){
								if(ann.contains(args[1])){
									sender.sendMessage(ann);
									}
							}																						
							return true;
							}						
						else if(args[0].equals("remove")){
							String fullrem = "";
							for(int a = 1; a < args.length-1; a++){
								fullrem = fullrem + args[a] + " ";
							}
							fullrem = fullrem + args[args.length-1];
							// removeAnnouncement deletes at most the first entry whose
							// colour-stripped text starts with the given words, and it swallows
							// any exception. An unchanged list size is therefore the only sign
							// that nothing was removed.
							int before = plugin.announcements.size();
							plugin.removeAnnouncement(fullrem);
							if(plugin.announcements.size() == before){
								sender.sendMessage(Tools.Colorize("&cNo announcement starts with that text."));
								return true;
							}
							plugin.saveMyConfig();
											
							sender.sendMessage(Tools.Colorize("&aAnnouncement removed!"));
							return true;
							}
						else if(args[0].equals("addprefix")){
							// Appends every argument, including "addprefix", each followed by a
							// space, then removes "addprefix ". For args "addprefix &6[News]" this
							// gives "&6[News] ", and the trailing space separates prefix from text
							// when sendAnnounce joins them.
							String fullprefix = "";
							for(String word: args)
								fullprefix = fullprefix + word + " ";							
							fullprefix = fullprefix.replace("addprefix ", "");
							plugin.prefix = Tools.Colorize(fullprefix);									
							sender.sendMessage(Tools.Colorize("&aPrefix was set to " + plugin.prefix + "&a."));								
							plugin.saveMyConfig();
							
							return true;
							}
						else if(args[0].equals("prefixstatus")){
							// Setting the field is enough, because sendAnnounce reads prefixstatus
							// on each send. The reloadConfig call after saving only re-reads the
							// file just written.
							if(args[1].equals("on")){
								if(plugin.prefixstatus){
									sender.sendMessage(Tools.Colorize("&cPrefixstatus is already on."));
									return true;
								}
								else if(!plugin.prefixstatus){
									plugin.prefixstatus = true;
									plugin.saveMyConfig();
									plugin.reloadConfig();
									sender.sendMessage(Tools.Colorize("&aPrefixstatus is turned on."));
									return true;
								}
								
								else
								{
									sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
									return true;
								}
							}
							else if(args[1].equals("off")){
								if(!plugin.prefixstatus){
									sender.sendMessage(Tools.Colorize("&cPrefixstatus is already off."));
									return true;
								}
								else if(plugin.prefixstatus){
									plugin.prefixstatus = false;
									plugin.saveMyConfig();
									plugin.reloadConfig();
									sender.sendMessage(Tools.Colorize("&aPrefixstatus is turned off."));
									return true;
								}
								
								else
								{
									sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
									return true;
								}
							}
							else if(!args[1].equals("on") && !args[1].equals("off"))
							{
								sender.sendMessage(Tools.Colorize("&cPrefixstatus can only set to on/off."));
								return true;
								}
							}
						else if(args[0].equals("interval")){
							
							// Parsed here as the next enable parses it, so a value that would
							// stop the plugin from enabling is refused and the old one kept.
							String oldinterval = plugin.interval;
							plugin.interval = args[1];
							try{
								// getInterval is called only for its exception. "5ms" loses its
								// "s" to become "5m", fails parseInt and is refused, while "5m"
								// gives 5 * 60 * 20 = 6000 ticks.
								plugin.getInterval();
							}catch(NumberFormatException e){
								plugin.interval = oldinterval;
								sender.sendMessage(Tools.Colorize("&cThe interval must be a number, optionally followed by s, m or h."));
								return true;
							}
							
							sender.sendMessage(Tools.Colorize("&aInterval was set to " + plugin.interval +". Do a /reload for changes to take effect."));
							
							plugin.saveMyConfig();
														
							return true;
							}
						else if(args[0].equals("onlywhenplayersonline")){
							// announce reads onlywhenplayersonline on every run, so the new
							// setting applies from the next scheduled announcement without a
							// reload.
							if(args[1].equals("on")){
								if(plugin.onlywhenplayersonline){
									sender.sendMessage(Tools.Colorize("&cOnlywhenplayersonline is already on."));
									return true;
								}
								else if(!plugin.onlywhenplayersonline){
									plugin.onlywhenplayersonline = true;
									plugin.saveMyConfig();
									plugin.reloadConfig();
									sender.sendMessage(Tools.Colorize("&aOnlywhenplayersonline is turned on."));
									return true;
								}
								
								else
								{
									sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
									return true;
								}
							}
							else if(args[1].equals("off")){
								if(!plugin.onlywhenplayersonline){
									sender.sendMessage(Tools.Colorize("&cOnlywhenplayersonline is already off."));
									return true;
								}
								else if(plugin.onlywhenplayersonline){
									plugin.onlywhenplayersonline = false;
									plugin.saveMyConfig();
									plugin.reloadConfig();
									sender.sendMessage(Tools.Colorize("&aOnlywhenplayersonline is turned off."));
									return true;
								}
								
								else
								{
									sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
									return true;
								}
							}
							else if(!args[1].equals("on") && !args[1].equals("off"))
							{
								sender.sendMessage(Tools.Colorize("&cOnlywhenplayersonline can only set to on/off."));
								return true;
								}
							}
						else
						{
							// Reached for an unknown first argument with two or more words. There
							// is no return here, so control continues to the "doesn't exist"
							// messages after the argument-count checks.
							sender.sendMessage(Tools.Colorize("&cUnknown error!"));
							sender.sendMessage(Tools.Colorize("&cPlease report at http://dev.bukkit.org/bukkit-plugins/easyannouncements/ with in discription how you got this error!"));
							}
						} //arguments >=2
					else if(args.length == 1){
						// Shows stored entries with colour codes rendered but placeholders such as
						// --name-- left as typed, since doReplaces runs only in sendAnnounce.
						if(args[0].equals("list")){
							sender.sendMessage("---===*===*===*===---");
							for(String an : plugin.announcements){							
								sender.sendMessage(an);
								}
							sender.sendMessage("---===*===*===*===---");
							return true;																												
							}
						else if(args[0].equals("save")){
							plugin.saveMyConfig();
														
							sender.sendMessage(Tools.Colorize("&aThe plugin is saved!"));
							return true;
							}
						else if(args[0].equals("help")){
							Tools.SendHelpMessage(sender);
							return true;
							}
						else if(args[0].equals("add")){
							sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
							return true;
							}
						else if(args[0].equals("remove")){
							sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
							return true;
							}
						else if(args[0].equals("find")){
							sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
							return true;
							}
						else if(args[0].equals("addprefix")){
							sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
							return true;
							}
						else if(args[0].equals("interval")){
							sender.sendMessage(Tools.Colorize("&aThe interval is currently set to " + plugin.interval + "."));
							return true;
							}
						else if(args[0].equals("prefixstatus")){
							
							// Both on/off settings need a second word. The save here rewrites the
							// current fields unchanged.
							plugin.saveMyConfig();							
							sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
														
							return true;
							}
						else if(args[0].equals("onlywhenplayersonline")){
							plugin.saveMyConfig();
							sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
													
							return true;
							}
						else if(args[0].equals("reload")){
							// Replaces the list and settings with the file's contents, so hand
							// edits to config.yml apply here. The running repeating task is not
							// rescheduled.
							plugin.reloadMyConfig();
							
							sender.sendMessage(Tools.Colorize("&aThe plugin is reloaded!"));
							return true;
							}						
						}
					else if(args.length == 0)
					{
						Tools.SendHelpMessage(sender);
						sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
						return true;
						}
					else{
						Tools.SendHelpMessage(sender);
						}
					sender.sendMessage(Tools.Colorize("&cThe command you entered doesn't exist!"));
					sender.sendMessage(Tools.Colorize("&cPlease post suggestions at http://dev.bukkit.org/bukkit-plugins/easyannouncements/ !"));
					return true;
					} //permission setup
				else
				{				
					sender.sendMessage(Tools.Colorize("&cYou don't have enough permissions."));
					return true;
					}
				} //isenabeled
			else
			{
				sender.sendMessage(Tools.Colorize("&cThe plugin isn't enabeled!"));
				return true;
				}
			} //command
		else
		{
			sender.sendMessage(Tools.Colorize("An unexpected error has occured! It forces the plugin to disable."));
			plugin.isEnabeled = false;							
			return true;
			}		
		}	
}
