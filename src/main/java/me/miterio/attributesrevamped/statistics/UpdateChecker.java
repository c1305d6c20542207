package me.miterio.attributesrevamped.statistics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import me.miterio.attributesrevamped.AttributesRevamped;

/**
 * Asks SpigotMC's update service for the newest version of a resource, as plain text. The system
 * property attributesrevamped.update.url replaces the address before the resource id.
 */
public class UpdateChecker {

    private final AttributesRevamped plugin;
    private final int resourceId;

    public UpdateChecker(AttributesRevamped plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * True when the newest version differs from the running one. Failures are thrown.
     */
    public boolean checkForUpdates() throws IOException {
        URL url = new URL(System.getProperty("attributesrevamped.update.url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
            return !plugin.getDescription().getVersion().equals(reader.readLine());
        }
    }

}
