/*
 * Popup menu that sends the connection control an empty response (index 0, empty text) when it
 * closes without a choice. It listens to its own show and hide events to track whether it is
 * visible. Cancellation and focus loss both send the empty response unless setResponded(true) was
 * called first. It also carries a one-character setting, which starts as 'S'.
 */
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PvxPopup extends JPopupMenu implements PopupMenuListener{
	MainWindow applet;
	/**
	 * Only outside code sets hasResponded, so whoever handles a menu choice must set it; otherwise
	 * a later cancel or focus loss sends the empty response as well.
	 */
	boolean ctlsent, isVisible, hasResponded;
	
	char numCtl = 'S';
	
	public PvxPopup(MainWindow applet){
		super();
		this.applet = applet;
		setLightWeightPopupEnabled(true);
		this.addPopupMenuListener(this);
		addFocusListener(new FocusEventHandler(this));
	}

	// Escape or a click outside closes the popup without a selection: report an empty response
	public void popupMenuCanceled(PopupMenuEvent e) {
		if (!hasResponded)
			applet.conCon.sendPopupResponse(0, "");
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		isVisible = true;
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		isVisible = false;
	}

	public void setResponded(boolean hasResponded){
		this.hasResponded = hasResponded;
	}

	public char getNumCtl() {
		return numCtl;
	}

	public void setNumCtl(char numCtl) {
		this.numCtl = numCtl;
	}

	static class FocusEventHandler extends FocusAdapter{
		private final PvxPopup popup;

		FocusEventHandler(PvxPopup popup){
			this.popup = popup;
		}

		public void focusGained(FocusEvent e) {
		}

		/**
		 * Focus loss reports only while the menu is hidden and nothing is selected, so losing
		 * focus while the menu is still shown sends nothing.
		 */
		public void focusLost(FocusEvent e) {
			// Popup closed without a selection: report an empty response
			if (!popup.hasResponded && !popup.isVisible && popup.getSelectionModel().getSelectedIndex()==-1) {
				popup.applet.conCon.sendPopupResponse(0, "");
				return;
			}
		}
	}
}
