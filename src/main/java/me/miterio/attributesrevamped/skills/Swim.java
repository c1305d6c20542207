/*
 * Speeds up swimming players with a push that grows with their level, and trains that level from
 * how long they swim. On start the time goes into swimmers, and startSwim launches a per-tick task
 * that sets the player's velocity until swimming ends. On stop the elapsed time becomes level
 * gain, capped at maxLvl.
 */
package me.miterio.attributesrevamped.skills;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.miterio.attributesrevamped.AttributesRevamped;
import me.miterio.attributesrevamped.Config;
import me.miterio.attributesrevamped.Stats;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityToggleSwimEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Swim implements Listener {
    private final AttributesRevamped instance;
    private final Config config;

    public Swim(AttributesRevamped instance, Config config) {
        this.instance = instance;
        this.config = config;
    }

    Map<UUID, Long> swimmers = new HashMap<>();

    @EventHandler
    public void swim(EntityToggleSwimEvent e) {
        if (!config.swimEnabled() || !(e.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) e.getEntity();
        // The current swim flag is still the state being left, so its negation is the state being
        // entered.
        boolean swimming = !player.isSwimming();
        Stats stats = Stats.getStats(player);

        if (swimming) {
            swimmers.put(player.getUniqueId(), System.currentTimeMillis());
            startSwim(player);
        }
        // if the player is not swimming anymore.
        else {
            // add a check to make sure player was added to swim list when they started swimming.
            if (!swimmers.containsKey(player.getUniqueId())) {
                return;
            }
            // Whole multiples of getSwimTime() count: 9 s with a swim time of 4 gives (9 - 1) / 4
            // = 2 increments.
            Double swimTime = (System.currentTimeMillis()-swimmers.get(player.getUniqueId()))/1000.0;
            Double modifierIncrease = (swimTime-swimTime%config.getSwimTime())/config.getSwimTime()*config.getIncrement("swim", player);
            stats.setSwimSpeed(stats.getSwimSpeed()+modifierIncrease);

            if (stats.getSwimSpeed() > config.getMaxLvl()){
                stats.setSwimSpeed(config.getMaxLvl());
            }
        }
    }

    /**
     * Each call starts its own task, which cancels itself on the first tick the player isn't
     * swimming.
     */
    public void startSwim(Player player) {
        // pushes the player along their view direction every tick
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isSwimming()) {
                    cancel();
                    return;
                }
                // The level is read afresh every tick. Speed grows linearly: start 1, max 2,
                // maxLvl 100 and level 50 give 0.16 × 1 × 1.5 = 0.24.
                Double modifier = 0.16*config.getStartSwim()*
                        (config.getStartSwim()+((config.getMaxSwim()-config.getStartSwim())
                                /config.getMaxLvl())*Stats.getStats(player).getSwimSpeed());
                // Velocity is replaced rather than added to, so each tick the player's motion is
                // set to exactly this speed along the view direction.
                player.setVelocity(player.getEyeLocation().getDirection().clone().multiply(modifier));
            }
        }.runTaskTimer(instance, 0, 1);
    }
}
