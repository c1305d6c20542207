/*
 * Gives each test class a plug-in enabled from its plugin.yml on a server rooted in a fresh
 * temporary folder. The profile and update services are reached on loopback through system
 * properties set once per JVM. Tests call start() once and restart() to disable and enable again.
 * They use console() or as() to send commands and read only the replies those commands caused, and
 * file(), write() and read() to reach the plug-in's data folder.
 */
package me.miterio.attributesrevamped;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import me.miterio.AttributesRevamped.Util;
import me.miterio.attributesrevamped.skills.Endurance;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.WebServices;

/**
 * Enables the plug-in from its plugin.yml in the server stand-in, with the profile and update
 * service stand-ins on loopback.
 */
abstract class PluginTestBase {

    /**
     * Comes from the same plugin.yml the plug-in enables from, so the default update service
     * reports no newer version.
     */
    static final String VERSION;
    static final String UPDATE_URL = "attributesrevamped.update.url";

    static {
        try (InputStream pluginYml = PluginTestBase.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            VERSION = new PluginDescriptionFile(pluginYml).getVersion();
            System.setProperty("attributesrevamped.profile.url", WebServices.address(WebServices.profileService(), WebServices.PROFILE_PATH));
            System.setProperty(UPDATE_URL, updateService(VERSION));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * JUnit gives each test a new empty folder, so no files carry over between tests.
     */
    @TempDir
    File root;

    StandInServer server;
    JavaPlugin plugin;

    static String updateService(String newestVersion) throws IOException {
        return WebServices.address(WebServices.updateService(newestVersion), WebServices.UPDATE_PATH);
    }

    /** A new server; settings given replace those lines of the default configuration.yml. */
    void start(String... settings) throws Exception {
        // With no settings, the file on disk is left alone, so a configuration a test wrote
        // beforehand is what the plug-in reads.
        if (settings.length > 0) {
            String configuration = resource("configuration.yml");
            for (String setting : settings) {
                // Replaces the whole line whose key matches the text before the first colon; for
                // example, Starting Level: 5 replaces the Starting Level line. (?m) lets ^ and $
                // match at each line, and a key absent from the file changes nothing.
                configuration = configuration.replaceFirst("(?m)^" + setting.split(":")[0] + ":.*$", setting);
            }
            write("configuration.yml", configuration);
        }
        // Each call builds a new server on the same root, so files left by an earlier start are
        // still there.
        server = new StandInServer(root);
        enable();
    }

    /** Disables and enables again; the static maps are emptied, as a new server process has them. */
    void restart() throws Exception {
        server.disablePlugin(plugin);
        enable();
    }

    private void enable() throws Exception {
        // These maps are emptied before loading, so levels and health come only from the files
        // read at enable.
        Stats.getStatsMap().clear();
        Stats.getIdMap().clear();
        Endurance.getHealthMap().clear();
        Util.uuidMap.clear();
        plugin = server.loadPlugin(getClass().getClassLoader());
        server.enablePlugin(plugin);
        assertTrue(plugin.isEnabled());
    }

    File file(String name) {
        return new File(root, "plugins/AttributesRevamped/" + name);
    }

    void write(String name, String text) throws IOException {
        file(name).getParentFile().mkdirs();
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    String resource(String name) throws IOException {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the console is told for the command, colours stripped. */
    String console(String commandLine) {
        // Counting the messages before dispatch lets only this command's replies be returned.
        int sent = server.consoleMessages.size();
        server.dispatchCommand(server.getConsoleSender(), commandLine);
        return text(server.consoleMessages.subList(sent, server.consoleMessages.size()));
    }

    /** What the player is told for the command, colours stripped. */
    String as(StandInPlayer player, String commandLine) {
        int sent = player.messages.size();
        server.dispatchCommand(player, commandLine);
        return text(player.messages.subList(sent, player.messages.size()));
    }

    static String text(List<String> messages) {
        return ChatColor.stripColor(String.join("\n", messages));
    }

}
