/*
 * Shows HTML loaded from a URL in an editor pane and exposes it as a host control through the same
 * interface as the drop box. The constructor applies the option bits, then attaches focus, mouse
 * and key handlers and creates the ConcretePvxFocusSubject that focus changes and mouse presses
 * are reported to. Keys go to a pvxKeyListener in text mode, which leaves arrow, Home, End and
 * page keys to the pane. The value is the pane's text, EOM is fixed at 1, and getPropVal and
 * setPropVal ignore every property.
 */
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

public class pvxHtmlLine extends JEditorPane implements ActionListener,
  SwingBasicTextComponet
{
	int ctlValue, options, focusValue = 0;
	byte major;

	boolean hasFocus;
	String message, prevMess;
	ActionListener actionListener;
	Hashtable actions;
	MainWindow applet;
	MouseInputAdapter mlist;

	ConcretePvxFocusSubject focusSubject;
	PropertyListHelper plh;

	public pvxHtmlLine(int ctlValue, String message, int options,
	  String toolTipText, URL htmlFile, KeyStroke key, byte major,
	  MainWindow applet) throws IOException
	{
		// Loads the page from the URL; an unreadable page ends construction with IOException.
		super(htmlFile);
		this.applet = applet;
		this.major = major;
		this.setOpaque(true);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.ctlValue = ctlValue;
		this.ctlValue = ctlValue;
		this.options = options;
		this.message = message;
		if (!toolTipText.equals(""))
		{
			setToolTipText(toolTipText);
		}
		// optDisabled calls the overridden setEnabled, which reads applet.highCanvas, so applet is
		// set before this point.
		if ( (options & JavXUtil.optNoBorder) != 0)
		{
			this.setBorder(null);
		}
		if ( (options & JavXUtil.optLock) != 0)
		{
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
		this.addFocusListener(new FocusEventHandler(this));
		addMouseListener(new MouseEventHandler(this));
		// The key stroke is bound with this pane as listener, and actionPerformed then pulls focus
		// here.
		registerKeyboardAction(this, key, WHEN_IN_FOCUSED_WINDOW);
		addKeyListener(new pvxKeyListener(this.applet.conCon, true));
		mlist = this.applet.highCanvas.mwh;
		// The focus and mouse handlers call focusSubject without null checks and rely on it being
		// set here.
		focusSubject = new ConcretePvxFocusSubject(this, this.applet.conCon, this.
		  applet.conCon.getPvxGuiManager());
	}

	public byte getMajor()
	{
		return major;
	}

	public void registerCtl()
	{
		applet.setHighCtrl(this);
	}

	public void registerCtlLostFocus()
	{
		// Records this control's number as the last one to lose focus.
		applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
		return;
	}

	public void doClick(int i)
	{}

	public void setAuto(boolean auto)
	{}

	public boolean getAuto()
	{
		return false;
	}

	/**
	 * Same layout as the drop box value: a fixed first byte 1, two -1 bytes, then each char cut to
	 * its low 8 bits, so "ab" becomes 1, -1, -1, 97, 98.
	 */
	public byte[] getPvxText()
	{
		int i, len;
		String text;
		byte rv[];
		text = this.getText();
		len = text.length();
		rv = new byte[len + 3];
		rv[0] = 1;
		rv[1] = -1;
		rv[2] = -1;
		for (i = 0; i < len; i++) rv[i + 3] = (byte) text.charAt(i);
		return rv;
	}

	public int getCtl()
	{
		return ctlValue;
	}

	public String getProps()
	{
		return ",SignalOnExit,";
	}

	public String getPropVal(String prop, boolean suppressError)
	{
		return "";
	}

	public void setPropVal(String prop, String val, boolean suppressError)
	{}

	public void setEnabled(boolean value)
	{
		// Only a real change swaps mlist, so it is never added twice; while disabled, mouse motion
		// goes to the highCanvas handler.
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

	public String getCtlString()
	{
		return "Ctl" + ctlValue;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (!hasFocus)
		{
			requestFocusInWindow();
		}
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setFocusVal(int val)
	{
		focusValue = val;
	}

	public int getFocusVal()
	{
		return focusValue;
	}

	public boolean getSignalOnLostFocus()
	{
		return (options & JavXUtil.optSignlExit) != 0;
	}

	public void setSignalOnLostFocus(boolean SignalOnLostFocus)
	{
		options = JavXUtil.turnOnOrOffBit(SignalOnLostFocus, options,
		  JavXUtil.optSignlExit);
	}

	public boolean isLoading()
	{
		return false;
	}

	/**
	 * setEOM ignores its argument, so this value never changes.
	 */
	public byte getEOM()
	{
		return 1;
	}

	public void setEOM(byte eom)
	{
	}

	public RightMouseListener getRightMouseListener()
	{
		return null;
	}

	public void addRightMouseListener(int option)
	{
	}

	public PropertyListHelper getPropertyListHelper()
	{
		return plh;
	}

	public void setPropertyListHelper(PropertyListHelper plh)
	{
		this.plh = plh;
	}

	static class MouseEventHandler extends MouseInputAdapter
	{
		private final pvxHtmlLine adaptee;

		MouseEventHandler(pvxHtmlLine adaptee)
		{
			this.adaptee = adaptee;
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
			// Every press is reported as a control event, whatever the button or click count.
			adaptee.focusSubject.notifyCtlEventObservers(adaptee.ctlValue);
		}

		public void mouseExited(MouseEvent e)
		{
		}
	}


	static class FocusEventHandler extends FocusAdapter
	{
		private final pvxHtmlLine adaptee;

		FocusEventHandler(pvxHtmlLine adaptee)
		{
			this.adaptee = adaptee;
		}

		public void focusGained(FocusEvent e)
		{
			adaptee.hasFocus = true;
			adaptee.focusSubject.notifyFocusObservers(e);
		}

		public void focusLost(FocusEvent e)
		{
			adaptee.hasFocus = false;
			adaptee.focusSubject.notifyFocusObservers(e);
		}
	}

}
