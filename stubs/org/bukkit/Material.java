// Stand-in for Bukkit's Material: the crops that the plugin knows.
package org.bukkit;

public enum Material {
    WHEAT, MELON, PUMPKIN, POTATOES, CARROTS, NETHER_WART
}
