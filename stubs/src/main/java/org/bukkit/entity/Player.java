// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Adds only item-in-hand and teleport.
 */
public interface Player extends CommandSender, OfflinePlayer {
    ItemStack getItemInHand();

    boolean teleport(Location location);
}
