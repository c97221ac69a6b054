/*
 * Stand-in for a Bukkit server, not the real one. It loads one plug-in from a class loader (the
 * console's loader over the plug-in's jar, or a test's own), enables and disables it, runs its
 * scheduler by ticks, keeps the online players, hands them commands and chat, and reads
 * server.properties from the server's folder. main() is a console that reads one line at a time.
 */
package org.bukkit.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Runs a single plug-in in place of a server, with the server, plug-in manager and scheduler all
 * one object and every public step taken under its lock. Unlike Bukkit, time moves only when tick
 * is called, and chat and commands enter only through chat, dispatch and console.
 */
public class StubServer implements Server, PluginManager, BukkitScheduler {

	private static final String USAGE = "Console lines: join NAME [op], quit NAME, chat NAME TEXT, reload, stop, or a command such as: a list";

	/** Every line that the server printed: logs, and what each player received. */
	public final List<String> output = new ArrayList<>();
	private final File folder;
	private final Properties properties = new Properties();
	private final Map<String, StubPlayer> players = new LinkedHashMap<>();
	private final StubPlayer console = new StubPlayer("CONSOLE", true);
	private final List<Task> tasks = new ArrayList<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
	private long currentTick;
	private int lastTaskId;
	private JavaPlugin plugin;
	private URL jar;

	public StubServer(File folder) throws IOException {
		this.folder = folder;
		File file = new File(folder, "server.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
		Bukkit.setServer(this);
	}

	public synchronized void print(String line) {
		output.add(line);
		System.out.println(line);
	}

	private void fail(String what, Throwable t) {
		print(what + ": " + t);
		t.printStackTrace(System.out);
	}

	/** Reads plugin.yml from the loader, creates the main class, gives it its data folder plugins/NAME/ and enables it. */
	public synchronized JavaPlugin enable(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		String name = description.getName();
		plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + name), new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		print("Enabling " + name + " v" + description.getVersion());
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			fail("Error occurred while enabling " + name, t);
		}
		return plugin;
	}

	/** Disables the plug-in, then cancels its tasks and drops its listeners. */
	public synchronized void disable() {
		print("Disabling " + plugin.getDescription().getName());
		try {
			plugin.onDisable();
		} catch (Throwable t) {
			fail("Error occurred while disabling " + plugin.getDescription().getName(), t);
		}
		cancelTasks(plugin);
		listeners.values().removeIf(plugin::equals);
		plugin = null;
	}

	public synchronized StubPlayer join(String name, boolean op) {
		StubPlayer player = new StubPlayer(name, op);
		players.put(name, player);
		print(name + " joined the game" + (op ? " as an operator" : ""));
		return player;
	}

	public synchronized void quit(String name) {
		if (players.remove(name) != null) {
			print(name + " left the game");
		}
	}

	/** A text starting with / is the player's command; else listeners see it, and if they don't cancel it everyone gets it. */
	public synchronized void chat(String name, String text) {
		StubPlayer player = players.get(name);
		if (player == null) {
			print(name + " is not online");
		} else if (text.startsWith("/")) {
			dispatch(player, text.substring(1));
		} else {
			// The chat event reaches listeners on the calling thread while this server's lock is
			// held, whereas Bukkit fires it asynchronously for chat that comes from a player.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			for (Listener listener : new ArrayList<>(listeners.keySet())) {
				for (Method method : listener.getClass().getMethods()) {
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
							&& method.getParameterTypes()[0].isInstance(event)
							&& !(event.isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled())) {
						try {
							method.invoke(listener, event);
						} catch (ReflectiveOperationException e) {
							fail("Error while passing chat to " + listener.getClass().getName(), e.getCause() != null ? e.getCause() : e);
						}
					}
				}
			}
			if (!event.isCancelled()) {
				broadcastMessage("<" + name + "> " + event.getMessage());
			}
		}
	}

	/** Splits the line on spaces and hands it to the executor of the command that plugin.yml declares. */
	public synchronized void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		// Only names declared in plugin.yml are found, after lowercasing. Unlike Bukkit, aliases
		// and the server's own commands such as /help are unknown here.
		PluginCommand command = plugin == null ? null : plugin.getCommand(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (Throwable t) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			fail("Error while running /" + line, t);
		}
	}

	public synchronized void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.next <= currentTick && tasks.contains(task)) {
					task.next = currentTick + task.period;
					try {
						task.runnable.run();
					} catch (Throwable t) {
						fail("Task " + task.id + " threw", t);
					}
				}
			}
		}
	}

	@Override
	public synchronized int scheduleSyncRepeatingTask(Plugin owner, Runnable runnable, long delay, long period) {
		Task task = new Task(++lastTaskId, owner, runnable, currentTick + delay, period);
		tasks.add(task);
		return task.id;
	}

	@Override
	public synchronized void cancelTasks(Plugin owner) {
		tasks.removeIf(task -> task.owner == owner);
	}

	@Override
	public synchronized void registerEvents(Listener listener, Plugin owner) {
		listeners.put(listener, owner);
	}

	@Override
	public synchronized Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public synchronized int broadcastMessage(String message) {
		for (StubPlayer player : players.values()) {
			player.sendMessage(message);
		}
		return players.size();
	}

	@Override
	public int getMaxPlayers() {
		return Integer.parseInt(properties.getProperty("max-players", "20"));
	}

	@Override
	public String getIp() {
		return properties.getProperty("server-ip", "");
	}

	@Override
	public int getPort() {
		return Integer.parseInt(properties.getProperty("server-port", "25565"));
	}

	@Override
	public String getName() {
		return properties.getProperty("server-name", "Unknown Server");
	}

	@Override
	public String getBukkitVersion() {
		// This is a fixed string, where Bukkit reports the version of its running API.
		return "stub-1.0";
	}

	/** A new loader over the plug-in's jar, so that a reload reads the jar again. */
	private URLClassLoader jarLoader() {
		return new URLClassLoader(new URL[] {jar}, StubServer.class.getClassLoader());
	}

	/** Runs one console line; false for stop. */
	public synchronized boolean console(String line) throws Exception {
		String[] words = line.split(" ", 3);
		switch (words[0]) {
			case "join":
				join(words[1], words.length > 2 && words[2].equals("op"));
				break;
			case "quit":
				quit(words[1]);
				break;
			case "chat":
				chat(words[1], words[2]);
				break;
			case "reload":
				ClassLoader old = plugin.getClass().getClassLoader();
				disable();
				((URLClassLoader) old).close();
				enable(jarLoader());
				break;
			case "stop":
				return false;
			default:
				dispatch(console, line);
		}
		return true;
	}

	/** java -jar bukkit-stub.jar PLUGIN.jar: the folder it runs in is the server's folder. */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -jar bukkit-stub.jar PLUGIN.jar");
			System.exit(2);
		}
		StubServer server = new StubServer(new File("").getAbsoluteFile());
		server.jar = new File(args[0]).getAbsoluteFile().toURI().toURL();
		server.print(USAGE);
		server.enable(server.jarLoader());
		ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!line.trim().isEmpty() && !server.console(line.trim())) {
					break;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				server.print(USAGE);
			}
		}
		server.disable();
		System.exit(0);
	}

	/** A player or the console: it records and prints each message it receives; permissions default to op. */
	public class StubPlayer implements Player {

		public final List<String> messages = new ArrayList<>();
		private final String name;
		private final boolean op;

		StubPlayer(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		@Override
		public void sendMessage(String message) {
			messages.add(message);
			print("[to " + name + "] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			// Every permission here gives the op flag. Bukkit instead resolves each permission
			// through its default and any attachments, so a permission whose default is true holds
			// here only for operators.
			return op;
		}

		@Override
		public boolean isOp() {
			return op;
		}

		@Override
		public String getName() {
			return name;
		}
	}

	private static final class Task {

		final int id;
		final Plugin owner;
		final Runnable runnable;
		final long period;
		long next;

		Task(int id, Plugin owner, Runnable runnable, long next, long period) {
			this.id = id;
			this.owner = owner;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
}
