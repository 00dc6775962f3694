/*
 * Runs ClassVersionChecker in a separate JVM over folders of hand-made class files, then checks
 * its exit value and output. It exits 0 when every class file has major version 49, and 255 when
 * one has another version or is not a class file. The readme.txt in the accepted folder shows that
 * files which are not .class files do not make it fail.
 */
package org.dordetix.jent.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ClassVersionCheckerTest {

    /**
     * Writes only the class file header: the magic number, minor version 0 and the given major
     * version. The test expects these files alone to pass.
     */
    private static void writeClass(Path file, int major) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            out.writeInt(0xcafebabe);
            out.writeShort(0);
            out.writeShort(major);
        }
    }

    private static Process check(Path dir) throws IOException, InterruptedException {
        // A child process is used because the checker reports through its exit value. It runs with
        // the same java and class path as the test. Errors are merged into output so one stream
        // holds every message.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), ClassVersionChecker.class.getName(), dir.toString())
                .redirectErrorStream(true).start();
        p.waitFor();
        return p;
    }

    @Test
    public void acceptsAFolderOfJava5Classes(@TempDir Path dir) throws Exception {
        writeClass(dir.resolve("a/A.class"), 49);
        writeClass(dir.resolve("a/b/B.class"), 49);
        Files.writeString(dir.resolve("a/readme.txt"), "not a class");

        Process p = check(dir);
        assertEquals(0, p.exitValue());
        assertTrue(new String(p.getInputStream().readAllBytes()).contains("have major class version 49"));
    }

    @Test
    public void rejectsAnotherVersionOrNoClassFile(@TempDir Path dir) throws Exception {
        writeClass(dir.resolve("ok/A.class"), 49);
        writeClass(dir.resolve("new/B.class"), 55);
        // Only the new folder is checked, so the version 49 file kept apart in ok cannot hide the
        // version 55 one.
        Process p = check(dir.resolve("new"));
        assertEquals(255, p.exitValue());
        assertTrue(new String(p.getInputStream().readAllBytes()).contains("has major class version 55"));

        // A .class file without the magic number must be rejected too, with its own message.
        Files.writeString(Files.createDirectories(dir.resolve("bad")).resolve("C.class"), "not a class file");
        p = check(dir.resolve("bad"));
        assertEquals(255, p.exitValue());
        assertTrue(new String(p.getInputStream().readAllBytes()).contains("is not a valid class file"));
    }
}
