/*
 * Builds a Swing menu item from a marked-up label string, setting its text, mnemonic, bold or
 * disabled state, check icon and control number. When chosen, an item on the menu bar notifies
 * focus observers with its control number and stores its id in the main window, while a popup item
 * sends a popup response through the connection. While a dialogue in another frame is the high
 * window, menu bar items drop focus events and pass mouse events to the high canvas. Focus changes
 * on menu bar items register the item as the high control or record it as the last to lose focus.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

public class pvxMenuItem extends JMenuItem 
     implements ActionListener , PvxComponent {
     
	/**
	 * Stays -1 until the label or setCtl supplies a control number.
	 */
	int ctlValue;
	boolean onMenuBar;
	byte major;
	MainWindow applet;
        JFrame topFrame;
	ConcretePvxFocusSubject focusSubject;
	boolean hasFocus;
	/**
	 * One icon shared by every item, loaded on first use by the constructor or setSelected.
	 */
	static ImageIcon check;
	/**
	 * Starts as the mnemonic character, if any, and setCtl later puts the menu id in front of it.
	 */
	String menItID;
	
	public pvxMenuItem(String labl, MainWindow app, boolean mb) { 
		ctlValue = - 1;
        major = 78;
        menItID = "";
		onMenuBar = mb;
		applet = app;
		// The character after the first '&' marker becomes the mnemonic and is added to the
		// item id, and the marker is dropped from the text. The marker must not be the last
		// character, or charAt throws.
		int idx1 = labl.indexOf('&');
		if(idx1 != -1) {
                        char mn = labl.charAt(idx1 + 1);
                        labl = labl.substring(0, idx1) + labl.substring(idx1 + 1);
			setMnemonic(mn);
			menItID = menItID + mn;
		}
		// Only the first tab is replaced, by four spaces.
		idx1 = labl.indexOf('\t');
		if(idx1 != -1) {
                        labl = labl.substring(0, idx1) + "    " + labl.substring(idx1 + 1);
		}
		// Text before '=' is shown and the character after it picks a style: B bold, D disabled, C
		// a check icon (popups only). For "&Save\tF2=B", the mnemonic is 'S', the id is "S", the
		// text is "Save    F2", and the font is bold.
		idx1 = labl.indexOf('=');
		if(idx1 == -1) {
			setText(labl);
		} else {
			int len = labl.length();
			setText(labl.substring(0, idx1));
			if(len > idx1 + 1) {
                                char ct = labl.charAt(idx1 + 1);
				if(len > idx1 + 1 && !Character.isDigit(ct)) {
					if(ct == 'B' || ct == 'b') {
						setFont(getFont().deriveFont(Font.BOLD));
					} else if(ct == 'D' || ct == 'd') {
						setEnabled(false);
					} else if(!onMenuBar
                              && (ct == 'C' || ct == 'c')) {
						if(check == null) {
							check = new ImageIcon(app.conCon.getBMP("check.gif", false));
						}
						setIcon(check);
					}
					// The index given to getCtlForMnu is that of the flag letter when there is
					// one, and that of the '=' when a '-' or digit follows it.
					if(ct != '-') {
						idx1++;
					}
					ctlValue = pvxMenu.getCtlForMnu(idx1, labl);
				} else {
					ctlValue = pvxMenu.getCtlForMnu(idx1, labl);
				}
			}
		}
		setVisible(true);
		addFocusListener(new FocusEventHandler(this));
		addActionListener(this);
		addKeyListener(new pvxKeyListener(app.conCon));
		focusSubject = new ConcretePvxFocusSubject(this, app.conCon, app.conCon.getPvxGuiManager());
	}

	@Override
	 // menu bar items ignore focus while a dialogue in another frame is the high window
    protected void processFocusEvent(FocusEvent fe) {
		// Returning before super drops the event, so the menu bar does not take focus away from
		// the dialogue.
		if(onMenuBar) {
			if((applet.highWindow.isDialogue()
			    && getTopFrame() != (JFrame) applet.highWindow)) {
		               return;
			}
		} 
                super.processFocusEvent(fe);
    }
	
	@Override
	protected void processMouseMotionEvent(MouseEvent mme) {
		// While a dialogue in another frame is the high window, motion over a menu bar item is
		// handed to the high canvas and the menu does not see it.
		if(onMenuBar) {
			if(applet.highWindow.isDialogue()
			   && getTopFrame() != (JFrame) applet.highWindow) {
				applet.highCanvas.dispatchEvent(mme);
				return;
			}
		}
                super.processMouseMotionEvent(mme);
	}

    @Override public void processMouseEvent(MouseEvent me) {
		if (onMenuBar) {
			if (applet.highWindow.isDialogue()
                    && getTopFrame() != (JFrame) applet.highWindow) {
				applet.highCanvas.dispatchEvent(me);
				return;
			}
		}
		super.processMouseEvent(me);
    }

        /**
         * The frame is cached once found. If the parent chain ends at a JApplet or at null, the
         * method returns null and searches again on the next call.
         */
        public JFrame getTopFrame() {
		if(topFrame == null) {
			Container win = getParent();
			while(!(win instanceof JFrame)
			      && !(win instanceof JApplet)
			      && win != null) {
				win = win.getParent();
			}
			if(win instanceof JFrame) {
				topFrame = (JFrame) win;
			} else {
				topFrame = null;
			}
		}
		return topFrame;
	}
	/**
	 * A control number taken from the label is kept. The menu id always goes in front of the item
	 * id, so menu "M2" with item "F" gives "M2F".
	 */
	public void setCtl(int ctlValue1, String menId) {
		if(ctlValue == - 1) {
			ctlValue = ctlValue1;
		}
		menItID = menId + menItID;
	}
	public String getMessage() { return ""; }
	public void setMessage(String m) { }
        public byte getMajor() { return major; }
	public String getProps() { return ""; }
	public String getPropVal(String pname, boolean filter) {
		     return "";
	}
	public void setPropVal(String pname, String v, boolean posOff) { }
	public int getCtl() { return ctlValue; }
	public String getCtlString() { return "Ctl" + ctlValue; }
	public void registerCtl() { applet.setHighCtrl(this); }
        public void registerCtlLostFocus() {
                applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
        }
	/**
	 * Menu bar items stay within the local focus and observer path. Popup items answer the
	 * connection directly with the control number and id.
	 */
	public void actionPerformed(ActionEvent ae) {
		if(onMenuBar) {
			focusSubject.notifyCtlEventObservers(ctlValue);
			applet.chosenMnuItm = menItID;
		} else {
			applet.conCon.sendPopupResponse(ctlValue, menItID);
		}
	}
        public boolean isFocusTraversable()  { return true; }
        /**
         * Selection shows the shared check icon and deselection removes any icon.
         */
        @Override public void setSelected(boolean sel) {
		if(sel) {
			if (check == null) {
				check = new ImageIcon(applet.conCon.getBMP("check.gif", false));
			}
			setIcon(check);
		} else {
			setIcon(null);
		}
		super.setSelected(sel);
	}
	public void setAuto(boolean b) { } 
	public boolean getAuto() { return false; } /* its not an auto wmdget */
	public void setFocusVal(int focVal) { }
	public int getFocusVal() { return 0; }
	public byte getEOM() { return 0; }
	public void setEOM(byte b) { }
	/**
	 * Holds its own reference to the item. Only menu bar items register focus changes with the
	 * main window.
	 */
	static class FocusEventHandler extends FocusAdapter {
		private final pvxMenuItem menuItem;
		FocusEventHandler(pvxMenuItem menItem) { this.menuItem = menItem; }
		/**
		 * Gain focus and register gaining it
		 * @param e the Focus Event
		 */
		@Override public void focusGained(FocusEvent e) {
			menuItem.hasFocus = true;
			if (menuItem.onMenuBar) {
				menuItem.registerCtl();
			}
		}
		/**
		 * Lose Focus and register losing focus
		 * @param e the Event
		 */
		@Override public void focusLost(FocusEvent e) {
			menuItem.hasFocus = false;
			if (menuItem.onMenuBar) {
				menuItem.registerCtlLostFocus();
			}
		}
	}
	
}
