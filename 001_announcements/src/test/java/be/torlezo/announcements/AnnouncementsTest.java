/*
 * Drives the Announcements plug-in end to end through StubServer: each test gets a fresh temporary
 * folder, enables the plug-in so it writes its default config.yml, joins the player alex, and then
 * acts through chat commands, console commands and scheduler ticks. Assertions check together what
 * players receive, what the server prints and what config.yml holds afterwards. The helpers run,
 * config and last use the fields that start sets, so start runs before each test.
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

import org.bukkit.stub.StubServer;
import org.bukkit.stub.StubServer.StubPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of part 001, each through the stub server's own loading path, and the rules they rest on. */
class AnnouncementsTest {

	/**
	 * The first announcement sent is the second entry shown by the list command, with --name--
	 * filled in as the receiving player and --servername-- as the stub's server name.
	 */
	static final String HELLO = "[Announcements]: Hello alex, welcome to Unknown Server!";

	/**
	 * A new empty folder per test means no config.yml carries over, so every start sees the
	 * defaults.
	 */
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
		// The cast exposes the plug-in's fields, such as announcements and prefix, to direct
		// assertions.
		plugin = (Announcements) server.enable(getClass().getClassLoader());
		// The second argument gives alex the setup permission; bob, joined with false in the
		// refusal test, is turned away.
		alex = server.join("alex", true);
	}

	/** What the player receives for the command. */
	List<String> run(StubPlayer player, String command) {
		// Clearing first makes the returned copy hold only the replies to this one command, and
		// the copy stays fixed when later messages arrive.
		player.messages.clear();
		server.chat(player.getName(), "/" + command);
		return new ArrayList<>(player.messages);
	}

	String config() throws Exception {
		// The file is decoded as UTF-8 so that section-sign colour codes written by the plug-in
		// compare equal to the expected strings.
		return new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8);
	}

	static String last(List<String> lines) {
		// Throws on an empty list, so callers use it only where a line is expected.
		return lines.get(lines.size() - 1);
	}

	@Test
	void enableWritesEveryKeyAndAnnouncesAfterOneInterval() throws Exception {
		for (String line : new String[] {"interval: 30s", "onlywhenplayersonline: true", "prefixstatus: true", "prefix: '[Announcements]: '", "- Up to --maxplayers--"}) {
			assertTrue(config().contains(line), line);
		}
		// The Metrics stub logs each graph once at start; Announcements=2 is the number of default
		// entries.
		assertTrue(server.output.contains("[INFO] [Announcements] Metrics graph 'Total number of announcements': Announcements=2 Servers=1"));
		// 30s at 20 ticks a second is 600 ticks: after 599 nothing has been sent, and the 600th
		// tick sends the first announcement.
		server.tick(599);
		assertTrue(alex.messages.isEmpty());
		server.tick(1);
		assertEquals(Arrays.asList(HELLO), alex.messages);
	}

	@Test
	void rotationWrapsAfterTheLastEntry() {
		// Three intervals of 600 ticks: the second entry, then the first, then the second again,
		// so the rotation wraps after the last entry.
		server.tick(3 * 600);
		assertEquals(Arrays.asList(HELLO, "[Announcements]: Up to 20 players can play on Unknown Server.", HELLO), alex.messages);
	}

	@Test
	void anEmptyServerIsAnnouncedToOnlyWithOnlywhenplayersonlineOff() throws Exception {
		server.quit("alex");
		int printed = server.output.size();
		server.tick(600);
		// With nobody online and onlywhenplayersonline on, a full interval prints nothing at all.
		assertEquals(printed, server.output.size());
		server.console("a onlywhenplayersonline off");
		assertEquals("[to CONSOLE] \u00a7aOnlywhenplayersonline is turned off.", last(server.output));
		assertTrue(config().contains("onlywhenplayersonline: false"));
		server.tick(600);
		// Sent to nobody, the announcement goes to the log with its placeholders unfilled; it is
		// the entry after Hello, so the silent interval still moved the rotation on.
		assertEquals("[INFO] [Announcements] [Announcements]: Up to --maxplayers-- players can play on --servername--.", last(server.output));
	}

	@Test
	void listShowsEveryAnnouncement() {
		assertEquals(Arrays.asList("---===*===*===*===---", "Up to --maxplayers-- players can play on --servername--.",
				"Hello --name--, welcome to --servername--!", "---===*===*===*===---"), run(alex, "a list"));
	}

	@Test
	void findShowsTheAnnouncementsHoldingTheWord() {
		assertEquals(Arrays.asList("Found:", "Hello --name--, welcome to --servername--!"), run(alex, "a find Hello"));
	}

	@Test
	void addJoinsTheWordsTranslatesColoursAndSaves() throws Exception {
		// "&a" becomes the green code before storing, the entry is appended at index 2, and the
		// file is written at once.
		assertEquals(Arrays.asList("\u00a7aAnnouncement succesfully added."), run(alex, "a add &aVote for us"));
		assertEquals("\u00a7aVote for us", plugin.announcements.get(2));
		assertTrue(config().contains("- \u00a7aVote for us"));
	}

	@Test
	void removeDropsOnlyTheFirstEntryWhoseColourlessTextStartsWithTheWordsAndSaves() throws Exception {
		run(alex, "a add &aHello there");
		// "welcome" appears inside the Hello entry but not at its start, so nothing is removed.
		assertEquals(Arrays.asList("\u00a7cNo announcement starts with that text."), run(alex, "a remove welcome"));
		assertEquals(3, plugin.announcements.size());
		// Both "Hello --name--..." and the stripped "Hello there" start with Hello; only the
		// earlier one, the default, is dropped.
		assertEquals(Arrays.asList("\u00a7aAnnouncement removed!"), run(alex, "a remove Hello"));
		assertEquals(Arrays.asList("Up to --maxplayers-- players can play on --servername--.", "\u00a7aHello there"), plugin.announcements);
		assertFalse(config().contains("Hello --name--"));
		run(alex, "a remove Hello there");
		assertEquals(1, plugin.announcements.size());
	}

	@Test
	void addprefixTranslatesColoursSavesAndPrefixesTheNextAnnouncement() throws Exception {
		// The translated prefix is stored with a trailing space, and the reply switches back to
		// green after it.
		assertEquals(Arrays.asList("\u00a7aPrefix was set to \u00a76[News] \u00a7a."), run(alex, "a addprefix &6[News]"));
		assertTrue(config().contains("prefix: '\u00a76[News] '"));
		server.tick(600);
		assertEquals("\u00a76[News] Hello alex, welcome to Unknown Server!", last(alex.messages));
	}

	@Test
	void prefixstatusOffDropsThePrefixAndOnBringsItBack() throws Exception {
		assertEquals(Arrays.asList("\u00a7aPrefixstatus is turned off."), run(alex, "a prefixstatus off"));
		assertTrue(config().contains("prefixstatus: false"));
		server.tick(600);
		assertEquals("Hello alex, welcome to Unknown Server!", last(alex.messages));
		assertEquals(Arrays.asList("\u00a7aPrefixstatus is turned on."), run(alex, "a prefixstatus on"));
		assertTrue(config().contains("prefixstatus: true"));
	}

	@Test
	void intervalIsShownSavedAndUsedAfterARestart() throws Exception {
		// The new interval takes effect only after a reload, which the disable and enable below
		// stand in for.
		assertEquals(Arrays.asList("\u00a7aInterval was set to 2s. Do a /reload for changes to take effect."), run(alex, "a interval 2s"));
		assertEquals(Arrays.asList("\u00a7aThe interval is currently set to 2s."), run(alex, "a interval"));
		assertTrue(config().contains("interval: 2s"));
		assertEquals(Arrays.asList("\u00a7cThe interval must be a number, optionally followed by s, m or h."), run(alex, "a interval abc"));
		server.disable();
		plugin = (Announcements) server.enable(getClass().getClassLoader());
		// 2s is 40 ticks, so the restarted timer fires after 40 ticks.
		server.tick(40);
		assertEquals(HELLO, last(alex.messages));
	}

	@Test
	void intervalTakesSecondsMinutesHoursOrPlainSeconds() {
		String[] intervals = {"2s", "3m", "1h", "45"};
		// Ticks are seconds times 20: 3m is 180 s, so 3600; a bare 45 is read as seconds, so 900.
		long[] ticks = {40, 3600, 72000, 900};
		for (int i = 0; i < intervals.length; i++) {
			plugin.interval = intervals[i];
			assertEquals(ticks[i], plugin.getInterval(), intervals[i]);
		}
	}

	@Test
	void saveWritesTheConfig() throws Exception {
		// With the file gone, save rebuilds it from the values held in memory.
		Files.delete(configFile);
		assertEquals(Arrays.asList("\u00a7aThe plugin is saved!"), run(alex, "a save"));
		assertTrue(config().contains("interval: 30s"));
	}

	@Test
	void reloadReadsTheFileAgain() throws Exception {
		// The replacement file holds only the prefix key, under settings.
		Files.write(configFile, "settings:\n  prefix: '[News] '\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(Arrays.asList("\u00a7aThe plugin is reloaded!"), run(alex, "a reload"));
		assertEquals("[News] ", plugin.prefix);
		assertTrue(config().contains("prefix: '[News] '"));
	}

	@Test
	void shortOrUnknownCommandsGetHelpOrAnError() {
		List<String> help = run(alex, "a");
		assertEquals("\u00a79Commands list:", help.get(0));
		// A bare command prints the help list and ends with the argument error.
		assertEquals("\u00a7cNot enough arguments!", last(help));
		assertEquals("\u00a79Commands list:", run(alex, "a help").get(0));
		assertEquals(Arrays.asList("\u00a7cNot enough arguments!"), run(alex, "a add"));
		assertEquals("\u00a7cThe command you entered doesn't exist!", run(alex, "a foo").get(0));
		List<String> unknown = run(alex, "a foo bar");
		// An unknown sub-command with an argument prints "Unknown error!" first and the "doesn't
		// exist" line third.
		assertEquals("\u00a7cUnknown error!", unknown.get(0));
		assertEquals("\u00a7cThe command you entered doesn't exist!", unknown.get(2));
	}

	@Test
	void switchesRefuseTheirCurrentStateAndAnythingButOnOrOff() {
		assertEquals(Arrays.asList("\u00a7cPrefixstatus is already on."), run(alex, "a prefixstatus on"));
		assertEquals(Arrays.asList("\u00a7cPrefixstatus can only set to on/off."), run(alex, "a prefixstatus yes"));
		run(alex, "a onlywhenplayersonline off");
		assertEquals(Arrays.asList("\u00a7cOnlywhenplayersonline is already off."), run(alex, "a onlywhenplayersonline off"));
	}

	@Test
	void aPlayerWithoutSetupPermissionIsRefused() {
		StubPlayer bob = server.join("bob", false);
		assertEquals(Arrays.asList("\u00a7cYou don't have enough permissions."), run(bob, "a list"));
	}

	@Test
	void disableSavesTheConfig() throws Exception {
		// Disabling writes the config even though the file was deleted beforehand.
		Files.delete(configFile);
		server.disable();
		assertTrue(config().contains("interval: 30s"));
	}
}
