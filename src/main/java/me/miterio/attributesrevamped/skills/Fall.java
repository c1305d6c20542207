/*
 * Cuts fall damage by a divisor that grows with the player's fall level, then raises that level
 * from the reduced damage that still lands.
 */
package me.miterio.attributesrevamped.skills;

import me.miterio.attributesrevamped.Config;
import me.miterio.attributesrevamped.Stats;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class Fall implements Listener {
    private final Config config;

    public Fall(Config config) {
        this.config = config;
    }

    /**
     * ignoreCancelled skips fall damage that another listener already cancelled, so it is neither
     * reduced nor trained.
     */
    @EventHandler(ignoreCancelled = true)
    public void onFall(EntityDamageEvent e) {
        if (!config.fallEnabled()) return;
        if (!(e.getEntity() instanceof Player) || e.getCause() != EntityDamageEvent.DamageCause.FALL) {
            return;
        }
        Player player = (Player) e.getEntity();
        Stats stats = Stats.getStats(player);

        // The divisor runs from the start to the max reduction across maxLvl: start 1, max 2,
        // maxLvl 100 and level 50 give 1.5, so 6 damage becomes 4.
        Double damage = e.getDamage()/
                (config.getStartFallDamageReduction()+
                        ((config.getMaxFallDamageReduction()-config.getStartFallDamageReduction())
                                /config.getMaxLvl())
                                *stats.getFallReduction());
        e.setDamage(damage);
        // Gain counts whole multiples of getFallDamage() in the reduced damage, so a higher level
        // earns less from the same fall.
        stats.setFallReduction(stats.getFallReduction()+((damage-(damage%config.getFallDamage()))/config.getFallDamage())*
                config.getIncrement("fall", player));

        if (stats.getFallReduction() > config.getMaxLvl()) {
            stats.setFallReduction(config.getMaxLvl());
        }
    }

}
