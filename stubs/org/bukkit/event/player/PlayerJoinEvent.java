// Stand-in for the Bukkit server API: a player came online.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {

	public final Player player;

	public PlayerJoinEvent(Player player) {
		this.player = player;
	}
}
