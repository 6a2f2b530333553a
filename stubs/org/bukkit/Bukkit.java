// Stand-in for the Bukkit server API: the server's static entry points. StandInServer fills them.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Static fields replace the Server object that Bukkit's static methods delegate to; scheduler and
 * plugin manager stay null until StandInServer's constructor sets them.
 */
public class Bukkit {

	static BukkitScheduler scheduler;
	static PluginManager pluginManager;
	static final Map<String, Player> players = new LinkedHashMap<>();
	static final ConsoleCommandSender console = new ConsoleCommandSender();
	static final ScoreboardManager scoreboardManager = new ScoreboardManager();

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	public static ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public static Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public static ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}
}
