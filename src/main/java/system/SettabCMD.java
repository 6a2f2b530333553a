package system;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SettabCMD implements CommandExecutor {

	// Re-applies the tab list to every online player, as a join does, for example after a
	// player's permissions changed.
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		for (Player all : Bukkit.getOnlinePlayers()) {
			JoinEvent.setTablist(all);
		}
		sender.sendMessage("§8[§cChatTabSystem§8] §7Die Tablist wurde §aaktualisiert");
		return true;
	}
}
