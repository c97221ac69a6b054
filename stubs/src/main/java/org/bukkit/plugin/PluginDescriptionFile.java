/* Stand-in for Bukkit's plug-in description, not the real one: name, main class, version and commands read from plugin.yml. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final Map<String, Object> fields;

	public PluginDescriptionFile(InputStream stream) {
		fields = new Yaml().load(stream);
	}

	public String getName() {
		return String.valueOf(fields.get("name"));
	}

	public String getMain() {
		return String.valueOf(fields.get("main"));
	}

	public String getVersion() {
		return String.valueOf(fields.get("version"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		Object commands = fields.get("commands");
		return commands instanceof Map ? (Map<String, Object>) commands : Collections.<String, Object>emptyMap();
	}
}
