package me.beltevan.mc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Listens for joins and chat, and runs the mention checks, cooldown, sound, boss bar and title for
 * a chat message that names a player.
 */
public class Events implements Listener {

    PlayerMentionMain plugin = PlayerMentionMain.getPlugin(PlayerMentionMain.class);
    pClass pClass = new pClass();
    /**
     * This copy of the player data is read when the listener is built. onJoin and mentionFunc
     * reload it, and checkForTimer reads whatever this field holds at that moment.
     */
    FileConfiguration pInfo = pClass.getInfo();
    FileConfiguration config = plugin.getConfig();
    /**
     * The mention prefix is read once, so a change to "label" in the config takes effect only when
     * a new listener is created.
     */
    String label = config.getString("label");
    /**
     * This holds only the most recently created bar, so removeBar has to capture it straight after
     * barnotif.
     */
    BossBar bossBar;

    // On join, add the player to list of players
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Held on the plugin, as chat threads and pmmute read and save the data too.
        synchronized (plugin) {
            // The data is reloaded, as saveInfo writes the object that getInfo last returned.
            pInfo = pClass.getInfo();
            // Defaults are written only for unknown UUIDs, so existing mute and cooldown values
            // survive rejoining.
            if (!pInfo.contains("players." + p.getUniqueId().toString())) {
                pInfo.set("players." + p.getUniqueId().toString() + ".isMuted", false);
                pInfo.set("players." + p.getUniqueId().toString() + ".cooldown", 0);
                pClass.saveInfo();
            }
        }
    }

    // Send boss bar notification
    public void barnotif(Player p) {
        // The color and style strings must match enum constant names exactly, or valueOf throws.
        bossBar = Bukkit.createBossBar(ChatColor.translateAlternateColorCodes('&', config.getString("barsettings.message")), BarColor.valueOf(config.getString("barsettings.color")), BarStyle.valueOf(config.getString("barsettings.style")));
        bossBar.addPlayer(p);
    }

    // Remove said boss bar after 100 ticks
    public Runnable removeBar(final Player p) {
        // The bar is copied into a final local so the delayed task removes this bar, even if a
        // later mention replaces the field.
        final BossBar bar = bossBar;
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                bar.removePlayer(p);
            }
        }, 100L);
        // The task is only scheduled here. The return value is always null.
        return null;
    }

    // Get a Player from the chat message
    public Player getPlayer(String message) {
        // Only the first word that starts with the label is used. Later mentions in the same
        // message are ignored.
        for (String word : message.split(" ")) {
            if (word.startsWith(label)) {
                // replaceAll treats the label as a regular expression. With "@", "@Steve" becomes
                // "Steve". Bukkit.getPlayer returns null when nobody online matches.
                String pName = word.replaceAll(label, "");

                return Bukkit.getPlayer(pName);
            }
        }
        return null;

    }

    // On a mention, execute this!
    public void mentionFunc(String message, Player p, AsyncPlayerChatEvent e) {

        float vol = (float) config.getDouble("mnoise.volume");
        float pitch = (float) config.getDouble("mnoise.pitch");
        String sound = config.getString("mnoise.sound").toUpperCase();

        Player target = getPlayer(message);
        // Held on the plugin from the reload to the save, as onJoin and pmmute do, so no
        // other chat thread replaces the data or the boss bar in between.
        synchronized (plugin) {
            // The data is reloaded from disk so mute toggles made with the command are seen.
            pInfo = pClass.getInfo();

            if (target != null) {
                // OPs can be mentioned only when mentionOp is true or the sender has pmention.mentop.
                if (!target.isOp() || config.getBoolean("mentionOp") || p.hasPermission("pmention.mentop")) {
                    if (target.hasPermission("pmention.get")) {
                        // Check if mute is set to false
                        if (pInfo.getBoolean("players." + target.getUniqueId().toString() + ".isMuted") == false) {
                            // Setup cooldown
                            pInfo.set("players." + p.getUniqueId().toString() + ".cooldown", System.currentTimeMillis());
                            // The cooldown is stamped only after a mention passes every check. A
                            // blocked or muted target costs the sender nothing.
                            pClass.saveInfo();
                            // Play notification for target

                            target.playSound(target.getLocation(), Sound.valueOf(sound), vol, pitch);

                            // Boss bar if enabled
                            if (config.getBoolean("enableBossBar")) {
                                // barnotif must run before removeBar, which schedules removal of the
                                // bar it just created.
                                barnotif(target);
                                removeBar(target);
                            }

                            // Title if enabled
                            if (config.getBoolean("enableTitle"))
                                target.sendTitle(ChatColor.translateAlternateColorCodes('&', config.getString("titlesettings.titlemsg")), ChatColor.translateAlternateColorCodes('&', config.getString("titlesettings.submsg")), (int) (config.getDouble("titlesettings.fadein") * 20), (int) (config.getDouble("titlesettings.stay") * 20), (int) (config.getDouble("titlesettings.fadeout") * 20));

                            // Bold the chat message
                            if (config.getBoolean("boldMessage")) e.setMessage(ChatColor.BOLD + message);
                        } else
                            p.sendMessage(ChatColor.RED + "Error, this player has muted themselves and cannot be mentioned");
                    } else {
                        p.sendMessage(ChatColor.DARK_RED + "Player cannot be mentioned");
                    }
                } else {
                    p.sendMessage(ChatColor.DARK_RED + "You cannot mention OPs");
                }
            }
        }
    }

    /**
     * Blocks a mention while the sender's cooldown runs, unless they hold pmention.bypass.
     */
    public void checkForTimer(Player p, String message, AsyncPlayerChatEvent e) {

        int DEFAULT_COOLDOWN = config.getInt("cooldown");
        long cooldownVar = pInfo.getLong("players." + p.getUniqueId().toString() + ".cooldown");

        // The stored value is in milliseconds and the config value is in seconds. For example, a
        // stored 1,000,000,000,000 ms gives 1,000,000,000 s. With a cooldown of 30 and a current
        // time of 1,000,000,010,000 ms, 20 seconds are left.
        long secondsLeft = ((cooldownVar / 1000) + DEFAULT_COOLDOWN) - System.currentTimeMillis() / 1000;
        // Integer division: 150 seconds shows as "2".
        String minsLeft = Long.toString(secondsLeft / 60);
        String secsLeft = Long.toString(secondsLeft);
        String secMessage = ChatColor.translateAlternateColorCodes('&',config.getString("cooldownSecondsMessage").replace("%time%", secsLeft));
        String minMessage = ChatColor.translateAlternateColorCodes('&',config.getString("cooldownMinutesMessage").replace("%time%", minsLeft));

        if (!p.hasPermission("pmention.bypass")) {
            // A player with no cooldown stored reads 0, which always leaves zero or fewer seconds,
            // so they pass.
            if (secondsLeft > 0) {
                if (secondsLeft < 60) {
                    p.sendMessage(secMessage);
                } else {
                    p.sendMessage(minMessage);
                }
            } else {
                mentionFunc(message, p, e);
            }
        } else {
            mentionFunc(message, p, e);
        }
    }

    // Check if the mention exists
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {

        Player p = e.getPlayer();
        String message = e.getMessage();
        String[] words = message.split(" ");

        // If the player has permissions, proceed.
        if (p.hasPermission("pmention.mention")) {
            if (!label.equals("")) {
                for (String word : words) {
                    // checkForTimer runs once, for the first word carrying the label, as
                    // mentionFunc only uses the first mention.
                    if (word.startsWith(label) || label.equals("")) {
                        checkForTimer(p, message, e);
                        break;
                    }
                }
            } else {
                // With an empty label, every chat message goes through the mention path.
                checkForTimer(p, message, e);
            }

        } else if (message.contains(label))
            p.sendMessage(ChatColor.DARK_RED + "You do not have permission!");

    }

}
