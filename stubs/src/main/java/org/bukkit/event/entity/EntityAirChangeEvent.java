// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Fired before the entity's air becomes the amount. */
public class EntityAirChangeEvent extends EntityEvent {
    private final int amount;

    public EntityAirChangeEvent(Entity what, int amount) {
        super(what);
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
