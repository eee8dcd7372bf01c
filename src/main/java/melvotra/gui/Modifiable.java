package melvotra.gui;

/**
 * Something whose modified flag can be set.
 */
public interface Modifiable {
  /** Sets the modified flag. */
  public void setModified(boolean modified);
}
