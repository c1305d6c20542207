/*
 * Resolves player names to UUID strings through an HTTP profile lookup and turns attribute levels
 * into increments and scaled values. Successful lookups are cached in a shared map keyed by
 * lowercased name. getIncrement calls getUUIDFromName to find the player's entry in
 * Listeners.attributesMap, whose array holds the speed, endurance and swim levels at indices 0, 1
 * and 2. Config values are read on each call, so changes to them apply at once.
 */
package me.miterio.AttributesRevamped;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * Static helpers: player name to UUID lookup through the Mojang profile API, per-attribute level
 * increments, and scaling of a level to health, speed and swim values. The system property
 * attributesrevamped.profile.url replaces the profile API's address before the name.
 */
public class Util {
	/**
	 * Filled only when a lookup succeeds, so a name that failed is requested again on its next
	 * call.
	 */
	public static Map<String, String> uuidMap = new HashMap<>();

	/**
	 * A cache hit skips the network, and the match ignores case; on a miss the "id" field of the
	 * JSON reply is stored. Any failure, such as a bad URL, an IO error or a missing field, prints
	 * the stack trace and returns null without caching.
	 */
	public static String getUUIDFromName(final String playerName) {
		if (uuidMap.containsKey(playerName.toLowerCase())) {
			return uuidMap.get(playerName.toLowerCase());
		}
		String id;
		try {
			final URL url = new URL(System.getProperty("attributesrevamped.profile.url", "https://api.mojang.com/users/profiles/minecraft/") + playerName);
			try (final InputStreamReader reader = new InputStreamReader(url.openStream())) {
				id = new JsonParser().parse(reader).getAsJsonObject().get("id").getAsString();
			}
			Util.uuidMap.put(playerName.toLowerCase(), id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return id;
	}

	/**
	 * Sends the same request as getUUIDFromName but returns the "name" field and caches nothing,
	 * so every call goes to the network.
	 */
	public static String getNameFromName(final String playerName) {
		String name;
		try {
			final URL url = new URL(System.getProperty("attributesrevamped.profile.url", "https://api.mojang.com/users/profiles/minecraft/") + playerName);
			try (final InputStreamReader reader = new InputStreamReader(url.openStream())) {
				name = new JsonParser().parse(reader).getAsJsonObject().get("name").getAsString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return name;
	}

	/**
	 * The player's UUID must resolve and have an entry in Listeners.attributesMap before this is
	 * called. Attribute names other than speed, endurance and swim get Config.increment.
	 */
	public static Double getIncrement(final Player p, final String attribute) {
		switch (attribute.toLowerCase()) {
		case "speed": {
			// With no tiered table, a custom increment of 0.0 counts as unset and falls back to
			// Config.increment.
			if (Config.variableSprintIncrement.isEmpty()) {
				if (Config.customSpeedIncrement == 0.0) {
					return Config.increment;
				}
				return Config.customSpeedIncrement;
			} else {
				if (Config.variableSprintIncrement.size() > 1) {
					final Set<Double> keys = Config.variableSprintIncrement.keySet();
					final Double lvl = Listeners.attributesMap.get(getUUIDFromName(p.getName()))[0];
					Double keyL = null;
					// Keeps the largest threshold that is not above the level; for keys 0, 10 and
					// 25 and level 12, keyL ends as 10. A level below every key leaves keyL null.
					for (final double key : keys) {
						if (lvl >= key) {
							if (keyL != null) {
								if (key > keyL) {
									keyL = key;
								}
							} else {
								keyL = key;
							}
						}
					}
					if (keyL != null) {
						return Config.variableSprintIncrement.get(keyL);
					}
					if (Config.customSpeedIncrement == 0.0) {
						return Config.increment;
					}
					return Config.customSpeedIncrement;
				} else {
					// With a single tier, only that threshold is tested, and a level below it
					// returns Config.increment even when a custom speed increment is set.
					if (Listeners.attributesMap.get(getUUIDFromName(p.getName()))[0] >= (double) Config.variableSprintIncrement
							.keySet().toArray()[0]) {
						return Config.variableSprintIncrement.get(Config.variableSprintIncrement.keySet().toArray()[0]);
					}
					return Config.increment;
				}
			}
		}
		// Same tier selection as speed, reading the endurance level at index 1.
		case "endurance": {
			if (Config.variableEnduranceIncrement.isEmpty()) {
				if (Config.customEnduranceIncrement == 0.0) {
					return Config.increment;
				}
				return Config.customEnduranceIncrement;
			} else {
				if (Config.variableEnduranceIncrement.size() > 1) {
					final Double[] keys = Config.variableEnduranceIncrement.keySet().toArray(new Double[0]);
					final Double lvl = Listeners.attributesMap.get(getUUIDFromName(p.getName()))[1];
					Double keyL = null;
					for (final double key : keys) {
						if (lvl >= key) {
							if (keyL != null) {
								if (key > keyL) {
									keyL = key;
								}
							} else {
								keyL = key;
							}
						}
					}
					if (keyL != null) {
						return Config.variableEnduranceIncrement.get(keyL);
					}
					if (Config.customEnduranceIncrement == 0.0) {
						return Config.increment;
					}
					return Config.customEnduranceIncrement;
				} else {
					if (Listeners.attributesMap.get(getUUIDFromName(p.getName()))[1] >= (double) Config.variableEnduranceIncrement
							.keySet().toArray()[0]) {
						return Config.variableEnduranceIncrement
								.get(Config.variableEnduranceIncrement.keySet().toArray()[0]);
					}
					return Config.increment;
				}
			}
		}
		// Same tier selection, reading the swim level at index 2.
		case "swim": {
			if (Config.variableSwimIncrement.isEmpty()) {
				if (Config.customSwimspeedIncrement == 0.0) {
					return Config.increment;
				}
				return Config.customSwimspeedIncrement;
			} else {
				if (Config.variableSwimIncrement.size() > 1) {
					final Double[] keys = Config.variableSwimIncrement.keySet().toArray(new Double[0]);
					final Double lvl = Listeners.attributesMap.get(getUUIDFromName(p.getName()))[2];
					Double keyL = null;
					for (final double key : keys) {
						if (lvl >= key) {
							if (keyL != null) {
								if (key > keyL) {
									keyL = key;
								}
							} else {
								keyL = key;
							}
						}
					}
					if (keyL != null) {
						return Config.variableSwimIncrement.get(keyL);
					}
					if (Config.customSwimspeedIncrement == 0.0) {
						return Config.increment;
					}
					return Config.customSwimspeedIncrement;
				} else {
					if (Listeners.attributesMap.get(getUUIDFromName(p.getName()))[2] >= (double) Config.variableSwimIncrement
							.keySet().toArray()[0]) {
						return Config.variableSwimIncrement.get(Config.variableSwimIncrement.keySet().toArray()[0]);
					}
					return Config.increment;
				}
			}
		}
		}
		// Reached only for unmatched attribute names, because every case block returns.
		return Config.increment;
	}

	/**
	 * Scales linearly from twice startHealth at level 0 to twice maxHealth at maxLvl; with
	 * startHealth 10, maxHealth 20, maxLvl 100 and level 50, the result is 20 + 20 / 100 * 50 =
	 * 30.
	 */
	public static Double getHealth(final Double lvl) {
		final Double min = 2.0 * Config.startHealth;
		final Double max = 2.0 * Config.maxHealth;
		return min + (max - min) / Config.maxLvl * lvl;
	}

	/**
	 * Gives 0 at level 0 and maxSpeed - 1 at maxLvl; with maxSpeed 1.5, maxLvl 100 and level 40,
	 * the result is 0.5 * 0.4 = 0.2.
	 */
	public static Double getSpeedMod(final Float lvl) {
		return (Config.maxSpeed - 1.0) * (lvl / Config.maxLvl);
	}

	public static Double getSwimSpeedMod(final Double lvl) {
		return (Config.maxSwim - 1.0) * (lvl / Config.maxLvl);
	}

	/**
	 * Lowercases everything, then uppercases only the first character, so "SPEED" becomes "Speed";
	 * an empty string splits to one empty element and comes back empty.
	 */
	public static String toSentenceCase(final String text) {
		final String lowerText = text.toLowerCase();
		final String[] chars = lowerText.split("");
		chars[0] = chars[0].toUpperCase();
		String newText = "";
		for (final String character : chars) {
			newText = newText.concat(character);
		}
		return newText;
	}
}
