/*
 * Moves player data from the plugin's default config.yml into data.yml and then deletes
 * config.yml. Entries under attributesMap (lists of levels) and healthMap (single numbers) are
 * first gathered into temporary maps, then written key by key into data.yml, which is saved once
 * per section.
 */
package me.miterio.AttributesRevampedFiles;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.miterio.attributesrevamped.AttributesRevamped;
import me.miterio.attributesrevamped.utils.DataManager;

import org.bukkit.configuration.file.FileConfiguration;

public class DataFix {
	public static void fix() {
		final FileConfiguration oldConfig = AttributesRevamped.instance.getConfig();
		if (oldConfig == null) {
			return;
		}
		final DataManager data = new DataManager(AttributesRevamped.instance, "data.yml");
		final Map<String, Double[]> tempAttributesMap = new HashMap<String, Double[]>();
		final Map<String, Double> tempHealthMap = new HashMap<String, Double>();
		if (oldConfig.contains("attributesMap")) {
			oldConfig.getConfigurationSection("attributesMap").getKeys(false).forEach(key -> {
				// The stored list is copied into a Double array sized at least 3, so its elements
				// must be Double values for the copy and the cast to succeed.
				final Double[] attrs = (Double[]) ((List) oldConfig.get("attributesMap." + key)).toArray(new Double[3]);
				tempAttributesMap.put(key, attrs);
			});
			for (final Map.Entry<String, Double[]> entry : tempAttributesMap.entrySet()) {
				data.getConfig().set("attributesMap." + entry.getKey(), entry.getValue());
			}
			data.saveConfig();
		}
		if (oldConfig.contains("healthMap")) {
			oldConfig.getConfigurationSection("healthMap").getKeys(false).forEach(key -> {
				// The cast requires each stored health value to be a Double.
				final Double health = (Double) oldConfig.get("healthMap." + key);
				tempHealthMap.put(key, health);
			});
			for (final Map.Entry<String, Double> entry : tempHealthMap.entrySet()) {
				data.getConfig().set("healthMap." + entry.getKey(), entry.getValue());
			}
			data.saveConfig();
		}
		tempAttributesMap.clear();
		tempHealthMap.clear();
		// config.yml is deleted even when neither section existed, after any data.yml saves have
		// run.
		final File configFile = new File(AttributesRevamped.instance.getDataFolder(), "config.yml");
		configFile.delete();
	}
}
