/*
 * Slows air loss for players who go under water with a full air bar, and raises their breath level
 * by how long they stayed under. onBreath records a start time in breathers and starts a per-tick
 * task that owns the player's air counter. When the air runs out or the eyes leave water, the task
 * turns the elapsed time into level gain, clears the entry and stops.
 */
package me.miterio.attributesrevamped.skills;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.miterio.attributesrevamped.AttributesRevamped;
import me.miterio.attributesrevamped.Config;
import me.miterio.attributesrevamped.Stats;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityAirChangeEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Breath implements Listener {
    private final AttributesRevamped instance;
    private final Config config;
    /**
     * Start time in milliseconds for each player with a running breath task; while an entry
     * exists, onBreath won't start a second task.
     */
    Map<UUID, Long> breathers = new HashMap<>();

    public Breath(AttributesRevamped instance, Config config) {
        this.instance = instance;
        this.config = config;
    }


    @EventHandler
    public void onBreath(EntityAirChangeEvent e) {
        if (!config.breathEnabled()) return;
        if (!(e.getEntity() instanceof Player) || breathers.containsKey(((Player) e.getEntity()).getUniqueId())) {
            return;
        }
        Player player = (Player) e.getEntity();
        Stats stats = Stats.getStats(player);
        // only add if player has entire air bar.
        if (player.getRemainingAir() != 300 || player.getEyeLocation().getBlock().getType() != Material.WATER) {
            return;
        }
        breathers.put(player.getUniqueId(), System.currentTimeMillis());
        new BukkitRunnable() {
            int air = player.getRemainingAir();
            int count = 0;
            // The task writes its own counter back every tick, so air drops by one only every
            // modulo ticks: at level 0 modulo is 1, one unit per tick, and at maxLvl it is
            // floor(getMaxBreathTime()).
            int modulo = (int) Math.floor(1 + stats.getBreathTime() / config.getMaxLvl() * (config.getMaxBreathTime()-1));
            @Override
            public void run() {
                if (player.getRemainingAir() == 0 || player.getEyeLocation().getBlock().getType() != Material.WATER) {
                    Double breathTime = (System.currentTimeMillis() - breathers.get(player.getUniqueId()))/1000.0;
                    // Only whole multiples of getBreathTime() seconds count: 25 s with a breath
                    // time of 10 gives (25 - 5) / 10 = 2 increments.
                    Double modifierIncrease = (breathTime - breathTime%(config.getBreathTime()))/config.getBreathTime()*config.getIncrement("breath", player);
                    stats.setBreathTime(stats.getBreathTime()+modifierIncrease);
                    if (stats.getBreathTime() > config.getMaxLvl()) {
                        stats.setBreathTime(config.getMaxLvl());
                    }
                    breathers.remove(player.getUniqueId());
                    cancel();
                }
                count += 1;

                if (count%modulo == 0) {
                    air -= 1;
                }
                player.setRemainingAir(air);
            }
        }.runTaskTimer(instance, 0, 1);
    }
}
