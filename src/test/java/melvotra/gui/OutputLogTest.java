/*
 * Checks that OutputLog.begin sends stdout and stderr to a log file under user.home while still
 * echoing stdout to the console, and that end restores the streams saved at begin. System.out and
 * user.home are swapped for test values and restored in finally.
 */
package melvotra.gui;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OutputLogTest {

  @Rule
  public TemporaryFolder d_tmp = new TemporaryFolder();

  @Test
  public void echoesOutputToLogUntilEnd() throws Exception {
    String home = System.getProperty("user.home");
    PrintStream out = System.out;
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    // Replaced before begin so the echoed console output can be read from the byte buffer.
    System.setOut(new PrintStream(console)); // the console OutputLog finds when first used
    System.setProperty("user.home", d_tmp.getRoot().getPath());
    try {
      assertTrue(OutputLog.begin("App"));
      System.out.println("to stdout");
      System.err.println("to stderr");
      // The log path starts under the temporary root set as user.home.
      assertTrue(OutputLog.logFile.getPath().startsWith(d_tmp.getRoot().getPath()));
      String log = new String(Files.readAllBytes(OutputLog.logFile.toPath()));
      assertTrue(log.contains("to stdout") && log.contains("to stderr"));
      assertTrue(console.toString().contains("to stdout"));
      assertTrue(OutputLog.end());
      // The saved stdout is the buffer stream installed just before begin.
      assertSame(OutputLog.origStdOut, System.out);
      assertSame(OutputLog.origStdErr, System.err);
    } finally {
      System.setOut(out);
      System.setProperty("user.home", home);
    }
  }
}
