import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
*   This class is generally created by the interface manager.
*   It is basically a repository for:
*   focus information e.g. global control list and high focused window, control etc.
*   windows information (currently displayed windows etc.)
*   control information 
*   menu information
**/
public abstract class PvxGUIManager implements PvxFocusObserver
{
  /**
   * Names as the host spells them; the comnProps keys are the upper-case forms, so these match
   * there only once upper-cased.
   */
  public static String commonProps = "Auto,BackColour,BackColor,Col,Cols,CtlName,Enabled,Eom,Focus,Font,Height,hWnd,Key,Left,Line,Lines,Parent,TextColour,TextColor,Tip,Top,Value,Visible,Width,Msg,OnFocusCtl";

  // system wide attribute variables
  public boolean speedVisible = true;
  public boolean macPlaf;
  public boolean windowPlaf;
  public boolean popupVis;
  public boolean sxFlag;
  public boolean paintPrev;
  public boolean optionPanVis;
  public int curAttOpt = 32;
  public Color curAttBGCol = JavXUtil.extendedScreenColours[7];
  public Color curAttFGCol = JavXUtil.extendedScreenColours[0];
  String prevMess = "";
  PvxCanvas oldCvs;	
  public static Color textCtrlColor;
  /**
   * Static, so every manager in the JVM shares these handles. Keys are "Ctl" plus the handle and
   * values are the handle itself; getLowestFreeOcxHandle casts every value to Integer.
   */
  private static Hashtable ocxHandles = new Hashtable();
  
  Container applet;
  
  Hashtable menuBars = new Hashtable();
  Hashtable topMenu = new Hashtable();

  ScndWindowList winList = new ScndWindowList();

  Hashtable ActiveWindows = new Hashtable();

  /**
   * <pre>The currently added global controls.</pre>
   */
  Hashtable globalCtrls = new Hashtable();
  
  /**
   * <pre>A hashtable to hold the current active controls belonging to the high window.</pre>
   */
  Hashtable highActiveCtrls;

  /** <pre>A reference to the highest PvxWindow</pre>.
   */
  PvxWindow highWindow;
  PvxHost pvxHost;
  
  public PvxGUIManager(PvxHost pvxHost)
  {
    this.pvxHost = pvxHost;
  }
  
  /**
   * Every unsupported request is answered with the same CAN number to the host.
   */
  public void notSupported()
  {
    pvxHost.synCan(98);
  }
  
  /**
   * <pre>Attempt to write the supplied data to the system clipboard</pre>
   * 
   * @param dataToClipBoard - the clipboard contents to be set.
   */
  public abstract void clipBoardWrite(byte[] dataToClipBoard);


	/**
	 * <pre>Read the current contents of the system clipboard.</pre>
	 * @return the current contents of the clipboard
	 */
  public abstract byte[] clipBoardRead();


  public abstract void endSession(PvxWindow win);
  
  public abstract void initSession(PvxWindow win);
  
  public abstract boolean isSigned();
  
  public abstract void displayLoginBox(UserLogin client, String error, String uid, String pwd);
  
  public abstract PvxWindow getHighWindow();
  
  public abstract void setHighWindow(PvxWindow pw);
  
  public abstract void gotoWindow(int windowId);
  
  public abstract void selectWindow(PvxWindow win, boolean force);
 
  public abstract void addWindow(int column, int line, int width, int height, String title, int number, int[] attrs, int[] flags, boolean dialogue, boolean textWindow);
 
  public abstract void destroyNxtWind(int windowId);
 
  public abstract void cloneHighWin() throws NullPointerException;

  /**
   * Stores the caller's table itself, not a copy, so the caller's later changes are seen here.
   */
  public void setActiveWindows(Hashtable newActWindows)
    {
      ActiveWindows = newActWindows;
    }

  public Hashtable getActiveWindows()
  {
    return ActiveWindows;
  }

  public abstract void moveWindow(int x, int y);
  
  public abstract PvxCanvas getHighCanvas();
  
  public abstract Point getViewableColumnsRow(PvxWindow pvxWindow);
  
  /**
   * <pre>
   * Adds a Java GUI component, wrapped in a DefaultPvxComponent if not a PvxComponent.
   * When both columns and rows are negative the absolute values are taken as pixels,
   * otherwise they are character positions on the high canvas.
   * </pre>
   * @param component the component to add
   * @param ctl the name of the control to associate with this component
   * @param column the column to place the component
   * @param line the row to place this component
   * @param columns the number of columns this component should cover
   * @param rows the number of rows the component should cover
   */
  public void addJavaComponent(Object component, String ctl, int column, int line, int columns, int rows)
  {
    // A high window with a canvas must exist, and highActiveCtrls must already be set through
    // setHighActiveCtrls; neither is checked.
    PvxCanvas canvas = getHighWindow().getCanvas();
    
    int _col;
    int _line;
    int _columns;
    int _rows;
    
    // Only when both sizes are negative is pixel mode used. Math.max(x, -x) is the absolute value,
    // so column and line are taken as magnitudes too: (10, 20, -200, -100) gives a 200x100 pixel
    // box at x 10, y 20.
    if (columns < 0 && rows < 0)
    {
      _col = Math.max(column, column * -1);
      _line = Math.max(line, line * -1);
      _columns = Math.max(columns, columns * -1);
      _rows = Math.max(rows, rows * -1);
    }
    else
    {
      // Character mode adds the canvas's minimum column and line as an inset. With char width 8
      // and minimum column 2, column 3 starts at 8*3 + 8*2 = 40 pixels.
      int width = canvas.getCharWidth();
      int height = canvas.getCharHeight();
      int currentLeftInset = canvas.getMinColumnIx();
      int topInset = canvas.getMinLineIx();
      _col = width*(column)+(width*currentLeftInset);
      _line = height*(line)+(height*topInset);
      _columns = width*(columns);
      _rows = height*(rows);
    }
    
    // not already added
    if (!highActiveCtrls.containsKey(ctl))
    {
      Container container = getCurrentComponentContainer();
      
      Component comp = null;
      // An object that is already a PvxComponent is neither wrapped nor placed on the container
      // here; it is registered as it is.
      if (!(component instanceof PvxComponent))
      {
        comp = new DefaultPvxComponent(component, this);
        // A non-AWT object still gets a wrapper, just with nothing inside it.
        if(component instanceof Component)
        {
          DefaultPvxComponent pvxContainer = ((DefaultPvxComponent)comp);
          Component awtComp = (Component)component;
          // BorderLayout centre makes the wrapped component fill the bounds set below.
          pvxContainer.setLayout(new BorderLayout());
          awtComp.setVisible(true);
          pvxContainer.add("Center", awtComp);
        }
        comp.setBounds(_col, _line, _columns, _rows);

        // add it to the container
        putComponentOnContainer(container, comp);

        comp.setVisible(true);

        // Validate and repaint so a container that is already showing lays out and paints the new
        // child.
        container.validate();
        container.repaint();
      }
      highActiveCtrls.put(ctl, comp != null ? comp : component);
    }
    else
    {
      // cannnot allow duplicates, report error
      pvxHost.synCan(65);
    }
  }

  /**
   * Overridable hook; the default just appends the component to the container.
   */
  public void putComponentOnContainer(Container container, Component comp)
  {
    container.add(comp);
  }
  
  public  Obj getObj(PvxComponent ctl, int ctlNbr)
  {
    return new Obj (ctl, this, ctlNbr);
  }

  public abstract Container getCurrentComponentContainer();
  
  public abstract Container getCurrentWindowContainer();
  
  private PvxComponent highCtl;
  
  public PvxComponent getHighCtrl()
  {
    return highCtl;
  }

  public void setHighCtrl(PvxComponent highCtl)
  {
    // Null clears the high control without touching the canvas mouse; a non-null value also needs
    // a high canvas.
    if (highCtl != null)
    {
      getHighCanvas().getMse().setCurCtrl(highCtl.getCtl());
    }
    this.highCtl = highCtl;
  }
  
  public Hashtable getHighActiveCtrls()
  {
    return highActiveCtrls;
  }
  
  public void setHighActiveCtrls(Hashtable hashTable)
  {
    highActiveCtrls = hashTable;
  }

  public Hashtable getGlobalCtrls()
  {
    return globalCtrls;
  }
  
  public void setGlobalCtrls(Hashtable hashTable)
  {
    globalCtrls = hashTable;
  }

  public abstract void hideCtrl(String ctlName, Hashtable props)throws Exception;
  
  public abstract void showCtrl(String ctlName, Hashtable props)throws Exception;
  
  public abstract byte[] getTriState(String ctlName, Hashtable props)throws Exception;
  
  public abstract byte[] findInCtrl(String ctlName, int foundState) throws Exception;

	/** Attempts to retrieve the text of a control. */
  public abstract byte[] readTxtCtrl(String ctlName) throws Exception;
  
	public abstract byte[] readTxtCtrlBytes(String ctlName, Hashtable props) throws Exception;

	public abstract int readScrollBar(PvxComponent pvxComp, int addr, int increment, int rangePercentage);

  public abstract void writeScrollBar(PvxComponent pvxComp, int addr, int rangePercentage);
  
	public abstract void loadTxtCtrl(byte[] buffer, String ctlName) throws Exception, ArrayIndexOutOfBoundsException;

  /**
   * <pre>Attempts to write the supplied characters to the control.</pre>
   */
  public abstract void writeTxtCtrl(byte[] chars, String ctlName) throws Exception;
  
  /**
   * <pre>Lock/unlock a control.</pre>
   */
  public abstract void lockCtrl(String ctlName, Hashtable props, boolean value)throws Exception;

	/**
	 * Sets the focus flags of a control.
 	 */
  public abstract void setFocusFlag(String ctlName, int flag)throws Exception;
  
  public abstract void gotoCtrl(String ctlName, Hashtable props) throws Exception;
  
  public PvxFocusObserver getPvxFocusObserver() throws Exception
  {
    return this;
  }
  
  public abstract void addCtrl(byte[] data, byte command)throws Exception;

	public abstract void addTextCtrl(byte[] data, byte command)throws Exception;

	public abstract void addScrollBar(byte[] data, byte command)throws Exception;
  
  public abstract void radioButtonOff(String ctlName)throws Exception;

	public abstract void enableCtrl(String ctlName, boolean flags, Hashtable props)throws Exception;

	public abstract void gridAdd(String ctlName, Hashtable props, int row, int amount)throws Exception;
		
	public abstract void gridDel(String ctlName, Hashtable props, int row, int amount)throws Exception;

  public abstract void gridClear(String ctlName, Hashtable props, int row, int col, int amount, int amount2)throws Exception;

  /**
   * Only the OCX handle entry for ctlName is dropped; names that never got a handle are ignored.
   */
  public void removeCtrl(String ctlName, PvxWindow pvxWin)
  {
    if (ocxHandles.containsKey(ctlName))
    ocxHandles.remove(ctlName);
  }

	public abstract byte[] gridRead(byte[] value, Hashtable props);
  
  public abstract void gridLock(String ctlName, Hashtable props, int value, int value2, boolean value3)throws Exception;
    
  public abstract void gridWrite(byte[] value, Hashtable props);
  
  public abstract byte[] gridSelect(byte[] value, Hashtable props);
  
  public abstract byte[] gridFind(String ctlName, Hashtable props, int row, int column) throws NullPointerException;
 
  public abstract void gridGoto(String ctlName, Hashtable props, int row, int column) throws NullPointerException;
  
  public abstract void gridAuto(String ctlName2, Hashtable props) throws NullPointerException;
  
  /**
   * <pre>This method is used by get_PROPVALUES</pre>
   * @param propertyName
   * @param obj
   * @param isSetCommand
   * @return the value of the property
   */
  public abstract String getComponentPropertyValue(String propertyName, Object obj, boolean isSetCommand);
  
  public abstract void setComponentPropertyValue(String propertyName, String value, Object obj, boolean isSetCommand);
  
  public static final Hashtable comnProps = new Hashtable();
  
  /**
   * Only button, text and scroll components carry a property list helper; any other component
   * yields an empty string.
   */
  public String get_PROPSEP(Component comp)
  {
    PropertyListHelper propListHelper = null;
    String separator = "";
    if (comp instanceof PvxButtonComponent)
    {
      propListHelper = ((PvxButtonComponent)comp).getPropertyListHelper();
    }
    else if (comp instanceof PvxTextComponent)
    {
      propListHelper = ((PvxTextComponent)comp).getPropertyListHelper();
    }
    else if (comp instanceof pvxScroll)
    {
      propListHelper = ((pvxScroll)comp).getPropertyListHelper();
    }

    if (propListHelper != null)
    {
      separator = propListHelper.getPropSep();
    }

    return separator;
  }
  
  /**
   * Same dispatch as get_PROPSEP, so unsupported components give an empty list.
   */
  public String get_PROPLIST(Component comp)
  {
    PropertyListHelper propListHelper = null;
    String propList = "";
    if (comp instanceof PvxButtonComponent)
    {
      propListHelper = ((PvxButtonComponent)comp).getPropertyListHelper();
    }
    else if (comp instanceof PvxTextComponent)
    {
      propListHelper = ((PvxTextComponent)comp).getPropertyListHelper();
    }
    else if (comp instanceof pvxScroll)
    {
      propListHelper = ((pvxScroll)comp).getPropertyListHelper();
    }

    if (propListHelper != null)
    {
      propList = propListHelper.getPropList();
    }

    return propList;
  }
  
  /**
   * Values come in propList order, each followed by the separator, the last one too. A list
   * "Text,Value$" with separator "|" gives the text value, "|", the value read with isSetCommand
   * false, "|". An empty list gives "".
   */
  public String get_PROPVALUES(Component comp)
  {
    PropertyListHelper propListHelper = null;
    String values = "";
    if (comp instanceof PvxButtonComponent)
    {
      propListHelper = ((PvxButtonComponent)comp).getPropertyListHelper();
    }
    else if (comp instanceof PvxTextComponent)
    {
      propListHelper = ((PvxTextComponent)comp).getPropertyListHelper();
    }
    else if (comp instanceof pvxScroll)
    {
      propListHelper = ((pvxScroll)comp).getPropertyListHelper();
    }

    if (propListHelper != null)
    {
      StringBuffer propValues = new StringBuffer();
      String propList = propListHelper.getPropList();
      String propSep = propListHelper.getPropSep();
      
      // StringTokenizer skips empty entries, so ",," or a leading comma adds nothing.
      StringTokenizer tokenizer = new StringTokenizer(propList, ",");
      while (tokenizer.hasMoreElements())
      {
        String propertyName = tokenizer.nextToken().toString();
        boolean isSet = true;
        
        // a trailing '$' marks a property that is read without the set flag
        if (propertyName.endsWith("$"))
        {
          isSet = false;
          propertyName = propertyName.substring(0, propertyName.length()-1);
        }
        
        propValues.append(getComponentPropertyValue(propertyName, comp, isSet));
        propValues.append(propSep);
      }
      values = propValues.toString();
    }

    return values;
  }

  /**
   * These codes are the values stored in comnProps; BACKCOLOR and BACKCOLOUR, TEXTCOLOR and
   * TEXTCOLOUR keep separate codes.
   */
  static final int backcolor = 0;
  static final int backcolour = 1;
  static final int col = 2;
  static final int cols = 3;
  static final int ctlname = 4;
  static final int enabled = 5;
  static final int height = 6;
  static final int hWnd = 7;
  static final int key = 8;
  static final int left = 9;
  static final int line = 10;
  static final int lines = 11;
  static final int parent = 12;
  static final int textcolor = 13;
  static final int textcolour = 14;
  static final int top = 15;
  static final int value = 16;
  static final int visible = 17;
  static final int width = 18;
  static final int auto = 19;
  static final int bigJump = 20;
  static final int currentItem = 21;
  static final int focus = 22;
  static final int font = 23;
  static final int MSG = 24;
  static final int ONFOCUSCTL = 25;
  static final int TEXT = 26;
  static final int EOM = 27;
  static final int TIP = 28;
  static final int SIGNALONEXIT = 29;
  static final int MENUCTL = 30;
  static final int SIGNALONLY = 31;
  static final int _PROPVALUES = 32;
  static final int _PROPLIST = 33;
  static final int _PROPSEP = 34;
  
  /**
   * Keys are upper case, so a lookup has to upper-case the property name first.
   */
  static
  {
    comnProps.put("AUTO", new Integer (auto));
    comnProps.put("BACKCOLOUR", new Integer (backcolour));
    comnProps.put("BACKCOLOR", new Integer (backcolor));
    comnProps.put("COL", new Integer (col));
    comnProps.put("COLS", new Integer (cols));
    comnProps.put("CTLNAME", new Integer (ctlname));
    comnProps.put("ENABLED", new Integer (enabled));
    comnProps.put("EOM", new Integer (EOM));
    comnProps.put("HEIGHT", new Integer (height));
    comnProps.put("HWND", new Integer (hWnd));
    comnProps.put("KEY", new Integer (key));
    comnProps.put("LEFT", new Integer (left));
    comnProps.put("LINE", new Integer (line));
    comnProps.put("LINES", new Integer (lines));
    comnProps.put("PARENT", new Integer (parent));
    comnProps.put("TEXTCOLOUR", new Integer (textcolour));
    comnProps.put("TEXT", new Integer (TEXT));
    comnProps.put("TEXTCOLOR", new Integer (textcolor));
    comnProps.put("TIP", new Integer (TIP));
    comnProps.put("TOP", new Integer (top));
    comnProps.put("VALUE", new Integer (value));
    comnProps.put("VISIBLE", new Integer (visible));
    comnProps.put("WIDTH", new Integer (width));
    comnProps.put("BIGJUMP", new Integer (bigJump));
    comnProps.put("CURRENTITEM", new Integer (currentItem));
    comnProps.put("FOCUS", new Integer (focus));
    comnProps.put("FONT", new Integer (font));
    comnProps.put("MSG", new Integer (MSG));
    comnProps.put("ONFOCUSCTL", new Integer (ONFOCUSCTL));
    comnProps.put("SIGNALONEXIT", new Integer (SIGNALONEXIT));
    comnProps.put("SIGNALONLY", new Integer (SIGNALONLY));
    comnProps.put("_PROPVALUES", new Integer (_PROPVALUES));
    comnProps.put("_PROPLIST", new Integer (_PROPLIST));
    comnProps.put("_PROPSEP", new Integer (_PROPSEP));
  }

  /**
   * This method causes a change in look and feel.
   * 
   * @param lf String the new look and feel as a valid JVM lookAndFeel string.
   * @param updateComponents whether the components already shown take the new look and feel
   */
  public abstract void updateLookAndFeel(String lf, boolean updateComponents);
 
  public abstract void setLookAndFeel(String lnf);

  public abstract Window getMainWindow();
  
  public abstract boolean messageBox(String title, String mess);

  public abstract String addOptionMsgBox(String options, String text, String title);

  public Hashtable getMenuBars()
  {
    return menuBars;
  }
  
  public void setMenuBars(Hashtable menuBars)
  {
    this.menuBars = menuBars;
  }
  
  public abstract void addMenuBar(byte[] menCmd);
  
  public abstract void addPopupMenu(byte[] menCmd);

  public abstract void menuEnable(String menID, boolean enable);

	public abstract void setMenuBarOn(String menID, boolean checked);
	
  public abstract void removeMenuBar();
  
	public abstract byte[] readMenuBar();

	public abstract void clearMenuBar();

	public abstract void gotoMenuBar();
	
	public abstract void destroyPopupMenu();
  
  public abstract char finalizeUpPopup();

  public String getLookAndFeelName()
  {
    return "AWT lookAndFeel";
  }
  
  public void setTopContainer(Container container)
  {
    this.applet = container;
  }

  public Container getTopContainer()
  {
    return applet;
  }

  /**
   * Runs the task at once on the calling thread; a subclass can override this to queue it instead.
   */
  public void invokeInEventQue(Runnable runnable) throws Exception
  {
    runnable.run();
  }

  /**
   * Reports focus gains and losses of a component to the host and keeps track of
   * the control that has focus.
   */
  public void focusUpdate(FocusEvent event, PvxComponent pvxComponent)
  {
    // Requires a high canvas; its mouse object remembers the last control to lose focus.
    int control = pvxComponent.getCtl();
    Mse canvasMouse = getHighCanvas().getMse();

    if (pvxComponent.hasFocus())
    {
      // A focus value of 0 means gaining focus sends nothing, and focus returning to the control
      // that just lost it is not signalled again.
      int focusVal = pvxComponent.getFocusVal();
      setHighCtrl(pvxComponent);
      
      // signal the focus value unless this control was the last one to lose focus
      if (focusVal != 0)
      {
        if (!(canvasMouse.getLstCtrlToLoseFocus() == control))
        {
          pvxHost.sendCtl(focusVal);
        }
      }
    }
    else
    {
      // Temporary losses, such as to another window, are not signalled; only text components
      // flagged to signal on lost focus send their control number.
      if (!event.isTemporary() && pvxComponent instanceof PvxTextComponent)
      {
        if (((PvxTextComponent)pvxComponent).getSignalOnLostFocus())
        {
          pvxHost.sendCtl(control);
        }
      }
      // Recorded for every loss, temporary or not, so the gain check above can compare against it.
      canvasMouse.setLstCtrlToLoseFocus(control);
    }
		
		// has the on-top window lost focus?
    if (JavXUtil.WINDOW_ON_TOP != null && !((Component)JavXUtil.WINDOW_ON_TOP).hasFocus())
    {
      // bring it back to the front
      JavXUtil.WINDOW_ON_TOP.toFront();
    }
  }
  
  
  public abstract void getURLResource(String pageToVisit) throws Exception;
  
  public Image getSysImage(String imageName)
  {
    notSupported();
    return null;
  }

  /**
   * Coordinates arrive in hundredths of a character and are truncated, so column 250 becomes 2.
   * Without positive columns and line, or for a non-Component, the object is added at 0,0 with
   * zero size in character mode.
   */
  public int addDefObject(Object jObj, int column, int line, int columns, int rows)
  {
    // The handle is already reserved under this key; the put below stores the same value again.
    Integer ocxHandle = new Integer(getLowestFreeOcxHandle()); // get Integer _Hwnd 
        
    String key = "Ctl"+ocxHandle.intValue();
        
    ocxHandles.put(key, ocxHandle);
        
    if (jObj instanceof Component && columns > 0 && line > 0)
    {
      addJavaComponent(jObj, key, column/100, line/100, columns/100, rows/100);
    }
    else
    {
      addJavaComponent(jObj, key, 0, 0, 0, 0);
    }

    return ocxHandle.intValue();
  }
  
  /**
   * Handles count down from -32001: an empty table gives -32000, then one below. With -32001 and
   * -32002 present the result is -32003. Gaps left by removeCtrl are not refilled, since only the
   * current minimum matters.
   */
  public int getLowestFreeOcxHandle()
  {
    // Starting at -1 means only negative handles can lower the minimum.
    int _hWnd = -1;
    if (ocxHandles.isEmpty())
    {
      _hWnd = -32000;
    }
    else
    {
      Enumeration e = ocxHandles.elements();
      while (e.hasMoreElements())
      {
        int handle = ((Integer)(e.nextElement())).intValue();
        
        if (handle < _hWnd)
        _hWnd = handle;
      }
    }
    
    // take the next handle below and reserve it with a placeholder
    if (_hWnd <= -32000)
    {
      _hWnd = (_hWnd-1);
      ocxHandles.put("Ctl"+_hWnd, new Integer(_hWnd));
    }
    return _hWnd;
  }
}
