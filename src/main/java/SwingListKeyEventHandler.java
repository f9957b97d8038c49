import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

/**
 * Key, mouse and selection listener of the list controls. It keeps the end-of-message code, the
 * flag that the user changed the selection, the flag that marks selections made by the server,
 * and whether the mouse is over the list. Enter, a double click and, in auto mode, a selection
 * the user makes signal the control; other keys go on to the pvxKeyListener.
 */
public class SwingListKeyEventHandler extends MouseInputAdapter implements KeyListener, ListSelectionListener {
	SwingListTextComponent list;
	pvxKeyListener pkl;
	boolean changed, pvxEvent, mse_over;
	byte eom;

	public SwingListKeyEventHandler(SwingListTextComponent list, pvxKeyListener pkl) {
		this.list = list;
		this.pkl = pkl;
	}

	public void setChanged(boolean changed) { this.changed = changed; }
	public boolean isChanged() { return changed; }

	/**
	 * Read-and-clear, as in the other controls: each code is handed out once.
	 */
	public byte getEOM() {
		byte temp = eom;
		eom = 0;
		return temp;
	}

	public void setEOM(byte eom) { this.eom = eom; }
	public void setPvxEvent(boolean pvxEvent) { this.pvxEvent = pvxEvent; }
	public boolean isMse_over() { return mse_over; }

	/**
	 * EOM codes as in pvxDropBox: Tab 9, Enter 13, a function key its code + 17 when the
	 * selection changed (else 0). Enter signals and is consumed, so a table does not move its
	 * selection on to the next row before the server reads it.
	 */
	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_ENTER) {
			eom = 13;
			signal();
			e.consume();
			return;
		}
		if (keyCode == KeyEvent.VK_TAB)
			eom = 9;
		else if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12)
			eom = changed ? (byte) (keyCode + 17) : 0;
		pkl.keyPressed(e);
	}

	public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) { }

	/**
	 * A single click sets EOM 1; a double click sets 2 and signals.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.getClickCount() > 1) {
			eom = 2;
			signal();
		} else {
			eom = 1;
		}
	}

	public void mouseEntered(MouseEvent e) { mse_over = true; }
	public void mouseExited(MouseEvent e) { mse_over = false; }

	/**
	 * Only a finished selection made by the user's mouse or keys counts: not one the server makes
	 * (pvxEvent, or a packet or a deferred load running), nor one still being dragged.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (pvxEvent || e.getValueIsAdjusting() || !(EventQueue.getCurrentEvent() instanceof InputEvent))
			return;
		changed = true;
		if (list.getAuto())
			signal();
	}

	/**
	 * Signals the control; the change is then reported, so losing focus sends no second signal.
	 */
	void signal() {
		list.getFocusSubject().notifyCtlEventObservers(list.getCtl());
		changed = false;
	}
}
