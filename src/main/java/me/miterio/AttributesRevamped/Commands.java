/*
 * Handles the attributes command: with no arguments a player sees their own stats, "view <name>"
 * shows another player's stats, and "set <name> <stat> <value>" writes one entry of the per-player
 * Double array in Listeners.attributesMap. Both the stats builder and the set branch first create
 * a missing entry by cloning Listeners.newAttr under the key from Util.getUUIDFromName, so indexes
 * 0, 1 and 2 (speed, endurance, swimspeed) can be read afterwards. The Config flags decide which
 * stats are shown or may be set. Returning false makes Bukkit show the usage text; returning true
 * ends quietly, even when no message was sent.
 */
package me.miterio.AttributesRevamped;

import java.text.DecimalFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // The label is the name or alias the sender typed; anything other than "attributes"
        // returns false.
        if (label.equalsIgnoreCase("attributes")) {

            // Only 0, 2 or 4 arguments are accepted. A console sending no arguments falls through
            // every branch to the final else and gets true with no output.
            if (args.length != 0 && args.length != 2 && args.length != 4) {
                return false;
            } else if (args.length == 0 && sender instanceof Player) {

                Player target = (Player)sender;

                // A player without attributes.list is answered with true and no message.
                if (target.hasPermission("attributes.list")) {
                    target.sendMessage(stats(target.getName()));
                    return true;
                } else {
                    return true;
                }

            } else if (args.length == 2) {

                if (!args[0].equalsIgnoreCase("view")) {
                    return false;
                }

                else if (sender instanceof Player && !sender.hasPermission("attributes.view")) {
                    // Non-player senders such as the console skip the permission check; a player
                    // without attributes.view gets no message.
                    return true;
                }

                sender.sendMessage(stats(args[1]));
                return true;

            } else if (args.length == 4) {

                if (!args[0].equalsIgnoreCase("set")) {
                    return false;
                }

                else if (sender instanceof Player && !sender.hasPermission("attributes.set")) {
                    return true;
                }

                // The entry is created before the stat name is checked, so a set with an unknown
                // stat name still leaves a default entry for that player.
                if (!Listeners.attributesMap.containsKey(Util.getUUIDFromName(args[1]))){
                    Listeners.attributesMap.put(Util.getUUIDFromName(args[1]), Listeners.newAttr.clone());
                }

                // Stat names match case-insensitively; an unknown name ends quietly with true.
                if (!args[2].equalsIgnoreCase("speed") && !args[2].equalsIgnoreCase("endurance") && !args[2].equalsIgnoreCase("swimspeed")) {
                    return true;
                } else if ((args[2].equalsIgnoreCase("speed") && !Config.sprint) || (args[2].equalsIgnoreCase("endurance") && !Config.endurance) || (args[2].equalsIgnoreCase("swimspeed") && !Config.swim)) {
                    sender.sendMessage(ChatColor.RED + args[2] + " is not Enabled!");
                    return true;
                }

                // Maps speed to 0, endurance to 1 and swimspeed to 2, the same order the stats
                // builder reads.
                int attribute = attributeFromString(args[2]);

                Double stat = 0.0;

                try {
                    stat = Double.parseDouble(args[3]);
                } catch (Exception e) {
                    sender.sendMessage(ChatColor.RED + "\"" + args[3] + "\"" + " is not a number!");
                    return true;
                }

                // Both bounds are inclusive: 0 and 100 are accepted, 100.01 is rejected.
                if ((stat > 100) || (stat < 0)) {
                    sender.sendMessage(ChatColor.RED + "The new stat must be between 0 and 100!");
                    return true;
                }

                // The array is changed in place; the replace call stores the same reference again.
                Double[] stats = Listeners.attributesMap.get(Util.getUUIDFromName(args[1]));
                stats[attribute] = stat;
                Listeners.attributesMap.replace(Util.getUUIDFromName(args[1]), stats);

                // The confirmation echoes the raw text of args[3], so "050" appears as typed
                // rather than as 50.
                sender.sendMessage(ChatColor.GOLD + Util.getNameFromName(args[1]) + "'s " + args[2].toLowerCase() + " stat has been set to " + args[3] + "!");

                // Only endurance affects health. The current health is capped to Util.getHealth of
                // the new level, and the 1 damage raises an EntityDamageEvent whose handler in
                // Listeners sets the max health base from the endurance level; setHealth then puts
                // the capped health back.
                if (attribute == 1) {

                    try {
                        // Bukkit.getPlayer returns null for a player who is not online, so
                        // getHealth throws, the catch returns true, and only the stored level
                        // changes.
                        Player target = Bukkit.getPlayer(Util.getNameFromName(args[1]));

                        Double health = target.getHealth();

                        if(health > Util.getHealth(Listeners.attributesMap.get(Util.getUUIDFromName(args[1]))[1])){
                            health = Util.getHealth(Listeners.attributesMap.get(Util.getUUIDFromName(args[1]))[1]);
                        }
                        target.damage(1);

                        target.setHealth(health);

                    } catch (Exception e) {
                        return true;
                    }
                }

                return true;

            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the multi-line stats message for a name, creating a default entry as a side effect; a
     * disabled stat shows "Disabled", and when all three are disabled a single red line is
     * returned instead.
     */
    private String stats(String name) {

        if (!Listeners.attributesMap.containsKey(Util.getUUIDFromName(name))){
            Listeners.attributesMap.put(Util.getUUIDFromName(name), Listeners.newAttr.clone());
        }

        Double[] attributes = Listeners.attributesMap.get(Util.getUUIDFromName(name));

        Double running = attributes[0];

        Double endurance = attributes[1];

        Double swimming = attributes[2];

        // Up to two decimals with no trailing zeros: 12.5 gives "12.5", 33.333 gives "33.33" and
        // 100.0 gives "100".
        DecimalFormat df = new DecimalFormat("###.##");
        String sprint = "", endure = "", swim = "";

        if (Config.sprint) {
            sprint = df.format(running);
        } else {
            sprint = "Disabled";
        }
        if (Config.endurance) {
            endure = df.format(endurance);
        } else {
            endure = "Disabled";
        }
        if (Config.swim) {
            swim = df.format(swimming);
        } else {
            swim = "Disabled";
        }

        String newLine = System.getProperty("line.separator");

        String returnString =
                String.join(newLine,
                    ChatColor.translateAlternateColorCodes('&', "&2&m                                    "),
                    ChatColor.translateAlternateColorCodes('&', "&c&lAttributes"),
                    ChatColor.translateAlternateColorCodes('&', "&6Player:&r&f " + Util.getNameFromName(name)),
                    ChatColor.translateAlternateColorCodes('&', "&6Speed:&r&f " + sprint),
                    ChatColor.translateAlternateColorCodes('&', "&6Endurance:&r&f " + endure),
                    ChatColor.translateAlternateColorCodes('&', "&6Swim-Speed:&r&f " + swim),
                    ChatColor.translateAlternateColorCodes('&', "&2&m                                    ")
                );

        // The full message is always built first and is dropped in this case.
        if (!Config.sprint && !Config.endurance && !Config.swim) {
            return ChatColor.RED + "No Attributes are enabled!";
        } else {
            return returnString;
        }

    }

    /**
     * Unknown strings fall back to 0; the set branch validates the name before calling this.
     */
    private int attributeFromString(String s) {

        int i = 0;

        switch(s.toLowerCase()) {
            case "speed":
                i = 0;
                break;
            case "endurance":
                i = 1;
                break;
            case "swimspeed":
                i = 2;
                break;
            default:
                break;
        }

        return i;
    }

}
