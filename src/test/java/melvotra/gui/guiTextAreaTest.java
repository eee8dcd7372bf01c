/*
 * Checks that guiTextArea enforces its character limit: setValue rejects over-long text, while
 * edits made by append or replaceRange are checked by validateData and set the modified flag.
 */
package melvotra.gui;

import static org.junit.Assert.*;

import org.junit.Test;

public class guiTextAreaTest {

  @Test
  public void checksLengthAndTracksChanges() {
    guiTextArea area = new guiTextArea(2, 10);
    area.setMaxChars(3);
    area.setRangeCheck(true);
    area.setValue("abc");
    assertThrows(IllegalArgumentException.class, () -> area.setValue("abcd"));
    // The rejected setValue leaves the area unmodified.
    assertFalse(area.isModified());

    area.append("d");
    assertFalse(area.validateData(false, true));
    // Validation fails on "abcd", and the value stays at the last accepted text.
    assertEquals("abc", area.getValue());

    // Replaces all four characters of "abcd" with "xy".
    area.replaceRange("xy", 0, 4);
    assertTrue(area.validateData(false, true));
    assertEquals("xy", area.getValue());
    assertTrue(area.isModified());
    area.setModified(false);
    assertFalse(area.isModified());
  }
}
