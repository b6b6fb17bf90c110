/*
 * Handles the pmmute command, which lets a player holding pmention.pmute flip their own mute flag
 * in the shared player file, tells them the new state and saves the file.
 */
package me.beltevan.mc;

import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class pmmute implements CommandExecutor {
	PlayerMentionMain plugin = PlayerMentionMain.getPlugin(PlayerMentionMain.class);

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only a player has a mute flag; the console gets a reply instead.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command");
			return true;
		}
		Player p = (Player) sender;
		FileConfiguration pinfo = PlayerMentionMain.pinfo;
		String uuid = p.getUniqueId().toString();
		if (p.hasPermission("pmention.pmute") == true) {
			// Held on pinfo, as chat threads write and save it too.
			synchronized (pinfo) {
				// Writes the inverse of the stored flag, and an absent key reads as false, so the
				// first use turns mute on. mentionFunc reads this same key before notifying a
				// target.
				pinfo.set("players." + uuid + "isMuted", !pinfo.getBoolean("players." + uuid + "isMuted"));
				if (pinfo.getBoolean("players." + uuid + "isMuted") == true) {
					p.sendMessage("§7[§cPlayerMention§7] §7 Toggled mute to on");
				} else {
					p.sendMessage("§7[§cPlayerMention§7] §7 Toggled mute to off");
				}
				try {
					pinfo.save(PlayerMentionMain.players);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			p.sendMessage(ChatColor.RED + "You do not have permission");
		}
		// Returning true in every branch keeps the command's usage text from being shown.
		return true;
	}
	
}
