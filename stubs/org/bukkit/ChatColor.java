// Stand-in for Bukkit's ChatColor: only the translation of colour codes.
package org.bukkit;

public enum ChatColor {
    ;

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; ++i) {
            if (chars[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(chars[i + 1]) >= 0) {
                // Bukkit also lowercases the code letter; here it keeps its case.
                chars[i] = '\u00a7';
            }
        }
        return new String(chars);
    }
}
