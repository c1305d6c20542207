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

public class AttributeActions implements Listener {
    /**
     * Each value holds three modifiers in the range 0 to 100; every path below caps at 100.
     */
    public static Map<String, Double[]> attributesMap = new HashMap<>(); //uuid, {run speed boost, endurance boost, swim speed boost}
    public static Map<String, Double> healthMap = new HashMap<>(); //uuid, player health
    /**
     * Template for a new player, always stored as a clone so that players never share one array.
     */
    public static Double[] newAttr = {0.0, 0.0, 0.0};

    private static Double defaultSwimSpeed = 0.168;
    private static Float defaultRunSpeed = 0.2F;

    @EventHandler
    public void onJoin (PlayerJoinEvent e) {
        Player p = e.getPlayer();

        if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
            attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
        }

        Double healthModifier = attributesMap.get(Util.getUUIDFromName(p.getName()))[1];

        // Max health runs from 12 at modifier 0 to 12 + 100*0.28 = 40 at the cap.
        p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(12 + healthModifier*0.28);

        // Max health is set first, so the health saved on quit is restored against the new
        // maximum.
        if (healthMap.containsKey(Util.getUUIDFromName(p.getName()))) {
            p.setHealth(healthMap.get(Util.getUUIDFromName(p.getName())));
            healthMap.remove(Util.getUUIDFromName(p.getName()));
        }
    }

    @EventHandler
    public void onRun (PlayerToggleSprintEvent e) {
        Player p = e.getPlayer();
        Boolean running = !p.isSprinting(); //true if the player is starting to sprint (not sprinting before the event)
        if (running & (p.getLocation().getBlock().getType() != Material.WATER)) { //running boost does not activate in water
            if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
                attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
            }

            // Going through a String turns the double product into a float for setWalkSpeed; at
            // the cap 100*0.0012 = 0.12 gives a walk speed of 0.32.
            Float speedModifier = Float.valueOf(String.valueOf(attributesMap.get(Util.getUUIDFromName(p.getName()))[0] * 0.0012));
            p.setWalkSpeed(defaultRunSpeed + speedModifier);

            // At exactly 100 there is nothing left to gain, so no tick counter is started.
            if (attributesMap.get(Util.getUUIDFromName(p.getName()))[0] != 100.0) {
                new BukkitRunnable() {
                    Double i = 0.0; //used to measure time spent running and also used to incrementally increase runspeed boost over time

                    public void run() {
                        if (!p.isSprinting()) { //if the player stops sprinting
                            // Sprinting for 8000 ticks adds 1 to the modifier.
                            Double addition = i / 8000; //take the time spent sprinting (in ticks) and divide by 8000
                            Double[] current = attributesMap.get(Util.getUUIDFromName(p.getName()));
                            Double run = current[0] + addition;

                            if (run > 100) { //if our modifier is higher than 100
                                run = 100.0; //set it to 100
                            }
                            current[0] = run;
                            attributesMap.replace(Util.getUUIDFromName(p.getName()), current); //update attributesMap

                            cancel(); //cancel the runnable
                        }

                        i++; //increase time
                    }
                }.runTaskTimer(AttributesRevamped.instance, 0L, 1L); //every tick
            }
        } else {
            p.setWalkSpeed(defaultRunSpeed); //set walk speed back to normal
        }
    }

    @EventHandler
    public void onDamage (EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player)) { return; }
        Player p = (Player) e.getEntity();

        Double damage = e.getDamage();

        // Damage is capped at max health so that one large hit counts no more than a full health
        // bar.
        if (damage > p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue()) {
            damage = p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        }

        // For example, 7 damage gives (7-1)/3*0.01 = 0.02, and 2 damage gives 0.
        Double enduranceModifier = (damage-(damage%3))/3*0.01; //count whole multiples of 3 damage (smaller hits add nothing)
        //and scale down by 0.01

        if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
            attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
        }
        Double[] attributes = attributesMap.get(Util.getUUIDFromName(p.getName()));
        attributes[1] += enduranceModifier;
        if (attributes[1] > 100) {
            attributes[1] = 100.0;
        }
        attributesMap.replace(Util.getUUIDFromName(p.getName()), attributes);

        AttributeInstance maxHealth = p.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        Double healthModifier = attributesMap.get(Util.getUUIDFromName(p.getName()))[1];
        maxHealth.setBaseValue(12 + healthModifier*0.28);
    }

    @EventHandler
    public void onSwim (EntityToggleSwimEvent e) {
        if (!(e.getEntity() instanceof Player)) { return; }
        Player p = (Player) e.getEntity();
        Boolean swimming = !p.isSwimming(); //true if the player is starting to swim (not swimming before the event call)
        if (swimming) { //the player isn't actually swimming until the event is finished being called
            if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
                attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
            }
            // Read once when swimming starts, so gains made during this swim apply only from the
            // next swim; at the cap the speed is 0.168+0.168 = 0.336.
            Double speedModifier = attributesMap.get(Util.getUUIDFromName(p.getName()))[2] * 0.00168;

            new BukkitRunnable() {
                Double i = 0.0;

                public void run() {
                    if (!p.isSwimming()) { //if the player is not swimming
                        Double addition = i/8000; //take the time spent swimming (in ticks) and divide by 8000
                        Double[] current = attributesMap.get(Util.getUUIDFromName(p.getName()));
                        Double swim = current[2] + addition;
                        if (swim > 100) { //if our modifier is higher than 100
                            swim = 100.0; //set it to 100
                        }
                        current[2] = swim;
                        attributesMap.replace(Util.getUUIDFromName(p.getName()), current); //update attributesMap

                        cancel(); //cancel the runnable
                    }

                    // This still runs on the tick the task cancels itself, so one last push is
                    // applied after swimming stops.
                    p.setVelocity(p.getEyeLocation().getDirection().clone().normalize().multiply(defaultSwimSpeed + speedModifier));
                    i++; //increase time
                }
            }.runTaskTimer(AttributesRevamped.instance, 0L, 1L); //every tick
        }
    }

    @EventHandler
    public void onRespawn (PlayerRespawnEvent e) {
        Player p = e.getPlayer();

        AttributeInstance maxHealth = p.getAttribute(Attribute.GENERIC_MAX_HEALTH);

        // A respawn resets max health, so it is set again from the stored modifier.
        if (!attributesMap.containsKey(Util.getUUIDFromName(p.getName()))) {
            attributesMap.put(Util.getUUIDFromName(p.getName()), newAttr.clone());
        }

        Double healthModifier = attributesMap.get(Util.getUUIDFromName(p.getName()))[1];
        maxHealth.setBaseValue(12 + healthModifier*0.28);
    }

    @EventHandler
    public void onQuit (PlayerQuitEvent e) {
        Player p = e.getPlayer();
        Double health = p.getHealth();
        // Read and removed again in onJoin.
        healthMap.put(Util.getUUIDFromName(p.getName()), health);
    }
}
