// Stand-in for the Bukkit API: a plug-in's main class, created and enabled by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps one instance per main class, made by load, holding its server, data folder and lazily read
 * config.yml.
 */
public abstract class JavaPlugin {

    private static final Map<Class<?>, JavaPlugin> PLUGINS = new HashMap<>();

    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    // Creates the main class that plugin.yml names and registers its commands; the server then enables it.
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(Server server, ClassLoader loader, Map<String, Object> description) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.dataFolder = new File(server.getFolder(), "plugins/" + description.get("name"));
        Object commands = description.get("commands");
        if (commands instanceof Map) {
            for (Object name : ((Map<Object, Object>) commands).keySet()) {
                server.commands.put(name.toString(), new PluginCommand());
            }
        }
        PLUGINS.put(plugin.getClass(), plugin);
        return plugin;
    }

    // The instance that the server created.
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // A class that was never loaded gives null in this stub, while Bukkit throws.
        return clazz.cast(PLUGINS.get(clazz));
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return server.commands.get(name);
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    // Copies the plug-in's own config.yml into the data folder when none is there.
    public void saveDefaultConfig() {
        if (!configFile().exists()) {
            dataFolder.mkdirs();
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                Files.copy(in, configFile().toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public FileConfiguration getConfig() {
        // Unlike Bukkit, this stub does not set the jar's own config.yml as defaults.
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(configFile());
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
