/*
 * Stand-in for the plug-in metrics library, not the real one: it reaches no stats server and sends
 * nothing anywhere. start() writes each graph, with its plotters' current values, to the plug-in's log once.
 */
package be.torlezo.announcements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class Metrics {

	private final Plugin plugin;
	private final List<Graph> graphs = new ArrayList<>();

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public Graph createGraph(String name) {
		Graph graph = new Graph(name);
		graphs.add(graph);
		return graph;
	}

	public boolean start() {
		for (Graph graph : graphs) {
			StringBuilder line = new StringBuilder("Metrics graph '").append(graph.name).append("':");
			for (Plotter plotter : graph.plotters) {
				line.append(' ').append(plotter.name).append('=').append(plotter.getValue());
			}
			plugin.getLogger().info(line.toString());
		}
		return true;
	}

	public static class Graph {

		private final String name;
		private final List<Plotter> plotters = new ArrayList<>();

		private Graph(String name) {
			this.name = name;
		}

		public void addPlotter(Plotter plotter) {
			plotters.add(plotter);
		}
	}

	public abstract static class Plotter {

		private final String name;

		public Plotter(String name) {
			this.name = name;
		}

		public abstract int getValue();
	}
}
