/*
 * Reads configuration.yml once into final fields: level bounds, increments, timings, starting and
 * maximum values per attribute, and on/off switches. Apart from plain getters, getIncrement
 * chooses how much an attribute level grows for a given player. That choice reads the player's
 * current level from the static Stats map, so it needs the player to have an entry there.
 */
package me.miterio.attributesrevamped;

import me.miterio.attributesrevamped.utils.DataManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Config {
    
    /**
     * Starting level: a new Stats sets each of its five attributes to this value.
     */
    private final Double minLvl;
    /**
     * Level at which the variable formula in getIncrement yields exactly variableIncrement.
     */
    private final Double maxLvl;
    /**
     * Increment used when no other rule in getIncrement applies, and the base of its variable
     * formula.
     */
    private final Double defaultIncrement;
    /**
     * When non-zero, takes precedence over every custom increment in getIncrement.
     */
    private final Double variableIncrement;
    
    /**
     * Times and damage values are stored as read; this class does not check their range.
     */
    private final Double sprintTime;
    private final Double swimTime;
    private final Double enduranceDamage;
    private final Double fallDamage;
    private final Double breathTime;

    /**
     * The sprint speed bounds are read as doubles and narrowed to float.
     */
    private final Float startSpeed;
    private final Double startSwim;
    private final Double startEndurance;
    private final Double startFall;
    
    /**
     * This class neither compares these maximums with the starting values nor clamps levels to
     * them.
     */
    private final Float maxSpeed;
    private final Double maxSwim;
    private final Double maxEndurance;
    private final Double maxFall;
    private final Double maxBreath;

    /**
     * A value of 0 marks a custom increment as unused; getIncrement then falls back to
     * defaultIncrement.
     */
    private final Double customSpeedIncrement;
    private final Double customSwimIncrement;
    private final Double customEnduranceIncrement;
    private final Double customFallIncrement;
    private final Double customBreathIncrement;
    
    /**
     * Each switch is true only when its key reads Enabled, ignoring case.
     */
    private final boolean sprint;
    private final boolean swim;
    private final boolean endurance;
    private final boolean fall;
    private final boolean breath;

    private final boolean updateChecker;
    
    public Config(DataManager data) {
        FileConfiguration config = data.getConfig();
        
        this.minLvl = config.getDouble("Starting Level");
        this.maxLvl = config.getDouble("Maximum Level");
        
        this.defaultIncrement = config.getDouble("Default Increment");
        this.variableIncrement = config.getDouble("Variable Increment");

        this.sprintTime = config.getDouble("Sprint Time");
        this.swimTime = config.getDouble("Swim Time");

        this.enduranceDamage = config.getDouble("Endurance Damage");
        this.fallDamage = config.getDouble("Fall Damage");

        this.breathTime = config.getDouble("Breath Time");

        this.startSpeed = (float) config.getDouble("Starting Sprint Speed");
        this.startSwim = config.getDouble("Starting Swim Speed");

        this.startEndurance = config.getDouble("Starting Endurance");
        this.startFall = config.getDouble("Starting Fall Damage Reduction");

        this.maxSpeed = (float) config.getDouble("Maximum Sprint Speed");
        this.maxSwim = config.getDouble("Maximum Swim Speed");

        this.maxEndurance = config.getDouble("Maximum Endurance");
        this.maxFall = config.getDouble("Maximum Fall Damage Reduction");
        this.maxBreath = config.getDouble("Maximum Lung Capacity");

        this.customSpeedIncrement = config.getDouble("Custom Sprint Increment");
        this.customSwimIncrement = config.getDouble("Custom Swim Increment");
        this.customEnduranceIncrement = config.getDouble("Custom Endurance Increment");
        this.customFallIncrement = config.getDouble("Custom Fall Increment");
        this.customBreathIncrement = config.getDouble("Custom Breath Increment");
        
        // Each of these keys must be present as a string; getString returns null for a missing key
        // with no default, and the call on it throws. Any other text, such as Disabled, turns the
        // attribute off.
        this.sprint = config.getString("Sprint Attribute").equalsIgnoreCase("Enabled");
        this.swim = config.getString("Swim Attribute").equalsIgnoreCase("Enabled");
        this.endurance = config.getString("Endurance Attribute").equalsIgnoreCase("Enabled");
        this.fall = config.getString("Fall Damage Attribute").equalsIgnoreCase("Enabled");
        this.breath = config.getString("Lung Capacity Attribute").equalsIgnoreCase("Enabled");

        this.updateChecker = config.getString("Update Checker").equalsIgnoreCase("Enabled");
    }
    
    public Double getMinLvl() {
        return minLvl;
    }
    
    public Double getMaxLvl() {
        return maxLvl;
    }

    public Double getDefaultIncrement() {
        return defaultIncrement;
    }

    public Double getVariableIncrement() {
        return variableIncrement;
    }
    
    public Double getSprintTime() {
        return sprintTime;
    }
    
    public Double getSwimTime() {
        return swimTime;
    }
    
    public Double getEnduranceDamage() {
        return enduranceDamage;
    }
    
    public Double getFallDamage() {
        return fallDamage;
    }
    
    public Double getBreathTime() {
        return breathTime;
    }

    public Float getStartSpeed() {
        return startSpeed;
    }

    public Double getStartSwim() {
        return startSwim;
    }

    public Double getStartEndurance() {
        return startEndurance;
    }

    public Double getStartFallDamageReduction() {
        return startFall;
    }
    
    public Float getMaxSpeed() {
        return maxSpeed;
    }
    
    public Double getMaxSwim() {
        return maxSwim;
    }
    
    public Double getMaxEndurance() {
        return maxEndurance;
    }
    
    public Double getMaxFallDamageReduction() {
        return maxFall;
    }
    
    public Double getMaxBreathTime() {
        return maxBreath;
    }

    public Double getCustomSpeedIncrement() {
        return customSpeedIncrement;
    }

    public Double getCustomSwimIncrement() {
        return customSwimIncrement;
    }

    public Double getCustomEnduranceIncrement() {
        return customEnduranceIncrement;
    }

    public Double getCustomFallIncrement() {
        return customFallIncrement;
    }

    public Double getCustomBreathIncrement() {
        return customBreathIncrement;
    }

    public boolean sprintEnabled() {
        return sprint;
    }
    
    public boolean swimEnabled() {
        return swim;
    }
    
    public boolean enduranceEnabled() {
        return endurance;
    }

    public boolean fallEnabled() {
        return fall;
    }

    public boolean breathEnabled() {
        return breath;
    }

    public boolean updateCheckerEnabled() {
        return updateChecker;
    }

    /**
     * Type is matched ignoring case, and an unknown type gets defaultIncrement. For a known type,
     * a non-zero variableIncrement wins, then a non-zero custom increment for that type, then
     * defaultIncrement.
     */
    public Double getIncrement(String type, Player player) {
        switch (type.toLowerCase()) {
            case "endurance":
                // Scales geometrically from defaultIncrement at level 0 to variableIncrement at
                // maxLvl: with default 1.0, variable 0.25, maxLvl 100 and endurance 50 the result
                // is 1.0 * 0.25^0.5 = 0.5, and at level 200 it is 0.0625. Stats.getStats must
                // return an entry for the player, or this line throws.
                if (!variableIncrement.equals(0.0)) return defaultIncrement * Math.pow(variableIncrement / defaultIncrement, Stats.getStats(player).getEndurance() / maxLvl);

                // Reached only when variableIncrement is 0.
                if (!customEnduranceIncrement.equals(0.0)) return customEnduranceIncrement;

                break;
            case "fall":
                if (!variableIncrement.equals(0.0)) return defaultIncrement * Math.pow(variableIncrement / defaultIncrement, Stats.getStats(player).getFallReduction() / maxLvl);

                if (!customFallIncrement.equals(0.0)) return customFallIncrement;

                break;
            case "sprint":
                if (!variableIncrement.equals(0.0)) return defaultIncrement * Math.pow(variableIncrement / defaultIncrement, Stats.getStats(player).getSprintSpeed() / maxLvl);

                if (!customSpeedIncrement.equals(0.0)) return customSpeedIncrement;

                break;
            case "swim":
                if (!variableIncrement.equals(0.0)) return defaultIncrement * Math.pow(variableIncrement / defaultIncrement, Stats.getStats(player).getSwimSpeed() / maxLvl);

                if (!customSwimIncrement.equals(0.0)) return customSwimIncrement;

                break;
            case "breath":
                if (!variableIncrement.equals(0.0)) return defaultIncrement * Math.pow(variableIncrement / defaultIncrement, Stats.getStats(player).getBreathTime() / maxLvl);

                if (!customBreathIncrement.equals(0.0)) return customBreathIncrement;

                break;
            default:
                return defaultIncrement;
        }

        // Reached after a break, when both variableIncrement and the type's custom increment are
        // 0.
        return defaultIncrement;
    }
    
}
