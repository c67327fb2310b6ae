// Test harness for both plug-ins: runs the stand-in server on the built classes, returns what it printed.
package org.bukkit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

public final class Console {
    public static InputStream lines(String... lines) {
        return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes());
    }

    // Parts in turn: lines, or a stream whose read makes a hand edit.
    public static String run(InputStream... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StandInServer.run(new SequenceInputStream(Collections.enumeration(Arrays.asList(parts))), new PrintStream(out, true, "UTF-8"), "classes");
        return out.toString("UTF-8");
    }

    public static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes());
    }
}
