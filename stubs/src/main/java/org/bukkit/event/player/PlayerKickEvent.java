// Stand-in for Bukkit's PlayerKickEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * No cancel flag, setReason or getLeaveMessage, unlike Bukkit's.
 */
public class PlayerKickEvent extends PlayerEvent {
    private final String reason;

    public PlayerKickEvent(Player player, String reason, String leaveMessage) {
        super(player, leaveMessage);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setLeaveMessage(String message) {
        this.message = message;
    }
}
