// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {
    boolean hasPermission(String name);
}
