// Stand-in for the Bukkit API: a player on the stand-in server; all that he receives is printed as "[name] ...".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final Location location = new Location();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;
    public final List<String> received = new ArrayList<>();

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // Made from the name, so a player who joins again, even after a restart, is the same player.
    public UUID getUniqueId() {
        // This matches the UUID an offline-mode Bukkit server gives. An online-mode server uses
        // the account's UUID instead.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    // A value set for this player, else the default that plugin.yml declares.
    public boolean hasPermission(String node) {
        Boolean value = permissions.get(node);
        return value != null ? value : server.permissionDefault(node, op);
    }

    public Location getLocation() {
        return location;
    }

    public void receive(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound " + sound + " " + volume + " " + pitch);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title " + title + " | " + subtitle + " | " + fadeIn + " " + stay + " " + fadeOut);
    }
}
