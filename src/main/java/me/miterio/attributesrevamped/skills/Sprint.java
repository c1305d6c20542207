/*
 * Raises a player's walk speed while sprinting according to their sprint level, and trains that
 * level from how long each sprint lasts. Starting a sprint records the time in runners, sets the
 * boosted speed and starts a task that restores 0.2 once sprinting ends. Stopping turns the
 * elapsed time into level gain, capped at maxLvl. Toggles made while the feet are in water are
 * ignored.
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
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Sprint implements Listener {
    private final Config config;
    private final AttributesRevamped instance;

    public Sprint(AttributesRevamped instance, Config config) {
        this.config = config;
        this.instance = instance;
    }

    @EventHandler
    public void onSprint(PlayerToggleSprintEvent e) {
        if (!config.sprintEnabled()) return;
        if (e.getPlayer().getLocation().getBlock().getType() == Material.WATER) return;
        Player player = e.getPlayer();
        // The player's sprint flag still holds the state being left, so its negation is the state
        // being entered.
        boolean sprinting = !player.isSprinting();
        Stats stats = Stats.getStats(player);

        if (sprinting) {
            runners.put(player.getUniqueId(), System.currentTimeMillis());

            // this is the algorithm for calculating a players speed
            float speed = (float) (0.2F*config.getStartSpeed()+stats.getSprintSpeed()*
                    (config.getMaxSpeed() - 1.0)*(0.2/config.getMaxLvl()));
            player.setWalkSpeed(speed);
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!player.isSprinting()) {
                        // default walk speed is 0.2
                        player.setWalkSpeed(0.2F);
                        cancel();
                    }
                }
            }.runTaskTimer(instance, 0, 0);
        }
        // if player stops sprinting
        else {
            if (!runners.containsKey(player.getUniqueId())) {
                return;
            }
            // The start is removed, so a later sprint begun in water can't reuse it.
            Double sprintTime = (System.currentTimeMillis() - runners.remove(player.getUniqueId()))/1000.0;
            // Whole multiples of getSprintTime() count: 12.5 s with a sprint time of 5 gives (12.5
            // - 2.5) / 5 = 2 increments.
            Double modifierIncrease = (sprintTime - sprintTime%config.getSprintTime())
                    /config.getSprintTime()*config.getIncrement("sprint", player);
            stats.setSprintSpeed(stats.getSprintSpeed()+modifierIncrease);
            if (stats.getSprintSpeed() > config.getMaxLvl()) {
                stats.setSprintSpeed(config.getMaxLvl());
            }
        }
    }
    /**
     * Sprint start in milliseconds for each player, added on start and removed on stop.
     */
    Map<UUID, Long> runners = new HashMap<>();
}
