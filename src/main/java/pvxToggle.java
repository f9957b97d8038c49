/*
 * Implements a toggle button that reports clicks and focus changes to observers through a focus
 * subject bound to the applet's controller. The constructor reads an option bitmask through
 * scanOptions, then sets icons, mnemonic, tooltip and font. It also registers the focus, action,
 * key and right-mouse handlers. Arrow keys move focus among the members of the ButtonGroup that
 * the GUI manager stores under "Ctl" plus the control number. Tab and Enter presses record an
 * end-of-message byte, which getChkState returns and then clears. setText takes a {name} token out
 * of the label and loads the named image as the icon.
 */
import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * <b>Description:</b><br>
 * pvxToggle is based on JToggleButton.
 */
public class pvxToggle extends JToggleButton implements SwingButtonComponent, ActionListener
{
	int ctlValue, options, subId;
	/**
	 * sendctl gates whether a click notifies observers; doClick clears it on Mac and sets it back
	 * to true afterwards.
	 */
	boolean hasFocus, signalOnly, sendctl = true;
	String message, prevMess;
	byte major;
	/**
	 * Pending end-of-message code: 0x09 after Tab, 0x0d after Enter, zero once getEOM has read it.
	 */
	byte eom;
	MainWindow applet;
	ButtonGroup butGrp;
	/**
	 * Mouse motion listener taken from highCanvas; it is attached only while the button is
	 * disabled.
	 */
	MouseInputAdapter mlist;
	String iconName;

	// Formal Observer Pattern
	ConcretePvxFocusSubject focusSubject;

	// Right Mouse UI - 1: Right Button; 2: Right-button Menu
	RightMouseListener rml;
	PropertyListHelper plh;

	@SuppressWarnings("LeakingThisInConstructor")
	public pvxToggle(int ctrlVal, String label, ImageIcon[] icons, int optionInt,
		String toolTipText, Font font, int chkSubval,
		String mess, char mnemVal, byte majorVal, MainWindow applet,
		int rmb)
	{
		super(label);
		this.applet = applet;
		this.options = optionInt;
		// applet must be assigned before scanOptions, because option bit 0x1 calls the overridden
		// setEnabled, and that method reads applet to fetch mlist.
		scanOptions();

		setContentAreaFilled(true);
		// For a label such as "Name:", the text is placed before the icon, aligned left and shown
		// as "Name".
		if (label.endsWith(":"))
		{
			setHorizontalTextPosition(SwingConstants.LEADING);
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(label.substring(0, label.length() - 1));
		}
		major = majorVal;
		subId = chkSubval;
		// With bit 0x80000 the icons array needs four entries: disabled, normal, rollover and
		// selected. Without it, entries 0 and 1 are still read.
		if ((options & 0x80000) != 0)
		{
			setBorder(null);
			setDisabledIcon(icons[0]);
			setIcon(icons[1]);
			setRolloverIcon(icons[2]);
			setSelectedIcon(icons[3]);
			setHorizontalTextPosition(SwingConstants.CENTER);
		}
		else
		{
			if (icons[0] != null)
			{ // big image first
				setIcon(icons[0]);
				setContentAreaFilled(true);
			}
			if (icons[1] != null)
			{ // little one second
				setSelectedIcon(icons[1]);
			}
		}
		// A mnemonic of '~' means the button gets no mnemonic.
		if (mnemVal != '~')
		{
			setMnemonic(mnemVal);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// toolTipText must not be null; an empty string leaves the tooltip unset.
		if (!toolTipText.equals(""))
		{
			setToolTipText(toolTipText);
		}
		setFont(font);
		ctlValue = ctrlVal;
		message = mess;

		addFocusListener(new FocusEventHandler(this));
		addActionListener(this);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		addKeyListener(new KeyEventHandler(this));
		addKeyListener(new pvxKeyListener(this.applet.conCon));

		mlist = this.applet.highCanvas.mwh;

		if (rmb != 0)
		{
			rml = new RightMouseListener(rmb, applet);
			addMouseListener(rml);
		}

		// view
		focusSubject = new ConcretePvxFocusSubject(this,
			this.applet.conCon, this.applet.conCon.getPvxGuiManager());
	}

	public void scanOptions()
	{
		if ((options & 0x1) != 0)
		{
			setEnabled(false);
		}
		if ((options & 0x2) != 0)
		{
			setVisible(false);
		}
		if (((options & 0x4) == 0) && ((options & 0x400000) != 0))
		{
			// no handling for this option combination
		}
		if ((options & 0x100000) != 0)
		{
			setOpaque(false);
			setContentAreaFilled(false);
		}
		// A signal-only button does not take focus when clicked.
		if ((options & 0x200000) != 0)
		{
			signalOnly = true;
			setRequestFocusEnabled(false);
		}
	}

	@Override
	public void processKeyEvent(KeyEvent e)
	{
		// view
		if (e.getID() == KeyEvent.KEY_PRESSED)
		{
			switch (e.getKeyCode())
			{
				case KeyEvent.VK_ENTER:
					// do action immediately
					focusSubject.notifyCtlEventObservers(0);
					e.consume();
					break; // enter
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_UP:
					focusOn(false);
					e.consume();
					break;
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_DOWN:
					focusOn(true);
					e.consume();
					break;
				default:
					super.processKeyEvent(e);
					break;
			} // sw
		} // if
		else
		{
			super.processKeyEvent(e);
		}
	}

	public ButtonGroup getPvxBtnGrp()
	{
		if (butGrp == null)
		{
			// For ctlValue 12 the key is "Ctl12"; the group is cached once the lookup returns a
			// non-null value.
			butGrp = (ButtonGroup) applet.conCon.getPvxGuiManager().getHighActiveCtrls().get("Ctl" + ctlValue);
		}
		return butGrp;

	}

	/**
	 * Walks the group until it finds this button, with last tracking its predecessor. Moving next
	 * from the final member restarts the enumeration, so the first member gets focus. Moving
	 * previous from the first member drains the enumeration to reach the final one. In a group of
	 * one, focus returns to this button, and if this button is not in the group nothing happens.
	 */
	private void focusOn(boolean focusNext)
	{
		ButtonGroup bg = getPvxBtnGrp();
		JComponent jc, last = null;
		Enumeration en = bg.getElements();
		while (en.hasMoreElements())
		{
			jc = (JComponent) en.nextElement();
			if (jc != this)
			{
				last = jc;
				continue;
			} // if

			if (focusNext)
			{
				if (!en.hasMoreElements())
				{
					en = bg.getElements();
				}

				jc = (JComponent) en.nextElement();
				jc.requestFocusInWindow();
			} // if
			// focus previous
			else
			{
				if (last != null)
				{
					last.requestFocusInWindow();
				}
				else
				{
					// no previous element: wrap around to the last one
					while (en.hasMoreElements())
					{
						jc = (JComponent) en.nextElement();
					}

					jc.requestFocusInWindow();
				}// else
			}// else
			break;
		}// while
	} // focusOn

	public boolean isManagingFocus()
	{
		return true;
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

	/**
	 * A user click reports ctlValue to the control-event observers.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (sendctl)
		{
			// ctl events
			focusSubject.notifyCtlEventObservers(ctlValue);
		}
		else
		{
			sendctl = false;
		}
	}

	/**
	 * Returns two bytes: subId cast to a byte (300 becomes 44) and the pending EOM, which is
	 * cleared by the read.
	 */
	public byte[] getChkState()
	{
		byte[] ret =
		{
			(byte) subId, getEOM()
		};
		return ret;
	}

	public byte getMajor()
	{
		return major;
	}

	@Override
	public void setEnabled(boolean newval)
	{
		// Acting only on a real state change keeps the motion listener from being added twice.
		if (newval != isEnabled())
		{
			if (mlist == null)
			{
				mlist = applet.highCanvas.mwh;
			}

			if (newval)
			{
				removeMouseMotionListener(mlist);
			}
			else
			{
				addMouseMotionListener(mlist);
			}

			super.setEnabled(newval);
		} // if
	}

	public int getCtl()
	{
		return ctlValue;
	}

	@Override
	public String getProps()
	{
		return "";
	}

	/**
	 * super(label) calls this before applet is assigned, hence the null check. "{save} Save" loads
	 * image "save", sets it as the icon and leaves " Save". The braces are stripped even if no
	 * image is found. Text without '{' removes any current icon, while "{}" is left unchanged.
	 */
	@Override
	public void setText(String text)
	{
		iconName = "";
		int n1 = text.indexOf('{');
		if (n1 != -1)
		{
			String icon = null;
			int n2 = text.indexOf('}');
			if (n2 > (n1 + 1))
			{
				icon = text.substring(n1 + 1, n2);
				Image icn = applet == null ? null : applet.conCon.uniGetImage(icon.trim(), false);
				if (icn != null)
				{
					iconName = icon;
					setIcon(new ImageIcon(icn));
				}

				text = text.substring(0, n1) + text.substring(n2 + 1);
			}
		}
		else
		{
			if (getIcon() != null)
			{
				setIcon(null);
			}
		}

		super.setText(text);
	}

	public void setIconName(String icon)
	{
		iconName = icon;
	}

	public String getIconName()
	{
		return iconName;
	}

	@Override
	public String getPropVal(String name, boolean useTemp)
	{
		String ret = "";
		if (name.equalsIgnoreCase("text"))
		{
			// Rebuilds the text in the form setText parses by appending {iconName} when an icon is
			// set.
			ret = super.getText();
			if (getIcon() != null)
			{
				ret += '{' + iconName + '}';
			}
		}
		return ret;
	}

	@Override
	public void setPropVal(String propNm, String val, boolean useTemp)
	{
	}

	@Override
	public void doClick(int a)
	{
		// On Mac, sendctl is false during the programmatic click and true again after it.
		if (JavXUtil.isMac)
		{
			sendctl = false;
		}
		// our own action handling is suspended during the programmatic click
		removeActionListener(this);
		// With itself removed as a listener, the programmatic click toggles the button without
		// notifying observers. sendctl ends as true either way.
		super.doClick(a);
		addActionListener(this);
		sendctl = true;
	}

	// more focus methods
	public String getCtlString()
	{
		return "Ctl" + ctlValue + ":" + subId;
	}

	public String getMessage()
	{
		return message;
	}

	/**
	 * sets message.
	 * 
	 * @param mess
	 */
	public void setMessage(String mess)
	{
		message = mess;
	}

	public void setAuto(boolean a)
	{
	}

	public boolean getAuto()
	{
		return false;
	}

	public void setFocusVal(int a)
	{
	}

	public int getFocusVal()
	{
		return 0;
	}

	// returns the pending end-of-message code and clears it
	public byte getEOM()
	{
		// Reading clears the code, so each Tab or Enter is reported in at most one getChkState.
		byte tmp = eom;
		eom = 0;
		return tmp;
	}

	public void setEOM(byte v)
	{
		eom = v;
	}

	// END focus

	public boolean getSignalOnly()
	{
		return signalOnly;
	}

	public void setSignalOnly(boolean so)
	{
		signalOnly = so;
		// Signal-only buttons cannot take focus by click; clearing the flag restores that.
		setRequestFocusEnabled(!signalOnly);
	}

	@Override
	public void setPvxState(String state)
	{
	}

	public RightMouseListener getRightMouseListener()
	{
		return rml;
	}

	public void addRightMouseListener(int rmb)
	{
		rml = new RightMouseListener(rmb, applet);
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
		private final pvxToggle ptb;

		FocusEventHandler(pvxToggle adaptee)
		{
			ptb = adaptee;
		}

		@Override
		public void focusGained(FocusEvent e)
		{
			// hasFocus is updated before observers are notified, so they see the new state.
			ptb.hasFocus = true;
			ptb.focusSubject.notifyFocusObservers(e);
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			ptb.hasFocus = false;
			ptb.focusSubject.notifyFocusObservers(e);
		}
	}

	static class KeyEventHandler extends KeyAdapter
	{
		private final pvxToggle ptb;

		KeyEventHandler(pvxToggle adaptee)
		{
			ptb = adaptee;
		}

		@Override
		public void keyPressed(KeyEvent e)
		{
			switch (e.getKeyCode())
			{
				case KeyEvent.VK_TAB:
					ptb.setEOM((byte) 0x09);
					break;
				case KeyEvent.VK_ENTER:
					ptb.setEOM((byte) 0x0d);
					break;
			} // switch
		} // keyPressed
	} // kb
}
