// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attributable;

public interface LivingEntity extends Attributable, Damageable {
    Location getEyeLocation();

    int getRemainingAir();

    void setRemainingAir(int ticks);

    int getMaximumAir();

    boolean isSwimming();
}
