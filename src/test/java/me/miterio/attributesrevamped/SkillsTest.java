/*
 * Exercises each skill on a joined player: sprint speed, the swim push, max health from endurance,
 * fall-damage division and slower air loss under water. It also checks how using each skill raises
 * its level. Settings are passed to start() as whole lines of configuration.yml, and server.tick()
 * advances the server between steps.
 */
package me.miterio.attributesrevamped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.attribute.Attribute;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The skills, with times short enough to wait for. */
class SkillsTest extends PluginTestBase {

    /**
     * Thresholds of 0.2 seconds, so a Thread.sleep(250) is long enough to earn a level.
     */
    static final String[] SHORT_TIMES = {"Sprint Time: 0.2", "Swim Time: 0.2", "Breath Time: 0.2"};

    static double maxHealth(StandInPlayer player) {
        return player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
    }

    @Test
    void newPlayersStartAtStartingLevelAndGrowByTheDefaultIncrement() throws Exception {
        start("Starting Level: 5", "Default Increment: 0.5");
        StandInPlayer steve = server.join("Steve", false);
        assertEquals("5dot0;5dot0;5dot0;5dot0;5dot0", Stats.getStats(steve).serialize());
        steve.damage(DamageCause.ENTITY_ATTACK, 8.9);
        // Damage of 8.9 raised endurance by 1.0, which is two steps of the 0.5 increment.
        assertEquals(6.0, Stats.getStats(steve).getEndurance());
    }

    @Test
    void incrementIsVariableBeforeCustomBeforeDefault() throws Exception {
        start("Custom Endurance Increment: 0.25", "Custom Fall Increment: 0.75");
        StandInPlayer steve = server.join("Steve", false);
        steve.damage(DamageCause.FALL, 6);
        // A fall of 6 gave 0.5 endurance and 1.5 fall reduction, which is two steps each of the
        // 0.25 and 0.75 custom increments.
        assertEquals(0.5, Stats.getStats(steve).getEndurance());
        assertEquals(1.5, Stats.getStats(steve).getFallReduction());

        // start() rebuilds the file from the default, so the first start's custom fall increment
        // is gone here.
        start("Default Increment: 0.1", "Variable Increment: 0.01", "Custom Endurance Increment: 0.25");
        steve = server.join("Steve", false);
        console("attributes set Steve endurance 50");
        steve.damage(DamageCause.LAVA, 3);
        // The variable increment wins over the custom 0.25, so the rise is 0.1 times the square
        // root of 0.1.
        assertEquals(50 + 0.1 * Math.sqrt(0.1), Stats.getStats(steve).getEndurance(), 1e-9);
    }

    @Test
    void sprintSpeedFollowsTheLevelAndSprintTimeAddsLevels() throws Exception {
        start(SHORT_TIMES);
        StandInPlayer steve = server.join("Steve", false);
        console("attributes set Steve speed 50");
        steve.toggleSprint();
        // While sprinting, level 50 raises the walk speed by half, from 0.2 to 0.3.
        assertEquals(0.3F, steve.getWalkSpeed(), 1e-6);
        Thread.sleep(250);
        steve.toggleSprint();
        server.tick();
        // Ending a sprint longer than 0.2 seconds restores 0.2 and adds one speed level.
        assertEquals(0.2F, steve.getWalkSpeed());
        assertEquals(51.0, Stats.getStats(steve).getSprintSpeed());

        // A sprint begun in water neither speeds up nor counts, also after an earlier sprint.
        steve.setInWater(true);
        steve.toggleSprint();
        assertEquals(0.2F, steve.getWalkSpeed());
        Thread.sleep(250);
        steve.setInWater(false);
        steve.toggleSprint();
        assertEquals(51.0, Stats.getStats(steve).getSprintSpeed());
    }

    @Test
    void swimmingPushesAlongTheViewFasterWithTheLevelAndSwimTimeAddsLevels() throws Exception {
        start(SHORT_TIMES);
        StandInPlayer steve = server.join("Steve", false);
        // Yaw -90 and pitch 0 give the direction (1, 0, 0), so the push shows only in the X
        // velocity.
        steve.look(-90, 0);
        steve.toggleSwim();
        server.tick();
        assertEquals(0.16, steve.getVelocity().getX(), 1e-9);

        console("attributes set Steve swimspeed 50");
        server.tick();
        // Level 50 raises the push from 0.16 to 0.24, half as much again, and Z stays 0.
        assertEquals(0.24, steve.getVelocity().getX(), 1e-9);
        assertEquals(0.0, steve.getVelocity().getZ(), 1e-9);
        Thread.sleep(250);
        steve.toggleSwim();
        assertEquals(51.0, Stats.getStats(steve).getSwimSpeed());
    }

    @Test
    void maxHealthFollowsEnduranceAtJoinRespawnAndDamage() throws Exception {
        start();
        console("attributes set Steve endurance 50");
        StandInPlayer steve = server.join("Steve", false);
        // Endurance 50 set before joining gives max health 30 at join and again after respawn.
        assertEquals(30.0, maxHealth(steve));
        steve.respawn();
        assertEquals(30.0, maxHealth(steve));

        steve.damage(DamageCause.ENTITY_ATTACK, 8);
        assertEquals(52.0, Stats.getStats(steve).getEndurance());
        // Attack damage of 8 raised endurance by 2 to 52, giving max health 30.4, and health fell
        // from 20 to 12.
        assertEquals(30.4, maxHealth(steve), 1e-9);
        assertEquals(12.0, steve.getHealth());

        steve.damage(DamageCause.VOID, 6);
        steve.damage(6);
        assertEquals(52.0, Stats.getStats(steve).getEndurance());

        // Damage that another plug-in cancels counts neither for endurance nor for fall reduction.
        server.registerEvents(new Listener() {
            // LOWEST handlers run first in Bukkit, so the plug-in's handlers see the damage
            // already cancelled.
            @EventHandler(priority = EventPriority.LOWEST)
            public void cancel(EntityDamageEvent e) {
                e.setCancelled(true);
            }
        }, plugin);
        steve.damage(DamageCause.FALL, 12);
        assertEquals("0dot0;52dot0;0dot0;0dot0;0dot0", Stats.getStats(steve).serialize());
        assertEquals(30.4, maxHealth(steve), 1e-9);
    }

    @Test
    void fallDamageIsDividedAndTheReducedDamageAddsLevels() throws Exception {
        start();
        StandInPlayer steve = server.join("Steve", false);
        console("attributes set Steve falldamage 50");
        steve.damage(DamageCause.FALL, 12);
        // Level 50 divides fall damage by 1.5, so 12 becomes 8 and leaves 12 health, and that
        // reduced 8 raised the level to 52.
        assertEquals(12.0, steve.getHealth(), 1e-9);
        assertEquals(52.0, Stats.getStats(steve).getFallReduction());

        steve.damage(DamageCause.CONTACT, 4);
        assertEquals(8.0, steve.getHealth(), 1e-9);
    }

    @Test
    void underWaterAirDrainsSlowerWithTheLevelAndBreathTimeAddsLevels() throws Exception {
        start(SHORT_TIMES);
        StandInPlayer steve = server.join("Steve", false);
        steve.setInWater(true);
        steve.changeAir(299);
        server.tick(10);
        // At level 0, ten ticks under water take 9 air.
        assertEquals(290, steve.getRemainingAir());
        Thread.sleep(250);
        steve.setInWater(false);
        server.tick(2);
        assertEquals(1.0, Stats.getStats(steve).getBreathTime());

        console("attributes set Steve lungcapacity 100");
        // The air is refilled out of water first, since nothing starts without a full bar.
        steve.changeAir(300);
        steve.setInWater(true);
        steve.changeAir(299);
        server.tick(10);
        // Level 100 cuts the loss over ten ticks from 9 to 1.
        assertEquals(298, steve.getRemainingAir());

        // Without a full air bar nothing starts.
        steve.setInWater(false);
        server.tick(2);
        steve.setInWater(true);
        steve.changeAir(250);
        server.tick(10);
        assertEquals(250, steve.getRemainingAir());
    }

    @Test
    void disabledAttributesShowAsDisabledAreRefusedAndTheirSkillsDoNothing() throws Exception {
        start("Sprint Attribute: Disabled", "Swim Attribute: Disabled", "Endurance Attribute: Disabled",
                "Fall Damage Attribute: Disabled", "Lung Capacity Attribute: Disabled");
        StandInPlayer steve = server.join("Steve", false);
        // With all five disabled, the view becomes one message, and set and add name the refused
        // stat.
        assertEquals("No Attributes are enabled!", as(steve, "attributes"));
        assertEquals("speed is not Enabled!", console("attributes set Steve speed 5"));
        assertEquals("lungcapacity is not Enabled!", console("attributes add Steve lungcapacity 5"));

        steve.toggleSprint();
        steve.toggleSwim();
        steve.setInWater(true);
        steve.changeAir(299);
        server.tick(5);
        steve.damage(DamageCause.FALL, 9);
        // Disabled skills keep the default walk speed, no push, unchanged air and max health 20,
        // and the full 9 fall damage is taken with no level gained.
        assertEquals(0.2F, steve.getWalkSpeed());
        assertEquals(0.0, steve.getVelocity().length());
        assertEquals(299, steve.getRemainingAir());
        assertEquals(11.0, steve.getHealth());
        assertEquals(20.0, maxHealth(steve));
        assertEquals("0dot0;0dot0;0dot0;0dot0;0dot0", Stats.getStats(steve).serialize());

        start("Sprint Attribute: Disabled");
        steve = server.join("Steve", false);
        assertTrue(as(steve, "attributes").contains("Speed: Disabled\nEndurance: 0"));
    }

}
