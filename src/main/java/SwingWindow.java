/**
 * A Swing window that can hold child windows: the applet, an internal frame or a dialogue.
 */
public interface SwingWindow extends PvxWindow {

	public JavXInternalFrame addChildWindow(int col, int line, int cols,
	                                        int rows, String name, int[] resFactor,
	                                        int hpos, boolean resizable, boolean closable,
	                                        boolean maximizable, boolean minimizable,
	                                        boolean menuBar, int titleHeight,
	                                        boolean statusLine, boolean noTitleBar,
	                                        boolean hasBorder, PvxHost a);
}
