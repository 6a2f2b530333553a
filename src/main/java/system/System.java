/*
 * Plugin entry point: on enable it stores itself as the shared instance, writes the default
 * config, schedules the tab-list board and registers the chat and join listeners and the settab
 * command. It then compares its version with text fetched from the configured UpdateURL. Other
 * classes reach the config only through getInstance, so instance must be set before anything else
 * runs.
 */
package system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class System extends JavaPlugin {

	static System instance;
	
	public String Update;
	public String CurrentVersion = "1.2";

	@Override
	public void onEnable() {
		// Set first because JoinEvent.setScoreboard and both listeners reach the plugin through
		// getInstance.
		instance = this;

		loadConfig();
		JoinEvent.setScoreboard();
		register();
		
		Bukkit.getConsoleSender().sendMessage("§8[§cChatTabSystem§8] §7wurde §aaktiviert");
		Bukkit.getConsoleSender().sendMessage("§8[§cChatTabSystem§8] §7wurde von §4Entwickler programmiert");
		
		try {
			// No update is reported when the local version text contains the fetched text: a
			// fetched "1.2" matches, a fetched "1.3" does not. A failed fetch only prints the
			// stack trace, and enabling still completes.
			if (CurrentVersion.contains(CurrentVersion(new URL(getConfig().getString("UpdateURL"))))) {
				Bukkit.getConsoleSender().sendMessage("§8[§cChatTabSystem§8] §7Es gibt keine neuen §4Updates!");
			} else {
				Bukkit.getConsoleSender().sendMessage("§8[§cChatTabSystem§8] §7Es gibt ein neues §4Update!");
				Bukkit.getConsoleSender().sendMessage("§8[§cChatTabSystem§8] §7Du hast die §c" + CurrentVersion + " §7Version. Die neuste ist: §c" + CurrentVersion(new URL(getConfig().getString("UpdateURL"))));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static System getInstance() {
		return instance;
	}
	
		/**
		 * Stores the fetched text in Update as CurrentVersion does and prints a message to the
		 * console; it returns nothing.
		 */
		public void checkUpdate(URL url) throws IOException {
	        BufferedReader reader = null;
	        StringBuilder builder = new StringBuilder(128000);

	        try {
	            reader = new BufferedReader(new InputStreamReader(open(url), "UTF-8"));
	            char[] data = new char[5000];
	            int count;
	            while ((count = reader.read(data)) != -1) {
	                builder.append(data, 0, count);
	            }
	        } finally {
	            IOUtils.closeQuietly(reader);
	        }

	        Update = builder.toString();
	        Bukkit.getConsoleSender().sendMessage("§8[§cChatTabSystem§8] §7es gibt keine neuen Updates");
	    }
		
		/**
		 * Reads the whole response as UTF-8 in chunks of 5000 characters, keeps it in Update and
		 * returns it; the reader is closed even when reading fails.
		 */
		public String CurrentVersion(URL url) throws IOException {
	        BufferedReader reader = null;
	        StringBuilder builder = new StringBuilder(128000);

	        try {
	            reader = new BufferedReader(new InputStreamReader(open(url), "UTF-8"));
	            char[] data = new char[5000];
	            int count;
	            while ((count = reader.read(data)) != -1) {
	                builder.append(data, 0, count);
	            }
	        } finally {
	            IOUtils.closeQuietly(reader);
	        }

	        Update = builder.toString();
	        return Update;
	    }

	// Enabling waits for the update server, so it gets five seconds to connect and five to answer.
	static InputStream open(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection.getInputStream();
	}

	public void register() {
		Bukkit.getPluginManager().registerEvents(new ChatEvent(), this);
		Bukkit.getPluginManager().registerEvents(new JoinEvent(), this);
		// getCommand returns the command only if settab is declared in plugin.yml.
		getCommand("settab").setExecutor(new SettabCMD());
	}

	public void loadConfig() {
		// copyDefaults(true) together with saveConfig writes the bundled default values into the
		// config file and keeps values that are already set.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
}
