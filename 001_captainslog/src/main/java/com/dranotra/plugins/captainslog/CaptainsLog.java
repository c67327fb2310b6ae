/*
 * Records players' commands, deaths and mob-egg use to the server log, and alerts online staff
 * when a watched command runs. The event handlers run at monitor priority and send commands
 * through logCommand, which checks the ignore and watch lists held in the shared Configuration;
 * every log line goes through logInfo. onEnable registers the handlers, loads the configuration
 * they read and installs a console filter, which onDisable removes.
 */
package com.dranotra.plugins.captainslog;

import java.io.IOException;
import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CaptainsLog extends JavaPlugin implements Listener 
{
	/**
	 * logInfo writes through this shared logger, and onEnable attaches its filter here, so the
	 * filter applies to every record logged on it, not just this plugin's.
	 */
	static final Logger log = Logger.getLogger("Minecraft");
	public Configuration config = new Configuration(this);
	
	@Override
	public void onEnable()
	{
		PluginDescriptionFile pdffile = this.getDescription();
		PluginManager pm = getServer().getPluginManager();
		
		pm.registerEvents(this, this);
		config.loadConfiguration();
		
		// Drops any record whose message contains this phrase, while logInfo's "name: cmd" lines,
		// which lack it, still get through.
		log.setFilter(new Filter()
		{
			public boolean isLoggable(LogRecord line)
			{
				if(line.getMessage().contains("issued server command:"))
				{ return false; }
				else
				{ return true; }
			}
		});
		// A failure while setting up metrics is ignored, so enabling still finishes and the
		// version line is logged.
		try
		{
			MetricsLite metrics = new MetricsLite(this);
			metrics.start();
		}
		catch(IOException e)
		{}
		
		log.info(pdffile.getName() + " version " + pdffile.getVersion() + " is enabled.");
	}
	
	@Override
	public void onDisable()
	{
		PluginDescriptionFile pdffile = this.getDescription();
		
		// Removing the filter lets lines containing the command phrase appear again once the
		// plugin is off.
		log.setFilter(null);
		
		log.info(pdffile.getName() + " version " + pdffile.getVersion() + " is disabled.");
	}
	
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String alias, String[] args)
	{
		// With no arguments the usage hint is sent. A first argument other than version or reload
		// gets no reply, but true is still returned, so Bukkit prints no usage text.
		if(args.length>=1)
		{
			if(args[0].equalsIgnoreCase("version"))
			{
				PluginDescriptionFile pdf = this.getDescription();
				cs.sendMessage(pdf.getName() + " " + pdf.getVersion() + " by ExampleDev");
			}
			if(args[0].equalsIgnoreCase("reload"))
			{
				// Only players are checked for the admin permission, so the console and other
				// non-player senders can always reload.
				if(cs instanceof Player)
				{
					if(!cs.hasPermission("captainslog.admin"))
					{
						cs.sendMessage(ChatColor.RED + "You don't have permission for this");
						return true;
					}
				}
				config.reloadConfiguration();
				cs.sendMessage("Configuration reloaded!");
			}
		}else {
			cs.sendMessage(ChatColor.RED + "Valid options are: version or reload");
		}
		return true;
	}
	
	/**
	 * Monitor priority runs after the other handlers, so the command is logged whatever they did
	 * to the event, even if they cancelled it.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerCommand(PlayerCommandPreprocessEvent event)
	{
		logCommand(event.getPlayer(), event.getMessage());
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerDeath(PlayerDeathEvent event)
	{
		if(config.logDeaths)
		{
			logInfo(event.getDeathMessage());
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerMobEgg(PlayerInteractEvent event)
	{
		if(!config.logEggs)
		{ return; }
		if(event.getPlayer().hasPermission("captainslog.exempt.spawneggs"))
		{ return; }
		
		// Only right clicks count. The held item's type id and durability then decide whether a
		// mob is named, and which one.
		if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			if(event.getPlayer().getItemInHand().getTypeId() == 383)
			{
				short eggMeta = event.getPlayer().getItemInHand().getDurability();
				String mob;
				
				// The durability picks the mob name: 91 gives SHEEP, while an unlisted value such
				// as 53 gives "Unknown (53)".
				switch(eggMeta)
				{
				case 50:
					mob = EntityType.CREEPER.toString();
					break;
				case 51:
					mob = EntityType.SKELETON.toString();
					break;
				case 52:
					mob = EntityType.SPIDER.toString();
					break;
				case 54:
					mob = EntityType.ZOMBIE.toString();
					break;
				case 55:
					mob = EntityType.SLIME.toString();
					break;
				case 56:
					mob = EntityType.GHAST.toString();
					break;
				case 57:
					mob = EntityType.PIG_ZOMBIE.toString();
					break;
				case 58:
					mob = EntityType.ENDERMAN.toString();
					break;
				case 59:
					mob = EntityType.CAVE_SPIDER.toString();
					break;
				case 60:
					mob = EntityType.SILVERFISH.toString();
					break;
				case 61:
					mob = EntityType.BLAZE.toString();
					break;
				case 62:
					mob = EntityType.MAGMA_CUBE.toString();
					break;
				case 65:
					mob = EntityType.BAT.toString();
					break;
				case 66:
					mob = EntityType.WITCH.toString();
					break;								
				case 90:
					mob = EntityType.PIG.toString();
					break;
				case 91:
					mob = EntityType.SHEEP.toString();
					break;
				case 92:
					mob = EntityType.COW.toString();
					break;
				case 93:
					mob = EntityType.CHICKEN.toString();
					break;
				case 94:
					mob = EntityType.SQUID.toString();
					break;
				case 95:
					mob = EntityType.WOLF.toString();
					break;
				case 96:
					mob = EntityType.MUSHROOM_COW.toString();
					break;
				case 98:
					mob = EntityType.OCELOT.toString();
					break;
				case 120:
					mob = EntityType.VILLAGER.toString();
					break;
				default:
					// Unlisted egg types fall back onto a generic message.
					mob = "Unknown (" + eggMeta + ")";
					break;
				}
				logInfo(event.getPlayer().getName() + " threw a " + mob + " egg!");
			}
		}
	}
	
	public void logCommand(Player p, String cmd)
	{
		// Players with the log exemption skip everything here, getting neither a log line nor an
		// alert.
		if(!p.hasPermission("captainslog.exempt.log"))
		{
			// The ignore list is checked first, so an ignored command is neither logged nor
			// alerted even if it is also on the watch list.
			if(inIgnoreList(cmd))
			{ return; }
			
			// If the command is to be watched and the player isn't an admin (or at least watch exempt) we notify the admins.
			if(!p.hasPermission("captainslog.exempt.alert") && inWatchList(cmd))
			{ notifyAdmins(p.getName(), cmd); }
			
			logInfo(p.getName() + ": " + cmd);
		}
	}
	
	public void logInfo(String info)
	{
		log.info("[CaptainsLog] " + info);
	}
	
	public boolean inIgnoreList(String cmd)
	{
		boolean exists = false;
		// Matches when the command equals "/" plus an entry, or starts with that followed by a
		// space, ignoring case. With "login", both "/LOGIN pw" and "/login" match but "/loginx"
		// does not. An empty list gives false.
		for(String ignore: config.ignoreList)
		{
			ignore = "/" + ignore;
			if(cmd.toLowerCase().startsWith(ignore.toLowerCase() + " "))
			{
				exists = true;
				break;
			}
			if(cmd.equalsIgnoreCase(ignore))
			{
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	public boolean inWatchList(String cmd)
	{
		boolean exists = false;
		for(String watch: config.watchList)
		{
			// Matching works as in inIgnoreList. The default entry "/" becomes "//", so it catches
			// "//" and "// ..." commands.
			watch = "/" + watch;
			if(cmd.toLowerCase().startsWith(watch.toLowerCase() + " "))
			{
				exists = true;
				break;
			}
			if(cmd.equalsIgnoreCase(watch))
			{
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	public void notifyAdmins(String p, String cmd)
	{
		Player[] playerList = getServer().getOnlinePlayers();
		
		// Every online holder of the alert permission is told, including the player who ran the
		// command if they hold it too.
		for(Player player: playerList)
		{
			if(player.hasPermission("captainslog.alert"))
			{
				player.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_RED + "CaptainsLog" + ChatColor.GRAY + "] " + ChatColor.WHITE + "Player: " + p + " ran command: " + cmd);
			}
		}
	}
}
