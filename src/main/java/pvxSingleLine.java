/*
 * Implements a one-line text entry control that reports edits, clicks and keys to observers
 * through a focus subject as control numbers, leaving an end-of-message code in eom for the caller
 * to fetch. The constructor installs a LimitedPlainDocument, applies the option bits through
 * scanOptions and attaches nested listeners. FocusEventHandler swaps status-bar messages and
 * decides whether leaving the field is signalled; enterListener caps the length and maps keys to
 * EOM codes; MouseEventHandler records click counts. The changed flag links these handlers:
 * document edits set it, and it is cleared on focus gain, in setPvxText and after key-driven
 * notifications.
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
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

public class pvxSingleLine extends JTextField implements DocumentListener,
ActionListener, KeyListener, SwingBasicTextComponet {
        int ctlValue;
	int focusValue=0;
	int options;
	byte major;
	/**
	 * End-of-message code set by the mouse and key handlers; getEOM hands it out once and then
	 * resets it to 0.
	 */
	private byte eom=(byte)0;
	/**
	 * changed turns true on any document insert or removal and drives getSignalOnLostFocus and the
	 * key and focus handlers' decisions to notify.
	 */
	boolean hasFocus,changed;
	boolean write;
	boolean auto;
	boolean striptrl,editMode,ctlSent;
	boolean ctlSend;
	String message, prevMess, format;
	Hashtable actions;
	pvxListBox pvxList;

	protected boolean bspace;
	protected boolean rArrow,delete,kEnd;
  	/**
  	 * Caret position saved when focus is lost for good; -1 until the first such loss.
  	 */
  	protected int pos= -1;
  	LimitedPlainDocument ltd;
  	MainWindow applet;
  	MouseInputAdapter mlist;
  	pvxKeyListener pkl;
  	TextFieldPropUtil propUtil;
	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;
	PropertyListHelper plh;
	

	public pvxSingleLine(int ctlValue, String message, Font font, int
	  options, String placeHolder, int mxChr, String nulStr, String format,
	  KeyStroke enterKey, byte major, MainWindow cwf, int rightMouseCode) {
	  
		super();
		this.applet=cwf;
		this.format=format;
		this.options=options;
		setOpaque(true);
		this.major=major;

		/* the document of the text field must be a limiteddocument so
		 * forbidden characters cannot be added to it
		 */
		ltd = new LimitedPlainDocument(0, this.options);
		this.setDocument(ltd);
		ltd.addDocumentListener(this);

		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.ctlValue=ctlValue;
		this.setFont(font);
		this.ctlValue=ctlValue;
		this.message=message;
		// Setting the initial text fires insertUpdate, so changed starts true until focus is
		// gained or setPvxText runs.
		this.setText(nulStr);
		if(!placeHolder.equals("")) {
			this.setToolTipText(placeHolder);
		}
		scanOptions();
		addFocusListener(new FocusEventHandler(this));
		addActionListener(this);
		// Bound with WHEN_IN_FOCUSED_WINDOW, the enter key stroke triggers actionPerformed even
		// while another control in the window has focus, and actionPerformed then pulls focus
		// here.
		registerKeyboardAction(this,enterKey,WHEN_IN_FOCUSED_WINDOW);
		// pkl receives each key press that enterListener.keyPressed does not end with a return.
		pkl= new pvxKeyListener(applet.conCon,true);
		addKeyListener(new enterListener(this));
		addMouseListener(new MouseEventHandler(this));
		mlist=applet.highCanvas.mwh;
		propUtil = new TextFieldPropUtil(this, this.options, mxChr);
		// A code of 0 attaches no right-mouse listener at construction; addRightMouseListener can
		// add one later.
		if (rightMouseCode != 0) {
		  rml = new RightMouseListener(rightMouseCode, cwf);
		  this.addMouseListener(rml);
		}
		
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
		  applet.conCon.getPvxGuiManager());
}

public void doClick(int seq){
}

public void setAuto(boolean value) {
	auto=value;
}

public boolean getAuto() {
	return auto;
}

public void scanOptions() {
		// Right justification is checked first, so it wins when both justification bits are set.
		if ((options & JavXUtil.optRightJust) != 0){
			this.setHorizontalAlignment(RIGHT);
		}else if((options & JavXUtil.optCentrJust) != 0){
			this.setHorizontalAlignment(CENTER);
		}
		if ((options & JavXUtil.optDisabled) != 0) {
			this.setEnabled(false);
		}
		if ((options & JavXUtil.optLock) != 0) {
			this.setEditable(false);
		}
		if ((options & JavXUtil.optNoBorder) != 0) {
			this.setBorder(null);
		}
		// Visibility is set explicitly either way, so rescanning with the hide bit cleared shows
		// the field again.
		if ((options & JavXUtil.optHide) != 0) {
			this.setVisible(false);
		}else{
			this.setVisible(true);
		}
		// auto, striptrl and editMode are only turned on here, never off.
		if ((options & JavXUtil.optAuto) !=0){
			auto=true;
		}
		if ((options & JavXUtil.optStpTrl) !=0){
			striptrl=true;
		}
		if ((options & JavXUtil.optEdit) != 0) {
			editMode=true;
		}

		/* The margin is optional */
		Insets margin = ConnectionControl.mlPad;
		
		if (null != margin)
		  this.setMargin(margin);

}

public byte getMajor(){
	return major;
}

public byte getEOM(){
  // Read-and-clear: a second call without a new setEOM returns 0.
  byte temp=eom;
  eom=(byte)0;
	return temp;
}

public void setEOM(byte value){
	eom=value;
}

public void setPvxText(String text) {

	// Observers are told before the text changes.
	if (auto) {
		focusSubject.notifyCtlEventObservers(ctlValue);
	}
	if(striptrl){
		text=text.trim();
	}
	this.setText(text);
	this.setCaretPosition(0);
	// setText fired the document listener and set changed; clearing it afterwards keeps a
	// programmatic update from counting as a user edit.
	changed=false;
}

public void addListBox(pvxListBox pList){
		pvxList=pList;
		addKeyListener(new varListKeyListener(this));
}

public void registerCtl() {
  
  	applet.setHighCtrl(this);
}

public void registerCtlLostFocus() {
  
  	applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
}

/* When striptrl is set, surrounding whitespace is stripped from the text.
*/
public String getText() {
  
  	// Because trimming happens here, every caller sees the trimmed text, including the length
  	// check in enterListener.keyTyped and getPvxText.
  	if (striptrl) {
  	  return super.getText().trim();
  	} else {
  	  return super.getText();
  	}
}

/**
 * Packs the message as the EOM byte, two -1 bytes, then one byte per character holding its low 8
 * bits. For EOM 13 and text "AB" this yields {13, -1, -1, 65, 66}. Calling it consumes the EOM
 * value.
 */
public byte[] getPvxText() {
	String str = getText();
	int len = str.length();
	byte[] retVal = new byte[len + 3];
	retVal[0] = getEOM();
	retVal[1] = (byte) -1;
	retVal[2] = (byte) -1;
	char[] charArr = str.toCharArray();
	for (int i = 0; i < len; i++){
		retVal[i + 3] = (byte)charArr[i];
	}
	return retVal;
}

	public int getCtl(){
		return ctlValue;
	}

	public String getProps() {
		return TextFieldPropUtil.avalProps;
	}

	public String getPropVal(String propertyKey, boolean ID) {
	
		return propUtil.getPropVal(propertyKey);
	}

	public void setPropVal(String propertyKey, String val, boolean ID) {
	
		propUtil.setPropVal(propertyKey, val);
	}

	public String getCtlString() {
	
	  return "Ctl"+ctlValue;
	}

	public void setEnabled(boolean value){
	    // Only acts on a real change, so repeated calls with the same value do not add the motion
	    // listener twice.
	    if (value!=isEnabled()){
			if(mlist==null){
				mlist=applet.highCanvas.mwh;
				}
	    	// While the field is disabled, mouse motion over it goes to the canvas's shared
	    	// listener; enabling removes that listener again.
	    	if(value){
	    		removeMouseMotionListener(mlist);
			}else{
				addMouseMotionListener(mlist);
			}
			super.setEnabled(value);
		}
	}

	public void actionPerformed(ActionEvent e){
	  	if (!hasFocus){
	  		this.requestFocusInWindow();
	  	}
	}

	private void adjustCaretForward(int pos){
	}

  	private void adjustCaretBackward(int pos){
  	}

	public boolean isManagingFocus(){
		return true;
	}

	public boolean isFocusTraversable(){
		return true;
	}

	public String getMessage(){
		return message;
	}

	public void setMessage(String messg){
			message= messg;
	}

	public void keyTyped(KeyEvent e){
	}

  public void keyReleased(KeyEvent e){
  }

	public void keyPressed(KeyEvent e){
	}

	public void changedUpdate(DocumentEvent a){
	}

	public void removeUpdate(DocumentEvent re){
			changed=true;
	}

	public void insertUpdate(DocumentEvent ie){
		if(ltd!=null){
				changed=true;
		}
	}

	public void setFocusVal(int v) {
		focusValue=v;
	}
	
	public int getFocusVal() {
	  return focusValue;
	}
	
	public boolean getSignalOnLostFocus() {
	  // True when the option bit asks for a signal on exit, or when the text changed since changed
	  // was last cleared.
	  return ((options &
	    JavXUtil.optSignlExit) != 0) || changed;
	}

	/* Sets or clears the signal-on-exit bit in the local options only.
	*/
	public void setSignalOnLostFocus(boolean B) {
	  options = JavXUtil.turnOnOrOffBit(B, options,
	    JavXUtil.optSignlExit);
	}
	
	public boolean isLoading() {
	  return false;
	}

	public RightMouseListener getRightMouseListener() {
	  
		return rml;
	}
	
	public void addRightMouseListener(int i) {
	  
		// Replaces the reference held in rml; a listener added earlier stays registered on the
		// field.
		rml = new RightMouseListener(i, applet);
		addMouseListener(rml);
	}
	
	public PropertyListHelper getPropertyListHelper() {
	  
	  return plh;
	}
	
	public void setPropertyListHelper(PropertyListHelper h) {
		  
		  plh = h;
	}

	/**
	 * This event handler encapsulates the mouseClicked event handling.
	 */
	static class MouseEventHandler extends MouseInputAdapter {
		private final pvxSingleLine p;
		
		MouseEventHandler(pvxSingleLine p) {
			this.p = p;
		}
		
		public void mouseReleased(MouseEvent m) {
		}

		public void mouseClicked(MouseEvent m){
			// A click count above 1 records EOM 2, and a single click records 1.
			if (m.getClickCount() > 1){
				p.setEOM((byte)2);
			} else {
				p.setEOM((byte)1);
			}
			if(p.auto){
				p.focusSubject.notifyCtlEventObservers(p.ctlValue);
			}
		}												
		
		public void mouseEntered(MouseEvent m) {
		}

		public void mouseExited(MouseEvent m) {
		}

		public void mousePressed(MouseEvent m) {
		}
	}
	
	static class FocusEventHandler extends FocusAdapter {
		private final pvxSingleLine p;
		
		FocusEventHandler(pvxSingleLine p) {
			this.p = p;
		}

		/**
		 * When the focus is gained the component is registered as the
		 * high control.
		 * 
		 * @param f The focus event.
		 */
		public void focusGained(FocusEvent f) {
			p.hasFocus=true;
			p.changed=false;
			p.registerCtl();
			if((p.applet.highCanvas.statusBar!=null)&&
			  !p.message.equals("")) {
				p.prevMess=p.applet.highCanvas.statusBar.getMessage();
				p.applet.highCanvas.statusBar.setMessage(p.message);
			}
			// A focusValue of 0 sends nothing. Otherwise it is sent unless this same control was
			// the last one to lose focus, so returning to the field it just left does not repeat
			// the signal.
			if ((p.focusValue != 0) && (p.applet.highCanvas.mse.
			  getLstCtrlToLoseFocus() !=p.ctlValue)) {
				p.focusSubject.notifyCtlEventObservers(p.focusValue);
			}			
		}
	
		/**
		 * When the focus is lost the component is registered as the
		 * last control to lose focus.
		 * 
		 * @param f The focus event.
		 */
		public void focusLost(FocusEvent f) {
			p.hasFocus=false;
			// Temporary losses leave the status message, the signalling and the saved caret
			// untouched.
			if(!f.isTemporary()){
				if((p.applet.highCanvas.statusBar!=null)&&!p.message.
				  equals("")) {
					p.applet.highCanvas.statusBar.setMessage
					  (p.prevMess);
				}
				if (!p.ctlSent){
					// Without the exit bit and without a text change, leaving is signalled only
					// when an attached list box reports its own change; otherwise the control
					// number is sent.
					if (((p.options &
					  JavXUtil.optSignlExit) == 0)
					  && (!p.changed)) {
						if (p.pvxList != null){
							if (p.pvxList.keh.
							  isChanged()){
				                  p.
				            	    focusSubject.
									  notifyCtlEventObservers(p
										  .ctlValue);
			                    }
						}
					} else {
						p.
						focusSubject.
						  notifyCtlEventObservers(p.
						    ctlValue);
					}
				}
				p.pos=p.getCaretPosition();
			}
			// These steps run on every loss, temporary or not: the control is recorded as the last
			// to lose focus, ctlSent is reset, and an empty field is refilled with the configured
			// null string.
			p.registerCtlLostFocus();
			p.ctlSent=false;
			if(p.getText().equals("")&&(p.propUtil.nulStr!=null)&&
			  !p.propUtil.nulStr.equals("")){
					p.setText(p.propUtil.nulStr);
			}
		}
	}
	
	static class varListKeyListener extends KeyAdapter {
		private final pvxSingleLine p;
		
		varListKeyListener(pvxSingleLine p) {
			this.p = p;
		}

		public void keyPressed(KeyEvent e){
			// Any key except Enter clears the selection in the attached list box.
			if(e.getKeyCode()!=KeyEvent.VK_ENTER)
				p.pvxList.clearSelection();
		}
	}
	
	/**
	 * This class handles key listening in the pvxSingleLine widget.
	 *
	 */
	static class enterListener extends KeyAdapter {
		private final pvxSingleLine p;
	
		/**
		 * Standard constructor
		 * @param p The pvxSingleLine instance.
		 */
		enterListener(pvxSingleLine p) {
			this.p = p;
		}

		/**
		 * If the maximum number of characters is non zero then when
		 * a certain maximum number of characters is reached entering
		 * any more characters will cause a beep.
		 * 
		 * @param e The event that initiated this function.
		 */
		public void keyTyped(KeyEvent e){
			int chars=p.propUtil.mxChr;

			// With a nonzero limit, a typed character is swallowed with a beep once the possibly
			// trimmed text has reached the limit. Backspace passes, and so does typing over a
			// selection, which replaces text. For mxChr 5 and "abcde", typing f beeps.
			if((chars!=0)&&(p.getText().length()>=chars)&&(e.getKeyChar
			  ()!=KeyEvent.VK_BACK_SPACE)&&(p.getSelectedText()==null)){
					e.consume();
					Toolkit.getDefaultToolkit().beep();
			}
		}
	
		/**
		 * A user types and presses <enter>, a tab key or other
		 * combinations.  This function interprets that and performs
		 * the correct actions.
		 */
		public void keyPressed(KeyEvent e) {
			int code=e.getKeyCode();
			switch(code){
	
				case KeyEvent.VK_TAB:
					// Tab only records EOM 9 and marks the key as sending; any notification waits
					// for the check after the switch.
					p.setEOM((byte)9);
					p.ctlSend=true;
				break;

				case KeyEvent.VK_ENTER:{
					// With tabAsEnter, Enter clears the EOM and sends -1015 instead of the control
					// number. Either branch returns, so Enter never reaches pkl or the auto check.
					if (ConnectionControl.tabAsEnter){
						p.setEOM((byte)0);
						p.focusSubject.
						  notifyCtlEventObservers(-1015);
					}else{
						p.setEOM((byte)13);
						p.focusSubject.notifyCtlEventObservers(p.
						  ctlValue);
					}
					return;	  					
				}
				case KeyEvent.VK_UP:
					// Up and Down send their fixed codes and return before pkl is called.
					p.focusSubject.notifyCtlEventObservers(-1011);
					return;  					  							
				
				case KeyEvent.VK_DOWN:
					p.focusSubject.notifyCtlEventObservers(-1012);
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
					// A function key records its key code plus 17 as EOM only when the text
					// changed; F1 (112) gives 129, stored as byte -127. Unchanged text records 0.
					if (p.changed){
						p.setEOM((byte)(code+17));
					}else{
						p.setEOM((byte)0);
					}
					p.ctlSend=true;
				break;
			}
			// Notifies when auto is on or a sending key hit changed text, then resets changed.
			// ctlSend is reset after every key, so a sending key on unchanged text leaves nothing
			// for a later key. Every key that did not return is passed on to pkl.
			if(p.auto||(p.changed&&p.ctlSend)){
				p.focusSubject.notifyCtlEventObservers(p.ctlValue);
				p.changed=false;
			}
			p.ctlSend=false;
				p.pkl.keyPressed(e);
		}
	}
}
