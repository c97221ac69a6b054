/*
 * Handles the /a command. Every attempt is logged first. The command then needs the plugin to be
 * enabled and the sender to have announcements.setup or operator status. It then branches on the
 * number of arguments: two or more for subcommands that take a value, exactly one for list, save,
 * help, reload and the interval query, and none for the help listing. Changes are written straight
 * into the Announcements fields and stored with saveMyConfig, so most of them apply to the next
 * announcement without a reload; the interval is the one change that waits.
 */
package be.torlezo.announcements;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandExecutor implements org.bukkit.command.CommandExecutor {

    private Announcements plugin;

    public CommandExecutor(Announcements plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // Each argument is joined with a leading space, so /a add Hi is logged as "/a add Hi"; the
        // log comes before any check, so refused attempts are recorded too.
        String argumenten = "";

        for (String agr : args) {
            argumenten += " " + agr;
        }

        plugin.log.info(sender.getName() + " tried to execute command: /" + cmd.getName() + argumenten);

        if (cmd.getName().equalsIgnoreCase("a")) {
            // isEnabeled turns true only at the end of onEnable, so a failed enable leaves every
            // subcommand refused.
            if (!plugin.isEnabeled) {
                sender.sendMessage(Tools.Colorize("&cThe plugin isn't enabeled!"));
                return true;
            }

            if (sender.hasPermission("announcements.setup") || sender.isOp()) {

                // Two or more arguments: subcommands that take a value. One argument: queries,
                // save, reload and usage errors for the others. None: help.
                if (args.length >= 2) {

                    if (args[0].equals("add")) {

                        String fullann = "";

                        // Rejoins the words after "add" with single spaces and no trailing space:
                        // add Hello big world gives "Hello big world"; with exactly two arguments
                        // the loop is skipped and the text is args[1].
                        for (int index = 1; index < args.length - 1; index++) {
                            fullann += args[index] + " ";
                        }

                        fullann += args[args.length - 1];

                        // Color codes are translated before storing, so the list and the config
                        // hold section-sign codes; the entry is saved at once and joins the
                        // rotation because the scheduler reads the list size on every run.
                        plugin.announcements.add(Tools.Colorize(fullann));
                        plugin.saveMyConfig();

                        sender.sendMessage(Tools.Colorize("&aAnnouncement succesfully added."));
                        return true;
                    }

                    if (args[0].equals("find")) {
                        // Only args[1] is searched for, case-sensitively and against the stored
                        // colored text; the header is sent even when nothing matches.
                        sender.sendMessage(Tools.Colorize("&aFound announcements:"));

                        for (String ann : plugin.announcements) {
                            if (ann.contains(args[1])) {
                                sender.sendMessage(ann);
                            }
                        }
                        return true;
                    }

                    if (args[0].equals("remove")) {
                        String fullrem = "";

                        // Joined the same way as for add, then matched by removeAnnouncement
                        // against the start of each entry with its colors stripped.
                        for (int index = 1; index < args.length - 1; index++) {
                            fullrem += args[index] + " ";
                        }

                        fullrem += args[args.length - 1];

                        // removeAnnouncement returns nothing, so the sizes before and after show
                        // whether an entry went; the config is written only when one did.
                        int before = plugin.announcements.size();
                        plugin.removeAnnouncement(fullrem);
                        if (plugin.announcements.size() == before) {
                            sender.sendMessage(Tools.Colorize("&cNo announcement starts with that text."));
                            return true;
                        }
                        plugin.saveMyConfig();
                        sender.sendMessage(Tools.Colorize("&aAnnouncement removed!"));
                        return true;
                    }

                    if (args[0].equals("setprefix")) {
                        String fullprefix = "";

                        // Only the first word after setprefix is compared with the current prefix.
                        if (args[1].equals(plugin.prefix)) {
                            sender.sendMessage(Tools.Colorize("&cYou may not enter the same prefix as you currently are using."));
                            return true;
                        }

                        // All arguments are joined with a trailing space each, and then "setprefix
                        // " is cut out: setprefix [Info] gives "setprefix [Info] " and then
                        // "[Info] ". The trailing space separates prefix and message in
                        // sendAnnounce. replace cuts every occurrence of that text, not only the
                        // first.
                        for (String word : args) {
                            fullprefix += word + " ";
                        }

                        fullprefix = fullprefix.replace("setprefix ", "");

                        plugin.prefix = Tools.Colorize(fullprefix);
                        sender.sendMessage(Tools.Colorize("&aPrefix was set to " + plugin.prefix + "&a."));
                        plugin.saveMyConfig();
                        return true;
                    }
                     
                    if (args[0].equals("prefixstatus")) {
                        // on and off are matched case-sensitively; any other word gets the on/off
                        // message.
                        if (args[1].equals("on")) {
                            if (plugin.prefixstatus) {
                                sender.sendMessage(Tools.Colorize("&cPrefixstatus is already on."));
                            return true;
                            }

                            if (!plugin.prefixstatus) {
                                // The field is set before saveMyConfig so that the new value is
                                // written; reloadConfig then re-reads the saved file into the
                                // config object and leaves the fields as they are.
                                plugin.prefixstatus = true;
                                plugin.saveMyConfig();
                                plugin.reloadConfig();

                                sender.sendMessage(Tools.Colorize("&aPrefixstatus is turned on."));
                                return true;
                            }
                            sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
                            return true;

                        } else if (args[1].equals("off")) {
                            if (!plugin.prefixstatus) {
                                sender.sendMessage(Tools.Colorize("&cPrefixstatus is already off."));
                            return true;
                            }

                            if (plugin.prefixstatus) {
                                // Same order as for on: change the field, write it, then re-read
                                // the file.
                                plugin.prefixstatus = false;
                                plugin.saveMyConfig();
                                plugin.reloadConfig();

                                sender.sendMessage(Tools.Colorize("&aPrefixstatus is turned off."));
                                return true;
                            }
                            sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
                            return true;

                        } else {
                            sender.sendMessage(Tools.Colorize("&cPrefixstatus can only set to on/off."));
                            return true;
                        }
                    }

                    if (args[0].equals("interval")) {
                        // The repeating task keeps its old period until onEnable schedules it
                        // again. The value is parsed here as onEnable parses it, so a value that
                        // would stop the plugin from enabling is refused and the old one kept.
                        String oldinterval = plugin.interval;
                        // Set before the test parse because getInterval reads the field; 10m
                        // passes as 12000 ticks, while ten throws and is rolled back.
                        plugin.interval = args[1];
                        try {
                            plugin.getInterval();
                        } catch (NumberFormatException e) {
                            plugin.interval = oldinterval;
                            sender.sendMessage(Tools.Colorize("&cThe interval must be a number, optionally followed by s, m or h."));
                            return true;
                        }
                        sender.sendMessage(Tools.Colorize("&aInterval was set to " + plugin.interval + ". Do a /reload for changes to take effect."));
                        // Saved only after the value parsed, so this command never writes an
                        // interval that would stop the next enable.
                        plugin.saveMyConfig();
                        return true;
                    }
                     
                    if (args[0].equals("onlywhenplayersonline")) {
                        if (args[1].equals("on")) {
                            if (plugin.onlywhenplayersonline) {
                                sender.sendMessage(Tools.Colorize("&cOnlywhenplayersonline is already on."));
                                return true;
                            }

                            if (!plugin.onlywhenplayersonline) {
                                // announce checks this field on every run, so the change applies
                                // at the next announcement without a reload.
                                plugin.onlywhenplayersonline = true;
                                plugin.saveMyConfig();
                                plugin.reloadConfig();
                                sender.sendMessage(Tools.Colorize("&aOnlywhenplayersonline is turned on."));
                                return true;
                            }
                            sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
                            return true;

                        } else if (args[1].equals("off")) {
                            if (!plugin.onlywhenplayersonline) {
                                sender.sendMessage(Tools.Colorize("&cOnlywhenplayersonline is already off."));
                                return true;
                            }

                            if (plugin.onlywhenplayersonline) {
                                plugin.onlywhenplayersonline = false;
                                plugin.saveMyConfig();
                                plugin.reloadConfig();
                                sender.sendMessage(Tools.Colorize("&aOnlywhenplayersonline is turned off."));
                                return true;
                            }
                            sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
                            return true;

                        } else {
                            sender.sendMessage(Tools.Colorize("&cOnlywhenplayersonline can only set to on/off."));
                            return true;
                        }
                    }

                    if (args[0].equals("globalchatmute")) {
                        if (args[1].equals("on")) {
                            if (Announcements.globalmute) {
                                sender.sendMessage(Tools.Colorize("&cGlobalchatmute is already on."));
                                return true;
                            }

                            if (!Announcements.globalmute) {
                                // globalmute is static on Announcements, so it is set through the
                                // class; saveMyConfig still writes it to settings.chat.globalmute.
                                Announcements.globalmute = true;
                                plugin.saveMyConfig();
                                plugin.reloadConfig();
                                sender.sendMessage(Tools.Colorize("&aGlobalchatmute is turned on."));
                                return true;
                            }
                            sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
                            return true;
                            
                        } else if (args[1].equals("off")) {
                            if (!Announcements.globalmute) {
                                sender.sendMessage(Tools.Colorize("&cGlobalchatmute is already off."));
                                return true;
                            }

                            if (Announcements.globalmute) {
                                Announcements.globalmute = false;
                                plugin.saveMyConfig();
                                plugin.reloadConfig();
                                sender.sendMessage(Tools.Colorize("&aGlobalchatmute is turned off."));
                                return true;
                            }
                            sender.sendMessage(Tools.Colorize("&cAn error has occured while executing command!"));
                            return true;

                        } else {
                            sender.sendMessage(Tools.Colorize("&cGlobalchatmute can only set to on/off."));
                            return true;
                        }
                    }
                    // Reached when two or more arguments were given but the first names no
                    // subcommand that takes a value.
                    sender.sendMessage(Tools.Colorize("&cUnknown error!"));
                    sender.sendMessage(Tools.Colorize("&cPlease report at http://dev.bukkit.org/bukkit-plugins/easyannouncements/ with in discription how you got this error!"));

                } else if (args.length == 1) {
                    if (args[0].equals("list")) {
                        sender.sendMessage(Tools.Colorize("&9---======&6[Announcements List]&9======---"));
                        // Entries are sent as stored, so the color codes applied when they were
                        // added show in the list.
                        for (String an : plugin.announcements) {
                            sender.sendMessage(an);
                        }
                        sender.sendMessage(Tools.Colorize("&9---======[==================]======---"));
                        return true;
                    }

                    if (args[0].equals("save")) {
                        plugin.saveMyConfig();
                        sender.sendMessage(Tools.Colorize("&aThe plugin is saved!"));
                        return true;
                    }

                    if (args[0].equals("help")) {
                        Tools.SendHelpMessage(sender);
                        return true;
                    }

                    if (args[0].equals("add")) {
                        sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
                        return true;
                    }

                    if (args[0].equals("remove")) {
                        sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
                        return true;
                    }

                    if (args[0].equals("find")) {
                        sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
                        return true;
                    }

                    if (args[0].equals("setprefix")) {
                        sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
                        return true;
                    }

                    if (args[0].equals("globalchatmute")) {
                        sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
                        return true;
                    }

                    if (args[0].equals("interval")) {
                        // Shows the raw setting text, such as 30s, not the tick count.
                        sender.sendMessage(Tools.Colorize("&aThe interval is currently set to " + plugin.interval + "."));
                        return true;
                    }

                    if (args[0].equals("prefixstatus")) {
                        plugin.saveMyConfig();
                        sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
                        return true;
                    }

                    if (args[0].equals("onlywhenplayersonline")) {
                        plugin.saveMyConfig();
                        sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
                        return true;
                    }

                    if (args[0].equals("reload")) {
                        // Re-reads config.yml into all fields and writes them straight back. The
                        // running task keeps its period, so an interval changed in the file still
                        // waits for the next enable.
                        plugin.reloadMyConfig();
                        sender.sendMessage(Tools.Colorize("&aThe plugin is reloaded!"));
                        return true;
                    }

                } else {
                    if (args.length == 0) {
                        Tools.SendHelpMessage(sender);
                        sender.sendMessage(Tools.Colorize("&cNot enough arguments!"));
                        return true;
                    }

                    Tools.SendHelpMessage(sender);
                }
                // Reached by an unknown single argument, because every known one returns above.
                sender.sendMessage(Tools.Colorize("&cThe command you entered doesn't exist!"));
                sender.sendMessage(Tools.Colorize("&cPlease post suggestions at http://dev.bukkit.org/bukkit-plugins/easyannouncements/ !"));
                return true;

            } else {
                // Senders without the permission or op get only this message, though the attempt
                // was already logged above.
                sender.sendMessage(Tools.Colorize("&cYou don't have enough permissions."));
                return true;
            }
        } else {
            sender.sendMessage(Tools.Colorize("An unexpected error has occured! It forces the plugin to disable."));
            // Clearing the flag makes the isEnabeled check refuse every later /a until onEnable
            // sets it again.
            plugin.isEnabeled = false;
        }
        // Every path returns true, so Bukkit never shows this command's usage text from
        // plugin.yml.
        return true;
    }
}
