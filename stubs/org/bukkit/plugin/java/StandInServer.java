// Stand-in for a Bukkit server and its console, which is the start.
package org.bukkit.plugin.java;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.material.*;
import org.bukkit.plugin.*;

public class StandInServer implements Server, PluginManager, ConsoleCommandSender {
    private static final String USAGE = "Type a command, break WORLD MATERIAL [AGE 0-7] or stop";
    public final List<String> printed = new ArrayList<>();
    public int exp;
    private final Map<Method, Listener> handlers = new HashMap<>();
    private JavaPlugin plugin;
    private final Player player = new Player() {
        public void sendMessage(String message) {
            StandInServer.this.sendMessage("to player: " + message);
        }

        // Exp is credited only here; unlike a Bukkit server, a break's exp to drop is never
        // spawned or given, so exp counts only giveExp calls.
        public void giveExp(int amount) {
            exp += amount;
        }
    };

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equalsIgnoreCase("stop"); ) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words[0].equalsIgnoreCase("break")) {
                    BlockBreakEvent event = server.breakBlock(words[1], Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 7);
                    server.sendMessage("exp dropped: " + event.getExpToDrop() + ", player's exp: " + server.exp);
                } else if (!server.command(server, words)) {
                    server.sendMessage(USAGE);
                }
            }
            catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
                server.sendMessage(USAGE);
            }
        }
        server.plugin.enabled = false;
        server.plugin.onDisable();
        // A real server ends its process, and with it the threads that plugins started.
        System.exit(0);
    }

    public void enable() throws Exception {
        Bukkit.setServer(this);
        new File("plugins").mkdirs();
        PluginDescriptionFile description = new PluginDescriptionFile(StandInServer.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin)Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.server = this;
        plugin.description = description;
        plugin.enabled = true;
        plugin.onEnable();
    }

    public boolean command(CommandSender sender, String... words) {
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            List<String> aliases = (List<String>)entry.getValue().getOrDefault("aliases", new ArrayList<>());
            if (words[0].equalsIgnoreCase(entry.getKey()) || aliases.stream().anyMatch(words[0]::equalsIgnoreCase)) {
                // A false result sends no usage message here, unlike Bukkit, which then sends the
                // command's usage text.
                return plugin.onCommand(sender, new Command(entry.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        return false;
    }

    public BlockBreakEvent breakBlock(String world, Material material, int age) {
        boolean crop = material == Material.WHEAT || material == Material.CARROTS || material == Material.POTATOES;
        MaterialData data = crop ? new Crops(CropState.values()[age]) : new MaterialData();
        BlockBreakEvent event = new BlockBreakEvent(new Block() {
            public Material getType() {
                return material;
            }

            public World getWorld() {
                return () -> world;
            }

            public BlockState getState() {
                return () -> data;
            }
        }, player);
        // Handlers of equal priority run in HashMap order, not in registration order as in Bukkit.
        handlers.keySet().stream().filter(method -> method.getParameterTypes()[0].isInstance(event))
            .sorted(Comparator.comparing(method -> method.getAnnotation(EventHandler.class).priority()))
            .forEach(method -> {
                try {
                    method.invoke(handlers.get(method), event);
                }
                catch (ReflectiveOperationException ex) {
                    ex.printStackTrace();
                }
            });
        return event;
    }

    /**
     * The plugin argument is ignored; Bukkit throws if that plugin is not enabled and ties the
     * handlers to it.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.put(method, listener);
            }
        }
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    public void sendMessage(String message) {
        System.out.println(message);
        printed.add(message);
    }
}
