// Stand-in for the Bukkit API: the boss bar styles that the config names.
package org.bukkit.boss;

/**
 * valueOf fails here for Bukkit's other styles, such as SEGMENTED_6.
 */
public enum BarStyle {
    SOLID
}
