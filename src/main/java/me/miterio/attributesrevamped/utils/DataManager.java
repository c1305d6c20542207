package me.miterio.attributesrevamped.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file in the plugin's data folder, read when this is created. A missing file is first
 * written from the jar's resource of the same name, if the jar has one. The jar's copy is not
 * attached as defaults, so only the file answers.
 */
public class DataManager {

    private final JavaPlugin plugin;
    private final File file;
    private final FileConfiguration config;

    public DataManager(JavaPlugin plugin, String fileName) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), fileName);

        if (!file.exists()) {
            try (InputStream resource = plugin.getResource(fileName)) {
                if (resource != null) {
                    plugin.saveResource(fileName, false);
                }
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not write " + file, e);
            }
        }
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + file, e);
        }
    }

}
