/*
 * A word-wrapping text area for one control that keeps the host's line separator character and
 * newlines apart, turning each into the other on setText and getPvxText. The document listener
 * sets a changed flag, and the key, mouse and focus handlers use it to decide when to notify focus
 * observers with the control number. A Tab, a function key or auto mode can signal while the focus
 * is still here, and these set ctlSent so the next permanent focus loss does not signal again.
 * Each handler also leaves a one-shot end-of-message code that getPvxText reads, and clears, as
 * the first byte of the text it sends.
 */
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

public class pvxMultiLine extends JTextArea
    implements ActionListener, DocumentListener , SwingBasicTextComponet
{
        
	/**
	 * sep is the character the host uses in place of a newline.
	 */
	int ctlValue, options, focusValue = 0, sep;
        byte major;
        /**
         * An end-of-message code for the key or click that came last; getEOM returns it and resets
         * it to 0.
         */
        private byte eom = 0;
	/**
	 * ctlSend is set only while one function key is being handled. ctlSent stops focusLost from
	 * signalling again after a key has already done so.
	 */
	boolean hasFocus, auto, striptrl, inGrid, ctlSent, ctlSend;
	public boolean changed;
	String message, prevMess;
	ActionListener actionListener;
	Hashtable actions;
	MainWindow applet;
	MouseInputAdapter mlist;
	pvxKeyListener pkl;
        int mctl;
        ConcretePvxFocusSubject focusSubject;
        TextFieldPropUtil propUtil;
	RightMouseListener rml;
	PropertyListHelper plh;
	
	/**
	 * Grid form: inGrid is true, so focus changes are not registered with the main window and
	 * reading or setting text does not clear changed. Options stay 0 and no length limit is given
	 * to propUtil.
	 */
	public pvxMultiLine(int ctlVal, MainWindow ap, int popctl) {
		ctlValue = ctlVal;
		applet = ap;
		message = "";
		inGrid = true;
		LimitedPlainDocument doc  =  new LimitedPlainDocument(0, 0);
		setDocument(doc);
		doc.addDocumentListener(this);
                mctl = popctl;
		addAllList();
		propUtil = new TextFieldPropUtil(this, options,0);
	}

        /**
         * The fields that addAllList and setText read (applet, sep, mctl) are assigned before
         * those calls.
         */
        public pvxMultiLine(int ctlVal, int wd, int hgt,
				  String nameVar, Font fnt, int op,
				  String tt, int maxChars, String content, KeyStroke key,
				  byte mjr, MainWindow ap, int separator,int popctl) {
		super(wd, hgt);
		sep = separator;
		applet = ap;
		major = mjr;
		setOpaque(true);
		// The document listener goes on before setText, so the initial content marks the field
		// changed until setText clears it (inGrid is false here).
		LimitedPlainDocument doc  = new LimitedPlainDocument(0, op);
		setDocument(doc);
		doc.addDocumentListener(this);

		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		ctlValue = ctlVal;
		setFont(fnt);
		ctlValue = ctlVal;
		options = op;
		message = nameVar;
		setLineWrap(true);
		setWrapStyleWord(true);
		// This runs before scanOptions, so striptrl is not yet set and the initial content is not
		// trimmed.
		setText(content);
		if (!tt.equals("")) {
			setToolTipText(tt);
		}
		
		scanOptions();
		// The key stroke is active anywhere in the window and leads to actionPerformed, which
		// moves focus here.
		registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
		mctl = popctl;
		addAllList();
		propUtil = new TextFieldPropUtil(this, options,maxChars);
	}
        /**
         * Needs applet set first for the focus subject and key listener, and mctl set first to
         * decide on a right-click listener. The pvxKeyListener is not added as a listener;
         * enterListener passes key presses on to it.
         */
        private void addAllList()
        {
			focusSubject = new ConcretePvxFocusSubject(this, this.applet.conCon, this.applet.conCon.getPvxGuiManager());
			addFocusListener(new FocusEventHandler(this));
                	addKeyListener(new enterListener(this));
			pkl = new pvxKeyListener(this.applet.conCon, true);
			addMouseListener(new MouseEventHandler(this));
			mlist = this.applet.highCanvas.mwh;
			if (mctl != 0) {
				rml = new RightMouseListener(mctl, applet);
				addMouseListener(rml);
			}
        }
	public void scanOptions() {
		Insets ins = ConnectionControl.mlPad;
		if ((options & JavXUtil.optRightJust) != 0 || (options & JavXUtil.optCentrJust) != 0) {

		}
		// no border
		if ((options & JavXUtil.optNoBorder) != 0) {
		        setBorder(null);
		}
		// read only
		if ((options & JavXUtil.optLock) != 0) {
			setEditable(false);
		}

		// disabled
		if ((options & JavXUtil.optDisabled) != 0) {
			setEnabled(false);
		}
		if ((options & JavXUtil.optDisabled) != 0) {
			super.setEnabled(false);
		}
		// auto signal
		if((options & JavXUtil.optAuto) !=0) {
			auto = true;
		}
		// strip trailing blanks
		if((options & JavXUtil.optStpTrl) != 0) {
			striptrl = true;
		}

		// The shared padding applies only when ConnectionControl has set it.
		if (ins != null) {
			setMargin(ins);
		}
	} 
	public byte getMajor() { 
		return major;
	}
        public byte getEOM() {
                byte b = eom;
                eom = 0;
                return b;
        }
        public void setEOM(byte b) { eom = b; }

	public void registerCtl() { applet.setHighCtrl(this); }

        public void registerCtlLostFocus() {
                applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
        }

	public int getCtl() { return ctlValue; 
	}
	public String getProps() {
		return TextFieldPropUtil.avalProps;
	}
	public String getPropVal(String pname, boolean filter) {
              return propUtil.getPropVal(pname);
	}
	public void setPropVal(String pname, String v, boolean posOff) {
		propUtil.setPropVal(pname, v);
	}
	public void doClick(int it) { }
	
	public String getCtlString() { return "Ctl" + ctlValue; }
	/**
	 * A disabled field carries the high canvas's mouse listener for motion events, and enabling
	 * removes it again. The outer check ensures the listener is added only once, as there is no
	 * change when the state stays the same.
	 */
	public void setEnabled(boolean b) {
           
           if(b != isEnabled()) 
           {
               if(mlist == null)
                {
                    mlist = applet.highCanvas.mwh;
                }
                if(b)
                {
			        removeMouseMotionListener(mlist);
				}
        		else
        		{
			        addMouseMotionListener(mlist);
				}
                super.setEnabled(b);
            }
                
        }
	/**
	 * Outside a grid, each read clears changed. With striptrl, blanks are trimmed from both ends.
	 */
	public String getText() {
		if(!inGrid) changed = false; 
		if(striptrl) {
			return super.getText().trim();
		} else {
			 return super.getText();
		}
	}
	/**
	 * Layout: the EOM code, two bytes of -1, then the text in ISO-8859-1 with each newline
	 * replaced by sep. Four characters give seven bytes. Each call uses up the pending EOM code.
	 */
	public byte[] getPvxText() {
		String txt = getText().replace('\n', (char)sep);
		int len = txt.length();
		byte[] b = new byte[len + 3];
		b[0] = getEOM();
		b[1] = -1;
		b[2] = -1;
		try {
			System.arraycopy(txt.getBytes("ISO-8859-1"), 0, b, 3, len);
		} catch (UnsupportedEncodingException u) {}
		return b;
	}
	public void setAuto(boolean b) {auto = b; }   // it is an autowidget
	public boolean getAuto() {return auto; }
	/**
	 * Every sep character becomes a newline. The caret goes back to the start so the first line is
	 * shown.
	 */
	public void setText(String txt)   {
		txt = txt.replace((char)sep, '\n');
		if(striptrl) {
			super.setText(txt.trim());
		} else {
			super.setText(txt);
		}
		if(!inGrid) changed = false; 
		setCaretPosition(0);
	}
	/**
	 * Any insert or removal, whether typed or set in code, marks the field changed.
	 */
	public void insertUpdate( DocumentEvent e) {
		changed = true; 
	}
	
	public void removeUpdate(DocumentEvent e) {
		changed = true;
	}
	public void changedUpdate(DocumentEvent e) {
	}

    public void actionPerformed(ActionEvent ae) {
		if (!hasFocus)
			requestFocusInWindow();
	}
	public boolean isManagingFocus() { return true; }
        public boolean isFocusTraversable()  { return true; }
	public String getMessage()  { return message; }
	public void setMessage(String m) { message = m; }
        public void setFocusVal(int v) { focusValue = v; }
        public int getFocusVal() { return focusValue; }
	/**
	 * True when the option bit is set or the text was edited since focus was gained or last
	 * signalled.
	 */
	public boolean getSignalOnLostFocus() { return ((options & JavXUtil.optSignlExit) !=0 || changed); }
	public void setSignalOnLostFocus(boolean b) {
		options = JavXUtil.turnOnOrOffBit(b, options, JavXUtil.optSignlExit);
	}
	static class MouseEventHandler extends MouseInputAdapter {
		private final pvxMultiLine multiline;
		MouseEventHandler(pvxMultiLine multiline) { this.multiline = multiline; }
		/**
		 * A multiple click records EOM 2 and a single click records 1. Only a non-right multiple
		 * click signals, and only when not in auto mode.
		 */
		@Override public void mouseClicked(MouseEvent me) {
			if (me.getClickCount() > 1) {
				multiline.setEOM((byte) 2);
			} else {
				multiline.setEOM((byte) 1);
			}
			if (!multiline.auto
            && me.getClickCount() > 1
            && !SwingUtilities.isRightMouseButton(me)) {
				multiline.focusSubject.notifyCtlEventObservers(multiline.ctlValue);
			}
		}
		@Override public void mouseEntered(MouseEvent e) {
		}
		@Override public void mouseExited(MouseEvent e) {
		}
		@Override public void mousePressed(MouseEvent e) {
		}
		@Override public void mouseReleased(MouseEvent e) {
		}
	}
	static class FocusEventHandler extends FocusAdapter {
		private final pvxMultiLine multiline;
		FocusEventHandler(pvxMultiLine multiline) { this.multiline = multiline; }
		/**
		 * Gain focus and register gaining it
		 * @param e the Focus Event
		 */
		@Override public void focusGained(FocusEvent e) {
			multiline.hasFocus = true;
			// The changed flag is reset here, so only edits made during this focus count towards a
			// signal on exit.
			multiline.changed = false;
			if (!multiline.inGrid) {
				multiline.registerCtl();
			}
			// The status bar message is saved so focusLost can restore it.
			if (multiline.applet.highCanvas.statusBar != null
            && !multiline.message.equals("")) {
				multiline.prevMess = multiline.applet.highCanvas.statusBar.getMessage();
				multiline.applet.highCanvas.statusBar.setMessage(multiline.message);
			}
			// The focus value is not signalled when this same control was the last to lose focus,
			// so focus coming back does not signal twice.
			if (multiline.focusValue != 0 && multiline.applet.highCanvas.mse.getLstCtrlToLoseFocus() != multiline.ctlValue) {
				multiline.focusSubject.notifyCtlEventObservers(multiline.focusValue);
			}
		}
		/**
		 * Lose Focus and register losing focus
		 * @param e the Event
		 */
		@Override public void focusLost(FocusEvent e) {
		 multiline.hasFocus = false;
		 
			// Temporary losses, such as a switch to another window, skip the status bar, the
			// signal and the null-string fill.
			if (!e.isTemporary()) {
					 if (multiline.applet.highCanvas.statusBar != null
            && !multiline.message.equals("")) {
				multiline.applet.highCanvas.statusBar.setMessage(multiline.prevMess);
			}
			if (!multiline.ctlSent
                    && ((multiline.options & JavXUtil.optSignlExit) !=0  || multiline.changed )) {
				multiline.focusSubject.notifyCtlEventObservers(multiline.ctlValue);
			}
			multiline.changed = false;
				// An empty field is filled with the configured null string. Its setText marks the
				// document changed, and outside a grid setText then clears that again.
				if (multiline.getText().equals("")
            && multiline.propUtil.nulStr != null
            && !multiline.propUtil.nulStr.equals("")) {
				multiline.setText(multiline.propUtil.nulStr);
					
				}
			}
			if (!multiline.inGrid) {
				multiline.registerCtlLostFocus();
			}
			// ctlSent is reset even after a temporary loss, so it only covers the next loss.
			multiline.ctlSent = false;
		}
	}
	static class enterListener extends KeyAdapter {
		
		private final pvxMultiLine multiline;
		enterListener(pvxMultiLine multiline) { this.multiline = multiline; }
		@Override public void keyTyped(KeyEvent event) {
			 // mxChr 0 means no limit. At the limit, typed characters are consumed with a beep,
			 // except backspace or when a selection will be replaced. The length comes from
			 // getText, so with strip set, surrounding blanks are not counted. getText clears the
			 // changed flag, which is kept here, as the length check is no read.
			 int max = multiline.propUtil.mxChr;
			 boolean changed = multiline.changed;
		if(max != 0 && multiline.getText().length() >= max 
		 && event.getKeyChar() != '\b'
		 && multiline.getSelectedText() == null) {
			event.consume();
			 Toolkit.getDefaultToolkit().beep();
		 }
			 multiline.changed = changed;
		}
		/**
		 * Keys held with Alt, and the Alt, Shift and Control keys on their own, are not even
		 * passed on to pkl.
		 */
		@Override public void keyPressed(KeyEvent e) { 
			int keyCode = e.getKeyCode();
			if (e.isAltDown()
               || keyCode == KeyEvent.VK_ALT
               || keyCode == KeyEvent.VK_SHIFT
               || keyCode == KeyEvent.VK_CONTROL) {
			  // alt and modifier keys are ignored
			} else {
			switch(keyCode) {
			// Enter sets EOM 13 but signals only in auto mode, as ctlSend stays false.
			case KeyEvent.VK_ENTER:
				multiline.setEOM((byte)13);
				break;
			// Tab returns before the signal check, so it never signals here even in auto mode; pkl
			// still gets the key.
			case KeyEvent.VK_TAB:
				multiline.setEOM((byte)9);
				multiline.changed = false;
				multiline.ctlSent = true; // stops lost focus from sending a signal tab alrady did
				multiline.pkl.keyPressed(e);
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
				// The code is the key code plus 17 when the text was edited, cast to a byte: F1 is
				// 112, which gives 129, stored as -127.
				if(multiline.changed) multiline.setEOM((byte)(keyCode + 17));
				else multiline.setEOM((byte)0);
				multiline.ctlSend = true;
				break;
			}
		   // In auto mode every non-modifier key except Tab signals. Otherwise a function key
		   // signals an edited field; ctlSend marks that key alone and is reset after every key.
		   if(multiline.auto || (multiline.changed && multiline.ctlSend)) {
				multiline.focusSubject.notifyCtlEventObservers(multiline.ctlValue);
			   multiline.changed = false;
			   multiline.ctlSent = true; // ctrl has already been sent, so lost focus does not send it again
			}
			multiline.ctlSend = false;
			multiline.pkl.keyPressed(e);
			}
		}
	}
	public boolean isLoading() { return false; }


public RightMouseListener getRightMouseListener() {
	return rml;
}


public void addRightMouseListener(int mouseCtl) {
	rml = new RightMouseListener(mouseCtl, applet);
	addMouseListener(rml);
}



	public PropertyListHelper getPropertyListHelper() {
		return this.plh;
	}
	public void setPropertyListHelper(PropertyListHelper plh) {
		this.plh = plh;
	}


}
