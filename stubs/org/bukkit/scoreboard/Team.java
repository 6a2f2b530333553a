// Stand-in for the Bukkit server API: a team, whose prefix the tab list shows before its players' names.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public class Team {

	final String name;
	final Scoreboard board;
	final Set<Player> players = new HashSet<>();
	String prefix = "";

	Team(String name, Scoreboard board) {
		this.name = name;
		this.board = board;
	}

	public String getName() {
		return name;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	// A player stands in one team per scoreboard, so joining one leaves the other.
	public void addPlayer(Player player) {
		for (Team team : board.teams.values()) {
			team.players.remove(player);
		}
		players.add(player);
	}
}
