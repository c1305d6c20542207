// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
    Location getLocation();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    UUID getUniqueId();
}
