package melvotra.gui;

/**
 * Something whose entered data can be checked and taken.
 */
public interface Validateable {
  /**
   * Checks the entered data.
   * @param showWarn tell the user when the data is invalid
   * @param allowModify take the data when it is valid
   * @return is the data valid?
   */
  public boolean validateData(boolean showWarn, boolean allowModify);

  /** Has the value changed? */
  public boolean isModified();
}
