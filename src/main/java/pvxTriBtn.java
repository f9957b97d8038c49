/*
 * Implements a three-state toggle button whose clicks cycle a state counter through 0, 1 and 2 and
 * report each change to observers under the control number. Each state is shown by its own icon,
 * and default state images are loaded when no images are given. When only a first image is
 * supplied, the icon stays fixed and paintComponent marks states 1 and 2 by drawing. The state is
 * read back as one character from a three-entry table, plus an end-of-message byte that the key
 * handler records and getTriState consumes. State, text, menu control and table are also set and
 * read as strings through setPropVal and getPropVal.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class pvxTriBtn extends JButton implements SwingButtonComponent
    , ActionListener
{
    int  ctlValue; // Pvx control number
    int  options; // Pvx options
    /**
     * Holds 0, 1 or 2 between calls; actionPerformed sets it to -1 only briefly so the increment
     * wraps 2 back to 0. setPvxState stores any parsed number, and values outside 0..2 make
     * getTriState report -1.
     */
    int  stateCtr; // State counter; 0,1,2 
    int  focusValue=0;
    
    boolean  hasFocus;
    /**
     * True when the button runs on the default state images; then every state change swaps the
     * icon.
     */
    boolean  noImage;
    /**
     * False only when a first image is given without a second; in that mode icons stay fixed and
     * paintComponent draws states 1 and 2.
     */
    boolean  swap; // Swap images
    /**
     * When set, clicks advance the state even without keyboard focus.
     */
    boolean  signalOnly;
    /**
     * Maps each state index to the character reported for it; defaults to '0', '1', '2'.
     */
    char[] tbl = new char[3];
    
    String message; // Signal value
    String prevMess; // Prev. message
    
    ImageIcon  icn1;
    ImageIcon  icn2;
    ImageIcon  icn3;
    byte major; // Major key
    /**
     * Set by KeyEventHandler on Enter or Tab and cleared by each getEOM read.
     */
    byte eom; // EOM
    
    Color  bgCol; // Background color of Pvx
    MainWindow  applet; // Parent applet
    MouseInputAdapter mlist; // Mouse events listener
    
    String iconName;
    ConcretePvxFocusSubject focusSubject;
    RightMouseListener rml;
    PropertyListHelper plh;

    public pvxTriBtn(int ctl_num, String text, ImageIcon[] icons, int opts, String toolTip, Font f, String msg, 
                     char accel, byte maj_key, MainWindow win, int mnuCtl, String tbl_str)
    {
        // JButton's constructor calls setText before the fields below are assigned, which is why
        // setText tolerates a null applet.
        super(text);
        applet = win;
        major = maj_key;
        icn1 = icons[0];
        icn2 = icons[1];
        icn3 = icons[2];
        
        
        noImage = false; // Use images for button
        swap = true; // Swap images
        // Missing first and second images select the default state images, drawn without border or
        // background.
        if(icn1 == null && icn2 == null)
        {  
            icn1 = new ImageIcon(applet.conCon.getBMP("state1.gif", false));
            // Off mode
            setOpaque(false);
            setBorderPainted(false);
            noImage = true;
            
        }
        
        setHorizontalAlignment(SwingConstants.LEFT);
        
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        // Set up array of pictures
        if(!toolTip.equals(""))
            setToolTipText(toolTip);
        if(accel != '~')
            setMnemonic(accel);
        // A missing second image only gets a default when defaults are already in use; otherwise
        // the given first image stays fixed for all states and swapping is turned off.
        if (icn2 == null)
            if (noImage == true)
                icn2 = new ImageIcon(applet.conCon.getBMP("state2.gif", false));
            else
            {
                noImage = false;
                swap = false;
            }
        // A third image is always filled in when missing, even in fixed-icon mode where
        // setPvxState never shows it.
        if (icn3 == null)
            icn3 = new ImageIcon(applet.conCon.getBMP("state3.gif", false));
        
        setFont(f);
        
        ctlValue = ctl_num;
        options = opts;
        message = msg;
        // scanOptions may call setEnabled, which is why setEnabled fetches mlist itself; mlist is
        // only assigned a few lines below.
        scanOptions();
        if (icn1 != null)
            setIcon(icn1);
        stateCtr = 0; // Initial State
        // Focus tracking feeds hasFocus, which gates actionPerformed.
        addFocusListener(new FocusEventHandler(this));
        addActionListener(this); // Action Listener
        addKeyListener(new KeyEventHandler(this));
        addKeyListener(new pvxKeyListener(applet.conCon));
        
        mlist = applet.highCanvas.mwh;
        bgCol = getBackground();
        
        if(mnuCtl!= 0)
        {
            rml = new RightMouseListener(mnuCtl, win);
            addMouseListener(rml);
        }

        focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, applet.conCon.getPvxGuiManager());
        
        // Table strings shorter than three characters fall back to "012"; longer ones use only
        // their first three characters. Example: "NYX" reports 'N' in state 0 and 'X' in state 2.
        if ((tbl_str.equals("")) || (tbl_str.length() < 3))
        {
          // the default
          tbl[0] = '0';
          tbl[1] = '1';
          tbl[2] = '2';
        }
        else
        {
          tbl[0] = tbl_str.charAt(0);
          tbl[1] = tbl_str.charAt(1);
          tbl[2] = tbl_str.charAt(2);
        }
    }

		/**
		 * Applies the option bits: 0x1 disables, 0x2 hides, 0x4 and 0x400000 drop the border,
		 * 0x100000 clears the background, and 0x200000 makes the button signal-only, which also
		 * stops it requesting focus when clicked.
		 */
		public void scanOptions()
    {
        if((options & 0x1) != 0)
            setEnabled(false);
        if((options & 0x2) != 0)
            setVisible(false);
        if((options & 0x4) != 0)
            setBorderPainted(false);
        if((options & 0x100000) != 0)
            setOpaque(false);
        if((options & 0x200000) != 0) {
            signalOnly = true;
            setRequestFocusEnabled(false);
        }
        if((options & 0x400000) != 0)
        {
            setBorderPainted(false);
        }
        
    }

    /**
     * Returns the state's table character and the pending end-of-message byte, clearing that byte.
     * With the default table in state 1 the result is {'1', 0} if no key was recorded, or {'1',
     * 13} after Enter.
     */
    public byte[] getTriState()
    {
	  byte[] data = new byte[2];
      if ((stateCtr > -1) && (stateCtr < tbl.length))
         data[0] = (byte) tbl[stateCtr];
      else
         data[0] = -1;
	  data[1] = getEOM();
	  return (data);
    }
	
    /**
     * Clicks are ignored unless the button has focus or is signal-only. Example: state 2 becomes
     * -1 then 0, so three clicks from 0 return to 0. invalidate and validate surround the icon
     * change so layout follows a new icon size, and observers are told only after the state is
     * applied.
     */
    public void actionPerformed(ActionEvent ev)
    {
        if(hasFocus || signalOnly) {
            if(stateCtr == 2)
                stateCtr = -1;
            stateCtr++;
            
            invalidate();
            setPvxState(stateCtr);
            validate();
            focusSubject.notifyCtlEventObservers(ctlValue);
        }
	}
	
    public void setPvxState(int state)
    {
        setPvxState("" + state);
    }
    
    public void setPvxState(String desState)
    {
        // Non-numeric input throws NumberFormatException before the state changes. The icon
        // changes only when default images are in use or swapping is on; in fixed-icon mode only
        // stateCtr changes and paintComponent shows the state. Numbers outside 0..2 change
        // stateCtr but no icon.
        stateCtr = Integer.parseInt(desState);
        switch(stateCtr)
        {
        case 0: // First picture is displayed
            if(noImage == false)
            {
                if(swap)
                    setIcon(icn1);
            }
            else
                setIcon(icn1);
            break;
            
        case 1: // Second picture is displayed
            if(noImage == false)
                if(swap)
                    setIcon(icn2);
                else;
            else
                setIcon(icn2);
            break;
            
        case 2: // Third picture is displayed
            if(noImage == false)
                if(swap)
                    setIcon(icn3);
                else;
            else
                setIcon(icn3);
            break;
        }
    }
    
    /**
     * Returning true switches Swing's focus traversal keys for this component to Ctrl+Tab and
     * Ctrl+Shift+Tab, so plain Tab reaches KeyEventHandler and is recorded as an end-of-message
     * byte.
     */
    public boolean isManagingFocus()
    {
        return true;
    }
    
    public boolean isFocusTraversable()
    {
        return true;
    }
    
   public byte getMajor()
   {
      return(major);
   }
   
   public byte getEOM()
   {
       // Read-and-clear: a second call returns 0 until another key sets the byte again.
       byte temp = eom;
       eom = 0;
	 return(temp);
   }

   public void setEOM(byte bval)
   {
	 eom = bval;
   }

   public void setEnabled(boolean enable)
   {
        // Acts only on a real change. A disabled button gets the shared mouse-motion listener and
        // re-enabling removes it, so this method does not add it twice.
        if (enable != isEnabled()) 
        {
            // Null when called from the constructor's scanOptions, before mlist is assigned.
            if (mlist == null)
                mlist = applet.highCanvas.mwh;
            if (enable)
                removeMouseMotionListener(mlist);
            else
                addMouseMotionListener(mlist);
            super.setEnabled(enable);
        }
   }
   
   public int getCtl()
   {
      return ctlValue;
   }

   public String getProps()
   {
      return (",BitmapPosition,Tbl,Text");
   }

   /**
    * Text may embed an image name in braces. "Save{disk.gif}" shows "Save" with that image if it
    * loads. Text without a '{' clears a fixed icon but leaves the state images of a swapping
    * button, and iconName is reset on every call.
    */
   public void setText(String text)
   {
     iconName = "";
     int start_pos = text.indexOf('{');

     if (start_pos != -1)
      {
       // The first '}' anywhere in the text is used; if it does not follow '{' by at least one
       // character, as in "A{}" (start 1, end 2), the text is shown unchanged and no icon is
       // loaded.
       int end_pos = text.indexOf('}');

       if (end_pos > start_pos + 1)
       {
         String iconString = text.substring(start_pos + 1, end_pos);
         // The name inside the braces is trimmed for loading but stored untrimmed in iconName.
         Image icon = applet == null ? null : applet.conCon.uniGetImage(iconString.trim(), false);
         if (icon != null)
         {
           iconName = iconString;
           setIcon(new ImageIcon(icon));
         }

         // If we know we have a valid { } then the string is 'happy'
         String head = text.substring(0, start_pos);
         String tail = text.substring(end_pos + 1);

         text = head + tail;
       }
      }
      else if (getIcon() != null && !swap)
        setIcon(null);

     super.setText(text);
   }

   public void setIconName(String iconName)
   {
     this.iconName = iconName;
   }

   public String getIconName()
   {
     return iconName;
   }

   public void setPropVal(String name, String val, boolean server)
   {
     // Unknown property names are ignored.
     if (pvxCheck.tableProps.containsKey(name))
     {
       switch(((Integer) pvxCheck.tableProps.get(name)).intValue())
       {
         case pvxCheck.VALUE:
           // pvx_state
           setPvxState(val);
           break;
         case pvxCheck.TEXT:
           // text
           setText(val);
           break;
         case pvxCheck.MENUCTL:
           // right mouse menu
           if (rml != null)
             rml.mnu_ctl = Integer.parseInt(val);
           break;
         case pvxCheck.TBL:
           // tbl
           if ((val.equals("")) || (val.length() < 3))
           {
             // the default
              tbl[0] = '0';
              tbl[1] = '1';
              tbl[2] = '2';
           }
           else
           {
              tbl[0] = val.charAt(0);
              tbl[1] = val.charAt(1);
              tbl[2] = val.charAt(2);
           }
           break;
       }
     }
   }

   public String getPropVal(String name, boolean server)
   {
     String val = "";

     if (pvxCheck.tableProps.containsKey(name))
     {
       switch(((Integer) pvxCheck.tableProps.get(name)).intValue())
       {
         case pvxCheck.VALUE:
           // pvx_state
           if ((stateCtr > -1) && (stateCtr < tbl.length))
             val = "" + tbl[stateCtr]; // current pvx_state
           break;
         case pvxCheck.TEXT:
           // text
           val = super.getText();
           // The icon name is re-appended in braces so that passing this value back to setText
           // restores the icon; an icon with no name (the state images) adds nothing.
           if (getIcon() != null && !iconName.equals(""))
             val = val + "{" + iconName + "}";
           break;
         case pvxCheck.MENUCTL:
           // right mouse menu
           if (rml != null)
             val += rml.mnu_ctl;
           break;
         case pvxCheck.TBL:
           // tbl
           val = new String(tbl);
           break;
       }
     }
     return val;
   }
    
   /**
    * Detaches this button's own listener for the programmatic click, so the state does not advance
    * and observers are not notified, while other action listeners still fire; it is re-added
    * afterwards.
    */
   public void doClick(int pressTime)
   {
        removeActionListener(this);
        super.doClick(pressTime);
        addActionListener(this);
   }

   public String getCtlString()
   {
      return ("Ctl" + ctlValue);
   }

   /**
    * Records the key as the end-of-message byte: 13 for Enter, 9 for Tab; other keys leave it
    * unchanged.
    */
   static class KeyEventHandler extends KeyAdapter
   {
        private final pvxTriBtn owner;

        KeyEventHandler(pvxTriBtn aThis) 
        {
               owner = aThis;
        }

           public void keyPressed(KeyEvent event) 
           {
              switch(event.getKeyCode())
              {
              case KeyEvent.VK_ENTER:
                 owner.setEOM((byte) 13);
                 return;
              case KeyEvent.VK_TAB:
                 owner.setEOM((byte) 9);
                 break;
              default:
                 break;
              }
           }
   }

   /**
    * Keeps hasFocus current and forwards both focus gains and losses to the observers.
    */
   static class FocusEventHandler extends FocusAdapter
   {
        private final pvxTriBtn owner;
        
        FocusEventHandler(pvxTriBtn o) 
        {
               owner = o;
        }
        
           public void focusGained(FocusEvent e) 
           {
              owner.hasFocus = true;
              owner.focusSubject.notifyFocusObservers(e);
           }

           public void focusLost(FocusEvent e) 
           {
               owner.hasFocus = false;
               owner.focusSubject.notifyFocusObservers(e);
           }
   }

   public String getMessage()
     {
       return message;
     }

   public void setMessage(String message)
    {
         this.message = message;
    }

	public void setFocusVal(int focusVal)
    {
        focusValue = focusVal;
    }
	
	public int getFocusVal()
    {
        return focusValue;
    }

	public boolean getSignalOnly()
    {
        return signalOnly;
    }
    
	/**
	 * Mirrors option 0x200000: a signal-only button does not request focus when clicked.
	 */
	public void setSignalOnly(boolean flag)
    {
        signalOnly = flag;
        setRequestFocusEnabled(!signalOnly);
    }

	public RightMouseListener getRightMouseListener()
    {
	return rml;
    }
	
	public void addRightMouseListener(int mnuCtl)
	{
	  rml = new RightMouseListener(mnuCtl, applet);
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

	/**
	 * Custom drawing happens only in fixed-icon mode. State 1 fills the background colour captured
	 * at construction and crosses it with two dark-grey diagonals; state 2 fills dark grey.
	 * Clearing opacity keeps super.paintComponent from painting the background over this drawing,
	 * and state 0 restores opacity so the normal background returns.
	 */
	public void paintComponent(Graphics g)
	{
    	if ((noImage == false) && (swap == false)) 
    	{
        	if (stateCtr == 1) 
        	{ 
            	// Clear pictures
            	setOpaque(false);
            	// Change the color to default background color
            	g.setColor(bgCol);
            	g.fillRect(0, 0, getWidth(), getHeight());
            	// Draw "X"
            	g.setColor(Color.darkGray);
            	g.drawLine(0,getHeight(), getWidth(), 0);
            	g.drawLine(0,0, getWidth(), getHeight());
        	}
        	else if( stateCtr  == 2) 
        	{    // Draws a dark grey button
            	setOpaque(false);
        	    g.setColor(Color.darkGray);
    	        g.fillRect(0, 0, getWidth(), getHeight());
        	}
        	else if(!isOpaque()) 
        	{
            	setOpaque(true);
        	}
    	}
    	// Draws the text and the fixed icon on top of any custom fill.
    	super.paintComponent(g);
	}// end of paint
}
