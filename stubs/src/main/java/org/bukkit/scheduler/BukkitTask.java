// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
}
