package melvotra.gui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import melvotra.Intl;

/**
 * Text area with optional length validation, validation on focus loss, select-all on focus gain,
 * and a right-click edit menu.
 */
@SuppressWarnings("serial")
public class guiTextArea extends JTextArea
  implements Modifiable, Validateable {

//----- Constants -----
  private static final String CUT = "cut-to-clipboard";
  private static final String COPY = "copy-to-clipboard";
  private static final String PASTE = "paste-from-clipboard";
  private static final String DELETE_SELECTION = "delete-selection";
  private static final String SELECT_ALL = "select-all";

//----- C++ data members -----
  private boolean d_selectAll; // on a focus-change event, select all text.
  private Map<Object, Action> d_rightClickMenuActions; // right click menu
  private JPopupMenu d_rightClickMenu; // right click menu
  private String d_value;
  private int d_minChars; // The minimum valid number of chars
  private int d_maxChars; // The maximum valid number of chars
  private boolean d_rangeCheck; // enforce range check
  private boolean d_modified;

//----- Constructors -----
  /**
   * Creates a text area with the given number of rows and columns.
   */
  public guiTextArea(int rows, int cols) {
    super(rows, cols);
    d_selectAll = true;
    initListeners();
    initVars();
  }

  ////////////////////
  // private functions
  ////////////////////

  /**
   *   Initialize data members
   */
  private void initVars() {
    d_value = "";

    d_minChars = 0;
    d_maxChars = Integer.MAX_VALUE;

    d_rangeCheck = false;

    d_modified = false;
  }

  ////////////////////////////
  // setValue/getValue methods
  ////////////////////////////
  public void setValue(String value) {
    // null is stored as "".
    String tmpValue = value==null ? "" : value;
    // Throws IllegalArgumentException when range checking is on and the length is outside [min,
    // max].
    if( d_rangeCheck && !rangeCheck(tmpValue) ) {
      String msg = "Value out of range in guiTextField.setValue()";
      throw new IllegalArgumentException(msg);
    }

    // super.setText bypasses the override, which would call back into setValue.
    super.setText(tmpValue);
    // d_value is the last accepted text; isModified compares the current text against it.
    d_value = tmpValue;
  }
  @Override
  public void setText(String value) {
    // Text set from code goes through setValue, so d_value stays in step without setting the
    // modified flag.
    setValue(value);
  }

  public String getValue() {
    return d_value;
  }

  /**
   * Validate the string's value
   */
  @Override
  public boolean validateData(boolean showWarn, boolean allowModify) {
    try {
      String newValue = getText();

      // Throwing sends failures down the same warning path as any other exception.
      if( d_rangeCheck && !rangeCheck(newValue) )
        throw new Exception();

      // With allowModify false, this only checks; d_value and the flag are untouched.
      if( allowModify ) {
        // Set modified flag if changed
        if( !d_value.equals(newValue) )
          d_modified = true;
        // Set field value to new value
        d_value = newValue;
      }
    } catch( Exception e ) {
      String msg;
      if( showWarn ) {
        msg = Intl.intl("The entry ") + "\"" + getText()
            + "\"" + Intl.intl("is invalid.");
        if (d_rangeCheck)
          msg += "\nPlease enter an expression containing "
            + d_minChars + " to " + d_maxChars + " characters.";
        showMessageBox(msg);

        // Request focus (hack)
        requestFocusHack();
      }
      return false;
    }

    return true;
  }

  // Test the string's length
  private boolean rangeCheck(String value) {
    // Bounds are inclusive: with min 2 and max 5, "ab" and "abcde" pass.
    if( value.length()<d_minChars || value.length()>d_maxChars )
      return false;

    return true;
  }

  /// Has the value changed?
  /**
   * This method is needed for modified flags have been lost due to
   * dialog box popup (lost of focus).
   *
   * @see Validateable#isModified
   */
  @Override
  public boolean isModified() {
    // The flag stays set even if the text is later reverted; only setModified(false) clears it.
    if (d_modified)  // old/modified value is assumed correct
      return true;

    String newValue = getText();
    if( !d_value.equals(newValue) )  // modified!
      return true;
    // not modified
    return false;
  }

  /**
   * @see Modifiable#setModified
   */
  @Override
  public void setModified(boolean modified) {
    d_modified = modified;
  }

  // Set the minimum valid number of characters
  public void setMinChars(int min) { d_minChars = min; }
  // Set the maximum valid number of characters
  public void setMaxChars(int max) { d_maxChars = max; }
  // Check range on focus-lost
  /**
   * @param check - The bool. value to set d_rangeCheck
   * @see guiTextArea#initVars
   */
  public void setRangeCheck(boolean check) {
    d_rangeCheck = check;
  }

  private void initListeners() {
    addFocusListener( // bring up entire line
              new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent ex) {
        // The selection is deferred so that a mouse press arriving with the focus change can clear
        // d_selectAll before it is checked.
        SwingUtilities.invokeLater( () -> {
          if(guiTextArea.this.d_selectAll)
            guiTextArea.this.selectAll();
        });
      }

      @Override
      public void focusLost(FocusEvent ex) {
        // Temporary focus loss, such as to a popup menu, skips both the reset and validation.
        if(!ex.isTemporary()) {
          guiTextArea.this.d_selectAll = true; // select all on focus-gained event
          if (guiTextArea.this.d_validate)
            guiTextArea.this.validateData(true, true); // validate if in focus-window
        }
      }
    });

    addMouseListener(new MouseAdapter() {
      // Triggered when right mouse btn pushed
      @Override
      public void mousePressed(MouseEvent e) {
        // A click keeps its caret position instead of selecting all.
        guiTextArea.this.d_selectAll = false;
        // Popup triggers vary by platform, firing on press or on release, so both events are
        // checked.
        maybeShowPopup(e);
      }
      @Override
      public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
      }

      private void maybeShowPopup(MouseEvent e) {
        Component c = e.getComponent();
        if( c.isEnabled() && e.isPopupTrigger() ) {
          // Display popup menu
          JPopupMenu menu = getRightClickMenu();
          menu.setLocation(e.getPoint());
          menu.show(c, e.getX(), e.getY());
        }
      }
    });
  }

  // Creates data entry right-click menu
  private JPopupMenu getRightClickMenu() {
    // The menu is built once; item states are refreshed on every show.
    if( d_rightClickMenu==null ) {
      d_rightClickMenu = new JPopupMenu();
      d_rightClickMenuActions = new HashMap<>();

      Action cut = new DefaultEditorKit.CutAction();
      cut.putValue(Action.NAME, Intl.intl("Cut"));
      Action copy = new DefaultEditorKit.CopyAction();
      copy.putValue(Action.NAME, Intl.intl("Copy"));
      Action paste = new DefaultEditorKit.PasteAction();
      paste.putValue(Action.NAME, Intl.intl("Paste"));
      Action delete = new AbstractAction(Intl.intl("Delete")) {
        @Override
        public void actionPerformed(ActionEvent e) {
          guiTextArea.this.replaceSelection("");
        }
      };
      Action selectAll = new AbstractAction(Intl.intl("Select All")) {
        @Override
        public void actionPerformed(ActionEvent e) {
          guiTextArea.this.selectAll();
        }
      };

      d_rightClickMenuActions.put(CUT, cut);
      d_rightClickMenuActions.put(COPY, copy);
      d_rightClickMenuActions.put(PASTE, paste);
      d_rightClickMenuActions.put(DELETE_SELECTION, delete);
      d_rightClickMenuActions.put(SELECT_ALL, selectAll);

      d_rightClickMenu.add(cut);
      d_rightClickMenu.add(copy);
      d_rightClickMenu.add(paste);
      d_rightClickMenu.add(delete);
      d_rightClickMenu.addSeparator();
      d_rightClickMenu.add(selectAll);
    }

    // enable/disable menu items
    String selText = getSelectedText();
    final boolean canEdit = isEnabled() && isEditable();
    d_rightClickMenuActions.get(CUT).setEnabled(selText!=null && canEdit);
    d_rightClickMenuActions.get(COPY).setEnabled(selText!=null);
    d_rightClickMenuActions.get(PASTE).setEnabled(canEdit);
    d_rightClickMenuActions.get(DELETE_SELECTION).setEnabled(selText!=null && canEdit);
    // Select All is enabled only for non-empty text that is not already fully selected.
    d_rightClickMenuActions.get(SELECT_ALL).setEnabled(
      !getText().isEmpty() ? (selText==null || selText.length() < getText().length())  :  false
    );
    return d_rightClickMenu;
  }

  // Tells the guiTextArea widget to validate data on focus-lost
  public void setAutoValidate(boolean flag) {
    d_validate = flag;
  }
  /**
   * Validation on focus loss is off until setAutoValidate(true).
   */
  private boolean d_validate = false;

  /**
   * Displays warning message if invalid text is entered w/o causing the
   * focus-listener to continuesly display the same message.
   */
  protected void showMessageBox (String msg ) {
    showMessageBox(msg, false);
  }
  /**
   * When requested, focus listeners are removed while the modal dialog is open, so focus changes
   * cannot validate again and reopen the dialog. They are re-added afterwards in their original
   * order.
   */
  protected void showMessageBox (String msg, boolean removeFocusListeners ) {
    FocusListener[] listeners = null;
    if (removeFocusListeners) {
      listeners = getFocusListeners();
      for (FocusListener fl : listeners)
        removeFocusListener(fl);
    }
    Window parent = (Window )SwingUtilities
        .getAncestorOfClass(Window.class, this);
    JOptionPane.showMessageDialog(parent, msg,
        Intl.intl("Invalid Entry"), JOptionPane.WARNING_MESSAGE);

    if( removeFocusListeners ) {
      // Add orig. focus listeners
      for (FocusListener fl : listeners)
        addFocusListener(fl);
    }
  }

  /**
   * Requests focus on this guiTextArea later on the event dispatch thread.
   */
  protected void requestFocusHack ()
  {
    // Deferred so the focus request runs after the current focus event has finished.
    SwingUtilities.invokeLater( () -> {
      requestFocus();
    });
  }
}
