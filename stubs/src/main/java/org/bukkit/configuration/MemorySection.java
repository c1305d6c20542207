// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    /** The value stored under the path in this section, defaults aside. */
    protected Object find(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        Object section = map.get(path.substring(0, dot));
        return section instanceof MemorySection ? ((MemorySection) section).find(path.substring(dot + 1)) : null;
    }

    @Override
    public Object get(String path, Object def) {
        Object value = find(path);
        return value == null ? def : value;
    }

    @Override
    public Object get(String path) {
        return get(path, null);
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            Object section = map.get(path.substring(0, dot));
            if (!(section instanceof MemorySection)) {
                if (value == null) {
                    return;
                }
                section = new MemorySection();
                map.put(path.substring(0, dot), section);
            }
            ((MemorySection) section).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof ConfigurationSection || value instanceof Map) {
            MemorySection section = new MemorySection();
            Map<?, ?> values = value instanceof Map ? (Map<?, ?>) value : ((ConfigurationSection) value).getValues(false);
            values.forEach((key, child) -> section.set(String.valueOf(key), child));
            map.put(path, section);
        } else {
            map.put(path, value);
        }
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection) {
                ((ConfigurationSection) value).getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    /** Deep values hold plain maps in place of sections. */
    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        // Deep values nest plain maps here; Bukkit's getValues(true) lists every key by its full
        // dotted path, sections included.
        map.forEach((key, value) -> values.put(key, deep && value instanceof ConfigurationSection ? ((ConfigurationSection) value).getValues(true) : value));
        return values;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        // Only stored values count here; Bukkit's isSet also counts defaults when copyDefaults is
        // on.
        return find(path) != null;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }
}
