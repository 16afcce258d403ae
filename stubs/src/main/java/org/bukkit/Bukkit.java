// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

public final class Bukkit {
    private Bukkit() {
    }

    /**
     * Always returns 1, where Bukkit returns the number of players reached.
     */
    public static int broadcastMessage(String message) {
        StandInServer.current.sendMessage(message);
        return 1;
    }

    public static PluginManager getPluginManager() {
        return StandInServer.current;
    }
}
