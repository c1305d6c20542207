/*
 * Ties each player's max health to their endurance level and raises that level from damage taken.
 * While endurance is enabled, max health is set from one linear formula on join, on respawn and
 * after each hit. Health saved on quit is put back on the next join. The map is static, so every
 * instance and every caller of getHealthMap share it.
 */
package me.miterio.attributesrevamped.skills;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.miterio.attributesrevamped.Config;
import me.miterio.attributesrevamped.Stats;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class Endurance implements Listener {
    private final Config config;

    public Endurance(Config config) {
        this.config = config;
    }

    /**
     * Health at the moment of quit, keyed by player; onJoin uses the entry and then removes it.
     */
    private static Map<UUID, Double> health = new HashMap<>();

    public static Map<UUID, Double> getHealthMap(){
        return health;
    }
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        // Stored even when endurance is disabled, so a later join with it enabled can still
        // restore it.
        health.put(player.getUniqueId(), player.getHealth());
    }
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (!config.enduranceEnabled()) {return;}
        Player player = e.getPlayer();
        // Max health runs linearly from 2 × start at level 0 to 2 × max at maxLvl: start 10, max
        // 20, maxLvl 100 and level 50 give 20 + (40 - 20) / 100 × 50 = 30.
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(
                2.0 * config.getStartEndurance() + ((2.0 * config.getMaxEndurance() - 2.0 * config.getStartEndurance())/config.getMaxLvl())
                        *Stats.getStats(player).getEndurance());
        if (health.containsKey(player.getUniqueId())) {
            // Restored only when it fits under the new base max, since Bukkit's setHealth rejects
            // values above max health; the entry is dropped either way, so it is applied at most
            // once.
            if (health.get(player.getUniqueId()) <= player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue()) {
                player.setHealth(health.get(player.getUniqueId()));
            }
            health.remove(player.getUniqueId());
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        if (!config.enduranceEnabled()) {
            return;
        }
        Player player = e.getPlayer();
        // Reapplied on respawn with the same formula as onJoin, from the stored level.
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(
                2.0 * config.getStartEndurance() + ((2.0 * config.getMaxEndurance() - 2.0 * config.getStartEndurance())/config.getMaxLvl())
                        *Stats.getStats(player).getEndurance());
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        if (!config.enduranceEnabled() || !(e.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) e.getEntity();
        Stats stats = Stats.getStats(player);
        Double damage;

        // Caps the counted damage at the player's max health.
        if (e.getDamage() > player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue()) {
            damage = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        }  else {
            damage = e.getDamage();
        }
        // Cancelled, void and custom damage don't count toward endurance, but max health still
        // follows the level below (the command's damage(0.0) relies on that).
        if (e.isCancelled() || Arrays.asList(EntityDamageEvent.DamageCause.VOID, EntityDamageEvent.DamageCause.CUSTOM).contains(e.getCause())) damage = 0.0;

        // sets endurance
        Double modifier = ((damage-damage%config.getEnduranceDamage())/config.getEnduranceDamage())*
                config.getIncrement("endurance", player);
        stats.setEndurance(stats.getEndurance()+modifier);
        if (stats.getEndurance() > config.getMaxLvl()) {
            stats.setEndurance(config.getMaxLvl());
        }
        // Recomputed after the level is clamped, with the same formula as onJoin.
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(
                2.0 * config.getStartEndurance() + ((2.0 * config.getMaxEndurance() - 2.0 * config.getStartEndurance())/config.getMaxLvl())
                        *stats.getEndurance());
    }
}
