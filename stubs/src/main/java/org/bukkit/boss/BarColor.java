// Stand-in for the Bukkit API: the boss bar colours that the config names.
package org.bukkit.boss;

/**
 * valueOf fails here for Bukkit's other colours, such as RED.
 */
public enum BarColor {
    WHITE
}
