/*
 * Starts the plugin and gets its files ready. It writes the bundled config when none exists and
 * adds defaults for settings an older config lacks. It then registers the chat and join listener
 * and the pmmute command, and makes sure the player data file exists. updateConfig saves the
 * config after each group of keys it adds.
 */
package me.beltevan.mc;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerMentionMain extends JavaPlugin {

    /**
     * Each check adds defaults only when its key is absent, so values the server owner has set are
     * kept, and a second run on a complete config changes nothing.
     */
    public void updateConfig() {

        if (!getConfig().contains("enableBossBar")) {
            Bukkit.getLogger().info("enableBossBar not in config, adding now..");

            getConfig().set("enableBossBar", false);
            saveConfig();
        }

        if (!getConfig().contains("enableTitle")) {
            Bukkit.getLogger().info("enableTitle not in config, adding now..");

            getConfig().set("enableTitle", true);
            saveConfig();
        }

        if (!getConfig().contains("mentionOp")) {
            Bukkit.getLogger().info("mentionOp not in config, adding now..");

            getConfig().set("mentionOp", true);
            saveConfig();
        }
        // Events treats a chat word that starts with this label as a mention and strips the label
        // to get the name, so with "@" the word "@Steve" looks up the player Steve.
        if (!getConfig().contains("label")) {
            Bukkit.getLogger().info("label not in config, adding now..");

            getConfig().set("label", "@");
            saveConfig();
        }

        // The whole group is gated on barsettings alone, so the title defaults below are added
        // only when barsettings is also missing.
        if (!getConfig().contains("barsettings")) {

            Bukkit.getLogger().info("Adding updated config...");
            getConfig().set("barsettings.color", "WHITE");
            getConfig().set("barsettings.style", "SOLID");
            getConfig().set("barsettings.message", "&bYou've been mentioned! Look in chat");
            // The Events class reads these timings as seconds, with fractions, and multiplies them
            // by 20 to get ticks.
            getConfig().set("titlesettings.fadein", 0.5);
            getConfig().set("titlesettings.stay", 3);
            getConfig().set("titlesettings.fadeout", 0.5);
            getConfig().set("titlesettings.titlemsg", "&4You've been mentioned!");
            getConfig().set("titlesettings.submsg", "&cLook in the chat for the message");

            saveConfig();
        }
        // Events replaces %time% with the seconds left when fewer than 60 remain, and otherwise
        // with whole minutes.
        if (!getConfig().contains("cooldownSecondsMessage")) {
            Bukkit.getLogger().info("Adding updated config...");
            getConfig().set("cooldownSecondsMessage", "&cUh oh! You must wait %time% seconds before mentioning someone again");
            getConfig().set("cooldownMinutesMessage", "&cUh oh! You must wait %time% minutes before mentioning someone again");

            saveConfig();
        }
    }


    @Override
    public void onEnable() {
        // saveDefaultConfig must run before updateConfig, so that only keys missing from the
        // bundled file are added, and updateConfig before the listener, which reads the label.
        saveDefaultConfig();
        updateConfig();
        getServer().getPluginManager().registerEvents(new Events(), this);
        getCommand("pmmute").setExecutor(new pmmute());
        pClass infoStore = new pClass();
        infoStore.create();
    }

}
