// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.permissions;

public interface ServerOperator {
    boolean isOp();

    void setOp(boolean value);
}
