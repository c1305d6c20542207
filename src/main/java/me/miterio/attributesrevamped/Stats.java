/*
 * Holds one player's five attribute levels and keeps every player's Stats in a static map keyed by
 * UUID, shared by the whole plug-in. A second static map links lowercase player names to UUIDs.
 * Entries come from the data file through deserialize, which reverses serialize, or are created
 * when a player joins.
 */
package me.miterio.attributesrevamped;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Stats implements Listener {

    private final Config config;

    /**
     * Levels are stored as given; nothing here clamps them to the configured start or maximum.
     */
    private Double sprintSpeed;
    private Double endurance;
    private Double swimSpeed;
    private Double fallReduction;
    private Double breathTime;

    private static Map<UUID, Stats> playerStats = new HashMap<>();
    /**
     * Keys are lowercase names, so a lookup must lower-case the name too.
     */
    private static Map<String, UUID> playerIds = new HashMap<>();

    public Stats(Config config, Double sprintSpeed, Double endurance, Double swimSpeed, Double fallReduction, Double breathTime) {
        this.config = config;

        this.sprintSpeed = sprintSpeed;
        this.endurance = endurance;
        this.swimSpeed = swimSpeed;
        this.fallReduction = fallReduction;
        this.breathTime = breathTime;
    }

    public Stats(Config config) {
        this.config = config;

        this.sprintSpeed = config.getMinLvl();
        this.endurance = config.getMinLvl();
        this.swimSpeed = config.getMinLvl();
        this.fallReduction = config.getMinLvl();
        this.breathTime = config.getMinLvl();
    }

    public Double getSprintSpeed() {
        return this.sprintSpeed;
    }

    public Double getEndurance() {
        return this.endurance;
    }

    public Double getSwimSpeed() {
        return this.swimSpeed;
    }

    public Double getFallReduction() {
        return this.fallReduction;
    }

    public Double getBreathTime() {
        return this.breathTime;
    }

    public void setSprintSpeed(Double sprintSpeed) {
        this.sprintSpeed = sprintSpeed;
    }

    public void setEndurance(Double endurance) {
        this.endurance = endurance;
    }

    public void setSwimSpeed(Double swimSpeed) {
        this.swimSpeed = swimSpeed;
    }

    public void setFallReduction(Double fallReduction) {
        this.fallReduction = fallReduction;
    }

    public void setBreathTime(Double breathTime) {
        this.breathTime = breathTime;
    }

    /**
     * Returns null for a player with no entry.
     */
    public static Stats getStats(Player player) {
        return playerStats.get(player.getUniqueId());
    }

    public static Map<UUID, Stats> getStatsMap() {
        return playerStats;
    }

    public static Map<String, UUID> getIdMap() {
        return playerIds;
    }

    /**
     * Joins the five levels in constructor order with ';' and writes each '.' as dot: levels 1.5,
     * 2.0, 1.0, 0.0, 3.25 become 1dot5;2dot0;1dot0;0dot0;3dot25.
     */
    public String serialize() {
        return String.join(";",
                sprintSpeed.toString().replace(".", "dot"),
                endurance.toString().replace(".", "dot"),
                swimSpeed.toString().replace(".", "dot"),
                fallReduction.toString().replace(".", "dot"),
                breathTime.toString().replace(".", "dot"));
    }

    /**
     * Needs at least five ';'-separated fields in serialize's order, or it throws; each field must
     * parse as a double once dot is turned back into '.'.
     */
    public static Stats deserialize(String string, Config config) {
        String[] stats = string.split(";");
        return new Stats(config,
                Double.parseDouble(stats[0].replace("dot", ".")),
                Double.parseDouble(stats[1].replace("dot", ".")),
                Double.parseDouble(stats[2].replace("dot", ".")),
                Double.parseDouble(stats[3].replace("dot", ".")),
                Double.parseDouble(stats[4].replace("dot", ".")));
    }

    /**
     * LOWEST priority runs this before other handlers of the join event, so they already find the
     * player's entry.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent e) {
        // An entry loaded from the file is kept; only a new player starts at the configured
        // starting level.
        if (!playerStats.containsKey(e.getPlayer().getUniqueId())) {
            playerStats.put(e.getPlayer().getUniqueId(), new Stats(config));
        }

        // An existing mapping is not replaced, so a name keeps the first UUID seen for it.
        if (!playerIds.containsKey(e.getPlayer().getName().toLowerCase())) {
            playerIds.put(e.getPlayer().getName().toLowerCase(), e.getPlayer().getUniqueId());
        }
    }

}
