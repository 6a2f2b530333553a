/*
 * Shows each player's rank as a coloured prefix in the tab list by putting them into a scoreboard
 * team named after their group. setScoreboard must run first: it creates the shared board 40 ticks
 * later, and setTablist, addTeam and onJoin all use that board. On every join, onJoin re-ranks all
 * online players in the same permission order as chat, addTeam finds or creates the group's team
 * and sets its prefix, and each player is given the shared board.
 */
package system;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class JoinEvent implements Listener {

	/**
	 * One board is shared by every player, so they all see the same teams and prefixes; it stays
	 * null until the task from setScoreboard has run.
	 */
	public static Scoreboard board;
	
	public static void setScoreboard() {
		// The new board is created on the main thread 40 ticks after enabling, about two seconds
		// at the normal 20 ticks per second.
		Bukkit.getScheduler().scheduleSyncDelayedTask(System.getInstance(), new Runnable() {
			
			@Override
			public void run() {
				board = Bukkit.getScoreboardManager().getNewScoreboard();
			}
		}, 40);
	}
	
	public static void setTablist(Player p) {

		// The first matching permission wins, in the same order as ChatEvent, so a player's tab
		// prefix and chat format come from the same group.
		if (p.hasPermission(System.getInstance().getConfig().getString("Owner.permission"))) {
			Team team = null;
			addTeam(team, "Owner", p);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Admin.permission"))) {
			Team team = null;
			addTeam(team, "Admin", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("SrDev.permission"))) {
			Team team = null;
			addTeam(team, "SrDev", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Dev.permission"))) {
			Team team = null;
			addTeam(team, "Dev", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("SrMod.permission"))) {
			Team team = null;
			addTeam(team, "SrMod", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Mod.permission"))) {
			Team team = null;
			addTeam(team, "Mod", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Sup.permission"))) {
			Team team = null;
			addTeam(team, "Sup", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("SrBuilder.permission"))) {
			Team team = null;
			addTeam(team, "SrBuilder", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Builder.permission"))) {
			Team team = null;
			addTeam(team, "Builder", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("YouTuber.permission"))) {
			Team team = null;
			addTeam(team, "YouTuber", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("PremiumPlus.permission"))) {
			Team team = null;
			addTeam(team, "PremiumPlus", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Premium.permission"))) {
			Team team = null;
			addTeam(team, "Premium", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra1.permission"))) {
			Team team = null;
			addTeam(team, "Extra1", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra2.permission"))) {
			Team team = null;
			addTeam(team, "Extra2", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra3.permission"))) {
			Team team = null;
			addTeam(team, "Extra3", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra4.permission"))) {
			Team team = null;
			addTeam(team, "Extra4", p);
		} else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra5.permission"))) {
			Team team = null;
			addTeam(team, "Extra5", p);
		}  else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra6.permission"))) {
			Team team = null;
			addTeam(team, "Extra6", p);
		}else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra7.permission"))) {
			Team team = null;
			addTeam(team, "Extra7", p);
		}else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra8.permission"))) {
			Team team = null;
			addTeam(team, "Extra8", p);
		}else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra9.permission"))) {
			Team team = null;
			addTeam(team, "Extra9", p);
		}else  if (p.hasPermission(System.getInstance().getConfig().getString("Extra10.permission"))) {
			Team team = null;
			addTeam(team, "Extra10", p);
		} else {
			Team team = null;
			addTeam(team, "Spieler", p);
		}
		// Every player gets the same board object, so teams set up for one player are visible to
		// all.
		p.setScoreboard(board);
	}

	/**
	 * The team argument is replaced at once by the lookup below. Team names join the zero-padded
	 * priority and the group, so priority 3 and Owner give 0003Owner; an existing team is reused,
	 * so repeated joins do not register the same name twice.
	 */
	public static void addTeam(Team team, String Gruppe, Player p) {
		team = board.getTeam(zahl(Gruppe) + Gruppe);
		if (team == null) {
			team = board.registerNewTeam(zahl(Gruppe) + Gruppe);
		}

		// The prefix is set again on every call, so a changed Tablist value takes effect the next
		// time anyone joins.
		team.setPrefix(System.getInstance().getConfig().getString(Gruppe + ".Tablist").replace("&0", "§0")
				.replace("&1", "§1").replace("&2", "§2").replace("&3", "§3").replace("&4", "§4").replace("&5", "§5")
				.replace("&6", "§6").replace("&7", "§7").replace("&8", "§8").replace("&9", "§9").replace("&f", "§f")
				.replace("&r", "§r").replace("&e", "§e").replace("&d", "§d").replace("&o", "§o").replace("&m", "§m")
				.replace("&n", "§n").replace("&l", "§l").replace("&b", "§b").replace("&c", "§c").replace("&a", "§a")
				.replace("&k", "§k"));
		team.addPlayer(p);
	}
	
	// Zero-padded priority prefix, so team names sort by priority in the tab list
	public static String zahl(String Gruppe) {
		String zahl = null;
		// Pads to four digits for priorities 0 to 99: 5 becomes 0005 and 12 becomes 0012, so team
		// names compare as text in priority order. A missing priority reads as 0 and gives 0000.
		if (System.getInstance().getConfig().getInt(Gruppe + ".priority") <= 9 ) {
			zahl = "000" + System.getInstance().getConfig().getInt(Gruppe + ".priority");
			
		} else {
			zahl = "00" + System.getInstance().getConfig().getInt(Gruppe + ".priority");
		}
			
		
		return zahl;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// Every online player is re-ranked, not just the one joining, so permission changes since
		// their own join also reach the tab list.
		for (Player all : Bukkit.getOnlinePlayers()) {
			setTablist(all);
		}
	}

}
