package melvotra.gui;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;

import melvotra.io.CopyFile;
import melvotra.io.FilenameManager;
import melvotra.units.UnitDouble;
import melvotra.util.theUtil;

/**
 * Backup the current model/doc being edited/viewed.
 * This includes the auto-save thread, backups on open or save, and management of backups.
 *
 * <p>An instance of this class should be created for each Model. Call
 * {@link #setAutosaveEnabled(boolean)} to start the thread.</p>
 *
 * @see AutoSave
 */
public class ModelBackup {

  public interface IHandler {
    /**
     * Called when a file should be saved.
     *
     * @param file file to save to
     */
    public void save(File file) throws Exception;
  }

//----- Constants -----

  /** The default period for the autosave timer */
  public static final UnitDouble DEF_AUTOSAVE_PERIOD = new UnitDouble(10.0, NonSI.MINUTE);

  /** Postfix for backup files */
  public static final String BACKUP_POSTFIX = "~";
  /** Prefix for auto-save files */
  public static final String AUTOSAVE_PREFIX = "~";

//----- C++ data members -----

  /** The application (executable) name */
  private final String d_appName;

  /** What is the callback of the class being saved? */
  private final IHandler d_callback;

  /** The file type extension. */
  private final String d_fileExtension;

  /** Is backup enabled? */
  private boolean d_backupEnabled = true;

  /** The auto-saving thread. (null if not enabled) */
  private AutoSave d_autosave;

  /** Period for executing auto-save */
  private UnitDouble d_autosavePeriod = DEF_AUTOSAVE_PERIOD;

  /** Modified flag */
  private boolean d_modified = false;

  /** The current filename */
  private String d_filename = "";

//----- Constructors -----

  /**
   * Init the backup manager.
   * @param appName name of application being backed up
   * @param fileExtension file-type extension
   * @param callback for backup/save-to-file
   */
  public ModelBackup(String appName, String fileExtension, IHandler callback) {
    d_appName = appName;
    d_callback = callback;
    d_fileExtension = fileExtension;
  }

//----- Public methods -----

  /**
   * Is the given file path restricted from use for opening or saving?
   * This includes autosave and backup files.
   * @param path to check
   * @return is path reserved?
   */
  public boolean isReservedPath(String path) {
    // Reserved means any name starting with "~", or an extension that is a backup extension.
    return AutoSave.isAutosavePath(path) || isBackupPath(path);
  }

  /**
   * Is the given file an autosave file?
   */
  public boolean isAutosavePath(String path) {
    return AutoSave.isAutosavePath(path);
  }

  /**
   * Is the given file a backup file?
   * This +does not+ check for disk existance.
   */
  public boolean isBackupPath(String path) {
    // The last character of the extension becomes "~", e.g. "abc" gives "ab~". The extension must
    // not be empty.
    final String backupExt = d_fileExtension.substring(0, d_fileExtension.length()-1) + BACKUP_POSTFIX;
    return FilenameManager.getExtension(path).equals(backupExt);
  }

  /**
   * Tells us file should make a backup on open or save.
   */
  public void setBackupEnabled(boolean f) {
    d_backupEnabled = f;
  }

  /**
   * Returns true if backups are enabled.
   */
  public boolean isBackupEnabled() {
    return d_backupEnabled;
  }

  /**
   * Tells the auto-save manager that the file has been modified.
   */
  public void setModified(boolean f) {
    d_modified = f;
    if (d_autosave!=null)
      d_autosave.setModified(f);
  }

  /**
   * Set autosave period.
   * Forces restart of the timer.
   * @see #DEF_AUTOSAVE_PERIOD
   */
  public void setAutosavePeriod(UnitDouble t) {
    if (t.equals(d_autosavePeriod))
      return;
    d_autosavePeriod = t;
    if (d_autosave != null) {
      // Stopping first means setTimerPeriod only stores the period. start() then reschedules from
      // the last save time, so the countdown is not reset.
      d_autosave.stop();
      d_autosave.setTimerPeriod(t); // set new period
      d_autosave.start();
    }
  }

  /**
   * Tells the auto-save manager the name of the file being saved.
   * <p>
   * Forces restart of the timer.
   * The auto-save handler is responsible for saving changes before
   * calling this.
   */
  public void setFilename(String fn) {
    if (theUtil.equal(fn, d_filename)) return;
    d_filename = fn;
    if (d_autosave!=null) {
      d_autosave.stop();
      // If the save-file path changes, the old autosave file is deleted.
      d_autosave.setFilename(fn); // set new filename
      d_autosave.start();
    }
  }

  /**
   * Returns true if Auto-save is enabled.
   */
  public boolean isAutosaveEnabled() {
    return d_autosave != null;
  }

  /**
   * Toggle auto-save enable/disable.
   * @param f turn auto-save on/off?
   */
  public void setAutosaveEnabled(boolean f) {
    final boolean isEnabled = d_autosave != null;
    if (f == isEnabled)
      return;
    if (f) {
      // The constructor starts the timer itself. A new AutoSave starts unmodified, so a pending
      // modification is carried over.
      d_autosave = new AutoSave(d_callback, d_autosavePeriod, d_filename, d_fileExtension);
      if (d_modified)
        d_autosave.setModified(d_modified);
    }
    else {
      assert d_autosave != null;
      // end(true) removes the shutdown hook and deletes the autosave file.
      d_autosave.end(true);
      d_autosave = null;
    }
  }

  /**
   * Stop the autosave without deleting its file.
   *
   * @return autosave path for verification
   */
  public String cancelAutosave() {
    // The path is read before d_autosave is cleared; afterwards getAutosavePath would return null.
    final String path = getAutosavePath();
    if (d_autosave!=null) {
      d_autosave.end(false);
      d_autosave = null;
    }
    return path;
  }

  /**
   * Returns autosave path if one has been saved, otherwise null.
   */
  public String getAutosavePath() {
    // A path is returned only if the latest save attempt succeeded.
    if (d_autosave!=null && d_autosave.isSaved())
      return d_autosave.getFilePath();
    return null;
  }

  /**
   * Get the path of the backup file.
   *
   * @param file the to backup
   * @return array of paths, local dir + appData dir ( non-null )
   */
  private File[] getBackupPaths(File file) {
    final String name = file.getName();
    // The last character of the file name becomes "~", e.g. "model.abc" gives "model.ab~".
    final String bakName = name.substring(0,name.length()-1) + BACKUP_POSTFIX;
    final File localBak = new File(file.getParentFile(), bakName);
    final File appDataBak = new File(Application.getAppDataDir(d_appName)+"backup"+File.separator, bakName);
    return new File[] { localBak, appDataBak };
  }

  /**
   * Copy the saved file track backup with ~ filename extension.
   *
   * @param filename to copy and append ~
   */
  public boolean createBackupFile(String filename) {
    // When backups are off, or the path is itself an autosave or backup file, nothing is copied
    // and true is returned.
    if (!d_backupEnabled || isReservedPath(filename))
      return true;
    final File orig = new File(filename);
    final File []bakFiles = getBackupPaths(orig);
    boolean result = false;
    // The local directory is tried first; the app-data copy is made only if the local one throws.
    // The result is true if either copy succeeded.
    for (File bakFile : bakFiles) {
      try {
        System.out.printf("Saving backup file: %s%n", bakFile);
        bakFile.getParentFile().mkdirs();
        CopyFile.copyFileStream(orig, bakFile);
        result = true;
        break;
      } catch (Exception e) {
        result = false;
        e.printStackTrace();
      }
    }
    if (!result) {
      System.err.println("Failed to create backup on open.");
    }
    return result;
  }

  /**
   * Returns backup file or null.
   */
  public File getBackupFile(String filename) {
    // A backup file has no backup of its own.
    if (isBackupPath(filename))
      return null;
    final File []paths = getBackupPaths(new File(filename));
    // A local backup is preferred over one in the app-data directory.
    if (paths[0].exists())
      return paths[0];
    else if (paths[1].exists())
      return paths[1];
    return null;
  }

  /**
   * Runs a Timer that saves through the callback, and a shutdown hook that deletes the autosave
   * file when the JVM exits, unless end() removed the hook first.
   */
  private static class AutoSave {
    private static final Random RAND = new Random();

    private final Thread d_shutdownHook;

    /** The timer auto-saving */
    private Timer d_timer;

    /** The saving task */
    private TimerTask d_tt;

    /** Modified flag */
    private volatile boolean d_modified;

    /** Where to save changes */
    private File d_saveFile;

    /** Period for executing auto-save */
    private UnitDouble d_timerPeriod;

    /** Has auto-save occured */
    private boolean d_hasSaved;

    /** The time of the last save */
    private UnitDouble d_lastSaveTime;

    /** Call-back for performing the autosave, not null. */
    private final IHandler d_callback;

    /** File type extension */
    private final String d_fileExtension;

    /** The filename "base" */
    private String d_baseFilename;

//----- Constructors -----
    /**
     * Setup the timer auto-saving thread.
     *
     * @param handler callback for saving the current model to file
     * @param timerPeriod how often to attempt to call handler
     * @param baseFilename compute timer file based on this filename
     * @param fileExt the file type extension
     */
    public AutoSave(IHandler handler, UnitDouble timerPeriod, String baseFilename, String fileExt) {
      d_fileExtension = fileExt;
      d_callback = handler;
      // The last save time starts at now, so the first save waits a full period.
      d_lastSaveTime = currTime(); // now
      d_timerPeriod = timerPeriod;
      d_hasSaved = false;
      d_modified = false;
      d_timer = null;
      d_tt = null;
      d_shutdownHook = new Thread() {
        @Override
        public void run() {
          deleteSaveFile();
        }
      };
      Runtime.getRuntime().addShutdownHook(d_shutdownHook);
      // The save file must be set before start(), which does nothing without one.
      setFilename(baseFilename); // init
      start();
    }

//----- Public methods -----

    /**
     * Is the given path an autosave file?
     */
    public static boolean isAutosavePath(String path) {
      File file = new File(path);
      String name = file.getName();
      // Any name starting with "~" counts, whatever its extension.
      return name.startsWith(AUTOSAVE_PREFIX);
    }

    /**
     * Is the timer running?
     *
     * @return true if the timer is running
     */
    public boolean isRunning() {
      return d_timer!=null && d_tt!=null;
    }

    private static UnitDouble currTime() {
      return new UnitDouble(System.nanoTime(), SI.NANO(SI.SECOND));
    }

    /**
     * Converts UD-time to long-millis.
     */
    private static long toMillis(UnitDouble t) {
      return Math.round(t.getValue(SI.MILLI(SI.SECOND)));
    }

    /**
     * Sets the base filename and recomputes the save file, does not throw.
     * @param basefilename filename the save file is based on
     */
    public void setFilename(String basefilename) {
      d_baseFilename = basefilename;
      final File autoSaveDir = getSaveDir(d_baseFilename);
      final String saveFn = getSaveFn(d_baseFilename);
      File newSaveFile = null;
      if (autoSaveDir != null) {
        newSaveFile = new File(autoSaveDir, saveFn);
      } else {
        try {
          newSaveFile = File.createTempFile(saveFn, "."+d_fileExtension);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // if no change, done!
      if (theUtil.equal(newSaveFile, d_saveFile))
        return;

      // Stop, delete the old file, then switch, so the timer never writes to a file that has just
      // been deleted.
      final boolean wasRunning = isRunning();
      if (wasRunning) stop();
      deleteSaveFile();
      d_saveFile = newSaveFile;
      if (wasRunning) start();
    }

    public void setTimerPeriod(UnitDouble t) {
      if (t.equals(d_timerPeriod))
        return;
      final boolean wasRunning = isRunning();
      if (wasRunning) stop();
      d_timerPeriod = t;
      if (wasRunning) start();
    }

    public void setModified(boolean f) {
      d_modified = f;
    }

    /**
     * Returns the name of the auto-save file.
     * @param baseFilename use this name
     */
    private String getSaveFn(String baseFilename) {
      if (baseFilename != null && !baseFilename.isEmpty()) {
        // Only the name after the last separator is kept: "/d/model.abc" gives "~model.abc".
        final int lastSep = baseFilename.lastIndexOf(File.separatorChar);
        if (lastSep != -1)
          return AUTOSAVE_PREFIX + baseFilename.substring(lastSep+1);
        else
          return AUTOSAVE_PREFIX + baseFilename;
      } else {
        // An unnamed document gets "~untitled" plus 0..9998, e.g. "~untitled42.abc", so untitled
        // documents rarely share a file.
        return AUTOSAVE_PREFIX + "untitled" + RAND.nextInt(9999) +"."+d_fileExtension;
      }
    }

    /**
     * Find directory for auto-save.
     * @param baseFilename use this name
     */
    private File getSaveDir(String baseFilename) {
      File curFile = baseFilename != null  ?  new File(baseFilename)  :  null;
      if (curFile != null) {
        final File folder = curFile.getParentFile();
        // The document's folder is used only if it exists; otherwise java.io.tmpdir.
        if (folder != null && folder.exists()) {
          return folder;
        }
      }
      return new File(System.getProperty("java.io.tmpdir"));
    }

    /**
     * Stop the timer and optionally delete the auto-saved file.
     *
     * @param removeFile set to true to remove the auto-saved file
     */
    public void end(boolean removeFile) {
      // Once the hook is removed, a file kept by end(false) survives JVM exit.
      Runtime.getRuntime().removeShutdownHook(d_shutdownHook);
      stop();
      if (removeFile)
        deleteSaveFile();
    }

    /**
     * Start the saving thread.
     *
     * @return true on success.
     */
    public boolean start() {
      // Precondition: no timer is running. Callers stop() first.
      assert (d_tt == null && d_timer == null);
      if (d_saveFile == null)
        return false;
      d_tt = new TimerTask() {
        @Override
        public void run() {
          save();
        }
      };

      // A cancelled Timer cannot be reused, so each start creates a new one.
      d_timer = new Timer("Autosave Timer");
      // Time left = period minus time since the last save. With a 10 min period and 4 min elapsed,
      // the first run comes after 6 min and then every 10 min.
      final UnitDouble timeSinceLastSave = currTime().sub(d_lastSaveTime);
      UnitDouble remaining = d_timerPeriod.sub(timeSinceLastSave);
      if (remaining.getValueNoUnit() <= 0.0)
        remaining = new UnitDouble(0, SI.SECOND); // restart immediately
      d_timer.schedule(d_tt, toMillis(remaining), toMillis(d_timerPeriod));
      return true;
    }

    /**
     * Stop the auto-save thread.
     */
    private void stop() {
      if (d_tt != null) {
        d_tt.cancel();
        d_tt = null;
      }
      if (d_timer != null) {
        d_timer.cancel();
        d_timer = null;
      }
    }

    /**
     * Get the path of the save file, null if there is none.
     *
     * @return autosave path or null
     */
    public String getFilePath() {
      return d_saveFile != null ? d_saveFile.getAbsolutePath() : null;
    }

    /**
     * Returns true if the last auto-save attempt succeeded.
     */
    public boolean isSaved() {
      return d_hasSaved;
    }

//----- Private methods -----
    /**
     * Deletes the save file if it exists.
     */
    private synchronized void deleteSaveFile() {
      if (d_saveFile == null)
        return;

      if (d_saveFile.exists()) {
        System.out.println("autosave: [normal close] deleting "+d_saveFile);
        d_saveFile.delete();
      }
      d_saveFile = null;
    }

    /**
     * Save current doc, unless nothing has changed.
     */
    public synchronized void save() {
      // d_modified is cleared only after the callback succeeds, so a failed save is retried on the
      // next tick.
      if (!d_modified) return;
      if (d_saveFile == null) return;
      boolean success = false;
      try {
        d_callback.save(d_saveFile);
        success = true;
        d_lastSaveTime = currTime();
        d_modified = false;
        System.out.println("autosave: "+d_saveFile);
      } catch (Throwable t) {
        t.printStackTrace();
      }
      if (!success) {
        System.out.println("autosave: [failed!] deleting corrupted save file");
        // A failed save may leave a partial file. d_hasSaved becomes false, so getAutosavePath
        // then returns null.
        d_saveFile.delete();
      }
      d_hasSaved = success;
    }
  }
}
