import javax.swing.JOptionPane;

/**
 * <pre>
 * An option pane with a configurable maximum number of characters per line.
 * </pre>
 */
public class PvxOptionPane extends JOptionPane
{
  private int len;
  
  public PvxOptionPane(String message, int msgType, int optionType, int len)
  {
    super(message, msgType, optionType);
    this.len = len;
  }

  /**
   * Lengths outside 1..100 fall back to 100.
   */
  public int getMaxCharactersPerLineCount()
  {
    // An out-of-range length is stored back, so 0 becomes 100 for every later call.
    if (len < 1 || len > 100)
    {
      len = 100;
    }
    return len;
  }
}
