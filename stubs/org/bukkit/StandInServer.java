// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names and drives it from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

/**
 * Replaces a running server with console lines driven by hand, reading plugin.yml from the
 * classpath rather than from a jar.
 */
public class StandInServer {

	public final JavaPlugin plugin;

	// Enables the plug-in with its data folder in pluginsFolder/<name>/.
	@SuppressWarnings("unchecked")
	public StandInServer(File pluginsFolder) throws ReflectiveOperationException {
		Bukkit.scheduler = new BukkitScheduler();
		Bukkit.pluginManager = new PluginManager();
		Bukkit.players.clear();
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		((Map<String, Object>) description.get("commands")).keySet().forEach(name -> plugin.commands.put(name, new Command()));
		plugin.onEnable();
	}

	// One console line: tick N, join NAME [PERMISSION ...], perm NAME PERMISSION, chat NAME MESSAGE..., tab, or a command.
	public void run(String line) {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? Bukkit.players.get(words[1]) : null;
		if (player == null && (words[0].equals("perm") || words[0].equals("chat"))) {
			System.out.println("No player online named " + (words.length > 1 ? words[1] : "?"));
			return;
		}
		switch (words[0]) {
		// Runs the given ticks at once, where a real server advances twenty ticks a second.
		case "tick" -> Bukkit.scheduler.tick(Integer.parseInt(words[1]));
		case "join" -> {
			player = new Player(words[1], Arrays.asList(words).subList(2, words.length));
			Bukkit.players.put(words[1], player);
			Bukkit.pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		case "perm" -> player.permissions.add(words[2]);
		case "chat" -> {
			String message = line.trim().split(" +", 3)[2];
			// The chat event runs on the calling thread, while a server fires AsyncPlayerChatEvent
			// from a player's chat thread.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
			Bukkit.pluginManager.callEvent(event);
			System.out.println(String.format(event.getFormat(), player.getDisplayName(), message));
		}
		case "tab" -> Bukkit.players.values().stream()
				.sorted(Comparator.comparing((Player p) -> team(p) == null ? "" : team(p).getName()).thenComparing(Player::getDisplayName))
				.forEach(p -> System.out.println((team(p) == null ? "" : team(p).getPrefix()) + p.getDisplayName()));
		default -> {
			Command command = plugin.getCommand(words[0]);
			if (command == null) {
				System.out.println("Unknown command: " + words[0]);
			} else {
				command.execute(Bukkit.console, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		}
	}

	static Team team(Player player) {
		return player.getScoreboard() == null ? null : player.getScoreboard().getPlayerTeam(player);
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		StandInServer server = new StandInServer(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (!line.isBlank()) {
					server.run(line);
				}
			} catch (RuntimeException e) {
				System.out.println("Could not run '" + line + "': " + e);
			}
		}
	}
}
