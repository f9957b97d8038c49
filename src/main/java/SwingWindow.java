/**
 * A Swing window that can hold child windows: the applet, an internal frame or a dialogue.
 */
public interface SwingWindow extends PvxWindow {

	public JavXInternalFrame addChildWindow(int fConfig_x, int fConfig_y, int dim_x,
	                                        int dim_y, String name, int[] resFactor,
	                                        int hpos, boolean resizable, boolean closable,
	                                        boolean maximizable, boolean minimizable,
	                                        boolean menuBar, int self,
	                                        boolean statusLine, boolean noTitleBar,
	                                        boolean hasBorder, PvxHost a);
}
