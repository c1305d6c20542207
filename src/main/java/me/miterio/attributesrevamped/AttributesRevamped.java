/*
 * Starts the plug-in: repairs older files, opens data.yml and configuration.yml through
 * DataManager, reads the settings once into a Config, and hands that one Config to each listener,
 * the command executor and the tab completer. Saved levels and health are read from data.yml into
 * the static maps of Stats and Endurance. saveData writes those maps back right after loading and
 * again on disable. Config must exist before loadData, since every deserialized Stats keeps a
 * reference to it.
 */
package me.miterio.attributesrevamped;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.miterio.AttributesRevampedFiles.ConfigurationFix;
import me.miterio.AttributesRevampedFiles.DataFix;
import me.miterio.attributesrevamped.commands.AttributesCommand;
import me.miterio.attributesrevamped.commands.AttributesTabComplete;
import me.miterio.attributesrevamped.skills.Breath;
import me.miterio.attributesrevamped.skills.Endurance;
import me.miterio.attributesrevamped.skills.Fall;
import me.miterio.attributesrevamped.skills.Sprint;
import me.miterio.attributesrevamped.skills.Swim;
import me.miterio.attributesrevamped.statistics.UpdateChecker;
import me.miterio.attributesrevamped.utils.DataManager;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Player stats and saved health live in static maps and are written to
 * data.yml once loaded and when the plugin is disabled.
 */
public class AttributesRevamped extends JavaPlugin {

    /** The running plug-in, for the classes of older versions. */
    public static AttributesRevamped instance;

    /**
     * Backs data.yml, whose sections stats, health and attributesMap are read by loadData.
     */
    DataManager data;
    DataManager configuration;

    /**
     * Built once in onEnable, so settings changed in the file take effect only after the plug-in
     * is enabled again.
     */
    Config config;

    @Override
    public void onEnable() {
        instance = this;

        // An older version's config.yml data and a configuration.yml of another version are moved
        // aside before the files are read.
        DataFix.fix();
        ConfigurationFix.fix();

        data = new DataManager(this, "data.yml");
        configuration = new DataManager(this, "configuration.yml");

        config = new Config(configuration);

        loadData();
        
        registerCommand();

        registerListeners();

        new Metrics(this, 7310);

        // Any exception from the check is only logged at SEVERE, so enabling still completes.
        if (config.updateCheckerEnabled()) {
            UpdateChecker updater = new UpdateChecker(this, 77905);
            
            try {
                if (updater.checkForUpdates()) {
                    getServer().getConsoleSender().sendMessage(ChatColor.DARK_RED + "AttributesRevamped is not up to date! Download the newest version at https://www.spigotmc.org/resources/77905");
                } else {
                    getServer().getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "AttributesRevamped is up to date!");
                }
            } catch (Exception e) {
                Bukkit.getLogger().log(Level.SEVERE, e.toString());
            }
        }
    }

    @Override
    public void onDisable() {
        saveData();
    }
    
    public void registerListeners() {
        // The Stats instance here only serves as the join listener; it is not put into the stats
        // map.
        List<Listener> listeners = Arrays.asList(
            new Swim(this, config),
            new Endurance(config),
            new Sprint(this, config),
            new Stats(config),
            new Fall(config),
            new Breath(this, config)
        );
        
        for (Listener listener : listeners) {
            getServer().getPluginManager().registerEvents(listener, this);
        }
    }
    
    public void registerCommand() {
        // The command must be declared in the plug-in descriptor; otherwise getCommand returns
        // null and the next line throws.
        PluginCommand attributes = getCommand("attributes");

        attributes.setExecutor(new AttributesCommand(config));
        attributes.setTabCompleter(new AttributesTabComplete(config));
    }
    
    public void saveData() {
        // Each section is written and saved only when its map has entries, so with both maps
        // filled the file is saved twice.
        if (!Stats.getStatsMap().isEmpty()) {
            for (Map.Entry<UUID, Stats> entry : Stats.getStatsMap().entrySet()) {
                // Each player goes under stats.<uuid> as the single string from Stats.serialize;
                // entries in the file for players absent from the map stay as they were.
                data.getConfig().set("stats." + entry.getKey(), entry.getValue().serialize());
            }
            data.saveConfig();
        }
        
        if (!Endurance.getHealthMap().isEmpty()) {
            for (Map.Entry<UUID, Double> entry : Endurance.getHealthMap().entrySet()) {
                data.getConfig().set("health." + entry.getKey(), entry.getValue());
            }
            data.saveConfig();
        }
    }
    
    public void loadData() {
        if (data.getConfig().contains("stats")) {
            data.getConfig().getConfigurationSection("stats").getKeys(false).forEach((key) -> {
                // Every key under stats must parse as a UUID, or UUID.fromString throws and
                // onEnable stops here.
                Stats.getStatsMap().put(UUID.fromString(key), Stats.deserialize(data.getConfig().getString("stats." + key), config));
            });
        }
        
        if (data.getConfig().contains("health")) {
            data.getConfig().getConfigurationSection("health").getKeys(false).forEach((key) -> {
                Endurance.getHealthMap().put(UUID.fromString(key), data.getConfig().getDouble("health." + key));
            });
        }

        if (data.getConfig().contains("attributesMap")) {
            data.getConfig().getConfigurationSection("attributesMap").getKeys(false).forEach((key) -> {
                // The list holds the sprint, endurance and swim levels, in that order.
                Double[] attrs = ((List<?>) data.getConfig().get("attributesMap." + key)).toArray(new Double[3]);

                // Older data stored UUIDs without dashes; rebuild the standard form
                StringBuilder uuid = new StringBuilder();
                // Takes the first 32 characters and inserts a dash after the 8th, 12th, 16th and
                // 20th, giving the 8-4-4-4-12 grouping; a key shorter than 32 characters throws.
                for (int i = 0; i <= 31; i++) {
                    uuid.append(key.charAt(i));
                    if (i == 7 || i == 11 || i == 15 || i == 19) {
                        uuid.append("-");
                    }
                }

                // Runs after the stats section, so this entry replaces a stats entry for the same
                // UUID; fall reduction and breath time start at 0.0, not at the configured
                // starting level.
                Stats.getStatsMap().put(UUID.fromString(uuid.toString()), new Stats(config, attrs[0], attrs[1], attrs[2], 0.0, 0.0));
            });
            // Read once: saveData must not write the legacy levels back over the newer stats.
            data.getConfig().set("attributesMap", null);
        }

        // What was loaded, legacy levels included, is written back at once, so the file keeps it
        // even if the server stops without disabling the plug-in.
        saveData();
    }

}
