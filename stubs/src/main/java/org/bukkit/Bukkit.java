// Stand-in for Bukkit's static Bukkit class: answers from the server that the stand-in server sets.
package org.bukkit;

import java.util.List;

public final class Bukkit {
    static Server server;

    public static OfflinePlayer[] getOfflinePlayers() {
        return server.getOfflinePlayers();
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }
}
