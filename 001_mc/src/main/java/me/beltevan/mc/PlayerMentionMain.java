/*
 * Starts the mention plugin by loading per-player state from pinfo.yml into a static configuration
 * that the chat listener and the pmmute command share, then registering both. It then fills in
 * config keys that an older config.yml lacks, saving after each group, and creates pinfo.yml empty
 * on first start.
 */
package me.beltevan.mc;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerMentionMain extends JavaPlugin {

    /**
     * Set in onEnable and read statically by Events and pmmute, which both save pinfo back to this
     * file.
     */
    public static File players;
    public static FileConfiguration pinfo; 

    @Override
    public void onEnable() {
        players = new File(getDataFolder(), "pinfo.yml");
        pinfo = YamlConfiguration.loadConfiguration(players);
        saveDefaultConfig();
        // Events copies pinfo in a field initializer, so pinfo must be loaded above before the
        // listener is constructed.
        getServer().getPluginManager().registerEvents(new Events(), this);
        getCommand("pmmute").setExecutor(new pmmute());
        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }
        // Each block writes its keys only when they are absent, so values a server owner has set
        // are kept, and each block saves at once.
        if (!getConfig().contains("enableBossBar")){
            Bukkit.getLogger().info("enableBossBar not in config, adding now..");
            getConfig().set("enableBossBar", false);
            saveConfig();
        }
        if (!getConfig().contains("enableTitle")){
            Bukkit.getLogger().info("enableTitle not in config, adding now..");
            getConfig().set("enableTitle", true);
            saveConfig();
        }
        if (!getConfig().contains("mentionOp")){
            Bukkit.getLogger().info("mentionOp not in config, adding now..");
            getConfig().set("mentionOp", true);
            saveConfig();
        }
        if (!getConfig().contains("label")){
            Bukkit.getLogger().info("label not in config, adding now..");
            getConfig().set("label", "@");
            saveConfig();
        }
        // Only barsettings is checked, yet this block also writes titlesettings, so those keys are
        // added only when barsettings is missing.
        if (!getConfig().contains("barsettings")){
            Bukkit.getLogger().info("Adding updated config...");
            getConfig().set("barsettings.color", "WHITE");
            getConfig().set("barsettings.style", "SOLID");
            getConfig().set("barsettings.message", "&bYou've been mentioned! Look in chat");
            // Seconds, with fractions; Events turns them into ticks.
            getConfig().set("titlesettings.fadein", 0.5);
            getConfig().set("titlesettings.stay", 3);
            getConfig().set("titlesettings.fadeout", 0.5);
            getConfig().set("titlesettings.titlemsg", "&4You've been mentioned!");
            getConfig().set("titlesettings.submsg", "&cLook in the chat for the message");
            saveConfig();
        }
        if (!getConfig().contains("cooldownSecondsMessage")) {
            Bukkit.getLogger().info("Adding updated config...");
            getConfig().set("cooldownSecondsMessage", "&cUh oh! You must wait %time% seconds before mentioning someone again");
            getConfig().set("cooldownMinutesMessage", "&cUh oh! You must wait %time% minutes before mentioning someone again");
            saveConfig();
        }
        // Creates an empty pinfo.yml on first start, and the configuration loaded above stays
        // empty until onJoin seeds records.
        if (!players.exists()) {
            try{
                Bukkit.getLogger().info(ChatColor.DARK_RED + "Pinfo not found, creating pinfo.yml...");
                players.createNewFile();
            } catch (IOException e) {
                Bukkit.getLogger().info(ChatColor.DARK_RED + "Could not create pinfo.yml");
            }
        }
    }
}
