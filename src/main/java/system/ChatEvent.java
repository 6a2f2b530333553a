/*
 * Formats each chat line from the sender's rank: onChat picks the first group whose configured
 * permission the player holds, and Chat builds the event's format string from that group's config
 * section. Rank, colour rule and line layout all come from the plugin config reached through
 * System.getInstance(), with keys of the form Group.permission, Group.FarbigSchreiben and
 * Group.Chat.
 */
package system;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvent implements Listener {
	
	/**
	 * Overwritten by onChat on every message; Chat takes the message and name from the event, not
	 * from these fields.
	 */
	String msg;
	Player p;
	String name;

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		
		msg = e.getMessage();
			name = p.getDisplayName();
		

		// Groups are tested from highest to lowest rank and the first match wins, so a player
		// holding both the Owner and Mod permissions is formatted as Owner.
		if (p.hasPermission(System.getInstance().getConfig().getString("Owner.permission"))) {
			Chat("Owner", e);
		}  else if (p.hasPermission(System.getInstance().getConfig().getString("Admin.permission"))) {
			Chat("Admin", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("SrDev.permission"))) {
			Chat("SrDev", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Dev.permission"))) {
			Chat("Dev", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("SrMod.permission"))) {
			Chat("SrMod", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Mod.permission"))) {
			Chat("Mod", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Sup.permission"))) {
			Chat("Sup", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("SrBuilder.permission"))) {
			Chat("SrBuilder", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Builder.permission"))) {
			Chat("Builder", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("YouTuber.permission"))) {
			Chat("YouTuber", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("PremiumPlus.permission"))) {
			Chat("PremiumPlus", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Premium.permission"))) {
			Chat("Premium", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra1.permission"))) {
			Chat("Extra1", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra2.permission"))) {
			Chat("Extra2", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra3.permission"))) {
			Chat("Extra3", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra4.permission"))) {
			Chat("Extra4", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra5.permission"))) {
			Chat("Extra5", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra6.permission"))) {
			Chat("Extra6", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra7.permission"))) {
			Chat("Extra7", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra8.permission"))) {
			Chat("Extra8", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra9.permission"))) {
			Chat("Extra9", e);
		} else if (p.hasPermission(System.getInstance().getConfig().getString("Extra10.permission"))) {
			Chat("Extra10", e);
		} else {
			// No listed permission matched, so the player falls back to the Spieler section, which
			// needs the same Chat key as the ranked groups.
			Chat("Spieler", e);
		}

	}

	/**
	 * Builds the full line and sets it as the format: the group's Chat template has %name%
	 * replaced, its & codes turned into § codes and %pfeil% replaced, and then the message is
	 * appended. Placeholders are consumed before the '%' escaping, so only leftover percent signs
	 * are doubled. Example: template "&c%name% %pfeil% " for name Steve and message "50%" gives
	 * "§cSteve » 50%%", which is shown as "§cSteve » 50%".
	 */
	public void Chat(String Gruppe, AsyncPlayerChatEvent e) {
		// Read from the event, as chat events of several players run at once on their own threads.
		String msg = e.getMessage(), name = e.getPlayer().getDisplayName();
		// Only groups with FarbigSchreiben set to true may colour their messages; for everyone
		// else, '&' codes stay as literal text.
		if (System.getInstance().getConfig().getBoolean(Gruppe+".FarbigSchreiben") == true) {
			// Each supported code (0-9, a-f, k-o and r) is replaced one by one, so any other '&'
			// pair, such as &x, is left untouched.
			msg = msg.replace("&0", "§0").replace("&1", "§1").replace("&2", "§2").replace("&3", "§3").replace("&4", "§4")
					.replace("&5", "§5").replace("&6", "§6").replace("&7", "§7").replace("&8", "§8").replace("&9", "§9")
					.replace("&f", "§f").replace("&r", "§r").replace("&e", "§e").replace("&d", "§d").replace("&o", "§o")
					.replace("&m", "§m").replace("&n", "§n").replace("&l", "§l").replace("&b", "§b").replace("&c", "§c")
					.replace("&a", "§a").replace("&k", "§k");
		}
		

		// The whole line becomes the format string, so every '%' is escaped
		e.setFormat(System.getInstance().getConfig().getString(Gruppe + ".Chat").replace("%name%", name).replace("&0", "§0")
				.replace("&1", "§1").replace("&2", "§2").replace("&3", "§3").replace("&4", "§4").replace("&5", "§5")
				.replace("&6", "§6").replace("&7", "§7").replace("&8", "§8").replace("&9", "§9").replace("&f", "§f")
				.replace("&r", "§r").replace("&e", "§e").replace("&d", "§d").replace("&o", "§o").replace("&m", "§m")
				.replace("&n", "§n").replace("&l", "§l").replace("&b", "§b").replace("&c", "§c").replace("&a", "§a")
				.replace("&k", "§k").replace("%pfeil%", "»").replace("%", "%%") + msg.replace("%", "%%"));
	}
}
