import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

/**
 * Key, mouse and selection listener of the list controls.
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
	public byte getEOM() { return eom; }
	public void setEOM(byte eom) { this.eom = eom; }
	public void setPvxEvent(boolean pvxEvent) { this.pvxEvent = pvxEvent; }
	public boolean isMse_over() { return mse_over; }

	public void keyPressed(KeyEvent e) { pkl.keyPressed(e); }
	public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) { }
	public void valueChanged(ListSelectionEvent e) { }
}
