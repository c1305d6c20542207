// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
