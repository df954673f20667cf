/*
 * Drives the plugin end to end through StandInServer: each test wipes the plugins folder and
 * enables the plugin, then acts through console commands and simulated block breaks. Results come
 * from three places: the exp to drop left on each returned event, the server's exp counter fed by
 * the player's giveExp, and the printed list of console and player messages. Settings change by
 * rewriting config.yml on disk and then sending hxr, so each test that uses set also goes through
 * the reload command.
 */
package vb.$harvestxp;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;

import org.bukkit.Material;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.StandInServer;
import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class PluginMainTest {
    private final StandInServer server = new StandInServer();

    @Before
    public void enable() throws Exception {
        // Paths are deleted in reverse order so files go before the folders holding them, since a
        // folder must be empty to be deleted; enable then starts with no config.yml on disk.
        if (Files.exists(Paths.get("plugins"))) {
            Files.walk(Paths.get("plugins")).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        server.enable();
    }

    private Path file(String name) {
        return PluginMain.getInstance().getDataFolder().toPath().resolve(name);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name)), "UTF-8");
    }

    private void set(String section, String key, Object value) throws Exception {
        // This assumes config.yml maps sections to maps, so a missing section makes get return
        // null and put throw; dumping it back drops any comments the file had.
        Map<String, Map<String, Object>> config = new Yaml().load(read("config.yml"));
        config.get(section).put(key, value);
        Files.write(file("config.yml"), new Yaml().dump(config).getBytes("UTF-8"));
        server.command(server, "hxr");
    }

    /**
     * Age picks a CropState only for wheat, carrots and potatoes, so for those it must be 0 to 7;
     * the other materials ignore it.
     */
    private int exp(String world, Material material, int age) {
        return server.breakBlock(world, material, age).getExpToDrop();
    }

    @Test
    public void enablingWritesBundledConfig() throws Exception {
        assertArrayEquals(Files.readAllBytes(Paths.get(PluginMain.class.getResource("/config.yml").toURI())), Files.readAllBytes(file("config.yml")));
    }

    @Test
    public void versionCommandSendsVersionAndHelp() {
        server.printed.clear();
        server.command(server, "harvestxp");
        assertEquals(Arrays.asList("1.0", "\u00a7cCommands:", "\u00a7b/hxr \u00a7f(to reload)"), server.printed);
    }

    @Test
    public void reloadAppliesValueChangedOnDisk() throws Exception {
        assertEquals(2, exp("world", Material.WHEAT, 7));
        set("wheat", "dropexp", 9);
        assertTrue(server.printed.contains("[HarvestXP] \u00a7bReloaded plugin config!"));
        assertEquals(9, exp("world", Material.WHEAT, 7));
    }

    @Test
    public void harvestDropsDropexpForRipeWheatPotatoesAndCarrotsAndAlwaysForOthers() {
        for (Material crop : Material.values()) {
            boolean needsRipe = crop == Material.WHEAT || crop == Material.POTATOES || crop == Material.CARROTS;
            // Age 6 is VERY_TALL, one short of RIPE, so the three crop materials give 0 there and
            // the rest give 2; for example, MELON gives 2 at both ages.
            assertEquals(crop.name(), needsRipe ? 0 : 2, exp("world", crop, 6));
            assertEquals(crop.name(), 2, exp("world", crop, 7));
        }
    }

    @Test
    public void blacklistedWorldSendsMessageAndGivesNothing() throws Exception {
        set("Blacklist", "Worlds", Arrays.asList("farm"));
        for (Material crop : Material.values()) {
            assertEquals(0, exp("farm", crop, 7));
        }
        assertTrue(server.printed.contains("to player: " + PluginMain.getInstance().getConfig().get("Blacklist.Message")));
    }

    @Test
    public void dropFalseGivesDirectexpAndEnabledFalseNothing() throws Exception {
        set("carrot", "drop", false);
        set("pumpkin", "enabled", false);
        assertEquals(0, exp("world", Material.CARROTS, 7));
        assertEquals(0, exp("world", Material.PUMPKIN, 7));
        // Neither break leaves exp to drop, yet one point reached the player through giveExp
        // during the two breaks.
        assertEquals(1, server.exp);
    }

    @Test
    public void breakCancelledAtLowerPriorityGivesNothing() {
        server.registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOW)
            public void cancel(BlockBreakEvent event) {
                event.setCancelled(true);
            }
        }, PluginMain.getInstance());
        assertEquals(0, exp("world", Material.NETHER_WART, 7));
    }

    @Test
    public void checkEqualsComparesNumbersByValueAndNullAsUnequal() {
        assertTrue(PluginMain.checkEquals(1L, 1.0));
        assertFalse(PluginMain.checkEquals(1, 1.5));
        assertTrue(PluginMain.checkEquals("a", "a"));
        assertFalse(PluginMain.checkEquals(null, null));
    }

    @Test
    public void helpersCopyListsAndResourcesAndKeepExistingFiles() throws Exception {
        List<Object> list = Arrays.asList(1, 2);
        assertEquals(list, PluginMain.createList(new int[] {1, 2}));
        assertEquals(list, PluginMain.createList(list));
        assertEquals(list, PluginMain.createList(list.iterator()));
        // A String is wrapped as one element, not split into characters.
        assertEquals(Arrays.asList("12"), PluginMain.createList("12"));
        PluginMain.createResourceFile("plugin.yml");
        assertTrue(read("plugin.yml").contains("main: vb.$harvestxp.PluginMain"));
        Files.write(file("config.yml"), "kept".getBytes("UTF-8"));
        // An existing file is left alone, so the "kept" written above survives.
        PluginMain.createResourceFile("config.yml");
        assertEquals("kept", read("config.yml"));
    }
}
