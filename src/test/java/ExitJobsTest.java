/*
 * Launches ExitDriver in a fresh JVM with the test class path, a temporary user.home and UTF-8
 * file encoding, waits for it, and checks its exit code and the files it left: the settings file
 * hagaki.ini in that home and the binary dump. Each JVM start reads the settings the previous run
 * wrote, so a second run proves they are read back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 終了を伴うジョブ: 別の JVM で起動し、プログラムが自分で終わることと、残したファイルを確かめる。
 */
class ExitJobsTest {
  @TempDir File dir;

  private int run(String... args) throws Exception {
    // surefire.test.class.path holds the test class path under Maven Surefire; outside it the
    // JVM's own class path is used.
    String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
        "-Duser.home=" + dir.getPath(), "-Dfile.encoding=UTF-8", "ExitDriver"));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
        .redirectOutput(new File(dir, "driver.log")).start();
    // 90 s is longer than the driver's 80 s guard, so a hung editor shows up as exit code 2 rather
    // than as this time-out.
    assertTrue(p.waitFor(90, TimeUnit.SECONDS), "the editor did not end");
    return p.exitValue();
  }

  private List<String> ini() throws Exception {
    return Files.readAllLines(new File(dir, "hagaki.ini").toPath());
  }

  @Test void settingsAreWrittenAtExitAndReadBackAtTheNextStart() throws Exception {
    assertEquals(0, run("restyle"));
    List<String> first = ini();
    // The file has 29 lines; the seventh is the point size the driver chose.
    assertEquals(29, first.size());
    assertEquals("20", first.get(6));
    assertEquals(String.valueOf(Color.BLACK.getRGB()), first.get(8));
    assertEquals(String.valueOf(Color.GREEN.getRGB()), first.get(10));
    assertEquals("80", first.get(14));
    assertEquals(0, run("exit"));
    // The first four lines are left out; the rest must come back unchanged from a plain start and
    // exit.
    assertEquals(first.subList(4, 29), ini().subList(4, 29));
  }

  @Test void unsavedEditsKeepTheEditorOpenWhenThePromptIsClosedOrTheSaveCancelled() throws Exception {
    assertEquals(3, run("keep"));
  }

  @Test void wholeFileBinaryOutputWritesTheDumpAndEndsTheEditor() throws Exception {
    File f = Ui.write(dir, "big.txt", Ui.lines("line%06d\n", 60000));
    assertEquals(0, run("binary", f.getPath()));
    String dump = Ui.utf8(new File(f.getPath() + "_binary_result.txt"));
    assertTrue(dump.startsWith("  ***** 処理を開始しました。"));
    assertTrue(dump.contains("line000000"));
    assertTrue(dump.contains("line059999"));
    assertEquals(f.length() + 1, dump.chars().filter(c -> c == '【').count()); // 1 バイト 1 個と見出しの 1 個
    assertTrue(dump.trim().contains("***** 処理が終了しました。"));
    // The settings are still written when the dump ends the program.
    assertEquals(29, ini().size());
  }
}
