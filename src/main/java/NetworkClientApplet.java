/*
 * Runs the client as a Swing applet. init reads settings from the "args" parameter or the
 * manifest, and start connects once through ConnectionControl. Internal frames from addChildWindow
 * and controls share the root layered pane at separate layers, and ActiveCtls maps "Ctl" ids to
 * controls and button groups. scrlRemoveCtls and removeAllCtrl take controls off the pane and out
 * of that table. The window-style methods mostly do nothing or return fixed values, and the parent
 * frame's activation is used to restore keyboard focus.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

/**
 * Hosts internal frames on a desktop pane. Controls live in MODAL_LAYER of the root layered pane and
 * are indexed by name in ActiveCtls.
 */
public class NetworkClientApplet extends JApplet 
                            implements SwingWindow, WindowListener
{

	/**
	 * Static, so every instance in the same JVM shares it.
	 */
	public  static  String host;
    private  String scriptMessage;
	private  String args;
    public  URL base;
    /**
     * Becomes true only when the settings carry "onapplet" with the value "true", in any case; any
     * other value leaves it false.
     */
    private boolean onApplet = false;
    private boolean request = false;
	public ConnectionControl nwClient;
	/**
	 * Static: a second instance's init replaces the pane that every instance returns from
	 * getDeskTopContainer.
	 */
	static JDesktopPane desktop;
	public StatusBar statusBar;
	public JavXTextPlane canvas;
	boolean resizable;
	/**
	 * Keys are "Ctl" plus the control number, and "CtlN:subId" for buttons of a group; it is
	 * replaced wholesale by removeAllCtrl.
	 */
	Hashtable ActiveCtls;
	ActionListener actionListener;
    private Frame parentFrame;
    public boolean start;
    
    /**
     * Builds the desktop, reads the settings and records the document directory; it does not
     * connect, which is left to start.
     */
    public void init()
    {
    	start = true;
        desktop = new JDesktopPane(); //a specialized layered pane
        // Outline drag mode moves only a frame outline while dragging, instead of repainting the
        // whole internal frame.
        desktop.putClientProperty("JDesktopPane.dragMode", "outline");
        setContentPane(desktop);
        desktop.setBackground( Color.white);
        this.setVisible(true);
        
        // Settings are semicolon-separated, as in the usage message below; an empty value falls
        // back to the manifest.
        args = getParameter( "args");
        Hashtable arghash;
        
        if( args != null && ! args.equals( ""))
        {
            StringTokenizer st2 = new StringTokenizer( args,";");
            arghash = JavXUtil.getParamArgs( st2); 
        }
        else
        {
            // Without manifest settings the whole JVM exits, not just the applet.
            arghash = JavXUtil.getArgsFromManifest( this);
            if( arghash == null)
            {
                System.err.println("Usage: Server=[ip or domain name]; socket=[socket number];");
                System.exit(1);
            }
        }

        // A missing key is filled in as "false", so later lookups of "onapplet" always find a
        // value.
        if( ! arghash.containsKey( "onapplet"))
        {
            arghash.put( "onapplet", "false");
            onApplet = false;
        }
        else if( arghash.get( "onapplet").toString().equalsIgnoreCase("true"))
            onApplet = true;
        
        String extForm = getDocumentBase().toString();
        String basePath = extForm.substring(0, extForm.lastIndexOf("/") + 1);
        JavXUtil.setDocBase( basePath);
        
        // The listener on the parent frame is what lets jsForceFocus and windowActivated restore
        // focus.
        parentFrame = JOptionPane.getFrameForComponent( this);
        parentFrame.addWindowListener(this);
    }
    
    
	public ConnectionControl establishConnection( Hashtable arghash)
	{
	    return JavXUtil.establishConnection(  arghash, this);
	}

	/**
	 * Only the first call connects; a null connection destroys the applet. Later calls just return
	 * focus to the canvas of a connection that was made.
	 */
	public void start()
	{
		if( start)
		{
		    
            ConnectionControl.printReleaseInfo(); 
			// The connection is built from JavXUtil.params, not from the table read in init.
			nwClient = this.establishConnection( JavXUtil.params);

			// A failed connection destroys the applet, and start is still cleared, so later start
			// calls do nothing because nwClient stays null.
			if (nwClient == null) this.destroy();
			else nwClient.connect();
            start = false;
		}
		else if (nwClient != null)
		{
		    ((Component)nwClient.getPvxGuiManager().getHighCanvas()).requestFocus();
		}
	}

	/**
	 * Places an internal frame in character cells: x and pvxWidth are multiplied by canvas.w, and
	 * y and pvxHeight by fntHLine, with the frame insets added to the size. With w 8, fntHLine 16,
	 * x 2, y 3, an 80x25 area and 4-pixel insets, the bounds are (16, 48, 648, 408).
	 */
	public JavXInternalFrame addChildWindow(int x, int y, int pvxWidth, int pvxHeight, String title,  
			int[] cellSize, int globalFrmID, boolean isResizable,    
			boolean isClosable, boolean isMaximizable, boolean isIconifiable, 
			boolean scrollable, int pvxHeightOffset,  boolean hasMenuBar, boolean hasBorder, boolean hasCanvasborder, PvxHost mHost)
	{
		JavXInternalFrame frame = new JavXInternalFrame(pvxWidth, pvxHeight, title, 
				cellSize, globalFrmID, isResizable, isClosable, isMaximizable, isIconifiable, scrollable, hasMenuBar, hasBorder, hasCanvasborder, mHost);

		// a menu bar adds 25 pixels to the frame height
		if(pvxHeightOffset > 0)
        {   
            // A positive offset moves the frame up by that many pixels and makes it that much
            // taller, so the bottom edge stays in place.
            if( hasMenuBar)
                frame.reshape( frame.canvas.w * x, frame.canvas.fntHLine *y-pvxHeightOffset, frame.canvas.w * pvxWidth + frame.getInsets().left + frame.getInsets().right,
						frame.canvas.fntHLine *pvxHeight+pvxHeightOffset + frame.getInsets().top + frame.getInsets().bottom + 25);
            else
                frame.reshape( frame.canvas.w * x, frame.canvas.fntHLine *y-pvxHeightOffset, frame.canvas.w * pvxWidth + frame.getInsets().left + frame.getInsets().right,
						frame.canvas.fntHLine *pvxHeight+pvxHeightOffset + frame.getInsets().top + frame.getInsets().bottom);
        }
        else if( hasMenuBar)
        {
            frame.reshape( frame.canvas.w * x, frame.canvas.fntHLine *y, 
							frame.canvas.w * pvxWidth + frame.getInsets().left + frame.getInsets().right, 
							frame.canvas.fntHLine *pvxHeight + frame.getInsets().top + frame.getInsets().bottom+ 25);
        }
        else
           frame.reshape( frame.canvas.w * x, frame.canvas.fntHLine *y, 
							frame.canvas.w * pvxWidth + frame.getInsets().left + frame.getInsets().right, 
							frame.canvas.fntHLine *pvxHeight + frame.getInsets().top + frame.getInsets().bottom);
			
		// Frames go into the root layered pane at PALETTE_LAYER, not into the desktop pane, which
		// keeps them below controls at MODAL_LAYER.
		getRootPane().getLayeredPane().add( frame, JLayeredPane.PALETTE_LAYER);
		// Uses the canvas field, which has to be set before the first child window is added.
		canvas.addInternalFrm( scrollable, hasCanvasborder);
		return frame;
	}
	
	public void scrlRemoveCtls( int cellAStartX, int cellAStartY, int cellAEndX, int cellAEndY) 
	{
		// Only MODAL_LAYER, where the controls live, is scanned. Internal frames at
		// PALETTE_LAYER are left alone.
		Component[] comPList = getRootPane().getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER.intValue()); 
		for(int i = 0; i < comPList.length; i++)
		{
			// Only the top-left corner is tested against the inclusive cell range, so a control
			// starting inside the range is removed even if it extends beyond it.
			int cellX = comPList[i].getX();
			int cellY = comPList[i].getY();
			if(cellX >= cellAStartX && cellY >= cellAStartY && cellX <= cellAEndX && cellY <= cellAEndY)
			{
				// Every component in MODAL_LAYER must be a PvxComponent here, or this cast throws.
				String mIdStr = "Ctl" + Integer.toString( (((PvxComponent)comPList[i]).getCtl()));
				// A group's own entry and each "CtlN:subId" entry for its radio and toggle buttons
				// are dropped, so no id of the group remains in the table.
				if(ActiveCtls.get( mIdStr) instanceof ButtonGroup)
				{
					ButtonGroup mGrp = (ButtonGroup)ActiveCtls.get( mIdStr);
					ActiveCtls.remove( mIdStr);
					Enumeration m = mGrp.getElements();
					while(m.hasMoreElements())
					{
						JComponent mBtn = (JComponent)m.nextElement();
						if( mBtn instanceof pvxRadio )
						{
							pvxRadio mRdo = (pvxRadio) mBtn;
							ActiveCtls.remove( mIdStr + ":" + Integer.toString( mRdo.subId));
						}
						else if(mBtn instanceof pvxToggle)
						{
							pvxToggle mTgl = (pvxToggle) mBtn;
							ActiveCtls.remove( mIdStr + ":" + Integer.toString( mTgl.subId));
						}
					}
				}
				// A table inside a scroll pane is cleared and detached from the viewport before
				// the pane is removed.
				if(comPList[i] instanceof pvxScrollPane)
				{
					pvxScrollPane mPane = (pvxScrollPane)comPList[i];
					mPane.setVisible( false);
					if(mPane.getViewport().getView() instanceof pvxTable)
					{
						pvxTable mTbl = (pvxTable) mPane.getViewport().getView();
						mTbl.setToNull();
					}
					mPane.getViewport().setView( null);
				}
				// Also runs for non-group controls; removing an absent key has no effect.
				ActiveCtls.remove( mIdStr);
				// Removal does not revalidate or repaint the pane here.
				getRootPane().getLayeredPane().remove( comPList[i]);
			}
		}
	}
	

	/**
	 * Removes every control at MODAL_LAYER and starts a new ActiveCtls table. Global controls stay
	 * unless removeGlobal is true, and then their removal goes through the GUI manager by control
	 * string.
	 */
	public void removeAllCtrl( boolean removeGlobal) 
	{
		Component[] comPList = getRootPane().getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER.intValue()); 
		// If the highlighted control is removed, the manager's highlight is cleared so it no
		// longer points at it.
		PvxComponent activeCtl = nwClient.getPvxGuiManager().getHighCtrl();
		Hashtable globalCtls = nwClient.getPvxGuiManager().getGlobalCtrls();
		for(int i = 0; i < comPList.length; i++)
		{
			if(comPList[i] instanceof PvxComponent)
			{
				PvxComponent com = (PvxComponent)comPList[i];
				if(activeCtl == com)
				{
					nwClient.getPvxGuiManager().setHighCtrl( null);
					activeCtl = null;
				}
				// Global controls are matched by identity among the values of the manager's table.
				if(globalCtls.contains( com))
				{
					if(removeGlobal)
						nwClient.getPvxGuiManager().removeCtrl( com.getCtlString(), null);
				}
				else
				{
					if(comPList[i] instanceof pvxScrollPane)
					{
						pvxScrollPane mPane = (pvxScrollPane)comPList[i];
						mPane.setVisible( false);
						if(mPane.getViewport().getView() instanceof pvxTable)
						{
							pvxTable mTbl = (pvxTable) mPane.getViewport().getView();
							mTbl.setToNull();
						}
						mPane.getViewport().setView( null);
					}
					// Only non-global controls are taken off the pane directly here.
					getRootPane().getLayeredPane().remove( comPList[i]);
				}
			}
		}
		// must check if the active global control Hashtable lies
		// within the temporary Hashtable of current active controls/
		if(nwClient.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls)
		{
			// When the manager shares this table, it is given the new one too, so both keep
			// referring to the same table.
			ActiveCtls = new Hashtable();
			nwClient.getPvxGuiManager().setHighActiveCtrls( ActiveCtls);
		}
		else
			ActiveCtls = new Hashtable();

	}
	/**
	 * Widens the applet by the given pixels, keeping its height; a negative value narrows it.
	 */
	public void addToWidth( int width)
	{
		int refHeight = getSize().height;
		this.setSize(getSize().width + width, refHeight);
	}
	
	public void addToHeight( int height)
	{
		
		// Invalidating first and validating after the resize lays out the children at the new
		// height.
		invalidate();
		int refWidth = getSize().width;
		this.setSize(refWidth,getSize().height + height);
		validate();
		repaint();
	}
	
	/**
	 * Applets cannot be raised like a window, so this only requests focus.
	 */
	public void toFront() 
	{
		requestFocus();
	}

	public Hashtable getActiveCtrls() 
	{
		return ActiveCtls;
	}
	
	public PvxCanvas getCanvas()
	{
		return canvas;
	}

	/**
	 * The window operations below do nothing or return fixed values for the applet.
	 */
	public void dispose() 
    {
    }
 
    public void setLocation( int a, int b) 
    {
    }

    public String getTitle() 
    {
        return "";
    }

    public boolean isDialogue() 
    {
       return false;
    }

    public boolean isDialWMnu() 
    {
       return false;
    }

    public boolean getScrllWidth() 
    {
       return false;
    }

    public boolean getScrllHeight() 
    {
       return false;
    }

    public void setScrllWidth(boolean b)
    {
    }
    public void setScrllHeight(boolean b) 
    {
    }
    
    public ConnectionControl getConnectionControl()
    {
        return nwClient;
    }
    
    public void jsForceFocus()
    { 
        // an activation event makes windowActivated restore the focus owner
        WindowEvent forceFocus = new WindowEvent( this.parentFrame, WindowEvent.WINDOW_ACTIVATED);
        // dispatchEvent delivers the event synchronously to the listeners of the parent frame,
        // including this one.
        this.parentFrame.dispatchEvent( forceFocus);
    }

    public void windowOpened(WindowEvent e) {}
    public void windowClosing(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    /**
     * Re-requests focus for whatever component last owned it in the parent frame, if there is one.
     */
    public void windowActivated(WindowEvent e) 
    {
        if(parentFrame.getFocusOwner() != null)
        parentFrame.getFocusOwner().requestFocus();  
    }
    public void windowDeactivated(WindowEvent e) 
    {
    }
    
    public String getAppletInfo() 
    {
        return "Author: Alex Example, Copyright (c) Example Corp";
    }

    /**
     * Returns the root layered pane where controls and internal frames are placed, not the desktop
     * pane.
     */
    public Container getPvxCompContainer()
    {
        return this.getRootPane().getLayeredPane();
    }
    
	public Container getDeskTopContainer()
	{
	    return desktop;
	}
    
    public void setSelectedFrame( PvxWindow mWindow)
    {  
        // Windows that are not internal frames are ignored, and focus is not forced for them.
        if( mWindow instanceof JInternalFrame)
        {
            desktop.setSelectedFrame( (JInternalFrame) mWindow);
            jsForceFocus();
        }
    }
}
