/*
 * Suggests completions for the attributes command as a player types: first the subcommands the
 * player may use, then known player names, then stat names, then a placeholder showing the allowed
 * level range. Player names are gathered into a field on the first completion and kept for later
 * calls. The list is rebuilt only while it is empty, so players first seen after that are not
 * suggested. Senders that are not players get an empty list.
 */
package me.miterio.attributesrevamped.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.miterio.attributesrevamped.Config;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AttributesTabComplete implements TabCompleter
{
	List<String> argumentsInitial = Arrays.asList("view", "set", "add");
	/**
	 * Cache of player names shared by every call to this completer; it is filled lazily below.
	 */
	List<String> argumentsPlayers = new ArrayList<String>();
	List<String> argumentsStats = Arrays.asList("speed", "endurance", "swimspeed", "falldamage", "lungcapacity");
	
	private final Config config;
	
	public AttributesTabComplete(Config config) {
		this.config = config;
	}
	
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args)
    {
    	if(!(sender instanceof Player)) {
    		return new ArrayList<String>();
    	}
    	Player player = (Player)sender;
    	
    	// Offline records are added first, then online players whose exact name is not already
    	// listed, so each name appears once.
    	if (argumentsPlayers.isEmpty()) {
    		for (OfflinePlayer p : Bukkit.getOfflinePlayers()) {
    			// A record whose name the server doesn't know has none to suggest.
    			if (p.getName() != null) {
    				argumentsPlayers.add(p.getName());
    			}
    		}
    		for (Player p : Bukkit.getOnlinePlayers()) {
    			if (!argumentsPlayers.contains(p.getName())) {
    				argumentsPlayers.add(p.getName());  	
    			}
    		}
    		
    	}   		
    	
    	List<String> resultInitial = new ArrayList<String>();
    	List<String> resultPlayers = new ArrayList<String>();
    	List<String> resultStats = new ArrayList<String>();
    	List<String> resultNumber = new ArrayList<String>();
    	
    	if(args.length == 1) {
    		for(String initial : argumentsInitial) {
    			// The typed word is compared as typed against lowercase names, so "v" gives view
    			// while "V" matches nothing.
    			if(initial.toLowerCase().startsWith(args[0])) {
    				if(initial.equalsIgnoreCase("view") && player.hasPermission("attributes.view")) {
    					resultInitial.add(initial);
    				}
    				if(initial.equalsIgnoreCase("set") && player.hasPermission("attributes.set")) {
    					resultInitial.add(initial);
    				}
    				if(initial.equalsIgnoreCase("add") && player.hasPermission("attributes.add")) {
    					resultInitial.add(initial);
    				}
    			}
    		}
    		
    		return resultInitial;
    		
    	} else if (args.length == 2) {
    		
    		// Names are offered only after a subcommand the player holds the matching node for;
    		// otherwise the empty list is returned.
    		if ((args[0].equalsIgnoreCase("view") && player.hasPermission("attributes.view")) ||
    				(args[0].equalsIgnoreCase("set") && player.hasPermission("attributes.set")) ||
    				(args[0].equalsIgnoreCase("add") && player.hasPermission("attributes.add"))) {
        		
        		for(String s : argumentsPlayers) {
        			if(s.toLowerCase().startsWith(args[1].toLowerCase())) {
        				resultPlayers.add(s);
        			}
        		}
        		
        		return resultPlayers;
    		} else {
    			return resultPlayers;
    		}
    		
    	} else if (args.length == 3 && args[0].equalsIgnoreCase("set")) {
    		if(player.hasPermission("attributes.set")) {
        		for(String s : argumentsStats) {
        			// The typed stat prefix is lowercased, as the command matches stat names.
        			if(s.toLowerCase().startsWith(args[2].toLowerCase())) {
        				resultStats.add(s);
        			}
        		}
        		
        		return resultStats;
    		} else {
    			return resultStats;
    		}
    		
    	} else if (args.length == 3 && args[0].equalsIgnoreCase("add")) {
    		if(player.hasPermission("attributes.add")) {
        		for(String s : argumentsStats) {
        			if(s.toLowerCase().startsWith(args[2].toLowerCase())) {
        				resultStats.add(s);
        			}
        		}
        		
        		return resultStats;
    		} else {
    			return resultStats;
    		}
    		
    	} else if (args.length == 4 && (args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add")) && 
    			argumentsStats.contains(args[2].toLowerCase())) {
    		
    		// Either node enables the hint, whichever subcommand was typed; the stat must already
    		// be one of the five names after lowercasing.
    		if(player.hasPermission("attributes.set") || player.hasPermission("attributes.add")) {
        		resultNumber.add("<" + config.getMinLvl() + "-" + config.getMaxLvl() + ">");
    		}
    		
    		return resultNumber;
    		
    	} else {
    		return new ArrayList<String>();
    	}
    	
    }

}
