// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired before the sprinting state changes. */
public class PlayerToggleSprintEvent extends PlayerEvent {
    public PlayerToggleSprintEvent(Player player, boolean isSprinting) {
        super(player);
    }
}
