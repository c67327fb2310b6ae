/*
 * Bukkit event listener that rewrites join, quit and kick messages using the templates and flags
 * it reads straight from the NewPlayerAlert instance given to its constructor. A first-time join
 * also raises the saved player count and can teleport the player to the spawn of the server's
 * first world.
 */
package com.dranotra.plugins.newplayeralert;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Handle events for all Player related events.
 */
public class NewPlayerAlertPlayerListener implements Listener {
    
    private final NewPlayerAlert plugin;
    
    public NewPlayerAlertPlayerListener(NewPlayerAlert plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String message;
        // addPlayer runs for every first-time join, even with the new-player announcement off, so
        // the count stays current; npa.noannounce is not checked on this branch.
        if (!player.hasPlayedBefore()) {
            plugin.addPlayer();
            if (plugin.announceNewPlayer) {
                String playername = player.getName();
                // The count is read after addPlayer, so the message shows the total that includes
                // this player.
                String playerCount = Integer.toString(plugin.playerCount());
                message = plugin.replaceText(plugin.stringNewPlayer, playername, playerCount, "");
                event.setJoinMessage(message);
            }
            if (plugin.newTPtospawn) {
                // get(0) takes the first world in the server's world list and sends the player to
                // its spawn location.
                player.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
            }
        } else if (!player.hasPermission("npa.noannounce") && plugin.announceReturning) {
            String playername = player.getName();
            message = plugin.replaceText(plugin.stringReturning, playername, "", "");
            event.setJoinMessage(message);
        } else {
            event.setJoinMessage(null);
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        String playername;
        String message;
        
        if (!player.hasPermission("npa.noannounce") && plugin.announceQuitting) {
            playername = player.getName();
            message = plugin.replaceText(plugin.stringQuitting, playername, "", "");
            event.setQuitMessage(message);
        } else {
            // Unlike the join handler, this sets the message to an empty string rather than null.
            event.setQuitMessage("");
        }
    }
    
    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) {
        Player player = event.getPlayer();
        String playername;
        String message;
        
        if (!player.hasPermission("npa.noannounce") && plugin.announceKicked) {
            playername = player.getName();
            // The kick reason fills $r, and $c is left empty.
            message = plugin.replaceText(plugin.stringKicked, playername, "", event.getReason());
            event.setLeaveMessage(message);
        } else {
            event.setLeaveMessage("");
        }
    }
    
}
