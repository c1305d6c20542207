// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
