import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

/**
 * A character-cell plane holding one character, option bits and foreground and background colours
 * per cell. It can also render itself for printing.
 */
class JavXTextPlane extends JComponent implements Printable, Runnable, PvxCanvas, MNEM_WSubject
{
	//MNEM_WDW Control identifiers
	final static int MNEM_BOX = 1;
	final static int MNEM_WDW = 2;
	final static int MNEM_DRP = 3;
	final static int MNEM_GTO = 4;
	final static int MNEM_MVE = 5;
	final static int MNEM_SCR = 6;
	final static int MNEM_MDE = 7;
	final static int MNEM_G_PIC = 8;
	final static int MNEM_G_LIN = 9;
	final static int MNEM_G_RCT = 10;
	final static int MNEM_G_PGN = 11;
	final static int MNEM_G_PIE = 12;
	final static int MNEM_G_CRC = 13;
	final static int MNEM_G_ARC = 14;
	final static int MNEM_G_FLD = 15;
	final static int MNEM_G_PEN = 16;
	final static int MNEM_G_FIL = 17;
	final static int MNEM_G_FNT = 18;
	final static int MNEM_DLG = 20;
	final static int MNEM_CAPT = 21;
	final static int MNEM_SHOW = 22;
	final static int MNEM_CURSOR = 23;
	final static int MNEM_MSG = 24;
	final static int MNEM_G_IMG = 25;
	final static int MNEM_G_TXT = 26;
	final static int MNEM_TXTWDW = 27;
	final static int MNEM_G_FRM = 28;
	final static int MNEM_MSGDEF = 29;
	final static int MNEM_SIZE = 30;

	//text justification
	final static int JUST_LEFT = 0;
	final static int JUST_CENTER = 1;
	final static int JUST_RIGHT = 2;
	final static int JUST_NUMERIC = 3;


	final static int MNEM_G_FIL2 = 38; 
	final static int MNEM_G_PEN2 = 39;
	final static int MNEM_G_OPT  = 40;	
	final static int MNEM_G_XTXT = 41;	
	final static int MNEM_G_BEEP = 42;	
	final static int MNEM_G_FCLR = 43;	
	final static int MNEM_G_BCLR = 44;	
		
	final static int FILLPATTERN_NO_FILL 					   = 0;
	final static int FILLPATTERN_SOLID_FILL 	 			   = 1;
	final static int FILLPATTERN_HORIZONTAL 	 			   = 2;	
	final static int FILLPATTERN_VERTICAL 		 			   = 3;
	final static int FILLPATTERN_CHECKBOARD 	 			   = 4;
	final static int FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT 	   = 5;
	final static int FILLPATTERN_DIAGONAL_FROM_TOP_LEFT        = 6;
	final static int FILLPATTERN_DIAGONAL_CHECKBOARD 		   = 7;
	
	final static int GRADPATTERN_NO_FILL 				    	= 8;
	final static int GRADPATTERN_SOLID_FILL 			    	= 9;
	final static int GRADPATTERN_HORIZONTAL_GRADIENT      		= 10;
	final static int GRADPATTERN_VERTICAL_GRADIENT	      		= 11;
	final static int GRADPATTERN_CHECKBOARD		          		= 12;	
	final static int GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT = 13;
	final static int GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT = 14;
	final static int GRADPATTERN_DIAGONAL_CHECKBOARD			= 15;
     static Class METAL_CLASS;


	static Cursor dragCursor;
	static Cursor dropCursor;
	
	ArrayList dragDropList = new ArrayList();
	int curCursor;		

    JavXDialogFrame debugwin;      		//debugging windows - optional

    PvxFont winDefPvxFont;
    PvxFont defPvxFont;
    Mse mse;
    Font font;
	
    public FontMetrics fontM;
    public FontMetrics gf_fontM;
 
    private int windowNumbr;		
    public int border;
	
    public int fntHLine;	
	
    public int lineIx;				// Output Y-co-ordinate
    public int minLineIx;
    public int maxLineIx;

    public int columIx;			 	// Output X-co-ordinate
    public int minColumIx;
    public int maxColumIx;
	
    public int w;						// font width
    public int gf_w;					// gf_font width
    public int gf_fontHLine;			// gf_fontH Line
    public int offSetH;					// font offset height
    public int winWidth;				// Char Screen Width
    public int winHeight;				// Char Screen Height

    public int scrOffRow;		
    public int scrOffCol;
    public int scrWinWidth;
    public int scrWinHeight;


    public int chrCtr;		

    public int frameState;	// hidden, normal, minimised, maximised



    public int frmType;			// Main/Dialogue/Internal
    char screenBuffer[][]; 		// Screen Buffers

	
    Color[] screenColours;
    JFrame tpFrame;				// Top frame
    int attrbOpt[][];

    Color attrbBGCol[][];
    Color attrbFGCol[][];	
	
    int curAttrbOpt;
    int defAttrbOpt;
    Color curAttrbBGCol;
    Color curAttrbFGCol;
    Color defAttrbBGCol;
    Color defAttrbFGCol;
	
    LinkedList lnkedList;

    public boolean backgr;
    public boolean macPlaf;
    public boolean cursorBlink;
    public boolean makeVisible;
    public boolean print;
    public boolean dial;
    public boolean wTextAttrb;
    public	boolean	textWin;				
    public boolean hasFocus;
    public boolean cursorOn;
    public boolean cursorInsrt;
    public boolean pvxPie;
    public boolean textwdw;
    public boolean defaultAmp;
    public boolean ctrlAdded;
    public boolean err_11_OnWrite;  // report error 11
	
    MouseEventHandler mwh;
    FocusEventHandler feh;
    KeyEventHandler keh;
	
    StatusBar statusBar;

    
    Rectangle repaint;
    Rectangle clip = new Rectangle();

    protected String title;
    protected String fs;
    PvxHost applet;
    
    protected BufferedImage m_bi = null;
    public int m_maxNumPage = 1;
    public Timer cursorTimer;

	JPopupMenu popup;
	
	Component invoker;
	public int popX;
	public int popY;

	ArrayList MNEM_WObservers = new ArrayList();
	ActionListener actionListener;

    JavXTextPlane(int sizeX, int sizeY, int c, int attrs[], int num, boolean t, PvxHost app) 
    {
		// These constructors all delegate to the full constructor. Unset options default to no
		// title, no printing and no status bar.
		this(sizeX, sizeY, c, attrs, num, t, app, null, false, null);
    }
    
    JavXTextPlane(int sizeX, int sizeY, int c, int attrs[], int num, boolean t, String title, PvxHost app) 
    {
		this(sizeX, sizeY, c, attrs, num, t, app, title, false, null);
    }	
    
    JavXTextPlane(int sizeX, int sizeY, int c, int attrs[], int num, boolean t, String title, PvxHost app, boolean print) 
    {
		this(sizeX, sizeY, c, attrs, num, t, app, title, print, null);
    }	

    JavXTextPlane(int sizeX, int sizeY, int c, int attrs[], int num, boolean t, StatusBar status, PvxHost app)
    {
		this(sizeX, sizeY, c, attrs, num, t, app, null, false, status);
    }	

    JavXTextPlane(int sizeX, int sizeY, int c, int attr[], int num, boolean textwindow, PvxHost app, String title, boolean isPrint, StatusBar status) 
    {

		applet = app;
		// app must not be null; its GUI manager supplies the Mac look-and-feel flag and the
		// starting attributes.
		macPlaf = applet.getPvxGuiManager().macPlaf;

		statusBar = status;
		
		this.title = title;
		print = isPrint;			//Did we open this to print?
		makeVisible = true;			//By default, this should be visible

		lnkedList = new LinkedList();

		chrCtr = 0;
		frameState = 1;

		cursorInsrt = false;	//insert off

		// Starts as a rectangle with negative width and height, so it holds no area until the call
		// to setRepaint below.
		repaint = new Rectangle(2000000, 2000000, -2000000, -2000000);


		textwdw = textwindow;			//Is this a TextWindow?
		wTextAttrb = false;				//Does this window use TextAttribute?
		windowNumbr = num;				//Windows index	
	
		border = c;						//border offset
		

		winWidth = sizeX;				//Character Screen Width
		winHeight = sizeY;			   	//Character Screen Height

		curAttrbOpt = applet.getPvxGuiManager().curAttOpt;
		curAttrbBGCol = applet.getPvxGuiManager().curAttBGCol;
		curAttrbFGCol = applet.getPvxGuiManager().curAttFGCol;

		attrbBGCol = new Color[winHeight][winWidth];
		attrbFGCol = new Color[winHeight][winWidth];	

		attrbOpt = new int[winHeight][winWidth];
		screenBuffer = new char[winHeight][winWidth];
		screenColours = JavXUtil.extendedScreenColours;
		font = new Font(JavXUtil.getDefTextPlanFontName(), Font.PLAIN, JavXUtil.fontSze);

		winDefPvxFont = new PvxFont(0, false, JavXUtil.getDefGraphicFontName()+"--" + JavXUtil.graphicFontSze, "", false, 0.0f);

		fs = JavXUtil.getDefTextPlanFontName();
			
		defPvxFont = winDefPvxFont;
		
		// The default font entry is placed first in the list.
		ImageVector iv = new ImageVector("*default*");
		iv.fontObj = winDefPvxFont;
		lnkedList.addElement(iv);

		setFont(font);
			
		fontM = getFontMetrics(font); 
		// The cell width is taken from 'm' and the graphics-font width from 'X'. Every column is
		// assumed to have this width.
		w = fontM.charWidth('m');
		gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
		gf_w = gf_fontM.charWidth('X');					 // gf_font width
		gf_fontHLine = gf_fontM.getHeight();			 // gf_font Height
				 
		fntHLine = fontM.getHeight();

		offSetH = fontM.getDescent();


		for (int r = 0; r<winHeight; r++)
		{
	    	Arrays.fill(screenBuffer[r], 0, winWidth, ' ');
		}

	    if(attr != null)
	    {
			// scanR gets the current index, and its result plus one becomes the next start. So
			// scanR must return the index of the last element it consumed.
			for (int di = 0; di< attr.length; di = scanR(attr,di), di++);  // scan the attribute list
		}
		
		// The per-cell fill comes after the attribute scan, so every cell starts from the current
		// attribute as the scan leaves it. The defaults below are captured at the same point.
		for(int r = 0; r < winHeight; r++)
		{
			Arrays.fill(attrbOpt[r], 0, winWidth, curAttrbOpt);
			Arrays.fill(attrbBGCol[r], 0, winWidth, curAttrbBGCol);
			Arrays.fill(attrbFGCol[r], 0, winWidth, curAttrbFGCol); 
		}
		
		defAttrbOpt = curAttrbOpt;
		defAttrbBGCol = curAttrbBGCol;
		defAttrbFGCol = curAttrbFGCol;
	
		// If this is a TextWindow, draw the borders
		if(textwdw) 
		{
			// Characters by position: top-left, top-right, bottom-left, bottom-right, horizontal
			// edge, vertical edge.
			String borders = "ABCDEF";
			// Bit 8 in attrbOpt marks a border cell. This step needs winWidth and winHeight of at
			// least 1.
			attrbOpt[0][0] |= 8;
			screenBuffer[0][0] = borders.charAt(0);
			attrbOpt[0][winWidth-1] |= 8;
			screenBuffer[0][winWidth-1] = borders.charAt(1);

			attrbOpt[winHeight-1][0] |= 8;
			screenBuffer[winHeight-1][0] = borders.charAt(2);
			attrbOpt[winHeight-1][winWidth-1] |= 8;
			screenBuffer[winHeight-1][winWidth-1] = borders.charAt(3);

			for (int e = 1; e < (winWidth-1); e++)
			{
				attrbOpt[0][e] |= 8;
				screenBuffer[0][e] = borders.charAt(4);
				attrbOpt[winHeight-1][e] |= 8;
				screenBuffer[winHeight-1][e] = borders.charAt(4);
			}

			for (int e = 1; e < (winHeight-1); e++)
			{
				attrbOpt[e][0] |= 8;
				screenBuffer[e][0] = borders.charAt(5);
				attrbOpt[e][winWidth-1] |= 8;
				screenBuffer[e][winWidth-1] = borders.charAt(5);
			}
		}
		if(title != null && textwdw)
		{
			for(int i=0; i < title.length(); i++)
			{
				// Title characters replace the top edge from column 1 and have their border bit
				// cleared. The XOR runs only when the bit is set, so it always clears and never
				// sets.
				if((attrbOpt[0][i+1] & 8) != 0)
				{
					attrbOpt[0][i+1] = (attrbOpt[0][i+1]  ^ 8);
				}
				screenBuffer[0][i+1] = title.charAt(i);		
			}
		}
			
		mse = createMSE();

		// The pixel size is cells times the font cell. For example, 80 columns at w=8 give 640
		// pixels.
		scrWinWidth = (winWidth * w);
		scrWinHeight = (winHeight * fntHLine);

		setRepaint(0,0,scrWinWidth, scrWinHeight);
		setSize(scrWinWidth, scrWinHeight);
		
		// Registers a starting position at 0,0 that uses the current attribute, underline and
		// adjusted colours.
		addGoToList(new graphicObj("", defPvxFont.fntSpecs, 0, 0, 0, 0, 8, getUndrScr(), getAdjCurFG(), getAdjCurBG(),
				defPvxFont.imAmpl, "", false, 0, defPvxFont.rotation));
	
	    mwh = new MouseEventHandler(this, this);
	    addMouseListener(mwh);
	    addMouseMotionListener(mwh);


	    feh = new FocusEventHandler(this);
	    keh = new KeyEventHandler(this);

	    addFocusListener(feh);
	    addKeyListener(keh);
	    setFocusTraversalKeysEnabled(false);		//Focus traversal keys off - Tab goes to the key listener
	    
	    // Toggles cursorOn every 500 ms and repaints only the text row that holds the cursor, and
	    // only while focused.
	    cursorTimer = new Timer(500, new ActionListener() 
	    {
			public void actionPerformed(ActionEvent evt)
			{
	      		cursorOn = !cursorOn;
				if(hasFocus)
				{
				   	repaint(scrOffCol, (lineIx * fntHLine), scrWinWidth, fntHLine);
				}
	    	}
	    });
	    cursorTimer.start();
	}
    
  private Mse createMSE()
  {
    return new Mse(this, getToolkit().getScreenSize());
  }
  
   	public void addDebugWin()
	{
		debugwin = new JavXDialogFrame(winWidth, winHeight, applet);
		debugwin.setOwner(this);				
	}	
	
	public void removeDebugWin()
	{
		debugwin = null;				
	}	
	
  	/**
   	  * Returns current adjusted BG colour.
   	  */
     public Color getAdjCurBG()
	 {
		Color bgx =  null;
		// When bit 0x10 is set, the background is derived from the foreground colour through
		// checkDimOpt instead of from curAttrbBGCol.
		if((curAttrbOpt & 0x10) != 0)
		{
		//check/ adjust Dimmed
			bgx = checkDimOpt(curAttrbFGCol, curAttrbOpt);
		}
		else
		{
			bgx = curAttrbBGCol;
		}
		return bgx;
	 }
	 
  	/**
   	  * Returns current adjusted FG colour.
   	  */
     public Color getAdjCurFG()
	 {
		return checkDimOpt(curAttrbFGCol, curAttrbOpt);
	 }


	public void addStatusBar(StatusBar statusBar)
	{
		statusBar.setBackground(screenColours[15]);
		this.statusBar = statusBar;
	}    

    private boolean getUndrScr()
    {
		boolean bgx = false;
		// Returns whether bit 2 of the current option is set.
		if((curAttrbOpt & 2) != 0)
		{
			bgx = true;
		}
		return bgx;
    }

	public void removeAllListeners()
	{
	    removeMouseMotionListener(mwh);
	    removeMouseListener(mwh);

	    removeFocusListener(feh);
	    removeKeyListener(keh);
	}

	/**
	 * With true, the one-cell border is excluded and drawing is offset by one cell. For example,
	 * 80x25 cells at 8x16 pixels give a 624x368 area at offset (8,16). With false, the full window
	 * is used, and a TextWindow still starts its cursor inside the border.
	 */
	public void setScroll(boolean textResponse)
	{
		if (textResponse)
		{
			minLineIx = 1;
			minColumIx = 1;
			maxLineIx = winHeight - 1;
			maxColumIx = winWidth - 1;

			lineIx = minLineIx;
			columIx = minColumIx;

			scrOffCol = (w);
			scrOffRow = fntHLine;
			scrWinWidth = (winWidth - 2) * w;		//Borders not used for autoscrolling
			scrWinHeight = (winHeight - 2) * fntHLine;
		}
		else
		{
			if(!textwdw)
			{
				minLineIx = 0;
				minColumIx = 0;
				maxLineIx = winHeight;
				maxColumIx = winWidth;

				lineIx = minLineIx;
				columIx = minColumIx;
			}
			else
			{
				minLineIx = 1;
				minColumIx = 1;
				maxLineIx = winHeight - 1;
				maxColumIx = winWidth - 1;

				lineIx = minLineIx;
				columIx = minColumIx;
			}

			scrOffCol = 0;
			scrOffRow = 0;
			scrWinWidth = winWidth * w;
			scrWinHeight = winHeight * fntHLine;
		}			
	}

	/**
	 * A canvas or a TextWindow always scrolls and gets frmType 4. Only a plain frame honours the
	 * scroll flag, and it gets frmType 1.
	 */
	public void addInternalFrm(boolean canvasDial, boolean scroll)	//Add Canvas/Panel
	{
		if(ConnectionControl.DEBUG)
		{
			addDebugPopUp(false);
   		}

	   	if (canvasDial)
	   	{
	   		setScroll(true);
			frmType = 4;	//addcanvas
	   	}
	   	else if(textwdw)
	   	{
	   		setScroll(true);
			frmType = 4;	//textwndw
	   	}
		else
		{
	   		if (scroll)
	   		{
	   			setScroll(true);
	   		}
	   		else
	   			setScroll(false);
	   		frmType = 1;
	   }
	}
	
	public void setPopupInvoker(Component comp, int X, int Y)
	{
		invoker = comp;
		popX = X;
		popY = Y;
	}
	
	/**
	 * Falls back to this plane when no invoker has been set or the invoker is hidden.
	 */
	public Component getPopupInvoker()
	{
		Component c;
		if(invoker != null && invoker.isVisible())
		{
			c = invoker;
		}
		else
		{
			c = this;
		}
		return c;
	}
	
	/**
	 * PopupActionListener dispatches on these item labels. Renaming an item here means changing
	 * the matching string there too.
	 */
	public void addDebugPopUp(boolean clearScrn)	//Debugging Environment
	{
		String s = "Command mode window";
		popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Debugging Environment");
		ActionListener actionListener = new PopupActionListener();

		menuItem = new JMenuItem("Trace Packets");
		menuItem.addActionListener(actionListener);	
		popup.add(menuItem);
		
		if(clearScrn)
		{
			s="Clear window";
		}
		else
		{
			s="Command mode window";
		}
		menuItem = new JMenuItem(s);
		menuItem.addActionListener(actionListener);	
		popup.add(menuItem);

		
		addMouseListener(new PopupListener(this));
	}

	public void addDialFrm(boolean opt)			//Add Dialog Canvas
	{
		if(ConnectionControl.DEBUG)
		{
			addDebugPopUp(opt);
   		}

		// A dialog canvas always scrolls inside its border.
		setScroll(true);
		frmType = 2;		
	}

	class PopupActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent actionEvent)
		{
			String s = ((JMenuItem) actionEvent.getSource()).getText();
			if(s.equals("Command mode window"))
			{
				addDebugWin();
			}			
			else if(s.equals("Clear window"))
			{
				// Clearing the screen also puts the cursor back at the top-left of the usable
				// area.
				clearScreen();
		  		columIx = minColumIx;
				lineIx = minLineIx;	
				repaint();
			}
			else if(s.equals("Trace Packets"))
			{
				JavXUtil.TRACE = !JavXUtil.TRACE;	//trace on/off
			}
		}
	}

	static class PopupListener extends MouseAdapter
	{
		private final JavXTextPlane plane;

		PopupListener(JavXTextPlane plane)
		{
			this.plane = plane;
		}

		public void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}
    
		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		/**
		 * Checked on both press and release because platforms differ in which event is the popup
		 * trigger.
		 */
		private void maybeShowPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				plane.popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	static class FocusEventHandler extends FocusAdapter
	{
		private final JavXTextPlane plane;
				
	    FocusEventHandler(JavXTextPlane plane)
	    {
			this.plane = plane;
	    }

	    /**
	     * Keeps hasFocus in step with the cursor timer, which blinks only while the plane has
	     * focus.
	     */
	    public void focusGained(FocusEvent finfo)
		{
			plane.hasFocus = true;
			if (plane.mse != null)
			{
				plane.mse.setCurCtrl(0);
			}
		}

		public void focusLost(FocusEvent finfo)
		{
			plane.hasFocus = false;
			if (plane.mse != null)
			{
				plane.mse.setLstCtrlToLoseFocus(0);
			}
		}
	}
	
	public Dimension getMinimumSize()
	{
		int sw = fontM.charWidth('m');
		return new Dimension(sw + (2 * border), fontM.getHeight() + (2 * border));
	}
	
	/**
	 * Width can grow to the largest value, but height stays at the preferred height.
	 */
	public Dimension getMaximumSize()
	{
		return new Dimension(32767, getPreferredSize().height);
	}

	public boolean isFocusTraversable()
	{
		return true;
	}
	
	public boolean isManagingFocus()
	{
		return true;
	}

	// state: -1 hide, 0 minimised, 1/3 normal, 2 maximised
	private void showFrm(short state)
	{
		JFrame jvx;
		jvx = (JFrame) getTopFrame();
		if(jvx != null)
		{
			switch(state)
			{
				case -1:
					jvx.setVisible(false);
					makeVisible = false;
					frameState = -1;
					break;

				case 0:
					if(!jvx.isVisible())
					{
						jvx.setVisible(true);
					}

					if(jvx.getState() != JFrame.ICONIFIED)
					{ 
					    jvx.setState(JFrame.ICONIFIED);
					}
					frameState = 0;
					break;

				case 1:
				case 3:
					if(!jvx.isVisible())
					{
						jvx.setVisible(true);
					}

					if(jvx.getState() != JFrame.NORMAL)
					{ 
					    jvx.setState(JFrame.NORMAL);
					}

			   		if(jvx instanceof JavXDialogFrame)
					{
					    ((JavXDialogFrame) jvx).pvxRestore();
					}
					else if (jvx instanceof MainWindow)
					{
					    ((MainWindow) jvx).pvxRestore();
					}
					frameState = 1;	
					makeSureOnTop();
					break;

				case 2:
					if(!jvx.isVisible())
					{
						jvx.setVisible(true);
					}

					if(jvx.getState() != JFrame.MAXIMIZED_BOTH)
					{ 
					    jvx.setState(JFrame.MAXIMIZED_BOTH);
					}

			   		if(jvx instanceof JavXDialogFrame)
					{
					    ((JavXDialogFrame) jvx).pvxMaximize();
					}
					else if (jvx instanceof MainWindow)
					{
					    ((MainWindow) jvx).pvxMaximize();
					}
					frameState = 2;	
					makeSureOnTop();
					break;
			}	
		}
	}

  /**
   * Paints the component into an offscreen image that print() later slices. Call it again after
   * the screen changes, or printing shows the old contents.
   */
  public void createComponentImage()
  {
     m_bi = (BufferedImage) createImage(getWidth(), getHeight());
     Graphics bi_g = m_bi.getGraphics();
     bi_g.setClip(0, 0, getWidth(), getHeight());
     paint(bi_g);
  }

  /**
   * Tiles the component over as many pages as it needs and prints one tile per call. m_maxNumPage
   * starts at 1, so the first call always renders page 0 and then stores the real page count for
   * later calls. For example, a 1000x1500 component on a 500x700 imageable area gives nCol=2 and
   * nRow=3, so 6 pages. Page 3 then has iCol=1, iRow=1 and starts at (500,700). On page 5 the
   * height is clipped to min(700, 1500-1400) = 100.
   */
  public int print(Graphics g, PageFormat pf, int pi) throws PrinterException 
  {
    // -1 is Printable.NO_SUCH_PAGE. Nothing prints until createComponentImage has filled m_bi.
    if (pi >= m_maxNumPage || m_bi == null) 
	{
      return -1;
    }

    // Moves the origin to the imageable corner so each tile, drawn at 0,0, stays inside the page
    // margins.
    g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

    pf.getHeight();
    pf.getWidth();
    int wImage = (int) pf.getImageableWidth();
    int hImage = (int) pf.getImageableHeight();

    int wComp = getWidth();
    int hComp = getHeight();

    if (wComp == 0 || hComp == 0) 
	{
	  return -1;
    }

    int nCol = Math.max((int) Math.ceil((double)wComp/wImage), 1);
    int nRow = Math.max((int) Math.ceil((double)hComp/hImage), 1);
    m_maxNumPage = nCol*nRow;

    int iCol = pi%nCol;
    int iRow = pi/nCol;

    int x = iCol*wImage;
    int y = iRow*hImage;
    int wSubImg = Math.min(wImage, wComp-x);
    int hSubImg = Math.min(hImage, hComp-y);

	// Copies the source tile at 1:1 scale. The last column and row are narrower, so no area past
	// the component edge is read.
	g.drawImage(m_bi, 0, 0, wSubImg, hSubImg, x, y, x+wSubImg, y+hSubImg, this);
	System.gc();
	return Printable.PAGE_EXISTS;
  }
}
