/*
 * A Swing list control whose rows, selection and properties are exchanged with a server as byte
 * arrays and property strings. The constructor stores the settings, installs a SwingListBoxModel,
 * applies option bits through scanOptions, and wires one handler (keh) for keys, mouse and
 * selection, plus a focus handler and an optional right-mouse listener. Rows arrive through
 * loadTxt, or through a deferred load in which the model holds back its interval-added event until
 * updateMNEM_W fires it. Selection is reported by getSelectPvxRow and getMultiSelValBytes and set
 * by setSelectedPvxValue; a non-empty tbl makes its characters stand in for row values by index.
 */
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

public class pvxListBox
    extends JList
    implements ActionListener, SwingListTextComponent, 
               MNEM_WObserver, ListSelectionListener {
    
    /**
     * Returned by getCtl and passed to notifyCtlEventObservers when auto is set.
     */
    int ctlValue;                               // control value returned to server
    int options;                                // options defined for this list box
    int                 height;         // height of list box
    int                 focusValue = 0; // "F=n" - order to receive focus
    int item;                               // for use in Item and ItemText properties
    /**
     * Held as a 1-based row number, whether set by setDroppedOn or by the DroppedOn property.
     */
    int droppedOn;                              // index of item next to Drop point.
    byte major;                                 // major type of control
    char sep = (char)(0x8a);                   	    // delimiter for multiselect.
    /**
     * Appended after each row value in multi-select output and used by loadTxt to split load
     * strings; loadTxt overwrites it with the last character of any non-empty string it receives.
     */
    char sepload = (char)(0x8a);           	    // delimiter used when loading items

    /**
     * Set only by scanOptions when optMultEntry is present; it switches the byte builders and
     * getSelValBytes to their multi-selection format.
     */
    boolean addNull;                            // add a null to end of b/c string
    boolean hasFocus;                           // true when this object has focus.
    boolean auto;                               // signal server onpvxevent
    boolean SignalOnExit;                       // Signal server on exit from field
    /**
     * True from load() until updateMNEM_W; while set, SwingListBoxModel stores interval-added
     * events instead of firing them.
     */
    boolean loading;                            // multiple loading (# FF)
    private String message;     // "M=" message string for server
    private String prevMess;                    // "M=" message passed from server
    KeyStroke key;                              // use this to put on initial focus
    pvxSingleLine txtBox;                // a textbox to put selected text into
    /**
     * When non-empty, character i of tbl is the value of row i for getSelectedValue and
     * setSelectedPvxValue.
     */
    String tbl;                                 // table of values to match mnemonic
    private MainWindow applet;
    MouseInputAdapter mlist;                    // reference to single mouse listener.
    SwingListKeyEventHandler keh;
    ConcretePvxFocusSubject focusSubject;       // manages Focus Listeners and Items
    RightMouseListener rml;                     // used for execOnRightMouse property
    PropertyListHelper plh;
    
    public static final int TBL = 1;

    public pvxListBox(
        int ctlValue,
        int height,
        String message,
        Font font,
        int options,
        String toolTip,
        String tbl,
        KeyStroke stroke,
        byte major,
        MainWindow applet,
        int execOnRightMouseId   ) {
        super();
        this.applet = applet;
        this.height = height;
        this.tbl = tbl;
        // The model must be in place before rows load: loadTxt casts it to DefaultListModel and
        // updateMNEM_W casts it to SwingListBoxModel.
        this.setModel(new SwingListBoxModel(this));
        this.major = major;
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.setFont(font);
        this.ctlValue = ctlValue;
        this.options = options;
        this.message = message;
        setVisible(true);
        // toolTip must not be null; an empty string leaves the list without a tooltip.
        if (!(toolTip.equals("")))
            this.setToolTipText(toolTip);
        scanOptions();
        // The keystroke runs actionPerformed whenever the window has focus, even when the list
        // itself does not.
        registerKeyboardAction(
            this,
            stroke,
            WHEN_IN_FOCUSED_WINDOW);
        this.addFocusListener(new FocusEventHandler(this));
        // This one handler object is registered below as mouse, selection and key listener, and it
        // carries the EOM byte and the changed flag that most methods here read or clear.
        keh = new SwingListKeyEventHandler(this, new pvxKeyListener(this.applet.conCon, true));
        addMouseListener(keh);
        addListSelectionListener(this); // need for pvxListbox <---> pvxSingleline
        addListSelectionListener(keh); // need for pvxListbox <---> pvxSingleline
        addKeyListener(keh);
        mlist = this.applet.highCanvas.mwh;
        
        // A zero id leaves rml null and adds no right-mouse listener.
        if (execOnRightMouseId != 0) {
        	rml = new RightMouseListener(execOnRightMouseId, applet);	
        	addMouseListener(rml);
        }
        
        focusSubject = new ConcretePvxFocusSubject(this,this.applet.conCon,this.applet.conCon.getPvxGuiManager());
    }

    /** This routine looks through the options to see what we need.
     */
    public void scanOptions() {
        if ((options & JavXUtil.optNoBorder) != 0)
            setBorder(null);

        if (((options) & JavXUtil.optDisabled) != 0) {
            // mlist is not yet assigned at this point in the constructor, so the overridden
            // setEnabled fetches it from applet.highCanvas before adding it.
            setEnabled(false);
        }

        // Multi-entry sets addNull and multiple-interval selection; without the bit the list
        // allows a single row.
        if (((options) & JavXUtil.optMultEntry) != 0) {
            addNull = true;
            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        if (((options) & JavXUtil.optAuto) != 0)
            auto = true;

    }

    /**
     * returns a byte array with the mnemonic value of the current selection.
     */
    public byte[] getSelectPvxRow() {

        // The result is the EOM byte followed by a 16-bit big-endian count.
        byte[] result = new byte[3];
        int TL = 2; //length of string
        int[] selection = getSelectedIndices();

        // In multi mode the count is the number of selected rows; otherwise it is the 1-based
        // selected row, or 0 when nothing is selected. Example: single mode with index 3 selected
        // gives 4, so bytes EOM,0x00,0x04; 300 selected rows in multi mode give 0x01,0x2C.
        if (addNull == true)
            TL = selection.length;
        else
        	if (isSelectionEmpty())
        		TL = 0;
        	else
        		TL = getSelectedIndex()+1;

        result[0] = getEOM();

        // put length into result big endian order.
        result[1] = (byte) ((TL >> 8) & (0xff));
        result[2] = (byte) (TL & 0xff);

        keh.setChanged(false);
        return result;
    }

    public byte getEOM() {
        return keh.getEOM();
    }

    public void setEOM(byte eb) {
        keh.setEOM(eb);
    }

    // Returns a byte array with the currently selected values in the case of
    // multiselect, or a single value otherwise.
    public byte[] getMultiSelValBytes() {

        byte[] sval = null;
        byte[] result;
        byte[] tb;
        Iterator it;

        // In multi mode an empty selection returns null; in single mode it goes to
        // getSelValBytes(-1), which yields an empty value.
        if (addNull == true) // check for multiple selections.
        {
            int[] selection = getSelectedIndices();
            if (selection.length == 0)
                return null;
            if (selection.length < 2)
                sval = getSelValBytes(getSelectedIndex());
            else {
                // Each selected row's bytes, already ending with sepload, are collected and then
                // copied end to end. Example: rows "A" and "BC" give 2 and 3 bytes, so sval holds
                // 5 bytes.
                int cnt = 0;
                ArrayList sv = new ArrayList();
                for (int i = 0; i < selection.length; i++) {
                    tb = getSelValBytes(selection[i]);
                    cnt += tb.length;
                    sv.add(tb);
                }
                it = sv.iterator();
                sval = new byte[cnt];

                int x = 0;
                cnt = 0;

                while (it.hasNext()) {
                    byte[] t = (byte[]) it.next();
                    x = t.length;
                    System.arraycopy(t, 0, sval, cnt, x);
                    cnt += x;
                }
            }
        } else
            sval = getSelValBytes(getSelectedIndex());

        // Layout is EOM, 0xff, 0xff, then the value bytes, so the result is always 3 bytes longer
        // than sval; the 5-byte example becomes 8 bytes.
        int TL = sval.length;
        result = new byte[TL + 3];
        result[0] = getEOM();

        // put a two byte 0xff marker in. 
        result[1] = (byte) 0xff;
        result[2] = (byte) 0xff;

        System.arraycopy(sval, 0, result, 3, TL);

        return result;
    }

    private byte[] getSelValBytes(int ix) {

        // Index -1 calls synCan(11) and returns no bytes, so the caller sends only its 3-byte
        // header.
        if (ix == -1) // no selection exists
        {

            applet.conCon.synCan(11);
            return "".getBytes();
        }

        String s = (String) getModel().getElementAt(ix);  
        if (s == null) s = "";
        // Multi mode ends every value with sepload so the values stay separable once concatenated.
        if (addNull == true) // Format35
            s = s + (char)sepload;

        keh.setChanged(false);
        

        try {
            // ISO-8859-1 gives one byte per character; characters it cannot map become '?'.
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return "".getBytes();
        }
    }

    public Object getSelectedValue() {

        try {
            // With tbl set, the value is the tbl character at the selected index, and a row past
            // the end of tbl gives null.
            if (!tbl.equals("")) {
                int ix = getSelectedIndex();
                if (tbl.length() > ix)
                    return "" + tbl.charAt(ix);
                else
                    return null;
            } else
                return super.getSelectedValue();
        } finally {
            // The finally block clears the changed flag on every return path.
            keh.setChanged(false);
        }

    }

    public void setSelectedPvxValue(String ps) {
        // keh's pvx-event flag is true while this method changes the selection and is reset before
        // each return.
        keh.setPvxEvent(true);
        if (!tbl.equals("")) {
            
            // With tbl set, ps is located as a position in tbl: tbl "ABC" and ps "B" give ix 1,
            // selecting row 2; not found or past the last row falls back to JList matching by row
            // object.
            int ix = tbl.indexOf(ps);
            if (ix == -1 || ix >= getModel().getSize())
                setSelectedValue(ps, true);
            else
                if (getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
                    setSelectedIndex(ix);
                else
                    addSelectionInterval(ix, ix);
        } else
            if (!(ps.equals(""))) {
                // Linear search for the first row equal to ps; when no row matches, synCan(11) is
                // called and the selection is left as it was.
                ListModel PLM = getModel();
                int plms = PLM.getSize();
                for (int i = 0; i < plms; i++)
                    if (((String) PLM.getElementAt(i)).equals(ps)) {
                        if (getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
                            setSelectedIndex(i);
                        else
                            addSelectionInterval(i, i);
                        // This return skips the setChanged(false) at the end of the method.
                        keh.setPvxEvent(false);
                        return;
                    }
                // string not found.
                applet.conCon.synCan(11);
            } else
                clearSelection();
        keh.setPvxEvent(false);
        keh.setChanged(false);
    }

    public void addTextBox(pvxSingleLine pg) {
        // Once set, valueChanged copies each new selection into pg.
        txtBox = pg;
    }

    /**
     * Copies each non-empty selection into the linked text box, using the tbl character when tbl
     * is set; a row past the end of tbl leaves the text box as it is.
     */
    public void valueChanged(ListSelectionEvent L) {
        if (txtBox != null)
            if (!isSelectionEmpty() && getSelectedValue() != null)
                txtBox.setText(getSelectedValue().toString());

    }

    public void actionPerformed(ActionEvent e) {
        // The action can fire without the list focused, so focus is requested first; auto mode
        // then notifies observers with ctlValue.
        if (hasFocus == false)
            this.requestFocusInWindow();

        if (auto) {
        	focusSubject.notifyCtlEventObservers(ctlValue);
        	keh.setChanged(false);
        }
    }

    public byte getMajor() {
        return major;
    }
    
    public void setEnabled(boolean val) {
    	// An unchanged state returns early, so mlist is never added twice; while disabled, mlist
    	// receives this list's mouse-motion events.
    	if (val == isEnabled()) 
    		return;
    	
    	if (mlist == null)
    		mlist = applet.highCanvas.mwh;
    	
    	if (val) {
    		removeMouseMotionListener(mlist);
    	} else {
    		addMouseMotionListener(mlist);
    	}
    	super.setEnabled(val);
    }
    

    // methods for propertyComponent Interface.
    
    
    public int getCtl() {
        return ctlValue;
    }
    public String getProps() {
        // Returns a list with leading and trailing commas; the replaceAll calls remove Sort and
        // Lock, leaving ",CurrentItem,DroppedOn,...,Tbl,".
        return ",CurrentItem,DroppedOn,Fmt,Item,ItemCount,ItemText,Lock,SelectCount,SelectIndex,SelectItem,Sep,SepLoad,SignalOnExit,MouseOver,Sort,Tbl,".replaceAll(",Sort,",",").replaceAll(",Lock,",",");
    }
    
    public String getPropVal(String prop,boolean bin) {
    	String val="";
    	// Property names are mapped to ids through pvxTable.tableProps; unknown names give "".
    	if (!pvxTable.tableProps.containsKey(prop))
    		return val;
    	switch (((Integer)pvxTable.tableProps.get(prop)).intValue()) {
    	case TBL:
    		val = tbl;
    		break;
    	case pvxTable.ITEMCOUNT:
    		val=""+getModel().getSize();
    		break;
    	case pvxTable.SELECTITEM:
    	case pvxTable.SELECTINDEX:
    	case pvxTable.CURRENTITEM:
    		// All three properties give the 1-based selected row, 0 when nothing is selected.
    		val=""+(getSelectedIndex()+1);
    		break;
    	case pvxTable.SELECTCOUNT:
    		if (getSelectedIndices() != null)
    			val=""+getSelectedIndices().length;
    		break;
    	case pvxTable.ITEM:
    		val=""+item;
    		break;
 
    	case pvxTable.ITEMTEXT:
    		// item is 1-based: item 3 reads model index 2.
    		val=""+getModel().getElementAt(item-1);
    		break;
    	case pvxTable.DROPPEDON:
    		val=""+droppedOn;
    		break;
    	case pvxTable.SEP:
    		val=""+sep;
    		break;
    	case pvxTable.SEPLOAD:

    		val=""+sepload;
    		break;
    	case pvxTable.MOUSEOVER:
    		// "0" when keh reports the mouse over the list, "-1" otherwise.
    		val=keh.isMse_over()?"0":"-1";
    		break;
    		default:
    	}
    	return val;
    }
    
    public void setPropVal(String prop,String val,boolean bin) {
    	if (!pvxTable.tableProps.containsKey(prop))
            return;
        switch (((Integer)pvxTable.tableProps.get(prop)).intValue()) {
        case TBL:
        		this.tbl=val;
    		break; 
        	// selecting an item by its 1-based index
        case pvxTable.SELECTITEM:
        case pvxTable.SELECTINDEX:
        case pvxTable.CURRENTITEM:
        	// val must be non-empty; a first character that is not a digit leaves the selection
        	// alone.
        	if (!Character.isDigit(val.charAt(0)))
        		break;
        	int i1;
			// Example: "3" selects index 2 when the list has at least 3 rows; out-of-range values
			// are ignored.
			if ((i1 = Integer.parseInt(val)-1)>=0 && i1 <getModel().getSize())
				this.setSelectedIndex(i1);
			break;
    	case pvxTable.ITEM:
    		item=JavXUtil.stringToInt(val);
    		break;
    		
    	case pvxTable.ITEMTEXT:
    		// Replaces row item by deleting and reinserting at the same position: item 2 with "X"
    		// removes index 1 and then inserts "X" at index 1. loadTxt also sets sepload to the
    		// last character of val; an item out of range calls synCan(11).
    		if (item > 0 && (item - 1)< getModel().getSize())
    		{	
    			loadTxt("", item); // delete from table.
	    		loadTxt(val, item);  // insert new text
    		} else {
    			applet.conCon.synCan(11);
    		}
    		break;
    	case pvxTable.DROPPEDON:
    		droppedOn=JavXUtil.stringToInt(val);
    		break;
    	case pvxTable.SEP:
    		// Only the first character of val is kept.
    		sep=val.charAt(0);
    		break;
    	case pvxTable.SEPLOAD:
    		sepload=val.charAt(0);
    		break;
    	default:
        }
    }
    
    public String getCtlString() {
        return "Ctl" + ctlValue;
    }
    
    public void doClick(int value) {
    	// 	dummy routine for keyhandlers.
    }
    
    // called from properties to manipulate data in the List.
    
    // Properties:
    // Item  = n   		the item used by ItemText.
    // ItemCount    numitems returns size of rows.
    // ItemText	Item#	Replaces the item with this string.
    
    // adds the items to the list in the specified position.
    public void loadTxt(String s,int pos) {
    	// The cast holds because SwingListBoxModel extends DefaultListModel.
    	DefaultListModel dlm = (DefaultListModel)getModel();
    	// Empty s with pos -1 clears the selection and every row; empty s with another pos removes
    	// the 1-based row pos.
    	if (s.equals(""))
            if (pos==-1) {
            	clearSelection();
            	dlm.clear();
            }
            else
            	dlm.removeElementAt(pos-1);
        else {
            // get the sepload character.
            sepload=s.charAt(s.length()-1);
            // pos -1 replaces all rows with the pieces of s split on sepload, its last character.
            // Example: "A|B|" inserts "A", then "B", and the empty piece after the final separator
            // is skipped.
            if (pos==-1) {
            	dlm.removeAllElements();
            	int j=0;
                int ix=s.indexOf(sepload);
                if (ix==-1)
                    dlm.insertElementAt(s, j);
                else
                	for (int i=0;i<s.length();i++) {
	                	dlm.insertElementAt(s.substring(i, ix), j);
	                	j++;
	                	i=ix;
	                	ix = s.indexOf(sepload, i+1);
	                	if (ix==-1) {
	                		String last = s.substring(i+1, s.length());
	                		if (!last.equals(""))
	                			dlm.insertElementAt(last, j);
	                		i=s.length();
	                		}
	                	}
               } else
            	   if (pos==0)	//	add at the end
            		   dlm.addElement(s);
            	   else {
            		   pos=pos-1;
            		   dlm.insertElementAt(s, pos);
            	   }
        }

        keh.setChanged(false);
    }
    
    // implements focusinterface.

	public boolean isManagingFocus() {
        return true;
    }
    
    public boolean isFocusTraversable() {
    	return true;
    }
    
    public String getMessage() {
        return message;
    }
    
    // sets m= from server message.
    public void setMessage(String mess) {
        this.message=mess;
    }
    
    public void setAuto(boolean val) {
    	auto = val;
    }
    
    public boolean getAuto() {
    	return auto;
    }
    
    public void setFocusVal(int val) {
    	focusValue = val;
    }
    
    public int getFocusVal() {
    	return focusValue;
    }
    
    public boolean getSignalOnLostFocus() {
    	// True when SignalOnExit is set or when keh reports a change since the flag was last
    	// cleared.
    	if (!SignalOnExit && !keh.isChanged())
    		return false;
    	else return true;
    }
    
    public void setSignalOnLostFocus(boolean val) {
    	SignalOnExit=val;
    }
    
    /**
     * Called once loading ends: fires the interval the model stored during loading, repaints, then
     * clears loading.
     */
    public void updateMNEM_W(MNEM_WSubject dataloader) {
		
		((SwingListBoxModel)getModel()).pvxFireIntervalAdded();
    	repaint();
		loading=false;
		
	}
	
	public void load(MNEM_WSubject instream) {
		// A second call while loading is already true registers nothing.
		if(loading==false) {
			loading=true;
			instream.addMNEM_WObserver(this);
		}
		
	}
	
	
	
	public boolean isLoading() {
		return loading;
	}
	
    public RightMouseListener getRightMouseListener() {
    	return rml;
    }
    
    public void addRightMouseListener(int idx) {
    	
    	rml = new RightMouseListener(idx, applet);
    	addMouseListener(rml);
    }
    
    public void setDroppedOn(Point p) {
    	// locationToIndex gives the 0-based row nearest p, or -1 for an empty list; the increment
    	// makes it 1-based, so an empty list gives 0.
    	droppedOn=locationToIndex(p);
    	droppedOn++;	
    }
    
    public int getDroppedOn() {
    	return droppedOn;
    }
    
    public PropertyListHelper getPropertyListHelper() {
    	return plh;
    }
    
    public void setPropertyListHelper(PropertyListHelper p) {
    	plh=p;
    }
    public void setFocusSubject(ConcretePvxFocusSubject pvxFocusSubject) {
        focusSubject = pvxFocusSubject;
    }

    public ConcretePvxFocusSubject getFocusSubject() {
    	return this.focusSubject;
    }
    
    
    /**
     * A DefaultListModel that, while its list is loading, stores the interval of each add instead
     * of firing it; pvxFireIntervalAdded fires the stored interval later.
     */
    public static class SwingListBoxModel extends DefaultListModel {
		Object source;
		int ixStart;
		int ixEnd;
		private final pvxListBox listBox;
		
		public SwingListBoxModel(pvxListBox listBox) {
			super();
			this.listBox = listBox;
		}

		
		protected void pvxFireIntervalAdded() {
			super.fireIntervalAdded(source,ixStart,ixEnd);
		}
		
		// while loading, the interval is remembered and fired later by pvxFireIntervalAdded.
		protected void fireIntervalAdded(Object source, int ixStart,
				int ixEnd) {
			
			// Each add overwrites the stored interval, so after three single appends only the last
			// range, such as (2,2), is fired by pvxFireIntervalAdded.
			if(listBox.loading) {
				this.source=source;
				this.ixStart=ixStart;
				this.ixEnd=ixEnd;
			} else {
			super.fireIntervalAdded(source,ixStart,ixEnd);
			// After a direct fire the stored bounds return to 0.
			this.ixStart=0;
			this.ixEnd=0;
			}
			
		}
    	
    }
    
    
    //-------------------------------
    // Inner class for focus adapter
    //-------------------------------
    static class FocusEventHandler extends FocusAdapter {
        private final pvxListBox listBox;

        FocusEventHandler(pvxListBox listBox) {
            this.listBox = listBox;
        }

        public void focusGained(FocusEvent fe) {
            // actionPerformed reads hasFocus to decide whether to request focus; both gain and
            // loss notify focus observers and clear the changed flag.
            listBox.hasFocus = true; // set hasFocus flag so we don't have a problem in ActionPerformed.
        	listBox.focusSubject.notifyFocusObservers(fe);
        	listBox.keh.setChanged(false);
        }

        public void focusLost(FocusEvent fe) {
            listBox.hasFocus = false;
            listBox.focusSubject.notifyFocusObservers(fe);
            listBox.keh.setChanged(false);
        }
    }
    
}
