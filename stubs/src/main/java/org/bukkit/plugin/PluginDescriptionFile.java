// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says. */
public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        this.map = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = map.get("commands");
        return commands == null ? new LinkedHashMap<>() : (Map<String, Map<String, Object>>) commands;
    }

    /** Stand-in only: each permission's "default" (true, false, op, not op); the real API returns Permission objects. */
    @SuppressWarnings("unchecked")
    public Map<String, String> getPermissionDefaults() {
        Map<String, String> defaults = new LinkedHashMap<>();
        Object permissions = map.get("permissions");
        if (permissions != null) {
            ((Map<String, Map<String, Object>>) permissions).forEach((name, properties) ->
                    defaults.put(name, String.valueOf(properties == null ? "op" : properties.getOrDefault("default", "op"))));
        }
        return defaults;
    }
}
