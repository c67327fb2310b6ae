// Stand-in for Bukkit's PlayerDeathEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Extends PlayerEvent, where Bukkit's extends EntityDeathEvent.
 */
public class PlayerDeathEvent extends PlayerEvent {
    public PlayerDeathEvent(Player player, String deathMessage) {
        super(player, deathMessage);
    }

    public String getDeathMessage() {
        return message;
    }
}
