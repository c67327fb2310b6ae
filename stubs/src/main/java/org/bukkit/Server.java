// Stand-in for Bukkit's Server.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Declares only four of Bukkit's Server calls.
 */
public interface Server {
    PluginManager getPluginManager();

    Player[] getOnlinePlayers();

    OfflinePlayer[] getOfflinePlayers();

    List<World> getWorlds();
}
