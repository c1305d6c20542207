// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.entity;

public interface HumanEntity extends LivingEntity {
    @Override
    String getName();
}
