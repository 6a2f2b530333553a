// Stand-in for the Bukkit server API: a plug-in's main class, its config and its commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * getCommand reads a plain map that StandInServer fills, where Bukkit returns a PluginCommand the
 * server registered.
 */
public class JavaPlugin {

	public File dataFolder;
	public final Map<String, Command> commands = new HashMap<>();
	FileConfiguration config;

	public void onEnable() {
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getClassLoader().getResourceAsStream("config.yml"));
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}
}
