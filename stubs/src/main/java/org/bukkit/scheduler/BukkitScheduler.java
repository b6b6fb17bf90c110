// Stand-in for the Bukkit API: runs tasks when the server has advanced the ticks that they wait for.
package org.bukkit.scheduler;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long tick;
    private int lastId;

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        // Plugin is ignored; Bukkit rejects a disabled one.
        tasks.add(new SimpleEntry<>(tick + delay, task));
        return ++lastId;
    }

    public void tick(long n) {
        for (long end = tick + n; tick < end;) {
            tick++;
            List<Entry<Long, Runnable>> due = new ArrayList<>();
            tasks.removeIf(task -> task.getKey() <= tick && due.add(task));
            due.forEach(task -> task.getValue().run());
        }
    }
}
