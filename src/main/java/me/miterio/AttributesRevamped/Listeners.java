/*
 * Keeps per-player attribute levels in the static attributesMap, keyed by Util.getUUIDFromName of
 * the player name, each value a three-entry Double array for speed, endurance and swimming. Join,
 * damage and respawn set the max health base from the endurance entry through Util.getHealth.
 * Sprint and swim toggles set movement from the speed and swim entries and start a per-tick task
 * that counts ticks until the player stops, then adds ticks / (20 * time / increment) to the
 * level, capped at Config.maxLvl. Quit saves current health in healthMap so join can restore it
 * after max health is reset. Each handler that reads an entry first creates a missing one by
 * cloning newAttr, and Commands reads and writes the same maps.
 */
package me.miterio.AttributesRevamped;

import java.util.HashMap;
import java.util.Map;

import me.miterio.attributesrevamped.AttributesRevamped;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityToggleSwimEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Listeners implements Listener {

    /**
     * Handlers and Commands change these arrays in place; the replace calls store the same
     * reference again.
     */
    public static Map<String, Double[]> attributesMap = new HashMap<String, Double[]>();
    public static Map<String, Double> healthMap = new HashMap<String, Double>();
    /**
     * Its entries are copied from Config.minLvl when the class is initialized, so a minLvl
     * assigned later does not change it; each player gets a clone so no two players share one
     * array.
     */
    public static Double[] newAttr = {Config.minLvl, Config.minLvl, Config.minLvl};
    public static Double defaultSwimSpeed = 0.168;
    /**
     * Base speeds that Config.startSpeed and Config.startSwim scale; 0.2 is the default player
     * walk speed.
     */
    public static Float defaultRunSpeed = 0.2F;

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
            attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
        }
        // With endurance off, max health goes back to 20.
        if (Config.endurance) {
            Double healthModifier = attributesMap.get(Util.getUUIDFromName(p.getName()))[1];
            p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(Util.getHealth(healthModifier));
        } else {
            p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20);
        }
        // Health is restored only after the max health base is set, so the saved value is applied
        // against the new maximum; removing the entry limits this to the first join after a quit.
        if (healthMap.containsKey(Util.getUUIDFromName(p.getName()))) {
            p.setHealth(healthMap.get(Util.getUUIDFromName(p.getName())));
            healthMap.remove(Util.getUUIDFromName(p.getName()));
        }

    }

    @EventHandler
    public void onRun(PlayerToggleSprintEvent e) {
        Player p = e.getPlayer();

        // The toggle event fires before the state changes, so the negation is the state being
        // entered.
        Boolean running = !p.isSprinting();

        if (Config.sprint) {
            // Entering a sprint outside a water block raises walk speed to defaultRunSpeed *
            // startSpeed + level * Util.getSpeedMod(defaultRunSpeed); with startSpeed 1 and level
            // 0 that is 0.2.
            if (running & p.getLocation().getBlock().getType() != Material.WATER) {

                if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
                    attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
                }

                Float speedModifier = Float.valueOf(String.valueOf(
                    attributesMap.get(Util.getUUIDFromName(p.getName()))[0] * Util.getSpeedMod(defaultRunSpeed)
                ));
                p.setWalkSpeed(defaultRunSpeed * Config.startSpeed + speedModifier);

                if (attributesMap.get(Util.getUUIDFromName(p.getName()))[0] != Config.maxLvl) {
                    // Runs every tick. Variable i counts ticks until the player is no longer
                    // sprinting, then i / (20 * sprintTime / increment) is added to the speed
                    // level. For example sprintTime 60 and increment 1 give 1200 ticks per level,
                    // so 600 ticks of sprinting adds 0.5.
                    new BukkitRunnable() {
                        Double i = 0.0;

                        @Override
                        public void run() {

                            if (!p.isSprinting()) {

                                Double addition = i / (20 * Config.sprintTime / Util.getIncrement(p, "speed"));

                                Double[] current = attributesMap.get(Util.getUUIDFromName(p.getName()));

                                Double run = current[0] + addition;
                                if (run > Config.maxLvl) run = Config.maxLvl;
                                current[0] = run;
                                attributesMap.replace(Util.getUUIDFromName(p.getName()), current);

                                cancel();

                            }
                            i++;
                        }
                    }.runTaskTimer(AttributesRevamped.instance, 0, 1);
                }

            } else {
                // Leaving a sprint, or sprinting while in water, sets the walk speed back to the
                // base.
                p.setWalkSpeed(defaultRunSpeed * Config.startSpeed);
            }
        }

    }


    @EventHandler
    public void onDamage(EntityDamageEvent e) {

        if (!(e.getEntity() instanceof Player)) return;

        Player p = (Player) e.getEntity();

        if (Config.endurance) {
            Double damage = e.getDamage();

            // Damage counts for at most the max health base, so 50 damage against a base of 20
            // counts as 20.
            if (damage > p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue()) {
                damage = p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
            }

            // Damage is rounded down to a multiple of enduranceDamage and divided by it: damage 7
            // with enduranceDamage 2 gives (7 - 1) / 2 = 3 times the increment. Damage below
            // enduranceDamage adds nothing.
            Double enduranceModifier = (damage - (damage % Config.enduranceDamage)) / Config.enduranceDamage * Util.getIncrement(p, "endurance");

            if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
                attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
            }
            Double[] attributes = attributesMap.get(Util.getUUIDFromName(p.getName()));
            attributes[1] += enduranceModifier;
            if (attributes[1] > Config.maxLvl) {
                attributes[1] = Config.maxLvl;
            }
            attributesMap.replace(Util.getUUIDFromName(p.getName()), attributes);
            AttributeInstance maxHealth = p.getAttribute(Attribute.GENERIC_MAX_HEALTH);
            Double healthModifier = attributesMap.get(Util.getUUIDFromName(p.getName()))[1];
            // The new max health base takes effect in the same event, from the level just raised.
            maxHealth.setBaseValue(Util.getHealth(healthModifier));
        }

    }


    @EventHandler
    public void onSwim(EntityToggleSwimEvent e) {

        if (!(e.getEntity() instanceof Player)) return;

        Player p = (Player) e.getEntity();

        // As with sprinting, the state still reads the old value during the event.
        Boolean swimming = !p.isSwimming();

        if (Config.swim) {

            if (swimming) {
                if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
                    attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
                }
                // The modifier is fixed when the swim starts, so levels gained during this swim
                // only apply to the next one.
                Double speedModifier = attributesMap.get(Util.getUUIDFromName(p.getName()))[2] * Util.getSwimSpeedMod(defaultSwimSpeed);

                // Each tick pushes the player along the eye direction at the fixed speed. cancel()
                // does not leave run, so the push is also applied on the tick the swim ends.
                new BukkitRunnable() {
                    Double i = 0.0;

                    @Override
                    public void run() {
                        if (!p.isSwimming()) {
                            // Same formula as sprinting, using swimTime and the "swim" increment.
                            Double addition = i / (20 * Config.swimTime / Util.getIncrement(p, "swim"));
                            Double[] current = attributesMap.get(Util.getUUIDFromName(p.getName()));
                            Double swim = current[2] + addition;
                            if (swim > Config.maxLvl) swim = Config.maxLvl;
                            current[2] = swim;
                            attributesMap.replace(Util.getUUIDFromName(p.getName()), current);
                            cancel();
                        }

                        p.setVelocity(p.getEyeLocation().getDirection().clone().normalize().multiply(defaultSwimSpeed * Config.startSwim + speedModifier));
                        i++;
                    }
                }.runTaskTimer(AttributesRevamped.instance, 0, 1); // no delay, then run every tick
            }

        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        Player p = e.getPlayer();

        // Respawn recomputes the max health base from the stored endurance level.
        if (Config.endurance) {
            AttributeInstance maxHealth = p.getAttribute(Attribute.GENERIC_MAX_HEALTH);
            if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
                attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
            }
            Double healthModifier = attributesMap.get(Util.getUUIDFromName(p.getName()))[1];
            maxHealth.setBaseValue(Util.getHealth(healthModifier));
        }

    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();

        // Health is saved on every quit, whether or not endurance is enabled; join only applies it
        // after setting max health.
        Double health = p.getHealth();
        healthMap.put(Util.getUUIDFromName(p.getName()), health);

    }


}
