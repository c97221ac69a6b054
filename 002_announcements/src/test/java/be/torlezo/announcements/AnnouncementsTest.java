/*
 * Runs the same end-to-end checks against part 002, whose defaults differ: a 5m interval, a
 * chat_prefix stored with untranslated & codes, and a --serverport-- placeholder. Here the
 * onlywhenplayersonline switch changes only memory until save or disable writes it, reload drops
 * any unsaved change, and short or unknown commands get the help list. Each test enables the
 * plug-in in a fresh folder and joins alex, and then works through commands, ticks and the file on
 * disk.
 */
package be.torlezo.announcements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.stub.StubServer;
import org.bukkit.stub.StubServer.StubPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of part 002, each through the stub server's own loading path, and the rules they rest on. */
class AnnouncementsTest {

	/**
	 * The stored "&a" and "&r" reach players as the green and reset codes, and --serverport-- is
	 * filled with the stub's port.
	 */
	static final String WELCOME = "\u00a7a[Announcements]\u00a7r Welcome to Unknown Server, port 25565.";

	@TempDir
	Path dir;
	Path configFile;
	StubServer server;
	Announcements plugin;
	StubPlayer alex;

	@BeforeEach
	void start() throws Exception {
		configFile = dir.resolve("plugins/Announcements/config.yml");
		server = new StubServer(dir.toFile());
		plugin = (Announcements) server.enable(getClass().getClassLoader());
		alex = server.join("alex", true);
	}

	/** What the player receives for the command. */
	List<String> run(StubPlayer player, String command) {
		player.messages.clear();
		server.chat(player.getName(), "/" + command);
		return new ArrayList<>(player.messages);
	}

	String config() throws Exception {
		return new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8);
	}

	static String last(List<String> lines) {
		return lines.get(lines.size() - 1);
	}

	@Test
	void enableWritesEveryKeyAndBroadcastsAfterOneInterval() throws Exception {
		// The prefix key is chat_prefix, and the file keeps its & codes untranslated.
		for (String line : new String[] {"interval: 5m", "onlywhenplayersonline: true", "chat_prefix: '&a[Announcements]&r '", "- Up to --maxplayers--"}) {
			assertTrue(config().contains(line), line);
		}
		assertTrue(server.output.contains("[INFO] [Announcements] Metrics graph 'Total number of announcements': Announcements=2 Servers=1"));
		// bob lacks the setup permission but still receives broadcasts.
		StubPlayer bob = server.join("bob", false);
		// 5m is 300 s, or 6000 ticks; the 6000th tick sends the first broadcast.
		server.tick(5999);
		assertTrue(alex.messages.isEmpty());
		server.tick(1);
		assertEquals(Arrays.asList(WELCOME), alex.messages);
		assertEquals(Arrays.asList(WELCOME), bob.messages);
		run(alex, "a add Hi --name--");
		server.tick(6000);
		// The entry added after the first broadcast lands at index 2 and comes next in the
		// rotation; --name-- is filled per receiver, so bob sees his own name.
		assertEquals("\u00a7a[Announcements]\u00a7r Hi bob", last(bob.messages));
	}

	@Test
	void rotationWrapsAfterTheLastEntry() {
		server.tick(3 * 6000);
		assertEquals(Arrays.asList(WELCOME, "\u00a7a[Announcements]\u00a7r Up to 20 players can play on Unknown Server.", WELCOME), alex.messages);
	}

	@Test
	void anEmptyServerIsAnnouncedToOnlyWithOnlywhenplayersonlineOff() throws Exception {
		// "no" is taken as off here, alongside "off".
		assertEquals(Arrays.asList("Onlywhenplayersonline is turned off."), run(alex, "a onlywhenplayersonline no"));
		assertEquals(Arrays.asList("Onlywhenplayersonline is turned on."), run(alex, "a onlywhenplayersonline on"));
		server.quit("alex");
		int printed = server.output.size();
		server.tick(6000);
		// With alex gone and the switch back on, a whole interval prints nothing.
		assertEquals(printed, server.output.size());
		server.console("a onlywhenplayersonline off");
		server.tick(6000);
		// The log line keeps the & codes and the placeholders unconverted.
		assertEquals("[INFO] [Announcements] &a[Announcements]&r Up to --maxplayers-- players can play on --servername--.", last(server.output));
	}

	@Test
	void listShowsEveryAnnouncement() {
		assertEquals(Arrays.asList("\u00a79---===[ List ]===---", "Up to --maxplayers-- players can play on --servername--.",
				"Welcome to --servername--, port --serverport--.", "\u00a79---===[===|===]===---"), run(alex, "a list"));
	}

	@Test
	void findShowsTheAnnouncementsHoldingTheWord() {
		assertEquals(Arrays.asList("I found this:", "Welcome to --servername--, port --serverport--."), run(alex, "a find port"));
	}

	@Test
	void addJoinsTheWordsTranslatesColoursAndSaves() throws Exception {
		assertEquals(Arrays.asList("Announcement succesfully added."), run(alex, "a add &aVote for us"));
		assertEquals("\u00a7aVote for us", plugin.announcements.get(2));
		assertTrue(config().contains("- \u00a7aVote for us"));
	}

	@Test
	void remDropsOnlyTheFirstEntryWhoseColourlessTextStartsWithTheWordsAndSaves() throws Exception {
		run(alex, "a add &aWelcome back");
		assertEquals(Arrays.asList("No announcement starts with that text."), run(alex, "a rem port"));
		assertEquals(3, plugin.announcements.size());
		assertEquals(Arrays.asList("Announcement removed!"), run(alex, "a rem Welcome"));
		assertEquals(Arrays.asList("Up to --maxplayers-- players can play on --servername--.", "\u00a7aWelcome back"), plugin.announcements);
		assertFalse(config().contains("Welcome to --servername--"));
		run(alex, "a rem Welcome back");
		assertEquals(1, plugin.announcements.size());
	}

	@Test
	void prefixTranslatesColoursSavesAndPrefixesTheNextBroadcast() throws Exception {
		// The reply puts a gold code before the translated prefix, which is saved with a trailing
		// space.
		assertEquals(Arrays.asList("Prefix was set to \u00a76\u00a7b[News] ."), run(alex, "a prefix &b[News]"));
		assertTrue(config().contains("chat_prefix: '\u00a7b[News] '"));
		server.tick(6000);
		assertEquals("\u00a7b[News] Welcome to Unknown Server, port 25565.", last(alex.messages));
	}

	@Test
	void intervalIsSavedAndUsedAfterARestart() throws Exception {
		assertEquals(Arrays.asList("Interval was set to \u00a762s.\u00a7c Do \u00a7a/reload\u00a7c for changes to take effect."), run(alex, "a interval 2s"));
		assertTrue(config().contains("interval: 2s"));
		// ChatColor.RED's toString is the section sign followed by 'c', so this matches a red
		// reply.
		assertEquals(Arrays.asList(ChatColor.RED + "The interval must be a number, optionally followed by s, m or h."), run(alex, "a interval abc"));
		server.disable();
		plugin = (Announcements) server.enable(getClass().getClassLoader());
		server.tick(40);
		assertEquals(WELCOME, last(alex.messages));
	}

	@Test
	void intervalTakesSecondsMinutesHoursOrPlainSeconds() {
		String[] intervals = {"2s", "3m", "1h", "45"};
		long[] ticks = {40, 3600, 72000, 900};
		for (int i = 0; i < intervals.length; i++) {
			plugin.interval = intervals[i];
			assertEquals(ticks[i], plugin.getInterval(), intervals[i]);
		}
	}

	@Test
	void saveWritesWhatOnlywhenplayersonlineOnlyChangedInMemory() throws Exception {
		run(alex, "a onlywhenplayersonline off");
		// The switch has not reached the file yet.
		assertTrue(config().contains("onlywhenplayersonline: true"));
		assertEquals(Arrays.asList("Plugin save complete!"), run(alex, "a save"));
		assertTrue(config().contains("onlywhenplayersonline: false"));
	}

	@Test
	void reloadReadsTheFileAgainAndDropsWhatWasNotSaved() throws Exception {
		run(alex, "a onlywhenplayersonline off");
		Files.write(configFile, "settings:\n  chat_prefix: '[News] '\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(Arrays.asList("Plugin reload complete!"), run(alex, "a reload"));
		// The rewritten file has no onlywhenplayersonline key, so the unsaved off is lost and the
		// value read back is true.
		assertTrue(plugin.onlywhenplayersonline);
		assertEquals("[News] ", plugin.chat_prefix);
	}

	@Test
	void shortOrUnknownCommandsGetTheHelpList() {
		List<String> help = run(alex, "a");
		assertEquals("\u00a79----===[Announcements Commands list]===----", help.get(0));
		// Missing arguments, like an unknown command, repeat the full help list.
		assertEquals(help, run(alex, "a add"));
		assertEquals(help, run(alex, "a interval"));
		assertEquals(help, run(alex, "a foo bar"));
	}

	@Test
	void disableSavesTheConfig() throws Exception {
		run(alex, "a onlywhenplayersonline off");
		Files.delete(configFile);
		server.disable();
		assertTrue(config().contains("interval: 5m"));
		// Disable writes the in-memory off that no command had saved.
		assertTrue(config().contains("onlywhenplayersonline: false"));
	}
}
