/*
 * Suggests completions for the attributes command to players, while other senders get an empty
 * list. The suggestion lists are kept in fields and filled on first use. Player names come from
 * the offline and online players known at that moment and are not read again later. Each call
 * filters the cached words by the prefix typed in the current argument position and by the same
 * permission nodes Commands checks.
 */
package me.miterio.AttributesRevamped;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TabComplete implements TabCompleter {

    /**
     * These lists live as long as this completer and are shared by every sender that completes.
     */
    List<String> argumentsInitial = new ArrayList<String>();
    List<String> argumentsPlayers = new ArrayList<String>();
    List<String> argumentsStats = new ArrayList<String>();
    List<String> empty = new ArrayList<String>();

    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        Player player;
        if (sender instanceof Player) {
            player = (Player) sender;
        } else {
            return empty;
        }

        if (argumentsInitial.isEmpty()) {
            argumentsInitial.add("view");
            argumentsInitial.add("set");
        }
        // Filled only once, so players first seen after that are never suggested.
        if (argumentsPlayers.isEmpty()) {
            for (OfflinePlayer p : Bukkit.getOfflinePlayers()) {
                // A record whose name the server doesn't know has none to suggest.
                if (p.getName() != null) {
                    argumentsPlayers.add(p.getName());
                }
            }
            // Online players are added only when not already listed, so each name appears once.
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (!argumentsPlayers.contains(p.getName())) {
                    argumentsPlayers.add(p.getName());
                }
            }
        }
        // If the first player to complete lacks attributes.set, the list stays empty until a
        // player with that permission completes.
        if (argumentsStats.isEmpty() && player.hasPermission("attributes.set")) {
            argumentsStats.add("speed");
            argumentsStats.add("endurance");
            argumentsStats.add("swimspeed");
        }

        List<String> resultInitial = new ArrayList<String>();
        List<String> resultPlayers = new ArrayList<String>();
        List<String> resultStats = new ArrayList<String>();
        List<String> resultNumber = new ArrayList<String>();

        if (args.length == 1) {
            for (int i = 0; i < argumentsInitial.size(); i++) {
                // args[0] is not lowercased here, unlike the later positions, so "v" matches
                // "view" but "V" matches nothing.
                if (argumentsInitial.get(i).toLowerCase().startsWith(args[0])) {
                    if(argumentsInitial.get(i).equalsIgnoreCase("view") && player.hasPermission("attributes.view")) {
                        resultInitial.add(argumentsInitial.get(i));
                    }
                    if(argumentsInitial.get(i).equalsIgnoreCase("set") && player.hasPermission("attributes.set")) {
                        resultInitial.add(argumentsInitial.get(i));
                    }
                }
            }
            return resultInitial;

        } else if (args.length == 2) {
            if ((args[0].equalsIgnoreCase("view") && player.hasPermission("attributes.view")) || (args[0].equalsIgnoreCase("set") && player.hasPermission("attributes.set"))) {
                for (String s : argumentsPlayers) {
                    // Names match case-insensitively: "st" offers "Steve".
                    if (s.toLowerCase().startsWith(args[1].toLowerCase())) {
                        resultPlayers.add(s);
                    }
                }
                return resultPlayers;
            }
            return resultPlayers;

        } else if (args.length == 3 && args[0].equalsIgnoreCase("set")) {
            if (player.hasPermission("attributes.set")) {
                for (String s : argumentsStats) {
                    if (s.toLowerCase().startsWith(args[2].toLowerCase())) {
                        resultStats.add(s);
                    }
                }
                return resultStats;
            }
            return resultStats;

        } else if (args.length == 4 && args[0].equalsIgnoreCase("set") && argumentsStats.contains(args[2].toLowerCase())) {
            if (player.hasPermission("attributes.set")) {
                resultNumber.add("<0.00 - 100.00>");
            }
            return resultNumber;
        }
        // Any other position or subcommand gets no suggestions.
        return empty;
    }
}
