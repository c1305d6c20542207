// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/** Fired before the swimming state changes. */
public class EntityToggleSwimEvent extends EntityEvent {
    public EntityToggleSwimEvent(LivingEntity who, boolean isSwimming) {
        super(who);
    }
}
