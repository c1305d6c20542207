/*
 * Drives the attributes command and its tab completion with two joined players: op, joined with
 * true, and Steve, joined with false, both joining again before each test. Each check sends a
 * command line through console() or as() and compares only the reply that sender got. It can also
 * read levels through Stats and max health from the player's attribute right after the command.
 */
package me.miterio.attributesrevamped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The attributes command and its completion. */
class CommandTest extends PluginTestBase {

    static final String USAGE = "Usage: /attributes | /attributes view <player> | /attributes set|add <player> <stat> <value>";

    StandInPlayer op;
    StandInPlayer steve;

    @BeforeEach
    void startServer() throws Exception {
        start();
        // Steve gets no reply to view, set or add and no completions, while op is allowed all of
        // them.
        op = server.join("Admin", true);
        steve = server.join("Steve", false);
    }

    @Test
    void aPlayerSeesOwnLevels() {
        console("attributes set Steve swimspeed 3.456");
        String levels = as(steve, "attributes");
        // 3.456 is shown as 3.46, rounded to two decimals, and the levels are listed as speed,
        // endurance, swim speed, fall damage and lung capacity.
        assertTrue(levels.contains("Player: Steve\nSpeed: 0\nEndurance: 0\nSwim-Speed: 3.46\nFall-Damage: 0\nLung-Capacity: 0"), levels);
        assertEquals(USAGE, console("attributes"));
    }

    @Test
    void viewShowsAnyoneByNameAndAnswersUnknownNames() {
        // Alex has never joined, yet view shows zero levels for the name, and a level set for him
        // is there when he joins later.
        assertTrue(as(op, "attributes view Alex").contains("Player: Alex\nSpeed: 0\nEndurance: 0"));
        console("attributes set Alex speed 4");
        assertEquals(4.0, Stats.getStats(server.join("Alex", false)).getSprintSpeed());

        assertEquals("Player not found!", as(op, "attributes view ab"));
        assertEquals("", as(steve, "attributes view Alex"));
    }

    @Test
    void setChecksPermissionNumberAndRangeAndUpdatesMaxHealthAtOnce() {
        // Setting endurance to 100 lifts max health to 40 at once, without waiting for a join or
        // respawn.
        assertEquals("Steve's endurance has been set to 100!", as(op, "attributes set Steve endurance 100"));
        assertEquals(40.0, steve.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(100.0, Stats.getStats(steve).getEndurance());

        assertEquals("\"fast\" is not a number!", console("attributes set Steve speed fast"));
        // The range includes 100 itself, since endurance 100 was accepted, but 100.5 and -1 get
        // the same refusal.
        assertEquals("The new stat must be between 0.0 and 100.0!", console("attributes set Steve speed 100.5"));
        assertEquals("The new stat must be between 0.0 and 100.0!", console("attributes set Steve speed -1"));
        assertEquals("", console("attributes set Steve strength 5"));
        assertEquals("", as(steve, "attributes set Steve speed 50"));
        assertEquals(0.0, Stats.getStats(steve).getSprintSpeed());
        assertEquals("Player not found!", console("attributes set ab speed 5"));
    }

    @Test
    void addIsCappedAtMaximumLevel() {
        // Two adds of 60 would give 120, but the level stops at the maximum of 100.
        assertEquals("Steve's lungcapacity has increased by 60!", console("attributes add Steve lungcapacity 60"));
        console("attributes add Steve lungcapacity 60");
        assertEquals(100.0, Stats.getStats(steve).getBreathTime());

        console("attributes add Steve endurance 5");
        // Endurance 5 gives max health 21 and 100 gives 40, so each endurance level adds 0.2 above
        // 20.
        assertEquals(21.0, steve.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals("The new addition must be between 0.0 and 100.0!", console("attributes add Steve speed 101"));
        assertEquals("", as(steve, "attributes add Steve speed 5"));
    }

    @Test
    void wrongArgumentCountsAndSubCommandsShowTheUsage() {
        for (String line : Arrays.asList("attributes view", "attributes show Steve", "attributes set Steve speed", "attributes give Steve speed 5")) {
            assertEquals(USAGE, as(op, line), line);
        }
    }

    @Test
    void tabCompletionOffersWhatThePermissionsAllow() throws IOException {
        // A record of a player whose name the server doesn't know has no name to offer.
        new File(root, "world/playerdata").mkdirs();
        // The file is named by a new random UUID, so no known player matches it and the name lists
        // below stay free of it.
        new File(root, "world/playerdata/" + UUID.randomUUID() + ".dat").createNewFile();
        assertEquals(List.of("view", "set", "add"), server.tabComplete(op, "attributes "));
        assertEquals(List.of("set"), server.tabComplete(op, "attributes s"));
        // Names match the typed prefix ignoring case, so st gives Steve but not Admin.
        assertEquals(List.of("Steve"), server.tabComplete(op, "attributes view st"));
        assertEquals(List.of("speed", "swimspeed"), server.tabComplete(op, "attributes add Steve s"));
        assertEquals(List.of("<0.0-100.0>"), server.tabComplete(op, "attributes set Steve falldamage "));

        // Steve and the console get empty lists, both at the subcommand position and beyond it.
        assertEquals(List.of(), server.tabComplete(steve, "attributes "));
        assertEquals(List.of(), server.tabComplete(steve, "attributes set Steve "));
        assertEquals(List.of(), server.tabComplete(server.getConsoleSender(), "attributes "));
    }

}
