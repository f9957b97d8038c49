import java.awt.Image;
import java.util.Hashtable;

/**
 * <pre>
 *   PvxHost is the "server-layer" of the JavX-system.
 *   It handles the communication with the session and
 *   gives access to the GUI manager.
 * </pre> 
 */
public abstract class PvxHost implements Runnable, PvxEventObserver
{
  /**
   * Controls and the glass pane reach windows, canvases and controls only through this manager.
   */
  public abstract PvxGUIManager getPvxGuiManager();
  
  public abstract boolean ready();
	
  
  /**
   * <pre>Write bytes to the client.</pre>
   */
  public abstract void write(byte[] bytes);

  public abstract void write(int b);
  
	public abstract void writeflush();
  
  public abstract void sendPopupResponse(int ctlValue, String menuItemId);
  
  /** Sends the number of a control to the session.
   * 
   * <ul>
   *   <li>
   *     Examples of events:   
   *     <br>-Pushbutton-click (PvxButton-object)
   *     <br>-Pressing enter-key in textfield (PvxTextField object)
   *   </li>
   * </ul>
   */
	public abstract void sendCtl(int com);

  /**
   * <pre>Acknowledges a SYN.</pre>
   */
	public abstract void synAck();
  
  /**
   * <pre>Acknowledges a SYN with the supplied packet.</pre>
   */
	public abstract void synAck(byte[] SYNpacket);

  public abstract void doNotSynAck(boolean value);
	
	/**
	* Parses the "NAK-PACKET"  to the data-stream
	*/
	public abstract void synNak();


  /**
   * <pre>Parses the "CAN-PACKET" with the supplied number to the data-stream</pre>
   */
	public abstract void synCan(int canNumb);

	public abstract boolean isSynPacket();

  /**
   * <pre>read a character from the data stream from the client</pre>
   */
  public abstract int read();
  
	/**
	 * <pre>check to see if a tab has been hit in order to get the focus back off a text editor</pre>
	 */
	public abstract boolean checkForTab();
    
  /**
   * <pre>Loads an image.</pre>
   * 
   * @param path
   * @param addToCache whether the image should be kept in the cache
   * @return the image
   */
  public abstract Image uniGetImage(String path, boolean addToCache);
  
  /**
   * Redeclared from Runnable, so each concrete host must supply its own body.
   */
  public abstract void run();
  
  /**
   * <pre>Closes the streams of the session.</pre>
   */
  public abstract void closeAllFiles();
  
  public abstract Hashtable getParams();
}
