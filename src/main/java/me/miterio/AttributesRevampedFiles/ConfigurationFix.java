/*
 * Backs up configuration.yml into oldConfiguration.yml and deletes the original when it has no
 * "Plugin Version" key or that key differs from the running plugin's version. A file whose version
 * matches is left untouched.
 */
package me.miterio.AttributesRevampedFiles;

import java.io.File;

import me.miterio.attributesrevamped.AttributesRevamped;
import me.miterio.attributesrevamped.utils.DataManager;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigurationFix {
	public static void fix() {
		final DataManager config = new DataManager(AttributesRevamped.instance, "configuration.yml");
		final FileConfiguration oldConfiguration = config.getConfig();
		if (!oldConfiguration.contains("Plugin Version")) {
			final DataManager oldConfig = new DataManager(AttributesRevamped.instance, "oldConfiguration.yml");
			// getKeys(true) lists nested paths as well as top-level ones; this branch saves after
			// every key, while the mismatch branch saves once at the end.
			for (final String key : oldConfiguration.getKeys(true)) {
				oldConfig.getConfig().set(key, oldConfiguration.get(key));
				oldConfig.saveConfig();
			}
			final File configurationFile = new File(AttributesRevamped.instance.getDataFolder(), "configuration.yml");
			// The result of delete is ignored, so a failed delete leaves the file in place.
			configurationFile.delete();
		} else {
			if (!oldConfiguration.getString("Plugin Version")
					.equals(AttributesRevamped.instance.getDescription().getVersion())) {
				final DataManager oldConfig = new DataManager(AttributesRevamped.instance, "oldConfiguration.yml");
				for (final String key : oldConfiguration.getKeys(true)) {
					oldConfig.getConfig().set(key, oldConfiguration.get(key));
				}
				oldConfig.saveConfig();
				final File configurationFile = new File(AttributesRevamped.instance.getDataFolder(),
						"configuration.yml");
				configurationFile.delete();
			}
		}
	}
}
