package com.dranotra.plugins.newplayeralert;

import static org.bukkit.Console.lines;
import static org.bukkit.Console.run;
import static org.bukkit.Console.write;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

public class NewPlayerAlertTest {
    private static final Path CONFIG = Paths.get("plugins/NewPlayerAlert/config.yml");
    /**
     * The & codes in the saved templates, such as the kicked line checked below, come out as §
     * codes in this prefix.
     */
    private static final String NPA = "§f[§4NPA§f]§2";

    @Before
    public void freshConfig() throws IOException {
        Files.deleteIfExists(CONFIG);
    }

    private static String config() throws IOException {
        return new String(Files.readAllBytes(CONFIG));
    }

    @Test
    public void enableWritesDefaultsAndDisableIsLogged() throws Exception {
        String out = run(lines());
        assertThat(out, containsString("[INFO] NewPlayerAlert version 1.0 is enabled.\n[INFO] NewPlayerAlert version 1.0 is disabled.\n"));
        assertThat(config(), containsString("  kicked: '&f[&4NPA&f]&2$p has been kicked! (Reason: $r)'\n"));
        assertThat(config(), containsString("  kicked: true\nnewplayer:\n  tptospawn: true\nplayerCount: 1\n"));
    }

    @Test
    public void bareCommandShowsCount() throws Exception {
        assertThat(run(lines("npa")), containsString("\n" + NPA + "Number of unique players: 1\n"));
    }

    @Test
    public void versionNamesPluginAndAuthor() throws Exception {
        assertThat(run(lines("npa version")), containsString("\nNewPlayerAlert 1.0 by SampleDev\n"));
    }

    @Test
    public void updateCountsPlayersSeenAndSavesIt() throws Exception {
        // bob and ann are the two names that have joined in this run, so the update must report 2
        // and save it.
        assertThat(run(lines("join bob", "quit bob", "join ann npa.admin", "cmd ann /npa update")), containsString("to ann: Count updated to 2\n"));
        assertThat(config(), containsString("playerCount: 2"));
    }

    @Test
    public void reloadAppliesHandEdit() throws Exception {
        InputStream handEdit = new InputStream() {
            public int read() throws IOException {
                write(CONFIG, config().replace("$p has left!", "Bye $p"));
                return -1;
            }
        };
        // The edit runs after the first quit and before the reload, so only the second quit uses
        // the edited Bye $p template.
        String out = run(lines("join bob", "quit bob"), handEdit, lines("npa reload", "join bob", "quit bob"));
        assertThat(out, containsString(NPA + "bob has left!\nConfiguration reloaded!\n"));
        assertThat(out, containsString(NPA + "Bye bob\n"));
    }

    @Test
    public void adminCommandsRefusePlayerWithoutNpaAdmin() throws Exception {
        String out = run(lines("join bob", "cmd bob /npa count", "cmd bob /npa reload", "cmd bob /npa toggle kicked"));
        // Splitting on the refusal line gives four pieces only when it appears three times, once
        // for each command.
        assertEquals(4, out.split("to bob: §cYou don't have permission for this\n").length);
        // The refused commands must leave the count from bob's join and the kicked switch as they
        // were.
        assertThat(config(), containsString("playerCount: 2\n"));
        assertThat(config(), containsString("kicked: true\n"));
    }

    @Test
    public void toggleFlipsSavesAndIsReadBackOnNextStart() throws Exception {
        // t works like toggle, and a bare toggle must answer Not enough arguments. quitting ends
        // on and kicked ends off, and the second run below must read these back.
        String out = run(lines("npa toggle quitting", "npa t kicked", "npa toggle quitting", "npa toggle"));
        assertThat(out, containsString("\nQuitting Player Alert is now off!\nKicked Player Alert is now off!\n"
                + "Quitting Player Alert is now on!\nNot enough arguments\n"));
        assertThat(config(), containsString("  quitting: true\n  kicked: false\n"));
        out = run(lines("join bob", "quit bob", "join bob", "kick bob spam"));
        assertThat(out, containsString(NPA + "bob has left!"));
        assertThat(out, not(containsString("kicked")));
    }

    @Test
    public void joinWelcomesNewPlayerAtSpawnThenReturningPlayer() throws Exception {
        // bob's first join is new, so he is moved to spawn, printed as 0.0, 64.0, 0.0, and the
        // count goes from 1 to 2. The second join welcomes him back. The third, with
        // npa.noannounce, prints nothing before the count line.
        String out = run(lines("join bob", "quit bob", "join bob", "quit bob", "join bob npa.noannounce", "npa"));
        assertThat(out, containsString("bob moved to 0.0, 64.0, 0.0\n" + NPA + "Please welcome bob to the server! (2)\n"));
        assertThat(out, containsString(NPA + "Welcome back, bob!\n" + NPA + "bob has left!\n" + NPA + "Number"));
        assertThat(config(), containsString("playerCount: 2"));
    }

    @Test
    public void joinWithoutTeleportOrReturnMessageWhenSwitchedOff() throws Exception {
        write(CONFIG, "announce:\n  returning: false\nnewplayer:\n  tptospawn: false\n");
        String out = run(lines("join bob", "quit bob", "join bob"));
        assertThat(out, not(containsString("moved to")));
        assertThat(out, not(containsString("Welcome back")));
        // The server's own join message must be cleared too, because any non-empty join message
        // gets printed.
        assertThat(out, not(containsString("joined the game")));
    }

    @Test
    public void quitAndKickAreAnnounced() throws Exception {
        // The reason holds $1 and a backslash, which must pass into the kicked template unchanged
        // rather than be read as replacement syntax.
        String out = run(lines("join bob", "join ann", "quit bob", "kick ann cost $1 \\o/"));
        assertThat(out, containsString(NPA + "bob has left!\n" + NPA + "ann has been kicked! (Reason: cost $1 \\o/)\n"));
    }

    @Test
    public void noAnnouncePlayersLeaveSilently() throws Exception {
        String out = run(lines("join bob npa.noannounce", "join ann npa.noannounce", "quit bob", "kick ann spam"));
        // left also matches the server's own left the game text, so the quit and kick messages
        // must be blanked, not just sent without the alert.
        assertThat(out, not(containsString("left")));
        assertThat(out, not(containsString("kicked")));
    }
}
