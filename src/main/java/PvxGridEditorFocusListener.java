import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * <pre>Focus listener for the MultiLineEditor of PvxGrid.
 * The focusGained and focusLost-method handles the FocusEvent's.
 * </pre>
 */
class PvxGridEditorFocusListener implements FocusListener
{
  
  /**
   * <pre>
   * The MultiLineEditor this listener belongs to.
   * </pre>
   */
  private final PvxGrid.MultiLineEditor editor;
  
  PvxGridEditorFocusListener(PvxGrid.MultiLineEditor editor)
  {
    this.editor = editor;
  }
  
  /**
   * <pre>Handles the focus-enter-event.
   * </pre>
   * 
   */
  public void focusGained(FocusEvent fe){
    // _no_ editingStopped()-action here !
    
    // Draws the edit border around the editorComponent when entering editmode:
    editor.editorComponent.setBorder( PvxGrid.editBorder );
    editor.editorComponent.repaint();
  }
  
  /**
   * <pre>Handles the focus-leave-event.
   * </pre>
   * 
   */
  public void focusLost(FocusEvent fe){
    // Editing ends on every focus loss, temporary ones included; gaining focus never ends it.
    editor.fireEditingStopped();
    
    // Draws the focus border around the editorComponent when leaving editmode:
    editor.editorComponent.setBorder( pvxTable.focusBorder );
    editor.editorComponent.repaint();
    
  }

}
