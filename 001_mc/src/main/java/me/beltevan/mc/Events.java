package me.beltevan.mc;

import java.io.IOException;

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
 * Listens for joins and chat; one instance is registered in onEnable, so the fields below are
 * shared by every player.
 */
public class Events implements Listener {
    PlayerMentionMain plugin = PlayerMentionMain.getPlugin(PlayerMentionMain.class);
    /**
     * Copies the static reference at construction, which works only because onEnable loads pinfo
     * before creating this listener.
     */
    FileConfiguration pinfo = PlayerMentionMain.pinfo;
    FileConfiguration config = plugin.getConfig();

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Seeds a record only for players with no entry yet, so mute and cooldown survive rejoins.
        // Held on pinfo, as chat threads write and save it too.
        synchronized (pinfo) {
            if (!pinfo.contains("players." + p.getUniqueId().toString())) {
                pinfo.set("players." + p.getUniqueId().toString() + ".isMuted", false);
                pinfo.set("players." + p.getUniqueId().toString() + ".cooldown", 0);
                try {
                    pinfo.save(PlayerMentionMain.players);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        }
    }
    
    /**
     * A single field shared by all mentions, so removeBar copies it straight after barnotif, and
     * mentionFunc is synchronized so that no other chat thread replaces it in between.
     */
    BossBar bossBar;

    public void barnotif(Player p) {
    	// The color and style strings must match enum constant names exactly, or valueOf throws.
    	bossBar = Bukkit.createBossBar(ChatColor.translateAlternateColorCodes('&', config.getString("barsettings.message")), BarColor.valueOf(config.getString("barsettings.color")), BarStyle.valueOf(config.getString("barsettings.style")));
    	bossBar.addPlayer(p);
    }
    
    /**
     * Schedules removal after 100 ticks, about five seconds at 20 ticks per second; the returned
     * value is always null.
     */
    public  Runnable removeBar(Player p){
    	final BossBar bar = bossBar;
    	Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
    		   @Override
    		   public void run(){
    		    bar.removePlayer(p);
    		   }
    		}, 100L);

     
		return null;
    }
    
    public synchronized void mentionFunc(String message, String label,Player p, String sound, float vol, float pitch, AsyncPlayerChatEvent e) {
    	String[] words = message.split(" ");
    	for (int j = 0; j < words.length; j++) {
    		if (words[j].startsWith(label)) {
    			// replaceAll treats the label as a regular expression, so a label like "." or "$"
    			// matches more than the literal character.
    			String pName = words[j].replaceAll(label, "");
    			for (Player target : Bukkit.getOnlinePlayers()) {
    				if (target.getName().equalsIgnoreCase(pName)) {
    					// The OP check uses continue, skipping the mute and permission checks for
    					// this target.
    					if (target.isOp() && config.getBoolean("mentionOp") == false && p.hasPermission("pmention.mentop") == false) {
    						p.sendMessage(ChatColor.DARK_RED + "You cannot mention OPs");
    						continue;
    					}
    					if (target.hasPermission("pmention.get")){
    						// This key lacks the dot before isMuted, so it is the key pmmute
    						// writes, not the one onJoin seeds.
    						if (pinfo.getBoolean("players." + target.getUniqueId().toString() + "isMuted") != true){
    							// The cooldown is stamped on the sender in milliseconds, and the
    							// file is saved once per mentioned target, holding pinfo as onJoin
    							// and pmmute do.
    							synchronized (pinfo) {
    								pinfo.set("players." + p.getUniqueId().toString() + ".cooldown", System.currentTimeMillis());
    								try {
    									pinfo.save(PlayerMentionMain.players);
    								} catch (IOException e1) {
    									e1.printStackTrace();
    								}
    							}
    							target.playSound(target.getLocation(), Sound.valueOf(sound), vol, pitch);
    							if (config.getBoolean("enableBossBar")) {
    								barnotif(target);
    								removeBar(target);
    							}
    							if (config.getBoolean("enableTitle")) {
    								// Config values are in seconds, fractions allowed, and
    								// multiplied by 20 to get whole ticks.
    								target.sendTitle(ChatColor.translateAlternateColorCodes('&', config.getString("titlesettings.titlemsg")), ChatColor.translateAlternateColorCodes('&', config.getString("titlesettings.submsg")), (int) (config.getDouble("titlesettings.fadein") * 20), (int) (config.getDouble("titlesettings.stay") * 20), (int) (config.getDouble("titlesettings.fadeout") * 20));
    							}
    							if (config.getBoolean("boldMessage")) {
    								// Builds from the original text, so repeated mentions still
    								// give a single bold prefix.
    								e.setMessage(ChatColor.BOLD + message);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + "Error, this player has muted themselves and cannot be mentioned");
    							continue;
    						}
    					} else {
    						p.sendMessage(ChatColor.DARK_RED + "Player cannot be mentioned");
    					}
    				}
    			}
    		}
    	}
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        // Default settings: (in seconds)
        int DEFAULT_COOLDOWN = config.getInt("cooldown");
        long cooldownVar = pinfo.getLong("players." + p.getUniqueId().toString() + ".cooldown");
        // Works in whole seconds: stamp 125000 ms with cooldown 30 and now 140000 ms gives 125 +
        // 30 - 140 = 15 seconds left.
        long secondsLeft = ((cooldownVar / 1000) + DEFAULT_COOLDOWN) - (System.currentTimeMillis() / 1000);


        // To easily access the message sent
        String message = e.getMessage();
        // For the first char
        String label = config.getString("label");
        String sound = config.getString("mnoise.sound").toUpperCase();
        float vol = (float) config.getDouble("mnoise.volume");
        float pitch = (float) config.getDouble("mnoise.pitch");
        // Integer division, so 90 seconds shows as "1" minute.
        String minsLeft = Long.toString(secondsLeft / 60);
        String secsLeft = Long.toString(secondsLeft);

        String secMessage = ChatColor.translateAlternateColorCodes('&', config.getString("cooldownSecondsMessage").replace("%time%", secsLeft));
        String minMessage = ChatColor.translateAlternateColorCodes('&', config.getString("cooldownMinutesMessage").replace("%time%", minsLeft));
        if (p.hasPermission("pmention.mention")) {
            // Stops at the first label occurrence, or the first character when the label is
            // empty: mentionFunc handles every mention, so one message goes through it once.
            for (int i = 0; i < message.length(); i++) {
                if (label.equals("") || message.charAt(i) == label.charAt(0)) {
                    // Check if player has bypass
                    if (!p.hasPermission("pmention.bypass")) {
                        // Check if still on cooldown
                        if (secondsLeft > 0) {
                            // Below 60 seconds the seconds message is sent, otherwise the
                            // minutes one.
                            if (secondsLeft < 60) {
                                // Seconds message
                                p.sendMessage(secMessage);
                            } else {
                                // Minutes message
                                p.sendMessage(minMessage);
                            }
                        } else {
                            mentionFunc(message, label, p, sound, vol, pitch, e);
                        }
                    } else {
                        mentionFunc(message, label, p, sound, vol, pitch, e);
                    }
                    break;
                }
            }
        } else if (message.contains(label)) {
            // Only chat that carries the label gets this reply from a player without
            // pmention.mention.
            p.sendMessage(ChatColor.DARK_RED + "You do not have permission!");
        }
    }
}
