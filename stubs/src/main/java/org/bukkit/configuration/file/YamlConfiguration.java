// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    /** Sections become maps, and arrays and lists become sequences. */
    @Override
    public String saveToString() {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setIndent(2);
        Map<String, Object> values = new LinkedHashMap<>(getValues(true));
        if (options.copyDefaults() && defaults != null) {
            defaults.getValues(true).forEach(values::putIfAbsent);
        }
        String header = options.header() == null ? "" : "# " + options.header().replace("\n", "\n# ") + "\n";
        return header + (values.isEmpty() ? "" : new Yaml(dumperOptions).dump(plain(values)));
    }

    private static Object plain(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, child) -> map.put(key, plain(child)));
            return map;
        }
        if (value instanceof Object[] || value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            (value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value).forEach(child -> list.add(plain(child)));
            return list;
        }
        return value;
    }

    @Override
    public void loadFromString(String contents) {
        Object loaded = new Yaml().load(contents);
        // A top level that is not a map is skipped here; Bukkit throws
        // InvalidConfigurationException for it.
        if (loaded instanceof Map) {
            ((Map<?, ?>) loaded).forEach((key, value) -> set(String.valueOf(key), value));
        }
    }

    /** An empty configuration when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (Exception e) {
                Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }
}
