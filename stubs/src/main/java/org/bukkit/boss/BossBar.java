// Stand-in for the Bukkit API: a boss bar, shown to each player that it holds.
package org.bukkit.boss;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public class BossBar {

    private final String title;
    private final BarColor color;
    private final BarStyle style;
    private final Set<Player> players = new HashSet<>();

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public void addPlayer(Player p) {
        if (players.add(p)) {
            p.receive("bossbar " + title + " " + color + " " + style);
        }
    }

    public void removePlayer(Player p) {
        if (players.remove(p)) {
            p.receive("bossbar removed " + title);
        }
    }
}
