package melvotra.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Utility for logging STDOUT to a file.
 */
public class OutputLog {

  /**
   * Gets the default path for the global log file directory.
   * Puts the logs alongside other application user-settings.
   */
  public static String getDefaultLogDir(String appName) {
    try {
      // If the app-data directory lookup throws, the user's home directory is used instead.
      return Application.getAppDataDir(appName) + "log" + File.separator;
    } catch (Throwable t) { return System.getProperty("user.home"); }
  }

  /**
   * Current log file.
   */
  public static File logFile = null;

  /**
   * Current log output stream.
   */
  public static OutputStream logOut = null;

  /**
   * The real output stream.
   */
  public static final PrintStream origStdOut = System.out;
  /**
   * The real error stream.
   */
  public static final PrintStream origStdErr = System.err;

  /**
   * Captured once at class load, so every log file in this JVM gets the same name, e.g.
   * "app_out<millis>.log". Starting again after end() reuses that name.
   */
  private static long s_startTime = System.currentTimeMillis();
  /**
   * Creates a log file path.
   * This function does not check for conflicting file-names.
   */
  public static File createLogFile(String dir, String prefix, String extn) throws IOException {
    final String datetime = Long.toString(s_startTime);
    final String fn = String.format("%s%s%s", prefix, datetime, extn);
    return new File(dir, fn);
  }

  /**
   * Returns true if successfully logging.
   */
  public static synchronized boolean begin(String appName) {
    // Only one log at a time; a second begin returns false.
    if (logFile != null)
      return false; // logging started already
    try {
      final String name = String.format("%s_out", appName.toLowerCase());
      logFile = createLogFile(getDefaultLogDir(appName), name, ".log");
      logFile.getParentFile().mkdirs();
      logOut = new FileOutputStream(logFile);
      // stdout and stderr share one file stream, so their output interleaves in the log.
      OutputStream echoStdOut = new FileEchoStream(origStdOut, logOut);
      System.setOut(new PrintStream(echoStdOut));
      OutputStream echoStdErr = new FileEchoStream(origStdErr, logOut);
      System.setErr(new PrintStream(echoStdErr));
      System.out.printf("Logging out/err to \"%s\"%n", logFile.getPath());
    } catch (IOException e) { e.printStackTrace(); logFile = null; }
    return logFile != null;
  }

  /**
   * Returns true if logging was stopped.
   */
  public static synchronized boolean end() {
    if (logFile == null)
      return false; // logging not started
    // The original streams are restored before the file is closed, so no print reaches a closed
    // stream.
    System.setOut(origStdOut);
    System.setErr(origStdErr);
    try {
      logOut.close();
      logOut = null;
      // A normal end deletes the log file; only a run that never reaches end() keeps it.
      logFile.delete();
      logFile = null;
    } catch (Exception e) { e.printStackTrace(); }
    return logFile == null;
  }

  private static class FileEchoStream extends FilterOutputStream {
    private OutputStream d_logOut;

    public FileEchoStream(OutputStream consoleOut, OutputStream logOut) {
      super(consoleOut);
      d_logOut = logOut;
    }

    @Override
    public void flush() throws IOException {
      super.flush();
      d_logOut.flush();
    }

    @Override
    public void write(int b) throws IOException {
      // Each byte goes to the console first, then to the log. FilterOutputStream's array writes
      // pass through this method one byte at a time.
      super.write(b);
      d_logOut.write(b);
    }
  }
}
