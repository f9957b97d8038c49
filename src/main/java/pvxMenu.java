/*
 * A Swing menu whose caption string encodes a mnemonic, a control number and an optional style
 * letter, and which reports a choice either to ctl-event observers when on the menu bar or as a
 * popup response otherwise. The constructor parses the caption and uses getCtlForMnu to extract
 * the number. On a menu bar inside a dialogue whose top frame is not applet.highWindow, focus
 * events are dropped and mouse events are forwarded to applet.highCanvas. The property and
 * focus-interface methods return fixed values.
 */
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * The pvxMenu is a menu, rather than a menu item.
 */
public class pvxMenu extends JMenu implements ActionListener , PvxComponent {
	/**
	 * Marks a menu without a ctl value.
	 */
	static int DEF_MENU_CTL = 1000001;		// default ctl value for menus
	/**
	 * Stays DEF_MENU_CTL when the caption carries no number, and then actionPerformed sends
	 * nothing.
	 */
	int ctlValue = DEF_MENU_CTL; 
	boolean onMenuBar;				// used to call different subroutines. 
	boolean hasFocus;
    byte major=78;    // default for menu
    /**
     * Holds the mnemonic character when the caption has one, otherwise it stays empty.
     */
    String menItID = ""; // id of current menu item.
    MainWindow applet;
    JFrame topFrame;
    ConcretePvxFocusSubject focusSubject;
    /**
     * Static, so the check icon is loaded once and shared by every menu.
     */
    static ImageIcon check;
    
    public pvxMenu(String s, MainWindow applet, boolean onMenuBar) {
        super();
        
        this.onMenuBar = onMenuBar;
        this.applet = applet;
    	int mn; // location of mnemonic.
    	char mc;
    	
    	// Example: "&File" sets the text to "File", the mnemonic to 'F' and menItID to "F".
    	if ((mn = s.indexOf('&')) != -1) {
            mc=s.charAt(mn+1);
    		s=s.substring(0, mn)+s.substring(mn+1);
    		setMnemonic(mc);
    		menItID += mc;
    	}
   
    	// Example: "Open=12" sets the text to "Open" and ctlValue to 12 through getCtlForMnu(4,
    	// s).
    	if ((mn = s.indexOf('=')) == -1) {
    		setText(s);
    	} else {
    		// parse the text after '='.
    		int l=s.length();
    		setText(s.substring(0, mn));
    		if (l>mn+1) {
    			mc=s.charAt(mn+1);
    			if (Character.isDigit(mc)) {
                    ctlValue = getCtlForMnu(mn,s);
    			}
   	    		else {
    				// B makes the font bold, D disables the menu, and C sets the check icon only
    				// when off the menu bar; any letter other than '-' is skipped before the
    				// number is read, so "Save=B7" is bold with ctlValue 7.
    				if (mc=='B' || mc=='b') // Font is Bold
    						setFont(getFont().deriveFont(Font.BOLD));
    				else if (mc=='D' || mc=='d'
    						) {
    					setEnabled(false);
    					}
    				
    				else if (!onMenuBar && (mc=='C' || mc=='c')) {  // set checked (place check mark)
    					if (check==null)
							check = new ImageIcon(applet.conCon.getBMP("check.gif", false));
    					this.setIcon(check);
    					
    	    			}
    	    		
    				if (mc!='-')
    					mn++;
    				ctlValue = getCtlForMnu(mn,s);
    			}
    			
    		}

    	}

    	setVisible(true);
    	addActionListener(this);
        addKeyListener(new pvxKeyListener(applet.conCon));
        
       	focusSubject = new ConcretePvxFocusSubject(this,applet.conCon,applet.conCon.getPvxGuiManager());
    }
    
    /** extract the integer value that follows the specified index; it ends at the first
     *  character after the first one that is neither a digit nor a hyphen.
     */
    public static int getCtlForMnu(int i, String s) {
    	// Returns DEF_MENU_CTL unless the character after i is a digit or '-'. Example: "X=-5"
    	// with i 1 accepts '-' as the first character, then '5', and returns -5.
    	int ix=DEF_MENU_CTL;
        String s1 = s.trim();
		int l = s1.length();
		if (!(l>i+1 && (Character.isDigit(s1.charAt(i+1)) || s1.charAt(i+1) == '-')))
			return ix;
        
        int j;
        for (j = 1; j+i< l; j++) {
        	char c = s1.charAt(i+j);
        	if (!(Character.isDigit(c) || j==1 || c=='-'))
        			break;
        }
        String lph = s1.substring(i+1, i+j);
        if (!lph.equals(""))
        	ix = Integer.parseInt(lph.trim());	
        
     return ix;   
    }
    
    protected void processFocusEvent(FocusEvent ee) {
    	// Focus events are dropped for a menu-bar menu whose top frame is not applet.highWindow
    	// during a dialogue.
    	if (onMenuBar && applet.highWindow.isDialogue() &&
                                           (getTopFrame() != (JFrame)applet.highWindow)) {
    			return;
    	}
    	super.processFocusEvent(ee);
	}
    
    protected void processMouseMotionEvent(MouseEvent me) {
    	if (onMenuBar && applet.highWindow.isDialogue() &&
                (getTopFrame() != (JFrame)applet.highWindow)) {
    		// Such mouse events go to applet.highCanvas instead of this menu.
    		applet.highCanvas.dispatchEvent(me);
    		return;
    	}
    	super.processMouseMotionEvent(me);
    }
        
    public void processMouseEvent(MouseEvent me) {
    	if (onMenuBar && applet.highWindow.isDialogue() &&
                (getTopFrame() != (JFrame)applet.highWindow)) {
    		applet.highCanvas.dispatchEvent(me);
    		return;
    	}
    	super.processMouseEvent(me);
    }
    
    public JFrame getTopFrame() {
    	// Walks up to the nearest JFrame or JApplet; only a JFrame result is cached, so a null
    	// result is computed again on the next call.
    	if (topFrame == null) {
        	Container c = getParent();
        	while (!(c instanceof JFrame || c instanceof JApplet ||
                 		c == null) ) {
        		c = c.getParent();
        	}
        	if (c instanceof JFrame)
        		topFrame=(JFrame)c;
        	else topFrame=null;
    	}
    	return topFrame;	
    }


    public byte getMajor() {
        return major;
    }
    
    // methods for propertyComponent Interface.
    
    
    public int getCtl() {
        return ctlValue;
    }
    public String getProps() {
    	return "";
    }
    
    public String getPropVal(String prop,boolean bin) {
    	return "";
    }
    
    public void setPropVal(String prop,String val,boolean bin) {
    }
    
    public String getMessage() {
    	return "";
    }
    
    public void setMessage(String mess) {
    }
    
    public String getCtlString() {
        return "Ctl" + ctlValue;
    }
    
    public void actionPerformed(ActionEvent ace) {
    	// Menu-bar menus notify ctl-event observers; other menus send a popup response with
    	// ctlValue and menItID.
    	if (ctlValue != DEF_MENU_CTL) {
    		applet.chosenMnuItm = menItID;
    		if (onMenuBar) {
    			focusSubject.notifyCtlEventObservers(ctlValue);
    			applet.chosenMnuItm = menItID;
    		} else {
    			applet.conCon.sendPopupResponse(ctlValue, menItID);
    				
    		}
    	}
    	
    }
    
    
    // implements focusinterface.

	public boolean isManagingFocus() {
        return true;
    }
    
    public boolean isFocusTraversable() {
    	return true;
    }
    
    public void setAuto(boolean val) {
    }
    
    public boolean getAuto() {
    	return false;
    }
    
    public void setFocusVal(int val) {
    }
    
    public int getFocusVal() {
    	return 0;
    }
    
    public byte getEOM() {
        return 0;
    }

    public void setEOM(byte eb) {
    }

}
