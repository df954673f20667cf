// Stand-in for Bukkit's MaterialData: a block's data.
package org.bukkit.material;

public class MaterialData {
}
