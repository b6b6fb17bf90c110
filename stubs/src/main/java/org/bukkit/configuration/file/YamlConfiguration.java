// Stand-in for the Bukkit API: a FileConfiguration read and written as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options);
    }

    // A missing or empty file gives an empty configuration.
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                Object data = yaml().load(Files.readString(file.toPath()));
                if (data instanceof Map) {
                    config.root = (Map<String, Object>) data;
                }
            } catch (IOException e) {
                // An unreadable file throws here, and bad YAML fails out of the load call; Bukkit
                // logs both and returns an empty configuration.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    @Override
    protected String saveToString() {
        return root.isEmpty() ? "" : yaml().dump(root);
    }
}
