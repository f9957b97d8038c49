/*
 * A Swing check box that reports its state as a configurable pair of strings, not as a boolean,
 * and takes part in a host window's focus, key and control-event traffic. The constructor lays out
 * text and images, decodes the option bits and wires listeners to the shared
 * ConcretePvxFocusSubject and applet.conCon. User clicks notify the focus subject with the control
 * number, while doClick does not. Enter and Tab key presses are stored for one later getEOM read.
 * Properties are read and written by name through tableProps, which maps each name to a switch
 * case.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class pvxCheck extends JCheckBox
				implements SwingButtonComponent , ActionListener {

    /**
     * ctlValue is the control number passed to observers on each user click; options holds the bit
     * flags decoded by scanOptions.
     */
    int ctlValue,options,subId;
    int focusValue=0;
    /**
     * noImage false means paintComponent fills the background with bgCol itself.
     */
    boolean hasFocus,noImage,signalOnly;
    String message,prevMess;
    /**
     * eom holds the last Enter (13) or Tab (9) key code until getEOM reads and clears it.
     */
    byte major,eom;
    /**
     * The strings reported for the unchecked and checked states.
     */
    String off,on;
    Color bgCol;
    MainWindow applet;
    MouseInputAdapter mlist;
    String iconName;
    ConcretePvxFocusSubject focusSubject;
    RightMouseListener rml;
    public static final String props = ",BitmapPosition,Tbl,Text";
    /**
     * Maps each upper-case property name to one of the switch constants below; names not in the
     * map are ignored by getPropVal and setPropVal.
     */
    public static final  HashMap tableProps = new HashMap();
    public static final int VALUE=1,TEXT=2,MENUCTL=3,TBL=4,BITMAPPOSITION=5;
    static {
        tableProps.put("VALUE",new Integer(VALUE));
        tableProps.put("TEXT",new Integer(TEXT));
        tableProps.put("MENUCTL",new Integer(MENUCTL));
        tableProps.put("TBL",new Integer(TBL));
        tableProps.put("BITMAPPOSITION",new Integer(BITMAPPOSITION));
    }
    PropertyListHelper plh;

public pvxCheck(int ctl,String txt,ImageIcon[] ico,int opt,String tt,String chks,
	Font fnt,int subId,String mess,char hotKey,byte major,MainWindow appl,
	int scno,Color bg,int rightClick,boolean bmpLeft) {
	super(txt);
	setMargin(new Insets(0,0,0,0));
	bgCol=bg;
	setBackground(bgCol);
	// Only plain text without a first image can be moved before the box; with an image, bmpLeft
	// picks which side the text sits on.
	if (ico[0]==null && !txt.equals("")) {
	    // a trailing colon puts the text before the box
	    if(txt.endsWith(":")) {
		setHorizontalTextPosition(SwingConstants.LEADING);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setText(txt.substring(0,txt.length()-1));
	    }
	} else {
	    if(bmpLeft) {
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setHorizontalAlignment(SwingConstants.LEFT);
	    } else {
		setHorizontalTextPosition(SwingConstants.LEFT);
		setHorizontalAlignment(SwingConstants.RIGHT);
	    }
	}
	setFont(fnt);
	applet = appl;
	setContentAreaFilled(true);
	this.subId=subId;
	this.major=major;
	noImage=true;
	// first character is the "off" value, the rest the "on" value
	if (chks.equals("") || chks.length()<2) {
	    off="0";
	    on="1";
	} else {
	    off=chks.substring(0, 1);
	    on=chks.substring(1);
	}
	options=opt;
	// This runs before mlist is set, so setEnabled(false) here relies on setEnabled fetching the
	// listener itself.
	scanOptions();
	// disabled, normal, rollover and selected images supplied
	if ((options&0x80000)!=0) {
	    setBorder(null);
	    setDisabledIcon(ico[0]);
	    setIcon(ico[1]);
	    setRolloverIcon(ico[2]);
	    setSelectedIcon(ico[3]);
	    setHorizontalTextPosition(SwingConstants.CENTER);
	} else if (ico[0]!=null || ico[1]!=null){
	    if (ico[0]!=null) setIcon(ico[0]);
	    setBorderPainted(true);
	    // With an image, paintComponent fills the background from this palette entry, not from the
	    // supplied bg.
	    bgCol=JavXUtil.extendedScreenColours[15];
	    noImage=false;
	    if(ico[1]!=null) setSelectedIcon(ico[1]);
	}
	// '~' means no mnemonic.
	if (hotKey!='~') setMnemonic(hotKey);
	setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	if (!tt.equals("")) setToolTipText(tt);
	ctlValue=ctl;
	message=mess;
	// Clicks reach observers through actionPerformed; focus and key handlers share the same widget
	// fields.
	addFocusListener(new FocusEventHandler(this));
	addActionListener(this);
	addKeyListener(new KeyEventHandler(this));
	addKeyListener(new pvxKeyListener(applet.conCon));
	mlist=applet.highCanvas.mwh;
        addKeyListener(new EnterListener(this));
        if (rightClick!=0) {
            rml = new RightMouseListener(rightClick,applet);
            addMouseListener(rml);
        }
	focusSubject =  new ConcretePvxFocusSubject(this,applet.conCon,
			applet.conCon.getPvxGuiManager());
    }

    public void setText(String text) {
	// iconName is cleared first, so it only names an image found in this text.
	iconName="";
	// an image name may be embedded in the text between braces
	int open=text.indexOf('{');
	if (open!=-1) {
	    int close=text.indexOf('}');
	    // With "{}" or a closing brace before the opening one, the text is kept whole, braces
	    // included.
	    if (close>open+1) {
		String imageName=text.substring(open+1,close);
		// The super constructor calls setText before applet is assigned, so the image lookup is
		// skipped then and the braces are still removed. For example "Save{disk}" shows "Save"
		// and, if "disk" is found, its image.
		Image image=applet==null ? null : applet.conCon.uniGetImage(imageName.trim(),false);
		if(image!=null) {
		    iconName=imageName;
		    setIcon(new ImageIcon(image));
		    setContentAreaFilled(true);
		    setBorderPainted(true);
		    bgCol=getBackground();
		    noImage=false;
		}
		text=text.substring(0,open)+text.substring(close+1);
	    }
	} else if(getIcon()!=null) {
	    setIcon(null);
	    setContentAreaFilled(false);
	    setBorderPainted(false);
	    bgCol=getBackground();
	    noImage=true;
	}
	super.setText(text);
	SwingGUIManager.pvxTextIconLayout(this);
    }

    public void setBounds(int x,int y,int w,int h) {
	super.setBounds(x,y,w,h);
	SwingGUIManager.pvxTextIconLayout(this);
    }

    public void setFont(Font font) {
	super.setFont(font);
	SwingGUIManager.pvxTextIconLayout(this);
    }


    private void scanOptions() {
	if((options&1)!=0) setEnabled(false);
	if((options&2)!=0) setVisible(false);
	// Either of the two bits in this mask hides the border.
	if((options&0x400004)!=0) setBorderPainted(false);
	if((options&0x100000)!=0) setContentAreaFilled(false);
	if((options&0x200000)!=0) {
	    // Signal-only check boxes cannot take focus through requestFocus.
	    signalOnly=true;
	    setRequestFocusEnabled(false);
	}
    }

    public void paintComponent(Graphics g) {
	if(!noImage) {
	    // Turning off the content fill keeps super.paintComponent from painting over the
	    // background drawn here.
	    setContentAreaFilled(false);
	    // Without a selected image, a checked state is shown by two diagonal lines crossing the
	    // whole area.
	    if(isSelected() && getSelectedIcon()==null) {
		g.setColor(bgCol);
		g.fillRect(0,0,this.getWidth(),this.getHeight());
		g.setColor(Color.black);
		g.drawLine(0,this.getHeight(),this.getWidth(),0);
		g.drawLine(0,0,this.getWidth(),this.getHeight());
	    } else {
		g.setColor(bgCol);
		g.fillRect(0,0,this.getWidth(),this.getHeight());
	    }
	}
	super.paintComponent(g);
    }

    public String getChkState() {
	if (isSelected())
	    return on;
	return off;
    }

    /**
     * A string equal to neither value leaves the state unchanged; if off and on are equal, the on
     * case wins.
     */
    public void setPvxState(String st) {
	if (st.equals(on)) {
	    setSelected(true);
	} else if (st.equals(off)) {
	    setSelected(false);
	}
    }

    public void actionPerformed(ActionEvent evt) {
	focusSubject.notifyCtlEventObservers(ctlValue);
    }

    public byte getMajor() {
	return major;
    }

    /**
     * Reading consumes the value, so a second call returns 0 until another Enter or Tab is
     * pressed.
     */
    public byte getEOM() {
	byte val=eom;
	eom=0;
	return val;
    }

    public void setEOM(byte val) {
	eom=val;
    }

    public void setEnabled(boolean val) {
	// Setting the current state again does nothing, so the listener is never added twice.
	if(val!=isEnabled()) {
	    // The constructor can reach this before mlist is assigned, so it is fetched here when
	    // missing.
	    if (mlist==null) mlist=applet.highCanvas.mwh;
	    if(val) {
		removeMouseMotionListener(mlist);
	    } else {
		// The mouse motion listener is attached only while disabled and detached again on
		// enabling.
		addMouseMotionListener(mlist);
	    }
	    super.setEnabled(val);
	}
    }

    public void doClick(int x) {
	// Removing this as listener for the duration of the click keeps programmatic clicks from
	// notifying control-event observers.
	removeActionListener(this);
	super.doClick(x);
	addActionListener(this);
    }

    public int getCtl() {
	return ctlValue;
    }

    public String getProps(){
        return props;
    }



    public void setIconName(String name) {
	iconName=name;
    }

    public String getIconName(){
	return iconName;
    }

    public String getPropVal(String prop,boolean indexed){
	String propval="";
	if(tableProps.containsKey(prop)) {
	    switch(((Integer)(tableProps.get(prop))).intValue()) {
		case VALUE:
		    propval=getChkState();
		    break;
		case TEXT:
		    // super.getText is used so the text without the image name is read; the name is then
		    // appended in braces, matching the form setText accepts.
		    propval=super.getText();
		    if(getIcon()!=null) 
			propval=propval+"{"+iconName+"}";
		    break;
		case MENUCTL:
		    // Empty when there is no right-click listener.
		    if(rml!=null) propval=propval+rml.mnu_ctl;
		    break;
		case TBL:
		    // Returns the pair in the same form TBL accepts, so "NY" read back sets "N" and "Y"
		    // again.
		    propval=off+on;
		    break;
		case BITMAPPOSITION:
		    // "2" means the text sits left of the image; any other position reads as "1".
		    if(SwingConstants.LEFT==getHorizontalTextPosition())
                        propval=propval+"2";
		    else
			propval=propval+"1";
		    break;
	    }
	}
	return propval;
    }

    public void setPropVal(String prop,String val,boolean indexed){
	if(tableProps.containsKey(prop)){
	    switch(((Integer)(tableProps.get(prop))).intValue()) {
		case VALUE:
		    setPvxState(val);
		    break;
		case TEXT:
		    setText(val);
		    break;
		case MENUCTL:
		    // A non-numeric value throws NumberFormatException from parseInt.
		    if(rml!=null) rml.mnu_ctl=Integer.parseInt(val);
		    break;
		case TBL:
		    // Follows the same split and "0"/"1" fallback as the constructor's chks argument.
		    if (val.equals("") || val.length()<2) {
			off="0";
			on="1";
		    } else {
			off=val.substring(0, 1);
			on=val.substring(1);
		    }
		    break;
		case BITMAPPOSITION:
		    SwingGUIManager.pvxBitMapPosition(this,val.equals("2"));
		    break;
	    }
	}
    }

    public String getCtlString(){
       return "Ctl"+ctlValue;
    }

    public boolean isManagingFocus(){
        return true;
    }

    public boolean isFocusTraversable(){
        return true;
    }

    public String getMessage() {
	return message;
    }

    public void setMessage(String val) {
	message=val;
    }

    public void setFocusVal(int val) {
	focusValue=val;
    }

    public int getFocusVal() {
	return focusValue;
    }

    public boolean getSignalOnly() {
	return signalOnly;
    }

    public void setSignalOnly(boolean val) {
	// Keeps the focus request setting in step with the flag, as scanOptions does.
	signalOnly=val;
	setRequestFocusEnabled(!signalOnly);
    }
    public RightMouseListener getRightMouseListener() {
        return rml;
    }

    public void addRightMouseListener(int menuCtl) {
        // A listener added earlier stays attached; only the newest one is kept in rml for MENUCTL.
        rml=new RightMouseListener(menuCtl,applet);
        addMouseListener(rml);
    }

    public PropertyListHelper getPropertyListHelper(){
	return plh;
    }

    public void setPropertyListHelper(PropertyListHelper plh){
	this.plh=plh;
    }

    static class FocusEventHandler extends FocusAdapter {
        private final pvxCheck widget;
        FocusEventHandler(pvxCheck widget) { this.widget = widget; }
        public void focusGained(FocusEvent e) {
	    widget.hasFocus=true;
	    // Both focus gain and loss are forwarded, after hasFocus has been updated.
	    widget.focusSubject.notifyFocusObservers(e);
        }
        public void focusLost(FocusEvent e) {
	    widget.hasFocus=false;
	    widget.focusSubject.notifyFocusObservers(e);
        }
    }

    static class KeyEventHandler extends KeyAdapter {
        private final pvxCheck widget;
        KeyEventHandler(pvxCheck widget)  { this.widget = widget; }
        public void keyPressed(KeyEvent evt) {
            switch(evt.getKeyCode()){
                case KeyEvent.VK_ENTER:
                    // Only records the key; getEOM hands it on later.
                    widget.setEOM((byte)13);
                    break;
                case KeyEvent.VK_TAB:
                    widget.setEOM((byte)0x9);
                    break;
            }
        }
    }

    static class  EnterListener extends KeyAdapter {
        private final pvxCheck widget;
        EnterListener(pvxCheck widget) { this.widget = widget; }
        public void keyPressed(KeyEvent evt) {
            switch(evt.getKeyCode()){
                case KeyEvent.VK_ENTER:
                    // Enter also sends 13 straight to conCon and flushes it, then consumes the
                    // event so later handlers do not act on it.
                    widget.applet.conCon.write(13);
                    widget.applet.conCon.writeflush();
                    evt.consume();
                    break;
            }
        }
    }
}
