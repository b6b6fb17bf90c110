// Stand-in for the Bukkit API: the colour codes that the plug-in uses.
package org.bukkit;

public enum ChatColor {
    RED('c'), DARK_RED('4'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    // Turns altChar followed by a colour or format code (0-9, a-f, k-o, r, either case) into a §-code.
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == altChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(c[i + 1])) >= 0) {
                c[i] = '§';
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        }
        return new String(c);
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
