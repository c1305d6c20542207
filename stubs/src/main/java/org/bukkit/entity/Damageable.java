// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.entity;

public interface Damageable extends Entity {
    void damage(double amount);

    double getHealth();

    void setHealth(double health);
}
