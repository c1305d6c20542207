/*
 * Checks what enabling and disabling the plug-in does to its files and services. This covers the
 * settings file, bStats' config, the update message, levels and health saved across a restart, and
 * moving older config.yml data into data.yml. Tests write files into the plug-in folder before
 * start() or between restarts, then compare the files or the levels the plug-in holds.
 */
package me.miterio.attributesrevamped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.StandInPlayer;
import standin.WebServices;

/** Enable, disable, and the older versions' files. */
class LifeCycleTest extends PluginTestBase {

    @Test
    void enableWritesSettingsRegistersCommandAndListenersStartsMetricsAndChecksForUpdates() throws Exception {
        start();
        assertEquals(resource("configuration.yml"), read("configuration.yml"));
        assertTrue(new File(root, "plugins/bStats/config.yml").exists());
        // The default update service answers with this plug-in's own version, so the check reports
        // no update.
        assertEquals("AttributesRevamped is up to date!", text(server.consoleMessages));

        StandInPlayer steve = server.join("Steve", false);
        assertEquals(0.0, Stats.getStats(steve).getEndurance());
        assertTrue(as(steve, "attributes").contains("Player: Steve"));
    }

    @Test
    void updateCheckTellsOfANewerVersionAndOnlyLogsAFailure() throws Exception {
        // UpdateChecker reads this property at each check, so a new address takes effect at the
        // next enable.
        System.setProperty(UPDATE_URL, updateService("2.0"));
        try {
            start();
            assertTrue(text(server.consoleMessages).startsWith("AttributesRevamped is not up to date!"));

            HttpServer stopped = WebServices.updateService(VERSION);
            System.setProperty(UPDATE_URL, WebServices.address(stopped, WebServices.UPDATE_PATH));
            stopped.stop(0);
            server.consoleMessages.clear();
            restart();
            // A stopped service leaves an address that nothing answers, yet the failed check
            // prints nothing to the console and commands still work.
            assertTrue(server.consoleMessages.isEmpty());
            assertTrue(console("attributes view Steve").contains("Player: Steve"));
        } finally {
            // System properties outlive this test, so the default service is restored for the
            // tests that follow.
            System.setProperty(UPDATE_URL, updateService(VERSION));
        }
    }

    @Test
    void levelsAndHealthSavedAtQuitSurviveARestart() throws Exception {
        start();
        StandInPlayer steve = server.join("Steve", false);
        console("attributes set Steve endurance 100");
        console("attributes set Steve speed 2.25");
        steve.setHealth(40);
        steve.damage(DamageCause.FALL, 4.5);
        steve.quit();
        restart();

        // A server starts the returning player at the vanilla maximum.
        steve.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20);
        server.join("Steve", false);
        // Join restores the saved maximum of 40 even though the player came back with 20.
        assertEquals(40.0, steve.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(35.5, steve.getHealth());
        // The fields are speed, endurance, swim speed, fall reduction and lung capacity, and the
        // 4.5 fall added one fall-reduction level.
        assertEquals("2dot25;100dot0;0dot0;1dot0;0dot0", Stats.getStats(steve).serialize());
    }

    @Test
    void oldConfigDataMovesToDataYmlAndLegacyLevelsAreReadOnce() throws Exception {
        String legacyId = StandInPlayer.offlineId("Steve").toString().replace("-", "");
        // Three legacy values fill the first three levels, and the last two start at 0, as
        // data.yml then shows.
        write("config.yml", "attributesMap:\n  " + legacyId + ":\n  - 5.0\n  - 6.0\n  - 7.0\nhealthMap:\n  " + legacyId + ": 12.0\n");
        start();
        assertFalse(file("config.yml").exists());
        // Kept on disk from enable on, in case the server stops without disabling the plug-in.
        assertTrue(read("data.yml").contains("5dot0;6dot0;7dot0;0dot0;0dot0"));
        assertFalse(read("data.yml").contains("attributesMap"));
        StandInPlayer steve = server.join("Steve", false);
        assertEquals("5dot0;6dot0;7dot0;0dot0;0dot0", Stats.getStats(steve).serialize());

        steve.damage(DamageCause.FALL, 3);
        restart();
        // After a second restart endurance keeps the 7 from the fall of 3 rather than going back
        // to the legacy 6.
        restart();
        // Steve is not rejoined and enable empties the maps first, so these levels come from
        // data.yml.
        assertEquals("5dot0;7dot0;7dot0;1dot0;0dot0", Stats.getStatsMap().get(steve.getUniqueId()).serialize());
    }

    @Test
    void settingsOfNoOrAnotherVersionAreKeptAsOldConfigurationAndReplaced() throws Exception {
        write("configuration.yml", "Starting Level: 7\n");
        start();
        // A settings file with no Plugin Version line is kept as oldConfiguration.yml and replaced
        // by the jar's copy.
        assertEquals(7.0, YamlConfiguration.loadConfiguration(file("oldConfiguration.yml")).getDouble("Starting Level"));
        assertEquals(resource("configuration.yml"), read("configuration.yml"));

        write("configuration.yml", "Plugin Version: '0.9'\nStarting Level: 8\n");
        restart();
        assertEquals("0.9", YamlConfiguration.loadConfiguration(file("oldConfiguration.yml")).getString("Plugin Version"));
        assertEquals(resource("configuration.yml"), read("configuration.yml"));
        // The old Starting Level of 8 is not carried over, so a player never seen shows speed 0 on
        // the view's fourth line.
        assertEquals("Speed: 0", ChatColor.stripColor(console("attributes view Steve").split("\n")[3]));
    }

}
