/*
 * Handles the pmmute command. A player with pmention.pmute flips their isMuted flag in the player
 * data, saves it and is told the new state, while other players get a refusal. Events sends no
 * notification to a muted target. Every path returns true, so Bukkit never shows the command's
 * usage text.
 */
package me.beltevan.mc;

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

        // Only a player has a mute flag, so any other sender gets a reply instead.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command");
            return true;
        }
        // Held on the plugin, as the listener reads and saves the data on chat threads too.
        synchronized (plugin) {
            pClass infoStore = new pClass();
            FileConfiguration pInfo = infoStore.getInfo();

            Player p = (Player) sender;
            String uuid = p.getUniqueId().toString();

            if (p.hasPermission("pmention.pmute")) {

                // getBoolean gives false for a missing key, so a player with no entry becomes
                // muted on first use: absent turns to true, and true turns to false.
                pInfo.set("players." + uuid + ".isMuted", !pInfo.getBoolean("players." + uuid + ".isMuted"));
                infoStore.saveInfo();

                // The value is read back from the object that was just set and saved, so the reply
                // matches what was written.
                if (pInfo.getBoolean("players." + uuid + ".isMuted") == true) {
                    p.sendMessage("§7[§cPlayerMention§7] §7 Toggled mute to on");
                } else {
                    p.sendMessage("§7[§cPlayerMention§7] §7 Toggled mute to off");
                }
            } else {
                p.sendMessage(ChatColor.RED + "You do not have permission");
            }
        }

        return true;
    }
}
