// Stand-in for Bukkit's JavaPlugin: the base of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    Server server;
    PluginDescriptionFile description;
    boolean enabled;
    private FileConfiguration config;

    public File getDataFolder() {
        return new File("plugins", description.getName());
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, the bundled config.yml is not attached as defaults, so keys absent on
        // disk read as null.
        config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
    }

    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (!file.exists()) {
            try (InputStream resource = getClass().getResourceAsStream("/config.yml")) {
                // Bukkit's saveDefaultConfig creates a missing data folder; this copy throws
                // instead.
                Files.copy(resource, file.toPath());
            }
            catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
