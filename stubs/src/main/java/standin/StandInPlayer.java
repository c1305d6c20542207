// Stand-in of a player on a Bukkit server, written for this project: not the real server.
// Its actions fire their events before the state changes, as a server does.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityAirChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityToggleSwimEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.util.Vector;

public class StandInPlayer implements Player {
    private static final int FEET_Y = 64;

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    /** Each player stands on a spot of its own, so water around one doesn't reach another. */
    private final int x;
    private boolean op;
    boolean online;
    private double health = 20;
    private double maxHealth = 20;
    private float walkSpeed = 0.2F;
    private boolean sprinting;
    private boolean swimming;
    private Vector velocity = new Vector(0, 0, 0);
    private int air = 300;
    private float yaw;
    private float pitch;

    /** Messages sent to this player, as sent. */
    public final List<String> messages = new ArrayList<>();

    private final AttributeInstance maxHealthAttribute = new AttributeInstance() {
        @Override
        public double getBaseValue() {
            return maxHealth;
        }

        /** Health above the new maximum falls to it. */
        @Override
        public void setBaseValue(double value) {
            maxHealth = value;
            health = Math.min(health, value);
        }
    };

    StandInPlayer(StandInServer server, String name, int x) {
        this.server = server;
        this.name = name;
        this.uuid = offlineId(name);
        this.x = x;
    }

    /** The id an offline-mode server gives the name. */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // Actions

    public void quit() {
        server.callEvent(new PlayerQuitEvent(this, name + " left the game"));
        online = false;
    }

    /**
     * PlayerToggleSprintEvent can be cancelled, but the sprint flag flips here whatever a handler
     * did, whereas a server leaves it as it was.
     */
    public void toggleSprint() {
        server.callEvent(new PlayerToggleSprintEvent(this, !sprinting));
        sprinting = !sprinting;
    }

    /**
     * The swim flag likewise flips even when a handler cancels EntityToggleSwimEvent, which a
     * server would honour.
     */
    public void toggleSwim() {
        server.callEvent(new EntityToggleSwimEvent(this, !swimming));
        swimming = !swimming;
    }

    /** Feet and eyes go into water, or out of it. */
    public void setInWater(boolean in) {
        server.letWater(x, FEET_Y, 0, in);
        server.letWater(x, FEET_Y + 1, 0, in);
    }

    /** The server changes the player's air to the amount the event ends with. */
    public void changeAir(int amount) {
        // A cancelled EntityAirChangeEvent still sets the air here, where a server keeps the old
        // amount.
        EntityAirChangeEvent event = new EntityAirChangeEvent(this, amount);
        server.callEvent(event);
        air = event.getAmount();
    }

    /** Health falls by the damage the event ends with, unless a handler cancelled it. */
    public void damage(DamageCause cause, double amount) {
        EntityDamageEvent event = new EntityDamageEvent(this, cause, amount);
        server.callEvent(event);
        if (!event.isCancelled()) {
            health = Math.max(0, health - event.getDamage());
        }
    }

    public void respawn() {
        maxHealth = 20;
        health = 20;
        server.callEvent(new PlayerRespawnEvent(this, getLocation(), false));
    }

    public void look(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public boolean isInWater() {
        return getLocation().getBlock().getType() == Material.WATER;
    }

    // Player

    @Override
    public void damage(double amount) {
        damage(DamageCause.CUSTOM, amount);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
        }
        this.health = health;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Only max health has an instance here; every other attribute, such as movement speed,
        // gives null, where a real player has one.
        return attribute == Attribute.GENERIC_MAX_HEALTH ? maxHealthAttribute : null;
    }

    @Override
    public Location getLocation() {
        return new Location(server.world, x + 0.5, FEET_Y, 0.5, yaw, pitch);
    }

    @Override
    public Location getEyeLocation() {
        // The eyes stay 1.62 above the feet even while swimming, where a real player's eyes sit
        // lower.
        return new Location(server.world, x + 0.5, FEET_Y + 1.62, 0.5, yaw, pitch);
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    @Override
    public int getRemainingAir() {
        return air;
    }

    @Override
    public void setRemainingAir(int ticks) {
        air = Math.min(ticks, 300);
    }

    @Override
    public int getMaximumAir() {
        return 300;
    }

    @Override
    public boolean isSwimming() {
        return swimming;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    @Override
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @Override
    public void setWalkSpeed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException(value + " is too high");
        }
        walkSpeed = value;
    }

    /** Each line of the message is printed as [name] line. */
    @Override
    public void sendMessage(String message) {
        messages.add(message);
        for (String line : ChatColor.stripColor(message).split("\\R")) {
            System.out.println("[" + name + "] " + line);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public Server getServer() {
        return server;
    }
}
