package com.dranotra.plugins.captainslog;

import static org.bukkit.Console.lines;
import static org.bukkit.Console.run;
import static org.bukkit.Console.write;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Test;

public class CaptainsLogTest
{
	private static final Path CONFIG = Paths.get("plugins/CaptainsLog/config.yml");

	@Before
	public void freshConfig() throws IOException
	{ Files.deleteIfExists(CONFIG); }

	@Test
	public void enableWritesDefaultsAndHidesServerCommandLinesUntilDisabled() throws Exception
	{
		String out = run(lines("join bob", "cmd bob /spawn"));
		assertThat(out, containsString("[INFO] CaptainsLog version 1.0 is enabled.\n"));
		assertThat(out, containsString("[INFO] [CaptainsLog] bob: /spawn\n"));
		// The server logs this line on the Minecraft logger before it fires the command event, so
		// its absence shows that the plug-in filters that logger while enabled.
		assertThat(out, not(containsString("issued server command")));
		assertThat(out, containsString("[INFO] CaptainsLog version 1.0 is disabled.\n"));
		// StandInServer keeps that logger in a static field shared by every run in the JVM, so a
		// filter left behind would hide lines in later tests.
		assertNull(Logger.getLogger("Minecraft").getFilter());
		String config = new String(Files.readAllBytes(CONFIG));
		assertThat(config, containsString("watch:\n  - op\n"));
		assertThat(config, containsString("ignore:\n  - login\n"));
		assertThat(config, containsString("deaths: true\n  spawneggs: true\n"));
	}

	@Test
	public void versionNamesPluginAndAuthor() throws Exception
	{ assertThat(run(lines("captainslog version")), containsString("\nCaptainsLog 1.0 by ExampleDev\n")); }

	@Test
	public void bareCommandListsOptionsInRed() throws Exception
	{ assertThat(run(lines("captainslog")), containsString("\n§cValid options are: version or reload\n")); }

	@Test
	public void deathIsLoggedUntilReloadReadsHandEdit() throws Exception
	{
		// The sequence reaches this stream only once the reader has used up the first batch. The
		// edit therefore lands after bob's first death and before the reload, and returning -1
		// adds no input.
		InputStream handEdit = new InputStream()
		{
			public int read() throws IOException
			{
				write(CONFIG, new String(Files.readAllBytes(CONFIG)).replace("deaths: true", "deaths: false"));
				return -1;
			}
		};
		String out = run(lines("join bob", "die bob bob fell"), handEdit, lines("captainslog reload", "die bob bob drowned"));
		assertThat(out, containsString("[CaptainsLog] bob fell\n"));
		assertThat(out, containsString("\nConfiguration reloaded!\n"));
		assertThat(out, not(containsString("[CaptainsLog] bob drowned")));
	}

	@Test
	public void reloadByPlayerNeedsAdminPermission() throws Exception
	{
		String out = run(lines("join bob", "join ann captainslog.admin", "cmd bob /captainslog reload", "cmd ann /captainslog reload"));
		assertThat(out, containsString("to bob: §cYou don't have permission for this\n"));
		assertThat(out, containsString("to ann: Configuration reloaded!\n"));
	}

	@Test
	public void watchedCommandAlertsAdminsOnly() throws Exception
	{
		// op is on the default watch list, and /opinion must not count as a match for it. Only
		// alice holds the alert permission.
		String out = run(lines("join alice captainslog.alert", "join bob", "cmd bob /op bob", "cmd bob /opinion"));
		assertThat(out, containsString("to alice: §7[§4CaptainsLog§7] §fPlayer: bob ran command: /op bob\n"));
		assertThat(out, not(containsString("ran command: /opinion")));
		assertThat(out, not(containsString("to bob: §7")));
	}

	@Test
	public void exemptPlayersAreNotLoggedOrNotReported() throws Exception
	{
		String out = run(lines("join alice captainslog.alert", "join quiet captainslog.exempt.log", "join mod captainslog.exempt.alert",
				"cmd quiet /op quiet", "cmd mod /op mod"));
		assertThat(out, not(containsString("[CaptainsLog] quiet")));
		assertThat(out, containsString("[CaptainsLog] mod: /op mod\n"));
		assertThat(out, not(containsString("ran command")));
	}

	@Test
	public void ignoreListWinsOverWatchList() throws Exception
	{
		// This is written after the delete, so the partial file is what the plug-in loads. Every
		// other command is logged, so the missing /LOGIN line shows that the ignore list does not
		// depend on case.
		write(CONFIG, "commands:\n  watch: [login]\n  ignore: [login]\n");
		String out = run(lines("join alice captainslog.alert", "join bob", "cmd bob /login secret", "cmd bob /LOGIN"));
		assertThat(out, not(containsString("[CaptainsLog] bob")));
		assertThat(out, not(containsString("ran command")));
	}

	@Test
	public void spawnEggNamesMobOrUnknownData() throws Exception
	{
		// Type 383 with data 50 must name CREEPER, and data 200 falls back to Unknown (200). Type
		// 1 must log nothing, which is proven because the disable line has to follow the two egg
		// lines directly.
		String out = run(lines("join bob", "use bob 383:50", "use bob 383:200", "use bob 1:50"));
		assertThat(out, containsString("[INFO] [CaptainsLog] bob threw a CREEPER egg!\n[INFO] [CaptainsLog] bob threw a Unknown (200) egg!\n[INFO] CaptainsLog"));
	}

	@Test
	public void spawnEggNotLoggedWhenSwitchedOffOrExempt() throws Exception
	{
		assertThat(run(lines("join bob captainslog.exempt.spawneggs", "use bob 383:50")), not(containsString("threw")));
		write(CONFIG, "log:\n  spawneggs: false\n");
		assertThat(run(lines("join bob", "use bob 383:50")), not(containsString("threw")));
	}
}
