/*
 * Tests ModelBackup with user.home and java.io.tmpdir pointed at temporary folders, so backups and
 * autosaves land there. One test covers backup copies beside the model, including backing up
 * autosave and backup files and disabling backups. The others cover timed autosave of a modified
 * model, removal of the autosave when disabled, and autosave of an untitled model into the
 * temporary directory.
 */
package melvotra.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.measure.unit.SI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import melvotra.units.UnitDouble;

public class ModelBackupTest {

  @Rule
  public TemporaryFolder d_tmp = new TemporaryFolder();

  /**
   * Original values are kept so tearDown can restore them for later tests.
   */
  private final String d_home = System.getProperty("user.home");
  private final String d_tmpdir = System.getProperty("java.io.tmpdir");
  private File d_model;

  @Before
  public void setUp() throws Exception {
    System.setProperty("user.home", d_tmp.newFolder("home").getPath());
    System.setProperty("java.io.tmpdir", d_tmp.newFolder("tmp").getPath());
    d_model = new File(d_tmp.newFolder("models"), "model.mdl");
    Files.write(d_model.toPath(), "model".getBytes());
  }

  @After
  public void tearDown() {
    System.setProperty("user.home", d_home);
    System.setProperty("java.io.tmpdir", d_tmpdir);
  }

  private String[] modelFiles() {
    String[] names = d_model.getParentFile().list();
    Arrays.sort(names);
    return names;
  }

  @Test
  public void backupCopiesModelBesideIt() throws Exception {
    // The third argument is the save action; backups only copy files, so it does nothing here.
    ModelBackup backup = new ModelBackup("app", "mdl", file -> {});
    assertTrue(backup.createBackupFile(d_model.getPath()));
    // The backup name is the model name with the extension's last character replaced by ~:
    // model.mdl becomes model.md~.
    File bak = new File(d_model.getParentFile(), "model.md~");
    assertArrayEquals("model".getBytes(), Files.readAllBytes(bak.toPath()));
    assertEquals(bak, backup.getBackupFile(d_model.getPath()));

    File autosave = new File(d_model.getParentFile(), "~model.mdl");
    Files.write(autosave.toPath(), "auto".getBytes());
    assertTrue(backup.createBackupFile(autosave.getPath()));
    assertTrue(backup.createBackupFile(bak.getPath()));
    // Backing up the autosave or the backup file reports success but adds no file, leaving exactly
    // these three names.
    assertArrayEquals(new String[] { "model.mdl", "model.md~", "~model.mdl" }, modelFiles());

    bak.delete();
    backup.setBackupEnabled(false);
    // With backups disabled, the call still returns true, and no backup file is reported.
    assertTrue(backup.createBackupFile(d_model.getPath()));
    assertNull(backup.getBackupFile(d_model.getPath()));
  }

  private static void awaitSave(ModelBackup backup) throws InterruptedException {
    // Polls every 50 ms, up to 100 times (5 s), until an autosave path is set.
    for (int i = 0; i < 100 && backup.getAutosavePath() == null; i++)
      Thread.sleep(50);
  }

  @Test
  public void autosaveSavesModifiedModel() throws Exception {
    ModelBackup backup = new ModelBackup("app", "mdl", file -> Files.write(file.toPath(), "saved".getBytes()));
    backup.setAutosavePeriod(new UnitDouble(100, SI.MILLI(SI.SECOND)));
    backup.setFilename(d_model.getPath());
    backup.setAutosaveEnabled(true);
    // No autosave happens while the model is unmodified.
    Thread.sleep(300); // three periods, unmodified
    assertNull(backup.getAutosavePath());

    backup.setModified(true);
    awaitSave(backup);
    File autosave = new File(d_model.getParentFile(), "~model.mdl");
    assertEquals(autosave.getAbsolutePath(), backup.getAutosavePath());
    assertArrayEquals("saved".getBytes(), Files.readAllBytes(autosave.toPath()));
    backup.setAutosaveEnabled(false);
    // Disabling autosave deletes the autosave file.
    assertFalse(autosave.exists());

    backup.setAutosaveEnabled(true);
    backup.setModified(true);
    awaitSave(backup);
    // Cancelling returns the autosave path and keeps the file.
    assertEquals(autosave.getAbsolutePath(), backup.cancelAutosave());
    assertTrue(autosave.exists());
  }

  @Test
  public void untitledModelAutosavesUnderItsOwnName() throws Exception {
    ModelBackup backup = new ModelBackup("app", "mdl", file -> Files.write(file.toPath(), "saved".getBytes()));
    backup.setAutosavePeriod(new UnitDouble(100, SI.MILLI(SI.SECOND)));
    backup.setAutosaveEnabled(true);
    backup.setModified(true);
    awaitSave(backup);
    File autosave = new File(backup.getAutosavePath());
    // With no filename set, the autosave goes to java.io.tmpdir, the tmp folder.
    assertEquals(new File(d_tmp.getRoot(), "tmp"), autosave.getParentFile());
    assertTrue(autosave.getName(), autosave.getName().matches("~untitled\\d+\\.mdl"));
    backup.setAutosaveEnabled(false);
    assertFalse(autosave.exists());
  }
}
