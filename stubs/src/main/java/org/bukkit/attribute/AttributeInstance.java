// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();

    void setBaseValue(double value);
}
