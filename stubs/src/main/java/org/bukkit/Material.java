// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit;

/** Only the block types the plug-in looks for. */
public enum Material {
    AIR, WATER
}
