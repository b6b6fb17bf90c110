// Stand-in for a Bukkit server: loads the plug-ins in plugins/, then takes console commands, one a line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    final List<Player> online = new ArrayList<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public File getFolder() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    // Loads the plug-in whose plugin.yml the loader holds, and enables it.
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Object permissions = description.get("permissions");
        if (permissions instanceof Map) {
            ((Map<Object, Object>) permissions).forEach((node, settings) -> {
                // Only each node's default is read here; children, which Bukkit grants along with
                // their parent node, are ignored.
                if (settings instanceof Map && ((Map<?, ?>) settings).get("default") != null) {
                    permissionDefaults.put(node.toString(), ((Map<?, ?>) settings).get("default").toString());
                }
            });
        }
        JavaPlugin plugin = JavaPlugin.load(this, loader, description);
        // Only onEnable runs here, whereas Bukkit calls onLoad first.
        plugin.onEnable();
        return plugin;
    }

    // The plugin.yml default: true, false, op or not op; an undeclared node is for operators only.
    public boolean permissionDefault(String node, boolean op) {
        // Only the spellings true, op and not op grant anything here; Bukkit also reads forms such
        // as notop, !op or admin.
        String value = permissionDefaults.getOrDefault(node, "op");
        return value.equals("true") || value.equals(op ? "op" : "not op");
    }

    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(this, n));
    }

    public void join(String name) {
        Player p = player(name);
        if (!online.contains(p)) {
            online.add(p);
        }
        pluginManager.callEvent(new PlayerJoinEvent(p));
    }

    // Runs a command ("/pmmute") as the player, else fires the chat event; gives the chat line as shown.
    public String chat(String name, String text) {
        Player p = player(name);
        if (text.startsWith("/")) {
            String[] words = text.substring(1).split(" ");
            PluginCommand command = commands.get(words[0].toLowerCase());
            if (command == null) {
                p.sendMessage("Unknown command");
            } else {
                command.execute(p, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
            return null;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, text);
        // Fired on the calling thread here; Bukkit fires this event for player chat off the main
        // server thread.
        pluginManager.callEvent(event);
        String line = "<" + name + "> " + event.getMessage();
        System.out.println(line);
        return line;
    }

    public void tick(long n) {
        scheduler.tick(n);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            String[] words = line.trim().split(" +", 3);
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1]);
                    case "op" -> server.player(words[1]).setOp(true);
                    case "perm" -> {
                        String[] setting = words[2].split(" ");
                        server.player(words[1]).setPermission(setting[0], Boolean.parseBoolean(setting[1]));
                    }
                    case "chat" -> server.chat(words[1], words[2]);
                    case "tick" -> server.tick(Long.parseLong(words[1]));
                    case "" -> { }
                    default -> System.out.println("Unknown command: " + words[0]);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
