// Stand-in for the Bukkit API: the static entry point, handing on to the one running Server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final Logger LOGGER = Logger.getLogger("Bukkit");
    static Server server;

    static {
        LOGGER.setUseParentHandlers(false);
        LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private Bukkit() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    // The online player of that name, in any case, else null.
    public static Player getPlayer(String name) {
        // Matches whole names only; Bukkit's own lookup falls back to the closest online name that
        // starts with the given text.
        for (Player p : server.online) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.online;
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return new BossBar(title, color, style);
    }
}
