package me.miterio.AttributesRevamped;

import java.util.Map;

/**
 * Settings of an older version, read by its Listeners, Commands and Util. The plugin registers the
 * current listeners and command instead, which read me.miterio.attributesrevamped.Config, so
 * nothing fills these.
 */
public class Config {

	public static Double minLvl;
	public static Double maxLvl;
	public static Double increment;

	public static Double customSpeedIncrement;
	public static Double customEnduranceIncrement;
	public static Double customSwimspeedIncrement;

	public static Float startSpeed;
	public static Double startSwim;
	public static Double startHealth;

	public static Double maxSpeed;
	public static Double maxSwim;
	public static Double maxHealth;

	public static Double sprintTime;
	public static Double swimTime;
	public static Double enduranceDamage;

	public static boolean sprint;
	public static boolean swim;
	public static boolean endurance;

	public static Map<Double, Double> variableSprintIncrement;
	public static Map<Double, Double> variableEnduranceIncrement;
	public static Map<Double, Double> variableSwimIncrement;

}
