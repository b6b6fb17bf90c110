/*
 * Keeps per-player data, the mute flag and the time of the last mention, in pInfo.yml inside the
 * plugin's data folder. create makes the folder and the file. getInfo loads the file into a new
 * object that this instance holds and returns. saveInfo writes that held object back and loads it
 * again. Edits must therefore go into the object from this instance's latest getInfo before
 * saveInfo is called.
 */
package me.beltevan.mc;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class pClass {

    private PlayerMentionMain plug = PlayerMentionMain.getPlugin(PlayerMentionMain.class);

    private File infoFile;
    private FileConfiguration pInfo;

    public pClass() {
        this.pInfo = pInfo;
        this.infoFile = infoFile;
    }

    public void create() {
        // mkdir makes only the last folder level, and if the file can't be created the error is
        // logged and loading still goes ahead.
        if(!plug.getDataFolder().exists()) { plug.getDataFolder().mkdir(); }
        infoFile = new File(plug.getDataFolder(), "pInfo.yml");
        if (!infoFile.exists()) {
            try {
                infoFile.createNewFile();
            } catch (IOException e) {
                Bukkit.getLogger().info("Couldn't create pInfo.yml.. Please contact the developer");
            }
        }

        pInfo = YamlConfiguration.loadConfiguration(infoFile);
        try {
            pInfo.save(infoFile);
            pInfo = YamlConfiguration.loadConfiguration(infoFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public FileConfiguration getInfo() {
        infoFile = new File(plug.getDataFolder(), "pInfo.yml");
        pInfo = YamlConfiguration.loadConfiguration(infoFile);
        return pInfo;
    }

    public void saveInfo()
    {
        try {
            pInfo.save(infoFile);
            pInfo = YamlConfiguration.loadConfiguration(infoFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
