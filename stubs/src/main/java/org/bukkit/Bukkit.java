// Paper API stand-in.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
    public static Server server;

    public static Player getPlayer(UUID uuid) {
        return server.online.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Returns nothing, unlike Bukkit, which returns the recipient count.
     */
    public static void broadcastMessage(String message) {
        System.out.println("[broadcast] " + message);
        for (Player player : server.online.values()) player.sendMessage(message);
    }
}
