/*
 * Implements a Swing button control configured by a numeric options bitmask and by upper-case
 * property names, which reports activations to observers through a ConcretePvxFocusSubject. The
 * constructor places text and icon, decodes the options in scanOptions, chooses icons and attaches
 * focus, mouse, key and action handlers. FocusEventHandler keeps hasFocus current, and a click or
 * an Enter key notifies observers of ctlValue only while the button has focus or is signal-only.
 * The mouse and key handlers record the trigger in activatedBy, which getEOM and getActivatedBy
 * read once and reset to 0.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicButtonUI;

public class pvxButton extends JButton implements ActionListener, SwingButtonComponent{
	int ctlValue;
	int options;
	int focusValue = 0;
	String message;
	String prevMess;
	boolean hasFocus;
	boolean makeVisible;
	boolean signalOnly;
	byte major;
	/**
	 * Starts as carriage return, so a read before any mouse or key input reports Enter.
	 */
	byte activatedBy = (byte)'\r';
	MainWindow applet;
	ImageIcon icn[];
	String iconName;
	pvxSingleLine qryLine;
	MouseInputAdapter mlist;
	Color linkHoverColour;
	Color linkColour;
	ConcretePvxFocusSubject focusSubject;
	/**
	 * Names returned by getProps; only those also in tableProps give a value from getPropVal, and
	 * the rest give an empty string.
	 */
	public final static String props = "BackColour,BackColor,BitmapPosition,Col,Cols,CtlName,Enabled,Focus,Font,Height,HoverColour,hWnd,Key,Left,Line,Lines,Parent,TextColour,TextColor,Top,Visible,Width,Msg,MenuCtl,OnFocusCtl,";
	public final static int HOVER_COLOUR = 1;
	public final static int TEXT = 2;
	public final static int MENUCTL = 3;
	public final static int BITMAPPOSITION = 4;
	/**
	 * Keys are upper case and lookup is case-sensitive, so both spellings of hover colour are
	 * entered separately.
	 */
	public final static HashMap tableProps = new HashMap();
	RightMouseListener rml;
	PropertyListHelper plh;
	static{
		tableProps.put("HOVERCOLOUR", new Integer(HOVER_COLOUR));
		tableProps.put("HOVERCOLOR", new Integer(HOVER_COLOUR));
		tableProps.put("TEXT", new Integer(TEXT));
		tableProps.put("MENUCTL", new Integer(MENUCTL));
		tableProps.put("BITMAPPOSITION", new Integer(BITMAPPOSITION));
	}

	public pvxButton(int ctl,
	String text,
	ImageIcon icn[],
	int options,
	String toolTip,
	Font font,
	String message,
	char mnemonic,
	byte major,
	MainWindow applet,
	boolean bitmapPosition,
	int menuCtl){
		// The superclass constructor calls setText before applet is assigned, which is why setText
		// checks applet for null. icn needs at least two elements, or four when option 0x80000 is
		// set, because those indices are read below.
		super(text, icn[0]);
		setFont(font);
		if(menuCtl != 0){
			rml = new RightMouseListener(menuCtl, applet);
			addMouseListener(rml);
		}
		// Placement applies only when there is both an icon and text: true puts the icon left of
		// the text, and false puts the text left, which getPropVal reports as BITMAPPOSITION "2".
		if(icn[0] != null && !text.equals("")){
			if(bitmapPosition){
				setHorizontalAlignment(SwingConstants.LEFT);
				setHorizontalTextPosition(SwingConstants.RIGHT);
			}else{
				setHorizontalTextPosition(SwingConstants.LEFT);
				setHorizontalAlignment(SwingConstants.RIGHT);
			}
		}
		this.icn = icn;
		this.applet = applet;
		this.options = options;
		// applet is assigned first because option bit 1 calls setEnabled(false), which reads
		// applet.highCanvas while mlist is still null.
		scanOptions();
		this.major = major;
		// Option 0x80000 uses four images: icn[0] disabled, icn[1] normal, icn[2] rollover and
		// icn[3] pressed, with no border and the text centred.
		if ((this.options & 0x80000) != 0){
			setFocusPainted(true);
			setBorder(null);
			setDisabledIcon(this.icn[0]);
			setIcon(this.icn[1]);
			setRolloverIcon(this.icn[2]);
			setPressedIcon(this.icn[3]);
			setHorizontalTextPosition(SwingConstants.CENTER);
		}else if(this.icn[1] != null){
			setPressedIcon(this.icn[1]);
		}
		setMargin(new Insets(0,0,0,0));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (!toolTip.equals("")){
			setToolTipText(toolTip);
		}
		if(mnemonic != '~'){
			setMnemonic(mnemonic);
		}
		ctlValue = ctl;
		this.message = message;
		addFocusListener(new FocusEventHandler(this));
		addMouseListener(new MouseEventHandler(this));
		addKeyListener(new KeyEventHandler(this));
		addActionListener(this);
		addKeyListener(new pvxKeyListener(this.applet.conCon));
		mlist = this.applet.highCanvas.mwh;
		focusSubject = new ConcretePvxFocusSubject(this, this.applet.conCon, this.applet.conCon.getPvxGuiManager());
	}

	public void setBounds(int x, int y, int width, int height){
		super.setBounds(x, y, width, height);
		SwingGUIManager.pvxTextIconLayout(this);
	}

	public void setFont(Font font){
		super.setFont(font);
		SwingGUIManager.pvxTextIconLayout(this);
	}

	/**
	 * Bits: 1 disables, 2 hides, 4 or 0x400000 hide the border, 0x100000 clears opacity, 0x200000
	 * makes the button signal-only, 0x2000000 styles it as a bold underlined link, and 0x4000000
	 * adds a hover colour. Each bit is tested on its own, so they combine.
	 */
	private void scanOptions(){
		if ((options & 1) != 0){
			setEnabled(false);
		}
		if ((options & 2) != 0){
			setVisible(false);
		}
		if (((options & 4) != 0) || ((options & 0x400000) != 0)){
			if( UIManager.getLookAndFeel().getName().toLowerCase().equals("windows") && JavXUtil.clientOS.endsWith("XP")){
				setBorder(BasicBorders.getButtonBorder());
			}
			setBorderPainted(false);
		}
		if((options & 0x100000) != 0){
			if( UIManager.getLookAndFeel().getName().toLowerCase().equals("windows") && JavXUtil.clientOS.endsWith("XP")){
				setUI(new BasicButtonUI());
			}
			setOpaque(false);
		}
		if ((options & 0x200000) != 0){
			signalOnly = true;
			setRequestFocusEnabled(false);
		}
		if ((options & 0x2000000) != 0){
			linkColour = new Color(0, 0, 128);
			setForeground(linkColour);
			// This goes through the setText override below, so iconName is reset and, with no '{'
			// in the text, any icon is removed.
			setText("<html><u><b>" + getText() + "</u></b><html>");
		}
		if ((options & 0x4000000) != 0){
			linkHoverColour = new Color(0, 0, 255);
			// Without the link option, a link colour is still set here so that mouseExited has a
			// colour to restore after hover.
			if(linkColour == null){
				linkColour = new Color(0, 0, 128);
				setForeground(linkColour);
			}
		}
	}

	public byte getMajor(){
		return major;
	}

	/**
	 * Removing this listener for the programmatic click keeps actionPerformed from notifying
	 * observers; other action listeners still run.
	 */
	public void doClick(int millis){
		removeActionListener(this);
		super.doClick(millis);
		addActionListener(this);
	}

	public int getCtl(){
		return ctlValue;
	}

	public String getProps(){
		return props;
	}

	public String getPropVal(String prop, boolean lstUse){
		String value = "";
		if(tableProps.containsKey(prop)){
			switch(((Integer)tableProps.get(prop)).intValue()){
				case HOVER_COLOUR:
					value = JavXUtil.getStrColor(linkHoverColour);
					// Colours that JavXUtil.getStrColor names "RGB: 0 0 255" or "LIGHT BLUE" are
					// reported as DEFAULT, matching setPropVal, which stores LIGHT BLUE for
					// DEFAULT; a DEFAULT result is reported as "RGB: 0 0 0".
					if(value.equals("RGB: 0 0 255")|| value.equals("LIGHT BLUE")){
						value = "DEFAULT";
					}else if(value.equals("DEFAULT")){
						value = "RGB: 0 0 0";
					}
					break;
				case TEXT:
					value = super.getText();
					if(getIcon() != null){
						// Appending {iconName} lets the value be passed back to the TEXT case of
						// setPropVal, whose setText reloads the same image.
						value += ("{" + iconName + "}");
					}
					break;
				case MENUCTL:
					if(rml != null){
						value += rml.mnu_ctl;
					}
					break;
				case BITMAPPOSITION:
					if(SwingConstants.LEFT == getHorizontalTextPosition()){
						value += "2";
					}else{
						value += "1";
					}
					break;
			}
		}
		return value;
	}

	public void setPropVal(String prop, String propValue, boolean lstUse){
		if(tableProps.containsKey(prop)){
			switch(((Integer)tableProps.get(prop)).intValue()){
				case HOVER_COLOUR:
					if(propValue.equalsIgnoreCase("DEFAULT")){
						propValue = "LIGHT BLUE";
					}
					linkHoverColour = JavXUtil.getPvxColor(propValue, false);
					break;
				case TEXT:
					setText(propValue);
					break;
				case MENUCTL:
					if(rml != null){
						// Non-numeric input makes Integer.parseInt throw NumberFormatException;
						// with no right-mouse listener the value is dropped.
						rml.mnu_ctl = Integer.parseInt(propValue);
					}
					break;
				case BITMAPPOSITION:
					SwingGUIManager.pvxBitMapPosition(this, propValue.equals("2"));
					break;
			}
		}
	}

	public String getCtlString(){
		return "Ctl" + ctlValue;
	}

	public void actionPerformed(ActionEvent event){
		if(hasFocus || signalOnly){
			focusSubject.notifyCtlEventObservers(ctlValue);
		}
	}

	public void setIconName(String iconName){
		this.iconName = iconName;
	}

	public String getIconName(){
		return iconName;
	}

	/**
	 * Acts only on a change of state: a disabled button gets the mlist motion listener, and an
	 * enabled one loses it. mlist is fetched when null because scanOptions can disable the button
	 * before the constructor assigns it.
	 */
	public void setEnabled(boolean value){
		if (value != isEnabled()){
			if(mlist == null){
				mlist = applet.highCanvas.mwh;
			}
			if(value){
				removeMouseMotionListener(mlist);
			}else{
				addMouseMotionListener(mlist);
			}
			super.setEnabled(value);
		}
	}

	public boolean isManagingFocus(){
		return true;
	}

	public boolean isFocusTraversable(){
		return true;
	}

	public String getActivatedBy(){
		// Returns a one-character string and resets the trigger, so after Enter the first call
		// gives a carriage return and the next gives a NUL character.
		String val = "" + (char)activatedBy;
		activatedBy = 0;
		return val;
	}

	public String getMessage(){
		return message;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public boolean getSignalOnly(){
		return signalOnly;
	}

	public void setSignalOnly(boolean value){
		signalOnly = value;
		// Signal-only buttons are not focused by mouse clicks, which is why actionPerformed and
		// the Enter handler also accept signalOnly.
		setRequestFocusEnabled(!signalOnly);
	}

	// Text of the form "label{image}" shows the named image as the button icon.
	public void setText(String text){
		int pos1;
		int pos2;
		iconName = "";
		// Example: "Save{disk}" gives pos1 4 and pos2 9, loads image "disk" and shows "Save". The
		// braces are removed even when no image is found, leaving the old icon. "{}" fails the
		// pos2 > pos1 + 1 test and is kept as text.
		if((pos1 = text.indexOf('{')) != -1){
			if((pos2 = text.indexOf('}')) > pos1 + 1){
				String iconName = text.substring(pos1 + 1, pos2);
				Image img = applet == null ? null : applet.conCon.uniGetImage(iconName.trim(), false);
				if(img != null){
					this.iconName = iconName;
					setIcon(new ImageIcon(img));
				}
				text = text.substring(0, pos1) + text.substring(pos2 + 1);
			}
		}else if(getIcon() != null){
			setIcon(null);
		}
		super.setText(text);
		SwingGUIManager.pvxTextIconLayout(this);
	}

	public void setFocusVal(int focusVal){
		focusValue = focusVal;
	}

	public int getFocusVal(){
		return focusValue;
	}

	public void setPvxState(String data){}

	public byte getEOM(){
		byte eom = activatedBy;
		activatedBy = 0;
		return eom;
	}

	public void setEOM(byte eom){
		activatedBy = eom;
	}

	public RightMouseListener getRightMouseListener(){
		return rml;
	}

	public void addRightMouseListener(int mnu_ctl){
		rml = new RightMouseListener(mnu_ctl, applet);
		addMouseListener(rml);
	}

	public PropertyListHelper getPropertyListHelper(){
		return plh;
	}

	public void setPropertyListHelper(PropertyListHelper propertyListHelper){
		plh = propertyListHelper;
	}

	static class MouseEventHandler extends MouseInputAdapter{
		private final pvxButton owner;
		MouseEventHandler(pvxButton owner){
			this.owner = owner;
		}

		public void mousePressed(MouseEvent event){
			owner.activatedBy = 1;
		}

		public void mouseEntered(MouseEvent event){
			// Option 4 shows the border on hover only when 0x400000 is absent; 0x400000 keeps it
			// hidden.
			if ((owner.options & 4) != 0 && (owner.options & 0x400000) == 0){
				owner.setBorderPainted(true);
			}
			if((owner.options & 0x4000000) != 0){
				owner.setForeground(owner.linkHoverColour);
			}
		}

		public void mouseExited(MouseEvent event){
			if ((owner.options & 4) != 0){
				owner.setBorderPainted(false);
			}
			if((owner.options & 0x4000000) != 0){
				owner.setForeground(owner.linkColour);
			}
			owner.repaint();
		}
	}

	static class KeyEventHandler extends KeyAdapter{
		private final pvxButton owner;
		KeyEventHandler(pvxButton owner){
			this.owner = owner;
		}

		public void keyPressed(KeyEvent event){
			if(event.getKeyCode() == KeyEvent.VK_ENTER){
				// Enter notifies observers here directly; Space only records the trigger, and any
				// click it causes reaches actionPerformed.
				owner.activatedBy = (byte)'\r';
				if(owner.hasFocus || owner.signalOnly){
					owner.focusSubject.notifyCtlEventObservers(owner.ctlValue);
				}
			}else if(event.getKeyCode() == KeyEvent.VK_SPACE){
				owner.activatedBy = (byte)' ';
			}
		}
	}

	static class FocusEventHandler extends FocusAdapter{
		private final pvxButton owner;
		FocusEventHandler(pvxButton owner){
			this.owner = owner;
		}

		public void focusGained(FocusEvent event){
			owner.hasFocus = true;
			owner.focusSubject.notifyFocusObservers(event);
		}

		public void focusLost(FocusEvent event){
			owner.hasFocus = false;
			owner.focusSubject.notifyFocusObservers(event);
		}
	}
}
