/*
 * Stand-in for Bukkit's YAML configuration, not the real one: a tree of maps read and written through
 * snakeyaml, reached by dotted paths, with the defaults that a plug-in ships behind it.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<Object, Object> root = new LinkedHashMap<>();
	private final Map<Object, Object> defaults = new LinkedHashMap<>();

	/** Reads the file, if there is one, over the defaults read from the stream, if there is one. */
	public FileConfiguration(File file, InputStream defaultsStream) throws IOException {
		read(defaultsStream, defaults);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				read(in, root);
			}
		}
	}

	private static void read(InputStream in, Map<Object, Object> into) {
		Map<Object, Object> map = in == null ? null : new Yaml().load(in);
		if (map != null) {
			into.putAll(map);
		}
	}

	public Options options() {
		return new Options();
	}

	public class Options {

		/** With true, every default key that the file lacks is copied in, so the next save writes it. */
		public Options copyDefaults(boolean value) {
			if (value) {
				copyMissing(defaults, root);
			}
			return this;
		}
	}

	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<?, ?> from, Map<Object, Object> into) {
		for (Map.Entry<?, ?> entry : from.entrySet()) {
			if (entry.getValue() instanceof Map) {
				into.putIfAbsent(entry.getKey(), new LinkedHashMap<>());
				if (into.get(entry.getKey()) instanceof Map) {
					copyMissing((Map<?, ?>) entry.getValue(), (Map<Object, Object>) into.get(entry.getKey()));
				}
			} else {
				into.putIfAbsent(entry.getKey(), entry.getValue());
			}
		}
	}

	private static Object find(Object node, String path) {
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	private Object get(String path) {
		Object value = find(root, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/** A new list, which the caller may change; an absent key gives an empty one. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<Object, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<>());
			}
			section = (Map<Object, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, out);
		}
	}
}
