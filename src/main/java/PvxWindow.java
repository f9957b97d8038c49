/*
 * Lists what the program needs from any window that hosts Pvx controls. That covers its canvas and
 * table of active controls, removing controls (all of them, or those inside a rectangle), growing
 * its width and height, and its scroll flags. It also covers dialogue queries, frame selection and
 * the Swing containers and glass pane, alongside ordinary window calls such as location, size,
 * title and repaint.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.Hashtable;

/**
<p>Title: PvxWindow interface to abstract the ability to present a master and alternative Pvx driven swing frame types.</p>
*/

public interface PvxWindow {

	public PvxCanvas getCanvas();
	public Hashtable getActiveCtrls();
	public void dispose();
	public void destroy();
	public void setVisible(boolean b);
	public void removeAllCtrl(boolean activeFocus);
	public void scrlRemoveCtls(int left,int top,int right,int bottom);
	public void addToWidth(int width);
	public void addToHeight(int height);
	public void repaint();
	public void validate();
	public void invalidate();
	public String getTitle();
	public void setLocation(int x, int y);
	public void setSize(int width, int height);
	public Point getLocation();
	public boolean getScrllWidth();
	public boolean getScrllHeight();
	public void setScrllWidth(boolean scrllWidth);
	public void setScrllHeight(boolean scrllHeight);
	public boolean isDialogue();
	public boolean isDialWMnu();
	public void toFront();
	public void setSelectedFrame(PvxWindow frame);
	public Container getPvxCompContainer();
	public Container getDeskTopContainer();
	public Component getGlassPane();
}
