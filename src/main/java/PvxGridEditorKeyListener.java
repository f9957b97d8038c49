import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * <pre>Key listener for the MultiLineEditor of PvxGrid.
 * The keyPressed-method handles the KeyEvent's.
 * keyReleased and keyTyped is not used.
 * </pre>
 *
 */
class PvxGridEditorKeyListener implements KeyListener
{
  
  /**
   * <pre>
   * The MultiLineEditor this listener belongs to.
   * </pre>
   */
  private final PvxGrid.MultiLineEditor editor;

  /**
   * @param editor
   */
  PvxGridEditorKeyListener(PvxGrid.MultiLineEditor editor)
  {
    this.editor = editor;
  }
  
  /**
   * <pre>Invoked when a key is released.
   * Does nothing.
   * </pre>
   * 
   */
  public void keyReleased(KeyEvent KE){

  }
  
  /**
   * <pre>Invoked when a key has been typed.
   * Does nothing.
   * </pre>
   * 
   */
  public void keyTyped(KeyEvent KE){

  }
  
  /**
   * <pre>Invoked when a key is pressed.
   * 
   * If it is <ENTER> or an ArrowKey(UP or DOWN), 
   * editing is stopped.
   * If Enter: the event is passed on to the grid's listener and consumed.
   * If ArrowKey DOWN: the next cell in the column is selected, if there is one.
   * If ArrowKey UP: the previous cell in the column is selected, if there is one.
   * </pre>
   *  
   */
  public void keyPressed(KeyEvent KE){
    // Every handled key ends editing first, so the edit is finished before the grid reacts or the
    // selection moves.
    switch ( KE.getKeyCode() ) {
    
      case ( KeyEvent.VK_ENTER )      :
	editor.fireEditingStopped();
	//We pass the event on to the grid's listener:
	editor.grid.enterListener.keyPressed(KE);
	
	//The event is consumed so it does not get to the calling module.
	KE.consume();
        break;
      
      case ( KeyEvent.VK_UP )         :
	editor.fireEditingStopped();
      
	//Count down the vertical axis:
	if (editor.grid.sel_row-1 >= 0)
	{
	  // On row 0, UP only ends editing and the selection stays. sel_row changes before
	  // changeSelection so both calls use the new row.
	  editor.grid.sel_row--;
      
	  //And update the selection:
	  editor.grid.changeSelection(editor.grid.sel_row, editor.grid.sel_col, false, false);
      
	  //We add the updated selection-status:
	  editor.grid.addToSelected(editor.grid.sel_col, editor.grid.sel_row);
	}
        break;
    
      case ( KeyEvent.VK_DOWN )       :
	editor.fireEditingStopped();
	
	//Count up the vertical axis:
	if ( editor.grid.sel_row+1 <= editor.grid.getRowCount()-1 )
	{
	  // On the last row, DOWN only ends editing and the selection stays.
	  editor.grid.sel_row++;
      
	  //And update the selection:
	  editor.grid.changeSelection(editor.grid.sel_row, editor.grid.sel_col, false, false);
      
	  //We add the updated selection-status:
	  editor.grid.addToSelected(editor.grid.sel_col, editor.grid.sel_row);
	}
	break;
    }
  }
  
}
