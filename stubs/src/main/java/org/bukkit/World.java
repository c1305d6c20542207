// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    Block getBlockAt(int x, int y, int z);
}
