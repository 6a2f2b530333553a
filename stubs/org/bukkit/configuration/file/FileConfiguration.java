// Stand-in for the Bukkit server API: YAML settings, the file's values over the bundled defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit's abstract FileConfiguration, this one is bound to its file: save() takes no
 * argument and writes back where it read, and options() returns the configuration itself.
 */
public class FileConfiguration {

	final Yaml yaml = new Yaml();
	final File file;
	final Map<String, Object> values;
	final Map<String, Object> defaults;
	boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) {
		this.file = file;
		this.defaults = defaults == null ? new LinkedHashMap<>() : yaml.load(defaults);
		Map<String, Object> values = null;
		if (file.exists()) {
			try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
				values = yaml.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		this.values = values == null ? new LinkedHashMap<>() : values;
	}

	Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	static Object find(Object node, String path) {
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	public int getInt(String path) {
		return get(path) instanceof Number value ? value.intValue() : 0;
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	public void save() throws IOException {
		if (copyDefaults) {
			merge(values, defaults);
		}
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			yaml.dump(values, writer);
		}
	}

	// Adds the keys that "into" lacks, at every depth, keeping the ones it has.
	@SuppressWarnings("unchecked")
	static void merge(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((key, value) -> {
			Object have = into.get(key);
			if (have == null) {
				into.put(key, value);
			} else if (have instanceof Map && value instanceof Map) {
				merge((Map<String, Object>) have, (Map<String, Object>) value);
			}
		});
	}
}
