// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
