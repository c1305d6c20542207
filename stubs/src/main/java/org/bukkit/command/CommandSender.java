// Stand-in of the Bukkit API, written for this project from its callers: not the real server.
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);

    String getName();

    Server getServer();
}
