// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    boolean isSprinting();

    float getWalkSpeed();

    /** Throws IllegalArgumentException outside -1 to 1. */
    void setWalkSpeed(float value);
}
