/*
 * Bukkit plugin main class that loads message templates and on/off flags from config.yml into
 * public fields, keeps a saved count of unique players, and answers one command with version,
 * count, reload and toggle subcommands. The listener registered in onEnable reads those fields
 * directly and calls addPlayer and replaceText on each join, quit and kick. Every change to the
 * count or to a flag is set in the config and saved at once, so the file and the fields stay in
 * step. The string fields start out null, so loadConfiguration must run before any event or
 * command uses them.
 */
package com.dranotra.plugins.newplayeralert;

import java.io.IOException;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class NewPlayerAlert extends JavaPlugin {
    static final Logger log = Logger.getLogger("Minecraft");
    
    /**
     * Message templates read from the string.* config keys, with $p, $c and $r as placeholders
     * that replaceText fills in.
     */
    public String stringNewPlayer = null;
    public String stringReturning = null;
    public String stringQuitting = null;
    public String stringKicked = null;
    public String stringCommand = null;
    /**
     * Announcement switches copied from the announce.* keys; the toggle subcommand flips them and
     * writes them back.
     */
    public boolean announceNewPlayer = true;
    public boolean announceReturning = true;
    public boolean announceQuitting = true;
    public boolean announceKicked = true;
    /**
     * False here, but loadConfiguration overwrites it from newplayer.tptospawn, whose config
     * default is true.
     */
    public boolean newTPtospawn = false;
    
    /**
     * Number of unique players, written to the playerCount config key by addPlayer and
     * updateCount.
     */
    public Integer playerCount = 0;
    
    public void onEnable() {
        PluginDescriptionFile pdffile = this.getDescription();
        
        getServer().getPluginManager().registerEvents(new NewPlayerAlertPlayerListener(this), this);
        
        this.loadConfiguration();
        
        // An IOException from the metrics setup is caught and dropped, so enabling continues and
        // the enabled line is still logged.
        try {
	    MetricsLite metrics = new MetricsLite(this);
	    metrics.start();
        } catch (IOException e) {

        }
        
        log.info(pdffile.getName() + " version " + pdffile.getVersion() + " is enabled."); 
    }
    
    public void onDisable() {
        PluginDescriptionFile pdffile = this.getDescription();
        
        log.info(pdffile.getName() + " version " + pdffile.getVersion() + " is disabled."); 
    }
    
    @Override
    public boolean onCommand(CommandSender cs, Command cmd, String alias, String[] args) {
        // Each subcommand has its own if block rather than else-if, but args[0] can match at most
        // one keyword, so only one block runs; an unknown keyword gets no reply and still returns
        // true.
        if (args.length >= 1) {
            if (args[0].equalsIgnoreCase("version")) {
                PluginDescriptionFile pdf = this.getDescription();
                cs.sendMessage(pdf.getName() + " " + pdf.getVersion() + " by SampleDev");
            }
            if (args[0].equalsIgnoreCase("update") || args[0].equalsIgnoreCase("count")) {
                // Console and other non-player senders skip the permission check; players need
                // npa.admin.
                if (!(cs instanceof Player) || cs.hasPermission("npa.admin")) {
                    updateCount();
                    cs.sendMessage("Count updated to " + this.playerCount());
                } else {
                    cs.sendMessage(ChatColor.RED + "You don't have permission for this");
                    return true;
                }
            }
            if (args[0].equalsIgnoreCase("reload")) {
                if (!(cs instanceof Player) || cs.hasPermission("npa.admin")) {
                    this.reloadConfiguration();
                    cs.sendMessage("Configuration reloaded!");
                } else {
                    cs.sendMessage(ChatColor.RED + "You don't have permission for this");
                    return true;
                }
            }
            if (args[0].equalsIgnoreCase("t") || args[0].equalsIgnoreCase("toggle")) {
                if (!(cs instanceof Player) || cs.hasPermission("npa.admin")) {
                    // Exactly two arguments are needed, so both "toggle" alone and "toggle
                    // newplayer extra" get "Not enough arguments"; an unknown second word gets no
                    // reply at all.
                    if (args.length == 2) {
                        if (args[1].equalsIgnoreCase("newplayer")) {
                            if (announceNewPlayer) {
                                // Each toggle sets the config key, the cached field and the file
                                // together, so the change lasts through a reload or restart.
                                getConfig().set("announce.newplayer", false);
                                announceNewPlayer = false;
                                saveConfig();
                                cs.sendMessage("New Player Alert is now off!");
                            } else {
                                getConfig().set("announce.newplayer", true);
                                announceNewPlayer = true;
                                saveConfig();
                                cs.sendMessage("New Player Alert is now on!");
                            }
                            return true;
                        }
                        if (args[1].equalsIgnoreCase("returning")) {
                            if (announceReturning) {
                                getConfig().set("announce.returning", false);
                                announceReturning = false;
                                saveConfig();
                                cs.sendMessage("Returning Player Alert is now off!");
                            } else {
                                getConfig().set("announce.returning", true);
                                announceReturning = true;
                                saveConfig();
                                cs.sendMessage("Returning Player Alert is now on!");
                            }
                            return true;
                        }
                        if (args[1].equalsIgnoreCase("quitting")) {
                            if (announceQuitting) {
                                getConfig().set("announce.quitting", false);
                                announceQuitting = false;
                                saveConfig();
                                cs.sendMessage("Quitting Player Alert is now off!");
                            } else {
                                getConfig().set("announce.quitting", true);
                                announceQuitting = true;
                                saveConfig();
                                cs.sendMessage("Quitting Player Alert is now on!");
                            }
                            return true;
                        }
                        if (args[1].equalsIgnoreCase("kicked")) {
                            if (announceKicked) {
                                getConfig().set("announce.kicked", false);
                                announceKicked = false;
                                saveConfig();
                                cs.sendMessage("Kicked Player Alert is now off!");
                            } else {
                                getConfig().set("announce.kicked", true);
                                announceKicked = true;
                                saveConfig();
                                cs.sendMessage("Kicked Player Alert is now on!");
                            }
                            return true;
                        }
                    } else {
                        cs.sendMessage("Not enough arguments");
                    }
                } else {
                    cs.sendMessage(ChatColor.RED + "You don't have permission for this");
                    return true;
                }
            }
        } else {
            // With no arguments any sender gets the command template with only $c filled, while $p
            // and $r become empty; the default template with a count of 12 sends
            // "§f[§4NPA§f]§2Number of unique players: 12".
            cs.sendMessage(this.replaceText(stringCommand, "", Integer.toString(playerCount()), ""));
        }
        
        // Returning true on every path stops Bukkit from printing the command's usage text.
        return true;
    }
    
    /**
     * Called by the join listener for a first-time player; it increments, saves at once and
     * returns the new total.
     */
    public Integer addPlayer() {
        playerCount++;
        getConfig().set("playerCount", playerCount);
        saveConfig();
        return playerCount;
    }
    
    public Integer playerCount() {
        return playerCount;
    }
    
    /**
     * Recounts from the offline players the server knows of, replacing the running total that
     * addPlayer keeps.
     */
    public void updateCount() {
        OfflinePlayer[] players = Bukkit.getOfflinePlayers();
        playerCount = players.length;
        getConfig().set("playerCount", playerCount);
        saveConfig();
    }

    /**
     * Fills the placeholders first, then converts color codes. $p and $c go in as regex
     * replacement text unchanged, while the reason passes through quoteReplacement so a kick
     * reason holding $ or a backslash is inserted literally. For example "$p has left!" with the
     * name Bob becomes "Bob has left!".
     */
    public String replaceText(String string, String playername, String playercount, String reason) {
        string = string.replaceAll("\\$p", playername);
        string = string.replaceAll("\\$c", playercount);
        string = string.replaceAll("\\$r", Matcher.quoteReplacement(reason));
        // Turn "&x" color codes into Minecraft section-sign color codes
        string = string.replaceAll("&(?=[0-9a-f])", "§");
        return string;
    }
    
    public void reloadConfiguration() {
        // reloadConfig rereads the file from disk; loadConfiguration then refreshes the cached
        // fields, which would otherwise keep their old values.
        this.reloadConfig();
        this.loadConfiguration();
    }
    
    public void loadConfiguration() {
        // addDefault only supplies values for keys missing from the file; values already in the
        // file win.
        this.getConfig().addDefault("string.newplayer", "&f[&4NPA&f]&2Please welcome $p to the server! ($c)");
        this.getConfig().addDefault("string.returning", "&f[&4NPA&f]&2Welcome back, $p!");
        this.getConfig().addDefault("string.quitting", "&f[&4NPA&f]&2$p has left!");
        this.getConfig().addDefault("string.kicked", "&f[&4NPA&f]&2$p has been kicked! (Reason: $r)");
        this.getConfig().addDefault("string.command", "&f[&4NPA&f]&2Number of unique players: $c");
        this.getConfig().addDefault("announce.newplayer", true);
        this.getConfig().addDefault("announce.returning", true);
        this.getConfig().addDefault("announce.quitting", true);
        this.getConfig().addDefault("announce.kicked", true);
        this.getConfig().addDefault("newplayer.tptospawn", true);
        this.getConfig().addDefault("playerCount", 1);
        
        // copyDefaults followed by saveConfig writes any missing keys into the file, so the first
        // run produces a complete config holding these defaults.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        
        this.stringNewPlayer = getConfig().getString("string.newplayer");
        this.stringReturning = getConfig().getString("string.returning");
        this.stringQuitting = getConfig().getString("string.quitting");
        this.stringKicked = getConfig().getString("string.kicked");
        this.stringCommand = getConfig().getString("string.command");
        this.announceNewPlayer = getConfig().getBoolean("announce.newplayer");
        this.announceReturning = getConfig().getBoolean("announce.returning");
        this.announceQuitting = getConfig().getBoolean("announce.quitting");
        this.announceKicked = getConfig().getBoolean("announce.kicked");
        this.newTPtospawn = getConfig().getBoolean("newplayer.tptospawn");
        // If no count is stored yet, the default above makes it start at 1.
        this.playerCount = getConfig().getInt("playerCount");
    }
}
