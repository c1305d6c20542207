/*
 * Handles the attributes command. With no arguments a player sees their own levels, "view <name>"
 * shows another player's levels, and "set" or "add <name> <stat> <value>" changes one of five stat
 * levels. Each path looks up the typed name in a shared map from lowercase names to UUIDs, and
 * creates a default Stats entry for that UUID in the shared stats map when none exists. It then
 * reads or changes that entry. The enabled flags and the level range come from the Config passed
 * in. Returning false makes Bukkit show the command's usage, while true ends handling with or
 * without a message.
 */
package me.miterio.attributesrevamped.commands;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.miterio.attributesrevamped.Config;
import me.miterio.attributesrevamped.Stats;
import me.miterio.attributesrevamped.utils.UUIDFetcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AttributesCommand implements CommandExecutor
{
	
	/**
	 * Supplies the enabled flag for each stat, the minimum and maximum level, and the settings
	 * used by each Stats created here.
	 */
	private final Config config;
	
	public AttributesCommand(Config config) {
		this.config = config;
	}
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only 0, 2 or 4 arguments can form a valid command; "set bob" has two words, so it passes
        // this check but fails the "view" test below.
        if (args.length != 0 && args.length != 2 && args.length != 4) {
            return false;
        }
        // A console sender with no arguments, or a player without attributes.list, falls through
        // every branch to the final return false.
        if (args.length == 0 && sender instanceof Player) {
            Player target = (Player)sender;
            if (target.hasPermission("attributes.list")) {
                target.sendMessage(this.stats(target.getName()));
                return true;
            }
        }
        if (args.length == 2) {
            if (!args[0].equalsIgnoreCase("view")) {
                return false;
            }
            // Permission is checked only for players, so the console can view, set and add without
            // any permission node; a player without the node gets no message.
            if (sender instanceof Player && !sender.hasPermission("attributes.view")) {
                return true;
            }
            sender.sendMessage(this.stats(args[1]));
            return true;
        }
        if (args.length == 4) {
            // Holds the parsed level for set or the increment for add; both branches assign it
            // before it is used.
            Double stat;
            if (args[0].equalsIgnoreCase("set")) {
                if (sender instanceof Player && !sender.hasPermission("attributes.set")) {
                    return true;
                }
                // Names are cached in lowercase, so "Bob" and "bob" share one lookup; a lookup
                // that throws IOException leaves no entry and stops the command.
                if (!Stats.getIdMap().containsKey(args[1].toLowerCase())) {
                    try {
                        Stats.getIdMap().put(args[1].toLowerCase(), UUIDFetcher.getUUID(args[1]));
                    }
                    catch (IOException e) {
                        sender.sendMessage(ChatColor.RED + "Player not found!");
                        return true;
                    }
                }
                // A known UUID with no stats gets a fresh default Stats here, so the get below
                // always finds an entry.
                if (!Stats.getStatsMap().containsKey(Stats.getIdMap().get(args[1].toLowerCase()))) {
                    Stats.getStatsMap().put(Stats.getIdMap().get(args[1].toLowerCase()), new Stats(config));
                }
                Stats stats = Stats.getStatsMap().get(Stats.getIdMap().get(args[1].toLowerCase()));
                // This check runs after the entry is created, so an unknown stat name ends the
                // command silently but leaves the cached UUID and the default entry in place.
                if (!Arrays.asList("speed", "endurance", "swimspeed", "falldamage", "lungcapacity").contains(args[2].toLowerCase())) {
                    return true;
                }
                // Each && pairs a name test with its own flag before the || chain is read, so
                // "speed" with sprinting disabled matches the first pair and is refused.
                if (args[2].equalsIgnoreCase("speed") && !config.sprintEnabled() || args[2].equalsIgnoreCase("endurance") && !config.enduranceEnabled() || args[2].equalsIgnoreCase("swimspeed") && !config.swimEnabled() || args[2].equalsIgnoreCase("falldamage") && !config.fallEnabled() || args[2].equalsIgnoreCase("lungcapacity") && !config.breathEnabled()) {
                    sender.sendMessage(ChatColor.RED + args[2] + " is not Enabled!");
                    return true;
                }
                stat = 0.0;
                try {
                    // Any parse failure is reported to the sender; text such as "Infinity" parses
                    // without error and is then rejected by the range test.
                    stat = Double.parseDouble(args[3]);
                }
                catch (Exception e) {
                    sender.sendMessage(ChatColor.RED + "\"" + args[3] + "\"" + " is not a number!");
                    return true;
                }
                // NaN fails every comparison, so without isNaN the input "NaN" would pass both
                // bounds; the range is inclusive, so the minimum and maximum themselves are
                // accepted.
                if (stat.isNaN() || stat > config.getMaxLvl() || stat < config.getMinLvl()) {
                    sender.sendMessage(ChatColor.RED + "The new stat must be between " + config.getMinLvl() + " and " + config.getMaxLvl() + "!");
                    return true;
                }
                // The stat name was already checked against the five lowercase names, so the
                // default branch cannot be reached with this lowercased value.
                switch (args[2].toLowerCase()) {
                    case "speed": {
                        stats.setSprintSpeed(stat);
                        // The Stats object came from the map and the setter has already changed
                        // it. replace puts the same instance back under a key that the check above
                        // guarantees exists.
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        break;
                    }
                    case "endurance": {
                        stats.setEndurance(stat);
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        // Both the online names and the typed name are lowercased, so "Bob"
                        // matches the player bob; an offline target gets the new level without the
                        // zero-damage hit.
                        if (getOnlinePlayerNames().contains(args[1].toLowerCase())) {
                            Bukkit.getPlayer(args[1]).damage(0.0);
                            break;
                        }
                        break;
                    }
                    case "swimspeed": {
                        stats.setSwimSpeed(stat);
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        break;
                    }
                    case "falldamage": {
                        stats.setFallReduction(stat);
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        break;
                    }
                    case "lungcapacity": {
                        stats.setBreathTime(stat);
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        break;
                    }
                    default: {
                        return true;
                    }
                }
                // The reply echoes the typed text, so "05" is shown as 05 even though 5.0 was
                // stored.
                sender.sendMessage(ChatColor.AQUA + args[1] + "'s " + args[2] + " has been set to " + args[3] + "!");
                return true;
            }
            if (args[0].equalsIgnoreCase("add")) {
                if (sender instanceof Player && !sender.hasPermission("attributes.add")) {
                    return true;
                }
                if (!Stats.getIdMap().containsKey(args[1].toLowerCase())) {
                    try {
                        Stats.getIdMap().put(args[1].toLowerCase(), UUIDFetcher.getUUID(args[1]));
                    }
                    catch (IOException e) {
                        sender.sendMessage(ChatColor.RED + "Player not found!");
                        return true;
                    }
                }
                if (!Stats.getStatsMap().containsKey(Stats.getIdMap().get(args[1].toLowerCase()))) {
                    Stats.getStatsMap().put(Stats.getIdMap().get(args[1].toLowerCase()), new Stats(config));
                }
                Stats stats = Stats.getStatsMap().get(Stats.getIdMap().get(args[1].toLowerCase()));
                if (!Arrays.asList("speed", "endurance", "swimspeed", "falldamage", "lungcapacity").contains(args[2].toLowerCase())) {
                    return true;
                }
                if (args[2].equalsIgnoreCase("speed") && !config.sprintEnabled() || args[2].equalsIgnoreCase("endurance") && !config.enduranceEnabled() || args[2].equalsIgnoreCase("swimspeed") && !config.swimEnabled() || args[2].equalsIgnoreCase("falldamage") && !config.fallEnabled() || args[2].equalsIgnoreCase("lungcapacity") && !config.breathEnabled()) {
                    sender.sendMessage(ChatColor.RED + args[2] + " is not Enabled!");
                    return true;
                }
                stat = 0.0;
                try {
                    stat = Double.parseDouble(args[3]);
                }
                catch (Exception e) {
                    sender.sendMessage(ChatColor.RED + "\"" + args[3] + "\"" + " is not a number!");
                    return true;
                }
                // Only the increment is checked against the range here; the sum is limited
                // afterwards, and only at the maximum.
                if (stat.isNaN() || stat > config.getMaxLvl() || stat < config.getMinLvl()) {
                    sender.sendMessage(ChatColor.RED + "The new addition must be between " + config.getMinLvl() + " and " + config.getMaxLvl() + "!");
                    return true;
                }
                switch (args[2].toLowerCase()) {
                    case "speed": {
                        // With a max of 10, a current level of 8 and an increment of 5, the sum 13
                        // exceeds the max, so the level becomes 10; with an increment of 2 it also
                        // becomes 10, by plain addition.
                        if (stats.getSprintSpeed() + stat > config.getMaxLvl()) {
                            stats.setSprintSpeed(config.getMaxLvl());
                        }
                        else {
                            stats.setSprintSpeed(stats.getSprintSpeed() + stat);
                        }
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        break;
                    }
                    case "endurance": {
                        if (stats.getEndurance() + stat > config.getMaxLvl()) {
                            stats.setEndurance(config.getMaxLvl());
                        }
                        else {
                            stats.setEndurance(stats.getEndurance() + stat);
                        }
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        if (getOnlinePlayerNames().contains(args[1].toLowerCase())) {
                            Bukkit.getPlayer(args[1]).damage(0.0);
                            break;
                        }
                        break;
                    }
                    case "swimspeed": {
                        if (stats.getSwimSpeed() + stat > config.getMaxLvl()) {
                            stats.setSwimSpeed(config.getMaxLvl());
                        }
                        else {
                            stats.setSwimSpeed(stats.getSwimSpeed() + stat);
                        }
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        break;
                    }
                    case "falldamage": {
                        if (stats.getFallReduction() + stat > config.getMaxLvl()) {
                            stats.setFallReduction(config.getMaxLvl());
                        }
                        else {
                            stats.setFallReduction(stats.getFallReduction() + stat);
                        }
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        break;
                    }
                    case "lungcapacity": {
                        if (stats.getBreathTime() + stat > config.getMaxLvl()) {
                            stats.setBreathTime(config.getMaxLvl());
                        }
                        else {
                            stats.setBreathTime(stats.getBreathTime() + stat);
                        }
                        Stats.getStatsMap().replace(Stats.getIdMap().get(args[1].toLowerCase()), stats);
                        break;
                    }
                    default: {
                        return true;
                    }
                }
                // The reply shows the typed increment even when the level was capped, e.g.
                // "increased by 5" when the level only rose by 2.
                sender.sendMessage(ChatColor.AQUA + args[1] + "'s " + args[2] + " has increased by " + args[3] + "!");
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds the chat text for one player's levels, looking up the name and creating a default
     * entry just as the set and add paths do; an IOException from the lookup returns a single
     * error line instead. Disabled stats read "Disabled", and when all five are disabled one error
     * line replaces the whole block.
     */
    private String stats(String name) {
        if (!Stats.getIdMap().containsKey(name.toLowerCase())) {
            try {
                Stats.getIdMap().put(name.toLowerCase(), UUIDFetcher.getUUID(name));
            }
            catch (IOException e) {
                return ChatColor.RED + "Player not found!";
            }
        }
        if (!Stats.getStatsMap().containsKey(Stats.getIdMap().get(name.toLowerCase()))) {
            Stats.getStatsMap().put(Stats.getIdMap().get(name.toLowerCase()), new Stats(config));
        }
        Stats stats = Stats.getStatsMap().get(Stats.getIdMap().get(name.toLowerCase()));
        final Double running = stats.getSprintSpeed();
        final Double endurance = stats.getEndurance();
        final Double swimming = stats.getSwimSpeed();
        final Double falling = stats.getFallReduction();
        final Double breathing = stats.getBreathTime();
        // Shows at most two decimals and no trailing zeros, e.g. 3.14159 as 3.14 and 2.0 as 2.
        DecimalFormat df = new DecimalFormat("###.##");
        String sprint = "";
        String endure = "";
        String swim = "";
        String fall = "";
        String breath = "";
        if (config.sprintEnabled()) {
            sprint = df.format(running);
        }
        else {
            sprint = "Disabled";
        }
        if (config.enduranceEnabled()) {
            endure = df.format(endurance);
        }
        else {
            endure = "Disabled";
        }
        if (config.swimEnabled()) {
            swim = df.format(swimming);
        }
        else {
            swim = "Disabled";
        }
        if (config.fallEnabled()) {
            fall = df.format(falling);
        }
        else {
            fall = "Disabled";
        }
        if (config.breathEnabled()) {
            breath = df.format(breathing);
        }
        else {
            breath = "Disabled";
        }
        // The lines are joined with the JVM's line separator into one message; '&' codes become
        // colour codes, and the struck-through runs of spaces draw the top and bottom rules.
        final String newLine = System.getProperty("line.separator");
        final String returnString = String.join(newLine, ChatColor.translateAlternateColorCodes('&', "&2&m                                    "), ChatColor.translateAlternateColorCodes('&', "&c&lAttributes"), ChatColor.translateAlternateColorCodes('&', "&6Player:&r&f " + name), ChatColor.translateAlternateColorCodes('&', "&6Speed:&r&f " + sprint), ChatColor.translateAlternateColorCodes('&', "&6Endurance:&r&f " + endure), ChatColor.translateAlternateColorCodes('&', "&6Swim-Speed:&r&f " + swim), ChatColor.translateAlternateColorCodes('&', "&6Fall-Damage:&r&f " + fall), ChatColor.translateAlternateColorCodes('&', "&6Lung-Capacity:&r&f " + breath), ChatColor.translateAlternateColorCodes('&', "&2&m                                    "));
        // This is tested after the text is built, so the lookup and default-entry side effects
        // still happen when nothing is enabled.
        if (!config.sprintEnabled() && !config.enduranceEnabled() && !config.swimEnabled() && !config.fallEnabled() && !config.breathEnabled()) {
            return ChatColor.RED + "No Attributes are enabled!";
        }
        return returnString;
    }
    
    /**
     * Names are lowercased so callers can match a lowercased typed name with contains.
     */
    private List<String> getOnlinePlayerNames() {
        final List<String> online = new ArrayList<String>();
        for (final Player player : Bukkit.getOnlinePlayers()) {
            online.add(player.getName().toLowerCase());
        }
        return online;
    }
}
