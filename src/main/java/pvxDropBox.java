/*
 * Wraps a Swing combo box as a host-driven control that reports selections, keys and focus changes
 * to a ConcretePvxFocusSubject and encodes its value as byte arrays led by an end-of-message (EOM)
 * byte. The full constructor applies option bits and wires focus, key and right-mouse listeners,
 * and it creates the focus subject. The grid constructors skip that wiring, so focusSubject can be
 * null and each use of it is guarded. Key and mouse handlers set the EOM byte, which getEOM hands
 * out once and then clears. loadTxt, setPvxSelectedItem and setPvxSelectedIndex raise pvxAction so
 * that selectedItemChanged does not notify observers for those host-made changes.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

/**
 * Combo Box Class
 */
public class pvxDropBox extends JComboBox implements
		SwingBasicTextComponet
{
	/**
	 * Property names the host may query, each wrapped in commas; the editable variant built with
	 * major 100 swaps in a shorter list.
	 */
	public String allProps = ",CurrentItem,DroppedOn,Item,ItemCount," +
	  "ItemText,Sep,SepLoad,SignalOnExit,Tbl,";

	/**
	 * ctlValue is the control number, options holds the JavXUtil option bits, and item is the
	 * 1-based position that the Item property sets for ItemText reads and writes.
	 */
	int ctlValue, options, focusValue = 0, item;
	char sep = '\250', sepload;
	byte major;

	/**
	 * One-shot EOM byte, set by key and mouse handlers and reset to 0 whenever getEOM reads it.
	 */
	private byte eom = 0;
	/**
	 * pvxAction is raised while the host changes the list, keypressed while arrow keys move the
	 * selection, changed marks a selection not yet signalled, and ctlSend lets the current key
	 * signal a pending change.
	 */
	private boolean hasFocus, auto, keypressed, pvxAction, ctlSent, ctlSend,
	  changed;
	public boolean metal;

	String message, prevMess, tbl;
	KeyStroke key;
	MainWindow applet;
	MouseInputAdapter mlist;
	pvxKeyListener pkl;
	boolean ingrid, lookupCellType;

	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;

	public static final int TBL = 1;
	public static final HashMap tableProps = pvxTable.tableProps;
	PropertyListHelper plh;

	/**
	 *  Constructor for use inside a grid
	 */
	public pvxDropBox()
	{
		// In this grid form applet stays null and no listeners are attached, so setEnabled takes
		// its grid branch and focusSubject stays null.
		ingrid = true;
	}

	/**
	 * Constructor for use inside a grid
	 * @param ctlValue
	 * @param applet
	 */
	public pvxDropBox(int ctlValue, MainWindow applet)
	{
		this(ctlValue, applet, false);
	}

	public pvxDropBox(int ctlValue, MainWindow applet, boolean lookupCellType)
	{
		this.lookupCellType = lookupCellType;
		ingrid = true;
		this.applet = applet;
		this.ctlValue = ctlValue;
		message = "";
		// A lookup cell never opens its list; the popup overrides below keep it closed afterwards
		// as well.
		if (this.lookupCellType)
		{
			setPopupVisible(false);
			setMaximumRowCount(1);
		}
	}

	/**
	 * Contstructor - creates the pvxDropBox setting all its attributes from
	 * the given values
	 * @param ctlValue
	 * @param maxRows
	 * @param message
	 * @param font
	 * @param options
	 * @param toolTipText
	 * @param tbl
	 * @param key
	 * @param major
	 * @param applet
	 * @param rightMouseOption - what menu to use
	 */
	public pvxDropBox(int ctlValue, int maxRows, String message, Font font,
	  int options, String toolTipText, String tbl, KeyStroke key,
	  byte major, MainWindow applet, int rightMouseOption)
	{
		this.applet = applet;
		metal = false;
		this.key = key;
		keypressed = false;
		this.major = major;
		this.tbl = tbl;

		// major 100 selects an editable box; it is then stored as 68, and CurrentItem and
		// SignalOnExit are left out of its property list.
		if (this.major == 100)
		{
			setEditable(true);
			this.major = 68;
			allProps = ",DroppedOn,Item,ItemCount," +
			  "ItemText,Sep,SepLoad,";
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setMaximumRowCount(maxRows);
		changed = true;
		this.ctlValue = ctlValue;
		this.setFont(font);
		this.ctlValue = ctlValue;
		this.options = options;
		this.message = message;
		// The key stroke is bound with the box itself as the ActionListener, active whenever its
		// window has focus.
		registerKeyboardAction(this, this.key, WHEN_IN_FOCUSED_WINDOW);
		if (!toolTipText.equals(""))
		{
			setToolTipText(toolTipText);
		}
		// scanOptions may call the overridden setEnabled, which reads applet.highCanvas, so applet
		// must already be set, as it is at the top of this constructor.
		scanOptions();
		this.setLightWeightPopupEnabled(true);
		this.addFocusListener(new FocusEventHandler(this));
		// Needs applet.conCon and applet.highCanvas to be non-null.
		addAllXListeners();
		if (rightMouseOption != 0)
		{
			rml = new RightMouseListener(rightMouseOption, applet);
			this.addMouseListener(rml);
		}


	}

	public void addAllXListeners()
	{
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, applet.
		  conCon.getPvxGuiManager());
		pkl = new pvxKeyListener(applet.conCon);
		// Key presses reach enterListener, which forwards the ones it does not consume to pkl; pkl
		// itself is never registered on the box.
		this.addKeyListener(new enterListener(this));
		mlist = applet.highCanvas.mwh;
	}

	/**
	 * A second read without a new key or click yields 0.
	 */
	public byte getEOM()
	{
		byte temp = eom;
		eom = 0;
		return temp;
	}

	public void setEOM(byte newEOM)
	{
		eom = newEOM;
	}

	/**
	 * Index 299 becomes 300 and is sent as 1 and 44. No selection (-1) becomes 0, 0, and indexes
	 * above 65534 lose their high bits.
	 */
	public byte[] getSelectedPvxRow()
	{
		byte rv[];
		rv = new byte[3];
		int i = getSelectedIndex();
		i++;
		rv[0] = getEOM();
		rv[1] = (byte) ((i >> 8) & 0xff);
		rv[2] = (byte) (i & 0xff);
		return rv;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * During arrow-key moves this only marks the change as pending. Otherwise, unless pvxAction is
	 * raised, observers are told at once and the pending flags are cleared.
	 */
	public void selectedItemChanged()
	{
		if (this.keypressed)
		{
			changed = true;
			keypressed = true;
		}
		else if (! pvxAction)
		{
			if (focusSubject != null)
			{
				focusSubject.notifyCtlEventObservers(ctlValue);
			}
			changed = false;
			ctlSend = false;
		}
		super.selectedItemChanged();
	}

	/**
	 * The layout is the EOM byte, then two -1 bytes, then either the text, with each char cut to
	 * its low 8 bits, or the single Tbl char at the selected index. It is null with no selected
	 * index (-1) or if Tbl is shorter than that index.
	 */
	public byte[] getPvxSelectedItem()
	{
		byte rv[];
		String text = "";
		if (tbl.equals(""))
		{
			// An editable box reports the editor's current text, which need not match any list
			// item.
			if (isEditable())
				text = getEditor().getItem().toString();
			else
				text = (String) getSelectedItem();

			int len = text.length();
			rv = new byte[len + 3];
			rv[0] = getEOM();
			rv[1] = -1;
			rv[2] = -1;
			for (int i = 0; i < len; i++) rv[i + 3] = (byte) text.charAt(i);
		}
		else
		{
			// Tbl holds one character per list position: with Tbl "XYZ" and index 2 selected, the
			// value byte is 'Z'.
			int i = getSelectedIndex();
			if (i >= 0 && tbl.length() > i)
			{
				rv = new byte[4];
				rv[0] = getEOM();
				rv[1] = -1;
				rv[2] = -1;
				rv[3] = (byte) tbl.charAt(i);
			}
			else
				rv = null;
		}
		return rv;
	}

	/**
	 * With Tbl set, the position of s in Tbl becomes the index, so Tbl "XYZ" and s "Y" select
	 * index 1. A value missing from Tbl, or at a position past the last item, goes to synCan(11).
	 * pvxAction keeps observers from being told of this change.
	 */
	public void setPvxSelectedItem(String s)
	{
		pvxAction = true;
		if (tbl.equals(""))
		{
			setSelectedItem(s);
		}
		else
		{
			int i = tbl.indexOf(s);
			if ((i != -1) && (i < this.getItemCount()))
			{
				setSelectedIndex(i);
			}
			else
			{
				applet.conCon.synCan(11);
			}
		}
		pvxAction = false;
	}

	/**
	 * pvxAction keeps the resulting selectedItemChanged from notifying observers.
	 */
	public void setPvxSelectedIndex(int val)
	{
		pvxAction = true;
		super.setSelectedIndex(val);
		pvxAction = false;
	}

	// constructor helper method
	private void scanOptions()
	{
		if ( (options & JavXUtil.optNoBorder) != 0)
		{
			this.setBorder(null);
		}
		if ( (options & JavXUtil.optLock) != 0)
		{
			// Because this runs after the major 100 step, optLock makes even that box
			// non-editable.
			this.setEditable(false);
		}
		if ( (options & JavXUtil.optDisabled) != 0)
		{
			this.setEnabled(false);
		}
		if ( (options & JavXUtil.optHide) != 0)
		{
			this.setVisible(false);
		}
		else
		{
			this.setVisible(true);
		}
		if ( (options & JavXUtil.optAuto) != 0)
		{
			auto = true;
		}
	}

	/**
	 * Always returns false.
	 * @return always false
	 */
	public boolean isManagingFocus()
	{
		return false;
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

	public byte getMajor()
	{
		return major;
	}

	public void setBounds(Rectangle r)
	{
		invalidate();
		super.setBounds(r);
		Component comp[] = this.getComponents();
		for (int i = 0; i < comp.length; i++) comp[i].repaint();
		this.validate();
		this.repaint();
	}

	public void setEnabled(boolean value)
	{
		if (ingrid)
		{
			super.setEnabled(value);
			return;
		}
		// Acting only on a real change keeps mlist from being added twice; while disabled, the box
		// hands mouse motion to the highCanvas handler.
		if (value != isEnabled())
		{
			if (mlist == null)
			{
				mlist = applet.highCanvas.mwh;
			}
			if (value)
			{
				this.removeMouseMotionListener(mlist);
			}
			else
			{
				this.addMouseMotionListener(mlist);
			}
			super.setEnabled(value);
		}
	}

	public int getCtl()
	{
		return ctlValue;
	}

	public String getProps()
	{
		return allProps;
	}

	public String getPropVal(String prop, boolean doLocal)
	{
		if (tableProps.containsKey(prop))
		{
			// Keys come from the map shared with pvxTable, and TBL is this class's own code 1 in
			// the same switch. Unknown names, or codes with no case here, give an empty string.
			switch ( ( (Integer) tableProps.get(prop)).intValue())
			{
				case TBL:
					return tbl;
				case pvxTable.ITEMCOUNT:
					return "" + this.getModel().getSize();
				case pvxTable.ITEM:
					return "" + item;
				case pvxTable.DROPPEDON:
					return "0";
				case pvxTable.SEP:
					return "" + this.sep;
				case pvxTable.SEPLOAD:
					return "" + sepload;
				case pvxTable.ITEMTEXT:
					// item is 1-based, so Item 3 reads the element at index 2.
					return "" + this.getModel().getElementAt(item -
					  1);
			}
		}
		return "";
	}

	public void setPropVal(String prop, String val, boolean doLocal)
	{
		if (tableProps.containsKey(prop))
		{
			switch ( ( (Integer) tableProps.get(prop)).intValue())
			{
				case TBL:
					tbl = val;
					break;
				case pvxTable.ITEMCOUNT:
					break;
				case pvxTable.CURRENTITEM:
					// CurrentItem is 1-based, so "3" selects index 2. A value not starting with a
					// digit, or outside 1 to the item count, leaves the selection alone. No
					// pvxAction is raised here, so selectedItemChanged may notify observers.
					if (Character.isDigit(val.charAt(0)))
					{
						int ind = Integer.parseInt(val) - 1;
						if ((ind >= 0) && (ind < this.getModel().getSize()))
						{
							this.setSelectedIndex(ind);
						}
					}
					break;
				case pvxTable.DROPPEDON:
					break;
				case pvxTable.SEP:
					sep = val.charAt(0);
					break;
				case pvxTable.SEPLOAD: // also becomes the separator
					sepload = val.charAt(0);
					sep = val.charAt(0);
					break;
				case pvxTable.ITEM:
					item = JavXUtil.stringToInt(val);
					break;
				case pvxTable.ITEMTEXT:
					// Replaces the entry at 1-based item by removing it and inserting val in its
					// place: with item 2, index 1 is removed and val is inserted at index 1.
					if ((item > 0) && (item - 1 < this.getModel().getSize()))
					{
						loadTxt("", item);
						loadTxt(val, item);
					}
					else
					{
						applet.conCon.synCan(11); //index error
					}
					break;
			}
		}
	}

	/**
	 * Does nothing.
	 * @param index
	 */
	public void doClick(int index)
	{
	}

	/**
	 * Sets whether the pvxDropBox should signal immediately after a selection
	 * @param auto
	 */
	public void setAuto(boolean auto)
	{
		this.auto = auto;
	}

	public boolean getAuto()
	{
		return auto;
	}

	public void setMaximumRowCount(int count)
	{
		super.setMaximumRowCount(count);
		doLayout();
	}

	public String getCtlString()
	{
		return "Ctl" + ctlValue;
	}

	/* Loads elements into the combo list */
	public void loadTxt(String operation, int index)
	{
		pvxAction = true;
		changed = false;
		if (operation.equals(""))
		{ // an empty text with index n > 0 removes item n (1-based), otherwise all items
			if (index > 0)
				removeItemAt(index - 1);
			else
				removeAllItems();
		}
		else if (index == -1)
		{ // -1 replaces the list with the items split on the trailing separator
			sepload = operation.charAt(operation.length() - 1);
			operation = operation.substring(0, operation.length() - 1);
			if (getItemCount() != 0)
				removeAllItems();

			int i = 0;
			int iSep = operation.indexOf(sepload);
			// "a|b|c|" loads a, b and c, while "abc|" loads abc alone and "a||" loads the single
			// item a|. StringTokenizer drops empty pieces, so "a||b|" loads a and b.
			if ( (iSep != -1) && (iSep != operation.length() - 1))
			{
				StringTokenizer strings = new StringTokenizer(operation, sepload +
				  "");
				while (strings.hasMoreElements())
				{
					String str = strings.nextToken();
					insertItemAt(str, i);
					i++;
				}
			}
			else
			{
				insertItemAt(operation, i);
			}
		}
		else
		{
			// Index 0 appends; any n > 0 inserts before 1-based position n, so n = 1 puts the text
			// first.
			if (index == 0)
			{
				insertItemAt(operation, getItemCount());
			}
			else
			{
				index--;
				insertItemAt(operation, index);
			}
		}
		// pvxAction is still raised, so the load itself notifies no observer.
		selectedItemChanged();
		pvxAction = false;
	}

	public void setFocusVal(int val)
	{
		focusValue = val;
	}

	public int getFocusVal()
	{
		return focusValue;
	}

	/**
	 * Returns false for a lookup cell inside a grid, otherwise the
	 * popup's actual visibility.
	 * @return whether the popup is visible
	 */
	public boolean isPopupVisible()
	{
		if (ingrid && lookupCellType)
			return false;
		else
			return super.isPopupVisible();
	}

	public void setPopupVisible(boolean b)
	{
		// Lookup cells inside a grid force the popup closed whatever b asks.
		if (ingrid && lookupCellType)
			super.setPopupVisible(false);
		else
			super.setPopupVisible(b);
	}

	public void showPopup()
	{
		if (ingrid && lookupCellType)
			return;
		else
			super.showPopup();
	}

	public boolean getSignalOnLostFocus()
	{
		// A pending change counts as well, so an unsignalled selection is reported on exit even
		// without the option bit.
		return (options & JavXUtil.optSignlExit) != 0 || changed;
	}

	public void setSignalOnLostFocus(boolean SignalOnLostFocus)
	{
		options = JavXUtil.turnOnOrOffBit(SignalOnLostFocus, options, JavXUtil.optSignlExit);
	}

	public boolean isLoading()
	{
		return false;
	}

	public RightMouseListener getRightMouseListener()
	{
		return rml;
	}

	public void addRightMouseListener(int option)
	{
			rml = new RightMouseListener(option, applet);
			addMouseListener(rml);
	}

	public PropertyListHelper getPropertyListHelper()
	{
		return plh;
	}

	public void setPropertyListHelper(PropertyListHelper plh)
	{
		this.plh = plh;
	}

	static class FocusEventHandler extends FocusAdapter
	{
		private final pvxDropBox adaptee;

		FocusEventHandler(pvxDropBox adaptee)
		{
			this.adaptee = adaptee;
		}

		public void focusGained(FocusEvent e)
		{
			adaptee.hasFocus = true;
			// Focus entry starts with no pending change.
			adaptee.changed = false;
			if (adaptee.isEditable())
			{
				// An editable box hands focus on to its text editor so typing goes there.
				adaptee.getEditor().getEditorComponent().requestFocusInWindow();
			}
			if (adaptee.focusSubject != null)
			{
				adaptee.focusSubject.notifyFocusObservers(e);
			}
		}

		public void focusLost(FocusEvent e)
		{
			adaptee.hasFocus = false;
			adaptee.keypressed = false;
			if (adaptee.focusSubject != null)
			{
				adaptee.focusSubject.notifyFocusObservers(e);
			}
			// Cleared only after the notification, so getSignalOnLostFocus still reports a pending
			// change while observers run.
			adaptee.changed = false;
		}

	}

	static class enterListener extends KeyAdapter
	{
		private final pvxDropBox adaptee;

		enterListener(pvxDropBox adaptee)
		{
			this.adaptee = adaptee;
		}

		public void keyPressed(KeyEvent e)
		{
			int keyCode = e.getKeyCode();
			switch (keyCode)
			{
				case KeyEvent.VK_TAB:
					// Tab only records EOM 9 and arms ctlSend; whether it signals is decided after
					// the switch.
					adaptee.setEOM((byte) 9);
					adaptee.ctlSend = true;
					break;
				case KeyEvent.VK_ENTER:
					// Enter signals at once with EOM 13 and returns, so pvxKeyListener never sees
					// it.
					adaptee.setEOM((byte) 13);
					if (adaptee.focusSubject != null)
					{
						adaptee.focusSubject.notifyCtlEventObservers(adaptee.
						  ctlValue);
					}
					return;
				case KeyEvent.VK_F1:
				case KeyEvent.VK_F2:
				case KeyEvent.VK_F3:
				case KeyEvent.VK_F4:
				case KeyEvent.VK_F5:
				case KeyEvent.VK_F6:
				case KeyEvent.VK_F7:
				case KeyEvent.VK_F8:
				case KeyEvent.VK_F9:
				case KeyEvent.VK_F10:
				case KeyEvent.VK_F11:
				case KeyEvent.VK_F12:
					// Function keys put the key in EOM only when a change is pending: F1 (code
					// 112) gives 129, stored as byte -127; otherwise EOM is 0.
					if (adaptee.changed)
					{
						adaptee.setEOM( (byte) (keyCode + 17));
					}
					else
					{
						adaptee.setEOM((byte) 0);
					}
					adaptee.ctlSend = true;
					break;
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_UP:
					// keypressed makes the coming selectedItemChanged mark the change pending
					// rather than signal it. With auto on, observers are told here instead, and
					// returning keeps arrow keys away from pvxKeyListener.
					adaptee.keypressed = true;
					if (adaptee.auto)
					{
						if (adaptee.focusSubject != null)
						{
							adaptee.focusSubject.notifyCtlEventObservers(
							  adaptee.ctlValue);
						}
						adaptee.changed = false;
						adaptee.ctlSend = false;
					}
					super.keyPressed(e);
					return;
			}
			// Tab and function keys signal when auto is on, or when a change is pending and
			// ctlSend is set. ctlSend marks this key alone and is reset after every key.
			if (adaptee.auto ||
			  (adaptee.changed && adaptee.ctlSend)
			  )
			{
				if (adaptee.focusSubject != null)
					adaptee.focusSubject.notifyCtlEventObservers(adaptee.ctlValue);
				adaptee.changed = false;
			}
			adaptee.ctlSend = false;
			// pvxKeyListener then writes the host key codes for the keys it handles.
			adaptee.pkl.keyPressed(e);
		}
	}

	static class MouseEventHandler extends MouseInputAdapter
	{
		private final pvxDropBox adaptee;

		MouseEventHandler(pvxDropBox adaptee)
		{
			this.adaptee = adaptee;
		}

		public void mousePressed(MouseEvent e)
		{
			if (e.getClickCount() > 1)
			{
				// A second or later click in a quick series records EOM 2, a single click EOM 1.
				adaptee.setEOM((byte) 2);
			}
			else
			{
				adaptee.setEOM((byte) 1);
			}
			if (adaptee.focusSubject != null)
			{
				adaptee.focusSubject.notifyCtlEventObservers(adaptee.ctlValue);
			}
		}
	}

}
