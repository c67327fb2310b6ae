/*
 * Holds the command lists and logging flags that the plugin reads, filling them from the plugin's
 * config file after writing any missing defaults back to it. The fields keep their empty or false
 * starting values until loadConfiguration runs. reloadConfiguration rereads the file first, so
 * edits made on disk take effect.
 */
package com.dranotra.plugins.captainslog;

import java.util.ArrayList;
import java.util.List;

public class Configuration
{
	CaptainsLog plugin = null;
	
	public String seperator = ".";
	
	public List<String> watchList = new ArrayList<String>();
	public List<String> ignoreList = new ArrayList<String>();
	
	public boolean logDeaths = false;
	public boolean logEggs = false;
	
	public Configuration(CaptainsLog plugin)
	{ this.plugin = plugin; }
	
	public void reloadConfiguration()
	{
		plugin.reloadConfig();
		
		loadConfiguration();
	}

	public void loadConfiguration()
	{
		List<String> watch = new ArrayList<String>();
		watch.add("op");
		watch.add("kick");
		watch.add("ban");
		watch.add("help");
		watch.add("ver");
		watch.add("version");
		watch.add("pl");
		watch.add("plugins");
		watch.add("/");
		// addDefault only supplies fallbacks. copyDefaults and saveConfig below write the missing
		// keys to the file, and values already there are kept.
		plugin.getConfig().addDefault("commands.watch", watch);
		
		List<String> ignore = new ArrayList<String>();
		ignore.add("login");
		ignore.add("auth");
		plugin.getConfig().addDefault("commands.ignore", ignore);
		
		plugin.getConfig().addDefault("log.deaths", true);
		plugin.getConfig().addDefault("log.spawneggs", true);
		
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
		
		setVars();
	}
	
	/**
	 * Copies the current config values into the public fields, so the plugin's handlers see the
	 * new values on their next call.
	 */
	public void setVars()
	{
		watchList = plugin.getConfig().getStringList("commands.watch");
		ignoreList = plugin.getConfig().getStringList("commands.ignore");
		
		logDeaths = plugin.getConfig().getBoolean("log.deaths");
		logEggs = plugin.getConfig().getBoolean("log.spawneggs");
	}
}
