// Stand-in for the Bukkit API: the sounds that the bundled config names.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING
}
