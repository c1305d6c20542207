// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.configuration;

import java.util.Map;
import java.util.Set;

/** Values under dotted paths: "a.b" is key b of section a. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    Map<String, Object> getValues(boolean deep);

    boolean contains(String path);

    boolean isSet(String path);

    Object get(String path);

    Object get(String path, Object def);

    /** A null value removes the path; a map or section becomes a section. */
    void set(String path, Object value);

    String getString(String path);

    double getDouble(String path);

    boolean getBoolean(String path, boolean def);

    ConfigurationSection getConfigurationSection(String path);
}
