/*
 * Awards experience when players break wheat, melons, pumpkins, potatoes, carrots or nether wart,
 * and provides a config reload command and an info command. onEnable stores the instance that
 * every handler and static helper reaches through getInstance, so nothing here works before the
 * server enables the plugin. Each break handler filters the same way: skip cancelled events, check
 * the crop's enabled flag and block type, then the world blacklist. Wheat, potatoes and carrots
 * also require ripeness. A handler then either sets the event's dropped experience or gives
 * experience to the player directly. Config values are read on every event, so a reload applies
 * from the next break.
 */
package vb.$harvestxp;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.CropState;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.material.Crops;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginMain
extends JavaPlugin
implements Listener {
    /**
     * Set once in onEnable and never cleared, so it stays null until the plugin is enabled.
     */
    private static PluginMain instance;

    public void onEnable() {
        instance = this;
        this.getDataFolder().mkdir();
        this.getServer().getPluginManager().registerEvents(this, this);
        // saveDefaultConfig writes the bundled config only when none exists on disk, so a server's
        // edited values survive restarts.
        this.saveDefaultConfig();
        // A failure in the console message or metrics startup is printed and swallowed, so the
        // plugin still finishes enabling with its listener registered.
        try {
            Bukkit.getConsoleSender().sendMessage("[HarvestXP] HarvestExperience made by ExampleDev#0000, rate it 5 star if you like it or dm me for more features!");
            // bStats plugin id placeholder
            new Metrics(PluginMain.getInstance(), 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String cmdname = cmd.getName();
        // cmd.getName() is the registered command name, not the typed label, so an alias of a
        // command reaches the same branch.
        if (cmdname.equalsIgnoreCase("harvestexpreload")) {
            try {
                // The handlers fetch every value from getConfig on each event, so the reloaded
                // values take effect at the next block break without a restart.
                PluginMain.getInstance().reloadConfig();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "[HarvestXP] &bReloaded plugin config!"));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Every path returns true, including unmatched commands, so Bukkit never shows a
            // command's usage text.
            return true;
        }
        if (cmdname.equalsIgnoreCase("HarvestXP")) {
            try {
                // The version string comes from the plugin descriptor.
                sender.sendMessage(PluginMain.getInstance().getDescription().getVersion());
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cCommands:"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/hxr &f(to reload)"));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
        return true;
    }

    public static void procedure(String name, List args) throws Exception {
    }

    public static Object function(String name, List args) throws Exception {
        return null;
    }

    /**
     * Builds a new mutable list from any value. Arrays are read through reflection, so primitive
     * arrays work too and each element is boxed. Collections are copied. Iterators are drained and
     * therefore consumed. Any other value becomes a one-element list. For example, int[]{4, 5}
     * gives [4, 5] and "a" gives ["a"]. A null argument throws at getClass.
     */
    public static List createList(Object object) {
        ArrayList list = new ArrayList();
        if (object.getClass().isArray()) {
            int length = Array.getLength(object);
            for (int i = 0; i < length; ++i) {
                list.add(Array.get(object, i));
            }
        } else if (object instanceof Collection) {
            list.addAll((Collection)object);
        } else if (object instanceof Iterator) {
            ((Iterator)object).forEachRemaining(list::add);
        } else {
            list.add(object);
        }
        return list;
    }

    /**
     * Copies a bundled classpath resource into the data folder only when no file exists there, so
     * user edits are kept. For example, "lang/en.yml" becomes dataFolder/lang/en.yml. I/O failures
     * are printed rather than thrown.
     */
    public static void createResourceFile(String resourcename) {
        Path path = PluginMain.getInstance().getDataFolder().toPath().resolve(resourcename);
        if (Files.notExists(path)) {
            try (InputStream resource = PluginMain.class.getResourceAsStream("/" + resourcename)) {
                // Files.copy does not create missing parent folders, so nested resource paths need
                // them to exist first.
                Files.createDirectories(path.getParent());
                Files.copy(resource, path);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static PluginMain getInstance() {
        return instance;
    }

    /**
     * HIGHEST priority runs this after lower-priority listeners, so a cancellation they make is
     * seen by isCancelled. The crop keys must exist with the right types, because casting and
     * unboxing a missing value throws.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onWheatBreak(BlockBreakEvent event) throws Exception {
        if (!event.isCancelled() && (Boolean)PluginMain.getInstance().getConfig().get("wheat.enabled") && PluginMain.checkEquals(event.getBlock().getType(), Material.WHEAT)) {
            // In a blacklisted world the player only gets the configured message and no
            // experience. The break itself still goes ahead.
            if (((List)PluginMain.getInstance().getConfig().get("Blacklist.Worlds")).contains(event.getBlock().getWorld().getName())) {
                event.getPlayer().sendMessage(String.valueOf(PluginMain.getInstance().getConfig().get("Blacklist.Message")));
            } else if (PluginMain.checkEquals((event.getBlock().getState().getData() instanceof Crops && ((Crops)event.getBlock().getState().getData()).getState() == CropState.RIPE) ? 1 : null, 1)) {
                // This is reached only for ripe wheat. The ripeness test yields 1 for Crops data
                // in the RIPE state and null otherwise, and checkEquals rejects null, so breaking
                // unripe wheat gives nothing.
                if ((Boolean)PluginMain.getInstance().getConfig().get("wheat.drop")) {
                    // When drop is true, the amount is attached to the break event, so a dropexp
                    // of 3 drops 3 experience points at the block. Otherwise directexp is added
                    // straight to the player.
                    event.setExpToDrop(((Number)PluginMain.getInstance().getConfig().get("wheat.dropexp")).intValue());
                } else {
                    event.getPlayer().giveExp(((Number)PluginMain.getInstance().getConfig().get("wheat.directexp")).intValue());
                }
            }
        }
    }

    @EventHandler(priority=EventPriority.HIGHEST)
    public void onMelonBreak(BlockBreakEvent event) throws Exception {
        // Melons have no ripeness test, so every break of a melon block in a non-blacklisted world
        // pays, as long as melon is enabled.
        if (!event.isCancelled() && (Boolean)PluginMain.getInstance().getConfig().get("melon.enabled") && PluginMain.checkEquals(event.getBlock().getType(), Material.MELON)) {
            if (((List)PluginMain.getInstance().getConfig().get("Blacklist.Worlds")).contains(event.getBlock().getWorld().getName())) {
                event.getPlayer().sendMessage(String.valueOf(PluginMain.getInstance().getConfig().get("Blacklist.Message")));
            } else if ((Boolean)PluginMain.getInstance().getConfig().get("melon.drop")) {
                event.setExpToDrop(((Number)PluginMain.getInstance().getConfig().get("melon.dropexp")).intValue());
            } else {
                event.getPlayer().giveExp(((Number)PluginMain.getInstance().getConfig().get("melon.directexp")).intValue());
            }
        }
    }

    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPumpkinBreak(BlockBreakEvent event) throws Exception {
        // Pumpkins follow the same path as melons, with no ripeness test and the pumpkin.* keys.
        if (!event.isCancelled() && (Boolean)PluginMain.getInstance().getConfig().get("pumpkin.enabled") && PluginMain.checkEquals(event.getBlock().getType(), Material.PUMPKIN)) {
            if (((List)PluginMain.getInstance().getConfig().get("Blacklist.Worlds")).contains(event.getBlock().getWorld().getName())) {
                event.getPlayer().sendMessage(String.valueOf(PluginMain.getInstance().getConfig().get("Blacklist.Message")));
            } else if ((Boolean)PluginMain.getInstance().getConfig().get("pumpkin.drop")) {
                event.setExpToDrop(((Number)PluginMain.getInstance().getConfig().get("pumpkin.dropexp")).intValue());
            } else {
                event.getPlayer().giveExp(((Number)PluginMain.getInstance().getConfig().get("pumpkin.directexp")).intValue());
            }
        }
    }

    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPotatoBreak(BlockBreakEvent event) throws Exception {
        // Potatoes follow the wheat path, including the RIPE check, with the potato.* keys.
        if (!event.isCancelled() && (Boolean)PluginMain.getInstance().getConfig().get("potato.enabled") && PluginMain.checkEquals(event.getBlock().getType(), Material.POTATOES)) {
            if (((List)PluginMain.getInstance().getConfig().get("Blacklist.Worlds")).contains(event.getBlock().getWorld().getName())) {
                event.getPlayer().sendMessage(String.valueOf(PluginMain.getInstance().getConfig().get("Blacklist.Message")));
            } else if (PluginMain.checkEquals((event.getBlock().getState().getData() instanceof Crops && ((Crops)event.getBlock().getState().getData()).getState() == CropState.RIPE) ? 1 : null, 1)) {
                if ((Boolean)PluginMain.getInstance().getConfig().get("potato.drop")) {
                    event.setExpToDrop(((Number)PluginMain.getInstance().getConfig().get("potato.dropexp")).intValue());
                } else {
                    event.getPlayer().giveExp(((Number)PluginMain.getInstance().getConfig().get("potato.directexp")).intValue());
                }
            }
        }
    }

    @EventHandler(priority=EventPriority.HIGHEST)
    public void onCarrotBreak(BlockBreakEvent event) throws Exception {
        // Carrots follow the wheat path, including the RIPE check, with the carrot.* keys.
        if (!event.isCancelled() && (Boolean)PluginMain.getInstance().getConfig().get("carrot.enabled") && PluginMain.checkEquals(event.getBlock().getType(), Material.CARROTS)) {
            if (((List)PluginMain.getInstance().getConfig().get("Blacklist.Worlds")).contains(event.getBlock().getWorld().getName())) {
                event.getPlayer().sendMessage(String.valueOf(PluginMain.getInstance().getConfig().get("Blacklist.Message")));
            } else if (PluginMain.checkEquals((event.getBlock().getState().getData() instanceof Crops && ((Crops)event.getBlock().getState().getData()).getState() == CropState.RIPE) ? 1 : null, 1)) {
                if ((Boolean)PluginMain.getInstance().getConfig().get("carrot.drop")) {
                    event.setExpToDrop(((Number)PluginMain.getInstance().getConfig().get("carrot.dropexp")).intValue());
                } else {
                    event.getPlayer().giveExp(((Number)PluginMain.getInstance().getConfig().get("carrot.directexp")).intValue());
                }
            }
        }
    }

    @EventHandler(priority=EventPriority.HIGHEST)
    public void onNetherWartBreak(BlockBreakEvent event) throws Exception {
        // Nether wart has no ripeness test and reads its values from the netherwarts.* keys.
        if (!event.isCancelled() && (Boolean)PluginMain.getInstance().getConfig().get("netherwarts.enabled") && PluginMain.checkEquals(event.getBlock().getType(), Material.NETHER_WART)) {
            if (((List)PluginMain.getInstance().getConfig().get("Blacklist.Worlds")).contains(event.getBlock().getWorld().getName())) {
                event.getPlayer().sendMessage(String.valueOf(PluginMain.getInstance().getConfig().get("Blacklist.Message")));
            } else if ((Boolean)PluginMain.getInstance().getConfig().get("netherwarts.drop")) {
                event.setExpToDrop(((Number)PluginMain.getInstance().getConfig().get("netherwarts.dropexp")).intValue());
            } else {
                event.getPlayer().giveExp(((Number)PluginMain.getInstance().getConfig().get("netherwarts.directexp")).intValue());
            }
        }
    }

    /**
     * Returns false if either side is null. Two Numbers are compared as doubles, so Integer 1
     * equals Double 1.0 or Long 1, which lets the ripeness flag and config numbers match whatever
     * boxed type they carry. Other values, such as Material constants, fall back to equals.
     */
    public static boolean checkEquals(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null) {
            return false;
        }
        if (obj1 instanceof Number && obj2 instanceof Number) {
            return ((Number)obj1).doubleValue() == ((Number)obj2).doubleValue();
        }
        return obj1.equals(obj2);
    }
}
