/*
 * Emulates a character-cell terminal screen inside a Swing component and keeps a list of vector
 * graphics drawn over it. Host bytes arrive in two ways: one at a time through scanRead, which
 * pulls further bytes from the host connection, or as int arrays through scanR. Both move the
 * cursor, change the current attributes, clear or scroll the cell arrays, and hand length-prefixed
 * mnemonic records to specialMN, which builds graphics objects, changes fonts and colours, or
 * creates, moves and resizes windows. Every change records a dirty rectangle with setRepaint, and
 * doPaint or speedVisible later turn it into a Swing repaint. paintComponent then draws cell
 * backgrounds, characters, box-drawing cells, the cursor and finally the graphics lists through
 * renderIt. Keyboard and mouse handlers send input back to the host as short byte sequences, and
 * printing first needs createComponentImage so that print can cut that snapshot into pages.
 */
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
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Toolkit;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.net.URL;
import javax.swing.UIManager;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import java.awt.Container;
import java.awt.Frame;
import javax.swing.JApplet;
import javax.swing.JScrollPane;
import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Four parallel [row][column] arrays describe each cell: screenBuffer, attrbOpt, attrbBGCol and
 * attrbFGCol. Every operation that writes, clears or moves cells updates all four together, as
 * shuffleRows, insertChar and the line insert and delete sequences do. The cursor fields lineIx
 * and columIx index these arrays within minLineIx..maxLineIx and minColumIx..maxColumIx, and the
 * fills and copies treat the maxima as exclusive bounds.
 */
class JavXTextPlane extends JComponent implements Printable, Runnable, PvxCanvas, MNEM_WSubject
{
	//MNEM_WDW Control identifiers
	final static int MNEM_BOX = 1;
	/**
	 * Mnemonic codes that specialMN switches on; the code is read after ESC, m and the length-type
	 * byte, or taken from the same position in an array. MNEM_WDW, MNEM_DLG and MNEM_TXTWDW leave
	 * the switch and reach the window-creation code at its end, while the other codes return from
	 * inside their case.
	 */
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
	/**
	 * Justification values kept in fonts and text objects. The text mnemonic sets justifi to the
	 * literals 1, 2 and 3, which must stay equal to JUST_CENTER, JUST_RIGHT and JUST_NUMERIC,
	 * because renderIt and drawFontedText compare against these names.
	 */
	final static int JUST_CENTER = 1;
	final static int JUST_RIGHT = 2;
	final static int JUST_NUMERIC = 3;


	/**
	 * Further mnemonic codes handled by specialMN: named-colour fill and pen, client options, long
	 * text, sound, and foreground and background colour by name or index.
	 */
	final static int MNEM_G_FIL2 = 38; 
	final static int MNEM_G_PEN2 = 39;
	final static int MNEM_G_OPT  = 40;	
	final static int MNEM_G_XTXT = 41;	
	final static int MNEM_G_BEEP = 42;	
	final static int MNEM_G_FCLR = 43;	
	final static int MNEM_G_BCLR = 44;	
		
	/**
	 * Fill pattern codes stored in graphicObj.fillPattern and tested by renderIt and setPattern; 0
	 * means the outline only, with no fill.
	 */
	final static int FILLPATTERN_NO_FILL 					   = 0;
	final static int FILLPATTERN_SOLID_FILL 	 			   = 1;
	final static int FILLPATTERN_HORIZONTAL 	 			   = 2;	
	final static int FILLPATTERN_VERTICAL 		 			   = 3;
	final static int FILLPATTERN_CHECKBOARD 	 			   = 4;
	final static int FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT 	   = 5;
	final static int FILLPATTERN_DIAGONAL_FROM_TOP_LEFT        = 6;
	final static int FILLPATTERN_DIAGONAL_CHECKBOARD 		   = 7;
	
	/**
	 * Gradient codes are the fill codes plus 8. MNEM_G_FIL and MNEM_G_FIL2 add 8 whenever the
	 * record carries a second colour, so pattern 2 with two colours becomes 10, a horizontal
	 * gradient between them.
	 */
	final static int GRADPATTERN_NO_FILL 				    	= 8;
	final static int GRADPATTERN_SOLID_FILL 			    	= 9;
	final static int GRADPATTERN_HORIZONTAL_GRADIENT      		= 10;
	final static int GRADPATTERN_VERTICAL_GRADIENT	      		= 11;
	final static int GRADPATTERN_CHECKBOARD		          		= 12;	
	final static int GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT = 13;
	final static int GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT = 14;
	final static int GRADPATTERN_DIAGONAL_CHECKBOARD			= 15;
     /**
      * Cross-platform look-and-feel class, loaded on first use by the sound mnemonic and then kept
      * for every plane, since the field is static.
      */
     static Class METAL_CLASS;


	/**
	 * Drag and drop cursors, created lazily by getDragCursor and getDropCursor from host images
	 * and shared by all planes; a cursor whose image can't be loaded stays null and is tried again
	 * on the next call.
	 */
	static Cursor dragCursor;
	static Cursor dropCursor;
	
	/**
	 * DragDrop entries added by setDragDrop and searched by source control in inDragDropList when
	 * a left press starts on a control.
	 */
	ArrayList dragDropList = new ArrayList();
	/**
	 * Cursor type constant from java.awt.Cursor chosen by MNEM_CURSOR; run and the end of a drag
	 * reapply it through getPredefinedCursor, so it must hold a predefined type. Its default, 0,
	 * is DEFAULT_CURSOR.
	 */
	int curCursor;		

    /**
     * When set, sendToScreen and the ESC L F line feed go to this window's canvas instead of this
     * plane, and ESC @ 2 positioning is mirrored into it.
     */
    JavXDialogFrame debugwin;      		//debugging windows - optional

    /**
     * winDefPvxFont is the window's default graphic font; defPvxFont is rebuilt from it, or from
     * the last graphics list, whenever fonts or saved graphics states change.
     */
    PvxFont winDefPvxFont;
    PvxFont defPvxFont;
    /**
     * Mouse state filled by MouseEventHandler.flushMSE; getMse flushes the last event before
     * returning it.
     */
    Mse mse;
    Font font;
	
    /**
     * Metrics of the text font, whose 'm' advance and line height set the cell size; gf_fontM
     * measures the default graphic font instead.
     */
    public FontMetrics fontM;
    public FontMetrics gf_fontM;
 
    private int windowNumbr;		
    public int border;
	
    /**
     * Height of one character row in pixels, taken from the text font metrics.
     */
    public int fntHLine;	
	
    /**
     * Cursor row. The cursor commands wrap or scroll instead of moving it to or past maxLineIx.
     */
    public int lineIx;				// Output Y-co-ordinate
    public int minLineIx;
    public int maxLineIx;

    /**
     * Cursor column. sendToScreen lets it reach maxColumIx, one past the last column, to mark a
     * pending wrap, and without the wrap bit it keeps growing past that as characters are dropped.
     */
    public int columIx;			 	// Output X-co-ordinate
    public int minColumIx;
    public int maxColumIx;
	
    /**
     * Cell width in pixels. It is also the scale for graphics: host graphic units are sixteenths
     * of it, as getGraphUnits computes.
     */
    public int w;						// font width
    public int gf_w;					// gf_font width
    public int gf_fontHLine;			// gf_fontH Line
    /**
     * Font descent, subtracted from the bottom of a row to place the text baseline.
     */
    public int offSetH;					// font offset height
    /**
     * Plane size in characters, fixed at construction; all cell arrays have this shape.
     */
    public int winWidth;				// Char Screen Width
    public int winHeight;				// Char Screen Height

    /**
     * Pixel origin and size of the active scrolling region, set by setScroll and MNEM_SCR and used
     * as the repaint area by most clearing and scrolling commands.
     */
    public int scrOffRow;		
    public int scrOffCol;
    public int scrWinWidth;
    public int scrWinHeight;


    /**
     * Characters written since the last doPaint; repaintRequired reports true once it reaches
     * 10000, so a long burst of text is flushed even without an explicit repaint request.
     */
    public int chrCtr;		

    /**
     * Window state last applied by showFrm: -1 hidden, 0 minimised, 1 normal, 2 maximised. It
     * starts at 1.
     */
    public int frameState;	// hidden, normal, minimised, maximised



    /**
     * Set by addInternalFrm (1 or 4) and addDialFrm (2); the ESC S R sequence in scanR uses it to
     * choose between the inset and the full scrolling layout.
     */
    public int frmType;			// Main/Dialogue/Internal
    /**
     * Character grid indexed [row][column], winHeight by winWidth, filled with spaces at
     * construction.
     */
    char screenBuffer[][]; 		// Screen Buffers

	
    /**
     * Colour table for the status bar and pen and fill colours; it is
     * JavXUtil.extendedScreenColours, so colour indices in host records are positions in that
     * table.
     */
    Color[] screenColours;
    JFrame tpFrame;				// Top frame
    /**
     * Per-cell option bits from JavXUtil: graphics, reverse video, underline, dim, wrap and
     * others. A cell with the graphics bit is painted as a box-drawing line instead of a glyph.
     */
    int attrbOpt[][];

    /**
     * Per-cell background and foreground colours; paintComponent swaps their roles for cells with
     * the reverse-video bit.
     */
    Color attrbBGCol[][];
    Color attrbFGCol[][];	
	
    /**
     * Current attributes, applied to every newly written or cleared cell. The def values, set by
     * ESC D F and at construction, fill lines that scroll in or are inserted and are restored by
     * ESC R M.
     */
    int curAttrbOpt;
    int defAttrbOpt;
    Color curAttrbBGCol;
    Color curAttrbFGCol;
    Color defAttrbBGCol;
    Color defAttrbFGCol;
	
    /**
     * Named graphics lists (ImageVector). New objects go to the last entry, lnkedList.end.val,
     * which is why saving a state moves the chosen list to the end. Clear-screen sequences replace
     * the whole list with one holding a single "*default*" entry.
     */
    LinkedList lnkedList;

    /**
     * One-shot flag set by ESC B K: the next foreground colour command sets the background instead
     * and clears the flag (see checkSetFG).
     */
    public boolean backgr;
    /**
     * True under the GUI manager's Mac look and feel; background colour 15 and some pen and fill
     * colours are then drawn with grey stripes or other colours.
     */
    public boolean macPlaf;
    public boolean cursorBlink;
    /**
     * Pending show request: run makes the top frame visible once and clears it, and showFrm(-1)
     * clears it so that a hidden window stays hidden.
     */
    public boolean makeVisible;
    /**
     * True when the plane was opened to print; scanR then ignores the ESC F F screen setup.
     */
    public boolean print;
    /**
     * One-shot flag set by MNEM_DLG for plain dialogs; newWindow passes it to the GUI manager and
     * then clears it.
     */
    public boolean dial;
    /**
     * Set by ESC - W and cleared by ESC + W, together with textWin; while it is set, newWindow
     * leaves textWin on after creating a window.
     */
    public boolean wTextAttrb;
    public	boolean	textWin;				
    public boolean hasFocus;
    /**
     * Blink phase toggled by cursorTimer; paintComponent draws the cursor only while this and
     * hasFocus are both true.
     */
    public boolean cursorOn;
    /**
     * Selects the block cursor instead of the thin bar; in sendToScreen it also makes a wrapping
     * line wrap right after its last column is written.
     */
    public boolean cursorInsrt;
    /**
     * Set by MNEM_G_PIE before it falls into the arc code, which reads it to build a filled arc
     * and then clears it.
     */
    public boolean pvxPie;
    public boolean textwdw;
    public boolean defaultAmp;
    /**
     * Set by ESC D O; makes newWindow and run treat the plane as needing a repaint and its control
     * container shown.
     */
    public boolean ctrlAdded;
    /**
     * Toggled by ESC + N and ESC - N.
     */
    public boolean err_11_OnWrite;  // report error 11
	
    /**
     * Input handlers installed by the constructor and removed by removeAllListeners.
     */
    MouseEventHandler mwh;
    FocusEventHandler feh;
    KeyEventHandler keh;
	
    /**
     * Optional status bar receiving MNEM_MSG texts and MNEM_MSGDEF section widths; both records do
     * nothing when it is null.
     */
    StatusBar statusBar;

    
    /**
     * Pending dirty area, kept by setRepaint as a union whose width and height fields hold the
     * right and bottom edges reached, not sizes. The values 2000000 and -2000000 mark it empty;
     * doPaint restores them, and newWindow and repaintRequired test x against 2000000.
     */
    Rectangle repaint;
    /**
     * Reused by paintComponent to receive the clip bounds without allocating a rectangle on every
     * paint.
     */
    Rectangle clip = new Rectangle();

    /**
     * Title written over the top border of a text window by the constructor.
     */
    protected String title;
    /**
     * Default text font family, used when a font spec gives only a size and for the full font in
     * text rendering.
     */
    protected String fs;
    /**
     * Host connection and GUI access: read pulls stream bytes, write and writeflush send input,
     * and getPvxGuiManager reaches shared window state.
     */
    PvxHost applet;
    
    /**
     * Snapshot painted by createComponentImage; print returns -1 until it exists.
     */
    protected BufferedImage m_bi = null;
    /**
     * Page count. It is 1 before the first print call, so page 0 is attempted, and print
     * recomputes it from the page size on each call.
     */
    public int m_maxNumPage = 1;
    /**
     * Blink timer created and started by the constructor, stopped by ESC C 0 and by setToNull.
     */
    public Timer cursorTimer;

	/**
	 * Debug popup built by addDebugPopUp and shown by PopupListener.
	 */
	JPopupMenu popup;
	
	/**
	 * Component on which a popup should be shown, with the point, as recorded by shouldSndMSE;
	 * getPopupInvoker falls back to this plane when the component is null or hidden.
	 */
	Component invoker;
	public int popX;
	public int popY;

	/**
	 * Observers told by run through notifyAllMNEM_WObservers and then removed, so each
	 * registration is notified once.
	 */
	ArrayList MNEM_WObservers = new ArrayList();
	/**
	 * Multicaster chain built by addActionListener; processActionEvent forwards ActionEvents to
	 * it.
	 */
	ActionListener actionListener;

    /**
     * Plain canvas: no title, not opened for printing, no status bar.
     */
    JavXTextPlane(int sizeX, int sizeY, int c, int attrs[], int num, boolean t, PvxHost app) 
    {
		this(sizeX, sizeY, c, attrs, num, t, app, null, false, null);
    }
    
    /**
     * With a title, which the main constructor writes over the top border of a text window.
     */
    JavXTextPlane(int sizeX, int sizeY, int c, int attrs[], int num, boolean t, String title, PvxHost app) 
    {
		this(sizeX, sizeY, c, attrs, num, t, app, title, false, null);
    }	
    
    /**
     * With a title and the print flag that makes scanR ignore ESC F F.
     */
    JavXTextPlane(int sizeX, int sizeY, int c, int attrs[], int num, boolean t, String title, PvxHost app, boolean print) 
    {
		this(sizeX, sizeY, c, attrs, num, t, app, title, print, null);
    }	

    /**
     * With a status bar for MNEM_MSG and MNEM_MSGDEF records.
     */
    JavXTextPlane(int sizeX, int sizeY, int c, int attrs[], int num, boolean t, StatusBar status, PvxHost app)
    {
		this(sizeX, sizeY, c, attrs, num, t, app, null, false, status);
    }	

    /**
     * Builds the cell arrays from the size in characters, measures the fonts, draws the optional
     * text-window border and title, sizes the component in pixels, and installs input listeners
     * and the blink timer. app must be non-null, since its GUI manager supplies the initial
     * attributes. c is the border in pixels used by getMinimumSize, and attr, when non-null, is an
     * int sequence run through scanR as if it had come from the host.
     */
    JavXTextPlane(int sizeX, int sizeY, int c, int attr[], int num, boolean textwindow, PvxHost app, String title, boolean isPrint, StatusBar status) 
    {

		applet = app;
		// Read first because the fill and stripe drawing later depends on the look and feel.
		macPlaf = applet.getPvxGuiManager().macPlaf;

		statusBar = status;
		
		this.title = title;
		print = isPrint;			//Did we open this to print?
		makeVisible = true;			//By default, this should be visible

		// Graphics lists start with one "*default*" entry, added below once the default font
		// exists.
		lnkedList = new LinkedList();

		chrCtr = 0;
		frameState = 1;

		cursorInsrt = false;	//insert off

		// Empty dirty region: the first setRepaint call replaces these extremes through its min
		// and max.
		repaint = new Rectangle(2000000, 2000000, -2000000, -2000000);


		textwdw = textwindow;			//Is this a TextWindow?
		wTextAttrb = false;				//Does this window use TextAttribute?
		windowNumbr = num;				//Windows index	
	
		border = c;						//border offset
		

		winWidth = sizeX;				//Character Screen Width
		winHeight = sizeY;			   	//Character Screen Height

		// The starting attributes are whatever the GUI manager holds; newWindow sets them there
		// before asking the manager to add a window.
		curAttrbOpt = applet.getPvxGuiManager().curAttOpt;
		curAttrbBGCol = applet.getPvxGuiManager().curAttBGCol;
		curAttrbFGCol = applet.getPvxGuiManager().curAttFGCol;

		// All four cell arrays share the same winHeight by winWidth shape, and code indexes them
		// with the same row and column.
		attrbBGCol = new Color[winHeight][winWidth];
		attrbFGCol = new Color[winHeight][winWidth];	

		attrbOpt = new int[winHeight][winWidth];
		screenBuffer = new char[winHeight][winWidth];
		screenColours = JavXUtil.extendedScreenColours;
		// Fixed-size text font; the grid treats every character as wide as its 'm'.
		font = new Font(JavXUtil.getDefTextPlanFontName(), Font.PLAIN, JavXUtil.fontSze);

		// Default graphic font spec, built from the default graphic family and size.
		winDefPvxFont = new PvxFont(0, false, JavXUtil.getDefGraphicFontName()+"--" + JavXUtil.graphicFontSze, "", false, 0.0f);

		fs = JavXUtil.getDefTextPlanFontName();
			
		defPvxFont = winDefPvxFont;
		
		// Seed list named "*default*", which drawGraphics renders before any other. It shares
		// winDefPvxFont by reference, so in-place changes to that font object, such as scanR's ESC
		// G F makes, show through this list too.
		ImageVector iv = new ImageVector("*default*");
		iv.fontObj = winDefPvxFont;
		lnkedList.addElement(iv);

		setFont(font);
			
		// Metrics must be read after setFont; cell width, line height and descent all come from
		// them.
		fontM = getFontMetrics(font); 
		w = fontM.charWidth('m');
		gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
		gf_w = gf_fontM.charWidth('X');					 // gf_font width
		gf_fontHLine = gf_fontM.getHeight();			 // gf_font Height
				 
		fntHLine = fontM.getHeight();

		offSetH = fontM.getDescent();


		// Blank the whole grid first so that every cell holds a space before the attribute scan
		// writes anything.
		for (int r = 0; r<winHeight; r++)
		{
	    	Arrays.fill(screenBuffer[r], 0, winWidth, ' ');
		}

	    if(attr != null)
	    {
			// scanR returns the index of the last element it consumed, so the loop's di++ steps to
			// the next unit. Example: a plain character at di returns di, while ESC @ 1 col
			// returns di+3. The cursor limits are still their default zero here unless a sequence
			// in attr calls setScroll.
			for (int di = 0; di< attr.length; di = scanR(attr,di), di++);  // scan the attribute list
		}
		
		// Runs after the attribute scan, so every cell takes the attributes current at the end of
		// attr, while the characters the scan wrote remain.
		for(int r = 0; r < winHeight; r++)
		{
			Arrays.fill(attrbOpt[r], 0, winWidth, curAttrbOpt);
			Arrays.fill(attrbBGCol[r], 0, winWidth, curAttrbBGCol);
			Arrays.fill(attrbFGCol[r], 0, winWidth, curAttrbFGCol); 
		}
		
		// The starting attributes also become the defaults for scrolled-in lines and ESC R M.
		defAttrbOpt = curAttrbOpt;
		defAttrbBGCol = curAttrbBGCol;
		defAttrbFGCol = curAttrbFGCol;
	
		// If this is a TextWindow, draw the borders
		if(textwdw) 
		{
			// Border cells hold the letters A to F with the graphics bit set. paintComponent turns
			// A, B, C and D into the top-left, top-right, bottom-left and bottom-right corners,
			// and E and F into horizontal and vertical lines.
			String borders = "ABCDEF";
			attrbOpt[0][0] |= JavXUtil.graphicsOpt;
			screenBuffer[0][0] = borders.charAt(0);
			attrbOpt[0][winWidth-1] |= JavXUtil.graphicsOpt;
			screenBuffer[0][winWidth-1] = borders.charAt(1);

			attrbOpt[winHeight-1][0] |= JavXUtil.graphicsOpt;
			screenBuffer[winHeight-1][0] = borders.charAt(2);
			attrbOpt[winHeight-1][winWidth-1] |= JavXUtil.graphicsOpt;
			screenBuffer[winHeight-1][winWidth-1] = borders.charAt(3);

			for (int e = 1; e < (winWidth-1); e++)
			{
				attrbOpt[0][e] |= JavXUtil.graphicsOpt;
				screenBuffer[0][e] = borders.charAt(4);
				attrbOpt[winHeight-1][e] |= JavXUtil.graphicsOpt;
				screenBuffer[winHeight-1][e] = borders.charAt(4);
			}

			for (int e = 1; e < (winHeight-1); e++)
			{
				attrbOpt[e][0] |= JavXUtil.graphicsOpt;
				screenBuffer[e][0] = borders.charAt(5);
				attrbOpt[e][winWidth-1] |= JavXUtil.graphicsOpt;
				screenBuffer[e][winWidth-1] = borders.charAt(5);
			}
		}
		if(title != null && textwdw)
		{
			for(int i=0; i < title.length() && i < winWidth-2; i++)
			{
				// Title characters replace the top edge from column 1, up to the right corner, and
				// have their border bit cleared. The XOR runs only when the bit is set, so it
				// always clears and never sets.
				if((attrbOpt[0][i+1] & JavXUtil.graphicsOpt) != 0)
				{
					attrbOpt[0][i+1] = (attrbOpt[0][i+1]  ^ JavXUtil.graphicsOpt);
				}
				screenBuffer[0][i+1] = title.charAt(i);		
			}
		}
			
		mse = createMSE();

		// Pixel size is the grid times the cell size; for example 80 by 25 cells of 8 by 16 pixels
		// gives 640 by 400.
		scrWinWidth = (winWidth * w);
		scrWinHeight = (winHeight * fntHLine);

		setRepaint(0,0,scrWinWidth, scrWinHeight);
		setSize(scrWinWidth, scrWinHeight);
		
		// Seeds the default graphics list with an empty text object (type 8) carrying the current
		// colours, underscore state and default font.
		addGoToList(new graphicObj("", defPvxFont.fntSpecs, 0, 0, 0, 0, 8, getUndrScr(), getAdjCurFG(), getAdjCurBG(),
				defPvxFont.amp, "", false, 0, defPvxFont.rotation));
	
	    // One handler object serves both mouse and mouse-motion events, so press, drag and release
	    // share its drag state.
	    mwh = new MouseEventHandler(this, this);
	    addMouseListener(mwh);
	    addMouseMotionListener(mwh);


	    // Focus and key handlers keep a reference to this plane for hasFocus and host writes.
	    feh = new FocusEventHandler(this);
	    keh = new KeyEventHandler(this);

	    addFocusListener(feh);
	    addKeyListener(keh);
	    setFocusTraversalKeysEnabled(false);		//Focus traversal keys off - Tab goes to the key listener
	    
	    // Every 500 ms flips the blink phase and, while the plane has focus, repaints only the
	    // cursor's row. The timer runs from construction until ESC C 0 or setToNull stops it.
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
    
  /**
   * The Mse gets this plane and the screen size from the toolkit.
   */
  private Mse createMSE()
  {
    return new Mse(this, getToolkit().getScreenSize());
  }
  
   	/**
   	 * Opens a command-mode window sized like this plane; while debugwin is set, output goes to
   	 * that window instead.
   	 */
   	public void addDebugWin()
	{
		debugwin = new JavXDialogFrame(winWidth, winHeight, applet);
		debugwin.setOwner(this);				
	}	
	
	/**
	 * Only drops the reference; output then returns to this plane.
	 */
	public void removeDebugWin()
	{
		debugwin = null;				
	}	
	
  	/**
   	  * Returns current adjusted BG colour.
   	  */
     public Color getAdjCurBG()
	 {
		// Under reverse video the visible background is the foreground colour passed through
		// checkDimOpt, matching how paintComponent fills reversed cells.
		Color bgx =  null;
		if((curAttrbOpt & JavXUtil.revVidOpt) != 0)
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
		// Dims the foreground when the dim bit is set; unlike getAdjCurBG it ignores reverse
		// video.
		return checkDimOpt(curAttrbFGCol, curAttrbOpt);
	 }


	/**
	 * Gives the status bar entry 15 of the colour table as its background before keeping it.
	 */
	public void addStatusBar(StatusBar statusBar)
	{
		statusBar.setBackground(screenColours[15]);
		this.statusBar = statusBar;
	}    

    /**
     * True when the current options carry underscoreOpt, which the font mnemonic sets for
     * underlined fonts.
     */
    private boolean getUndrScr()
    {
		boolean bgx = false;
		if((curAttrbOpt & JavXUtil.underscoreOpt) != 0)
		{
			bgx = true;
		}
		return bgx;
    }

	/**
	 * Detaches the mouse, focus and key handlers installed by the constructor; popup listeners
	 * added by addDebugPopUp stay.
	 */
	public void removeAllListeners()
	{
	    removeMouseMotionListener(mwh);
	    removeMouseListener(mwh);

	    removeFocusListener(feh);
	    removeKeyListener(keh);
	}

	/**
	 * true selects the inset layout used by dialogs and text windows: the cursor limits exclude a
	 * one-cell frame and the pixel region starts one cell in. Example: 80 by 25 cells of 8 by 16
	 * give rows 1 to 23, columns 1 to 78, pixel origin (8,16) and size 624 by 368. false keeps the
	 * inset cursor limits only for text windows but makes the pixel region the whole plane. Both
	 * branches move the cursor to the region's top-left cell.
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
	 * Canvases and text windows use the inset layout and frame type 4; other panels use frame type
	 * 1, with the inset layout only when scroll is true. In debug mode a popup with the
	 * command-mode item is added first.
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
	
	/**
	 * Records where a popup should appear; shouldSndMSE calls this for right presses.
	 */
	public void setPopupInvoker(Component comp, int X, int Y)
	{
		invoker = comp;
		popX = X;
		popY = Y;
	}
	
	/**
	 * Falls back to this plane when no invoker was recorded or the recorded one is no longer
	 * visible.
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
	 * Builds the debug popup. PopupActionListener acts on the item text, so the labels here and
	 * there must match exactly. clearScrn picks "Clear window" over "Command mode window" as the
	 * second item. Each call adds another PopupListener.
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

	/**
	 * Dialogs always use the inset layout, with frame type 2; opt picks the clear item in the
	 * debug popup.
	 */
	public void addDialFrm(boolean opt)			//Add Dialog Canvas
	{
		if(ConnectionControl.DEBUG)
		{
			addDebugPopUp(opt);
   		}

		setScroll(true);
		frmType = 2;		
	}

	/**
	 * Dispatches on the clicked item's text; clearing also homes the cursor and repaints the whole
	 * plane.
	 */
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

	/**
	 * Checks both press and release because platforms differ in which of the two reports
	 * isPopupTrigger.
	 */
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

		private void maybeShowPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				// Shows the popup built by addDebugPopUp, so that method must have run first.
				plane.popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * hasFocus gates the cursor drawing and the timer's row repaints; the Mse is told that control
	 * 0 gained or lost the focus.
	 */
	static class FocusEventHandler extends FocusAdapter
	{
		private final JavXTextPlane plane;
				
	    FocusEventHandler(JavXTextPlane plane)
	    {
			this.plane = plane;
	    }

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
	
	/**
	 * One cell plus the border on each side.
	 */
	public Dimension getMinimumSize()
	{
		int sw = fontM.charWidth('m');
		return new Dimension(sw + (2 * border), fontM.getHeight() + (2 * border));
	}
	
	/**
	 * Width is left effectively unbounded, 32767 pixels, while the height follows the preferred
	 * size.
	 */
	public Dimension getMaximumSize()
	{
		return new Dimension(32767, getPreferredSize().height);
	}

	/**
	 * Both this and isManagingFocus return true so the plane receives Tab and other keys itself;
	 * the constructor also disables focus traversal keys.
	 */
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
		// Does nothing without a JFrame ancestor. Each visible state first shows the frame if
		// needed, then sets its state only when it differs from the current one.
		jvx = (JFrame) getTopFrame();
		if(jvx != null)
		{
			switch(state)
			{
				case -1:
					// Hiding also cancels the pending show in makeVisible, so run won't show the
					// frame again.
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

			   		// Restore and maximise hooks of the two known frame classes run after the
			   		// state change; other JFrames only get the state.
			   		if(jvx instanceof JavXDialogFrame)
					{
					    ((JavXDialogFrame) jvx).pvxRestore();
					}
					else if (jvx instanceof MainWindow)
					{
					    ((MainWindow) jvx).pvxRestore();
					}
					frameState = 1;	
					// The frame is then brought to the front unless another window is pinned on
					// top.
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
   * Paints the whole component into an RGB image of its current size. print reads only this
   * snapshot, so call this after the content is final. A zero width or height makes the
   * BufferedImage constructor throw IllegalArgumentException.
   */
  public void createComponentImage()
  {
     m_bi = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
     Graphics bi_g = m_bi.getGraphics();
     bi_g.setClip(0, 0, getWidth(), getHeight());
     paint(bi_g);
  }

  /**
   * Cuts the snapshot into page-sized tiles, row by row. Example: a 1000 by 700 component on a 500
   * by 650 imageable area gives 2 columns and 2 rows, 4 pages; page 3 is column 1, row 1, from
   * (500,650), 500 by 50 pixels. Returns -1 when the page index reaches the page count, when no
   * snapshot exists, or when the component has no size.
   */
  public int print(Graphics g, PageFormat pf, int pi) throws PrinterException 
  {
    if (pi >= m_maxNumPage || m_bi == null) 
	{
      return -1;
    }

    // Moves the origin to the printable area's corner so each tile is drawn at (0,0).
    g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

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
    // The count is recomputed here, so a later call with a page index at or past it ends printing.
    m_maxNumPage = nCol*nRow;

    int iCol = pi%nCol;
    int iRow = pi/nCol;

    int x = iCol*wImage;
    int y = iRow*hImage;
    int wSubImg = Math.min(wImage, wComp-x);
    int hSubImg = Math.min(hImage, hComp-y);

	g.drawImage(m_bi, 0, 0, wSubImg, hSubImg, x, y, x+wSubImg, y+hSubImg, this);
	System.gc();
	return Printable.PAGE_EXISTS;
  }




        /**
         * Paints only the cells the clip touches, in two passes per row, backgrounds and then
         * text, followed by the cursor and the graphics lists. The cell range reaches one cell
         * above and left of the clip and up to two beyond its right and bottom, to cover cells the
         * clip cuts. Example: 8 by 16 cells and a clip at (40,32) of 16 by 16 give columns 4 to 8
         * and rows 1 to 4.
         */
        @Override
	public void paintComponent(Graphics g) {
		g.getClipBounds(clip);
		int clipXright = Math.min((clip.width / w) + clip.x / w + 2, winWidth);
		int clipYbot= Math.min( clip.height / fntHLine + clip.y / fntHLine + 2 , winHeight);

		Color aCol =null;
		int clipXleft= 0;
		int xLeft= 0, runWidth=0;

		int clipYleft= Math.max(  clip.y / fntHLine - 1, 0);
                int clipXstart = Math.max( clip.x / w - 1 , 0);
                
                

		// First pass: fill the background of runs of equal colour.
		boolean sendOptions=false;
		// gCol and cF are set once per paint and carry over from row to row, so the first run of a
		// row is compared with the colour the previous row ended on.
		Color gCol =attrbBGCol[0][0];		
		Color cF =JavXUtil.extendedScreenColours[0];			
		for(int yCll = clipYleft; yCll <clipYbot ; yCll++) {
			int yCllRect=yCll * (fntHLine);
                        // xLeft restarts at 0 for each row, so the first background run of a row
                        // is filled from the plane's left edge even when clipXstart lies further
                        // right.
                        xLeft=0;
                        
			aCol=gCol;
			for (int xCll = clipXstart; xCll < clipXright; xCll++) {
				// sendOptions, once set by any scanned cell with the graphics or underline bit,
				// stays set for the rest of this paint and switches the later rows to cell-by-cell
				// text drawing.
				if (((attrbOpt[yCll][xCll] & JavXUtil.graphicsOpt) != 0) || ((attrbOpt[yCll][xCll] & JavXUtil.underlineOpt) != 0)) {
					sendOptions=true;
				}
				// A reverse-video cell shows its dimmed foreground as its background.
				if((attrbOpt[yCll][xCll] & JavXUtil.revVidOpt) != 0) {
					gCol = checkDimOpt(attrbFGCol[yCll][xCll],attrbOpt[yCll][xCll] );
				} else {
					gCol = attrbBGCol[yCll][xCll ];
				}
				// Extends the run while the next cell's background is the same Color object.
				// Colours are compared by reference, so equal colours held in different objects
				// start a new run.
				while((aCol == gCol) && (xCll<clipXright-1)  ) {
					xCll++;
					if((attrbOpt[yCll][xCll] & JavXUtil.revVidOpt) != 0) {
						gCol = checkDimOpt(attrbFGCol[yCll][xCll],attrbOpt[yCll][xCll] );
					} else {
						gCol = attrbBGCol[yCll][xCll ];
					} 
					if (((attrbOpt[yCll][xCll] & JavXUtil.graphicsOpt) != 0) || ((attrbOpt[yCll][xCll] & JavXUtil.underlineOpt) != 0)) {
						sendOptions=true;
					}
				}
				// When the run ends before the last clipped cell, fill from xLeft to the start of
				// the cell that broke the run; that cell begins the next run.
				if(xCll != clipXright-1)  {
					runWidth=xCll*w-xLeft;
					g.setColor(aCol);
					// Under the Mac look and feel, background colour 15 is drawn as a fill to the
					// right edge with 2-pixel stripes of colour 7 every 4 pixels across the run.
					if(macPlaf && (aCol ==JavXUtil.extendedScreenColours[15])) {
						int lines=fntHLine/2;
						g.fillRect(xLeft, yCllRect, getWidth(), fntHLine);
						g.setColor(screenColours[7]);
						int yMac=0;
						for(int bll=0;bll<lines;bll++ ) {
							g.fillRect(xLeft, yCllRect+yMac,runWidth,2);
							yMac+=4;
						}			
					}else {
						g.fillRect(xLeft, yCllRect,runWidth,fntHLine);
					}
					xLeft=runWidth+xLeft;
				} else {
					// At the last clipped cell the run is filled through that cell, or the run and
					// the cell are filled separately when their colours differ.
					runWidth=xCll*w-xLeft;
					g.setColor(aCol);
					if(macPlaf && (aCol ==JavXUtil.extendedScreenColours[15])) {
						g.fillRect(xLeft, yCllRect, getWidth(), fntHLine);	
						int lines=fntHLine/2;
						g.setColor(screenColours[7]);
						int yMac=0;
						for(int bll=0;bll<lines;bll++ ) {
							g.fillRect(xLeft, yCllRect+yMac,runWidth,2);
							yMac+=4;
						}					
					} else {
						// The last cell differs from its run, so the run is filled first and then
						// the last clipped cell is filled on its own.
						if(gCol != aCol) {
							g.fillRect(xLeft, yCllRect,runWidth,fntHLine);											
							g.setColor(gCol);
							g.fillRect(xCll*w, yCllRect, w, fntHLine);
						}  else {
							g.fillRect(xLeft, yCllRect,runWidth+w,fntHLine);
						}
					}
				}
				aCol=gCol;
			}		
		 
			// Second pass: draw the characters, one by one when box or underline options occur.
			clipXleft=0;

			 
			for (int xCll = clipXstart; xCll < clipXright; xCll++) {
				// xLeft is now the cell's left pixel edge; text baselines sit at (row+1)*fntHLine
				// minus the descent.
				xLeft=xCll*w;
				if(sendOptions) {
					
					// Reverse video draws the glyph in the background colour, otherwise in the
					// possibly dimmed foreground.
					if((attrbOpt[yCll][xCll] & JavXUtil.revVidOpt) != 0) {
						g.setColor(attrbBGCol[yCll][xCll]);
					} else {
						g.setColor(checkDimOpt(attrbFGCol[yCll][xCll] ,attrbOpt[yCll][xCll] ));			
					}
					if (((attrbOpt[yCll][xCll] & JavXUtil.graphicsOpt) != 0) && (screenBuffer [yCll][xCll] != ' ')) {
						switch(screenBuffer [yCll][xCll]) {
							case 'E':
							g.drawLine(xLeft,yCllRect + (fntHLine)/2,xLeft+w,yCllRect + (fntHLine)/2);
							break;
							case 'F':
							g.drawLine(xLeft+w/2,yCllRect + (fntHLine),xLeft+w/2,yCllRect);
							break;
							case 'G':
							g.drawLine(xLeft,yCllRect + fntHLine /2,xLeft+w,yCllRect + fntHLine /2);
							g.drawLine(xLeft+w/2,yCllRect + fntHLine,xLeft+w/2,yCllRect);
							break;
							case 'C':
							g.drawLine(xLeft+w/2,yCllRect + fntHLine /2,xLeft+w/2,yCllRect);
							g.drawLine(xLeft+w/2,yCllRect + fntHLine /2,xLeft + w,yCllRect + fntHLine /2);	
							break;
							case 'D':
							g.drawLine(xLeft+w/2,yCllRect + fntHLine /2,xLeft+w/2,yCllRect);
							g.drawLine(xLeft+w/2,yCllRect + fntHLine /2,xLeft - (w/2)/2,yCllRect + fntHLine /2);	
							break;
							case 'H':
							g.drawLine(xLeft+w/2,yCllRect + fntHLine,xLeft+w/2,yCllRect);
							g.drawLine(xLeft+w/2,yCllRect + fntHLine / 2,xLeft+w,yCllRect + fntHLine / 2);
							break;
							case 'I':
							g.drawLine(xLeft+w/2,yCllRect + fntHLine,xLeft+w/2,yCllRect);
							g.drawLine(xLeft+w/2,yCllRect + fntHLine / 2, xLeft -(w/2)/2,yCllRect + fntHLine / 2);
							break;
							case 'J':
							g.drawLine(xLeft+w/2,yCllRect + fntHLine /2,xLeft+w/2,yCllRect);
							g.drawLine(xLeft,yCllRect + fntHLine /2,xLeft + w,yCllRect + fntHLine /2);	
							break;
							case 'K':
							g.drawLine(xLeft,yCllRect + fntHLine /2,xLeft + w,yCllRect + fntHLine /2);	
							g.drawLine(xLeft +w/2,yCllRect + fntHLine,xLeft + w /2,yCllRect + fntHLine /2);	
							break;
							case 'A':
							g.drawLine(xLeft+w/2,yCllRect + fntHLine,xLeft+w/2,yCllRect + fntHLine /2);
							g.drawLine(xLeft+w/2,yCllRect + fntHLine /2,xLeft + w,yCllRect + fntHLine /2);	
							break;
							case 'B':
							g.drawLine(xLeft+w/2,yCllRect + fntHLine,xLeft+w/2,yCllRect + fntHLine /2);
							g.drawLine(xLeft+w/2,yCllRect + fntHLine /2,xLeft - (w/2/2),yCllRect + fntHLine /2);	
							break;	
							default:
							g.drawLine(xLeft,yCllRect + fntHLine /2,xLeft + w,yCllRect + fntHLine /2);	
							g.drawLine(xLeft+w/2,yCllRect + fntHLine,xLeft+w/2,yCllRect);
							break;
						}	
					} else {
						g.drawChars(screenBuffer [yCll],xCll, 1 ,xLeft, ((yCll+1)* fntHLine)-offSetH);				
					}

					// The underline is a line on the cell's bottom pixel row.
					if((attrbOpt[yCll][xCll] & JavXUtil.underlineOpt) != 0) {
						g.drawLine(xLeft,yCllRect +fntHLine-1,xLeft + w,yCllRect +fntHLine-1);
					}									

				} else {
					// Batched path: skip ahead while the text colour equals cF, the colour of the
					// pending run. At a change, the columns from clipXleft up to this cell are
					// drawn in cF and a new run starts here.
					Color txtCol;
					if((attrbOpt[yCll][xCll] & JavXUtil.revVidOpt) != 0) {
						txtCol = attrbBGCol[yCll][xCll];
					} else {
						txtCol = checkDimOpt(attrbFGCol[yCll][xCll], attrbOpt[yCll][xCll]);		
					}

					while ((cF == txtCol) && (xCll<clipXright-1)) {
						xCll++;
						if((attrbOpt[yCll][xCll] & JavXUtil.revVidOpt) != 0) {
							txtCol = attrbBGCol[yCll][xCll];
						} else {
							txtCol = checkDimOpt(attrbFGCol[yCll][xCll],attrbOpt[yCll][xCll] );
						} 
					}

					// Reaching the last clipped cell leaves the loop, and the drawChars after it
					// draws the rest of the row.
					if(xCll==clipXright-1) {
						break;
					}
					g.setColor(cF);
                                        
					// clipXleft restarts at 0 for each row, so the first batch of a row is drawn
					// from column 0.
					g.drawChars(screenBuffer [yCll],clipXleft,xCll-clipXleft, clipXleft*w, ((yCll+1)* fntHLine)-offSetH);
                                            
					clipXleft=xCll;
					cF=txtCol;								
				}

			}
            
            
		// Without options, the last run, from clipXleft to the clip's right end, is drawn here in
		// cF.
		if (sendOptions==false) {
			g.setColor(cF);
			g.drawChars(screenBuffer [yCll],clipXleft,clipXright-clipXleft, clipXleft*w, ((yCll+1)* fntHLine)-offSetH);			
		}
				
		}
                
                
		// The cursor uses the current foreground: a 1-pixel bar inset 2 pixels at top and bottom,
		// or a full cell block in insert mode.
		if (hasFocus && cursorOn ) {
			if(cursorInsrt==false) {
				int yR=lineIx*fntHLine;
				int xR=w*columIx;
				g.setColor(curAttrbFGCol);
				g.drawLine(xR,yR+2,xR,yR+(fntHLine)-2);
			} else {
				int yR=lineIx*fntHLine;
				int xR=w*columIx;
				g.setColor(curAttrbFGCol);
				g.fillRect(xR,yR,w,fntHLine);
			}
		}
								
		// Graphics go on top of the text. drawGraphics disposes the Graphics it receives, so
		// nothing may draw with g after this call.
		if (lnkedList.requiresPaint()) {
			drawGraphics(g);
		} else {
			super.paintComponent(g);
		}
			
	}
        

	/**
	 * With the dim bit set, a colour found among the first 16 table entries moves eight places on,
	 * wrapping above 16: index 3 becomes 11 and index 12 becomes 4. Colours not found (index -1)
	 * and cells without the dim bit keep their colour.
	 */
	private Color checkDimOpt(Color oldCol, int opt) {
		int oldColIx;
		Color returnCol=oldCol;	
		if(( opt & JavXUtil.dimOpt) !=0) {
			oldColIx =JavXUtil.getIndexOfColor(oldCol,16 );
			if(oldColIx != -1) {
				oldColIx +=8;
				if(oldColIx > 16) {
					oldColIx -=16;
				}
				returnCol=JavXUtil.extendedScreenColours[oldColIx];
			}
		}
                
		return(returnCol);
	}

	/**
	 * Flushes the last recorded mouse event into the Mse so the host reads current values.
	 */
	public Mse getMse() {
		mwh.flushMSE();
		return(mse);
	}


	/**
	 * Decides whether a mouse event is reported to the host. It returns true for events from the
	 * plane itself, from disabled components, or from sources that aren't Components, and false
	 * for enabled controls, which handle their own mouse input. When pop is true it also records
	 * where a popup should appear. For a scroll pane the enabled test uses the view inside it.
	 */
	private boolean shouldSndMSE(MouseEvent anE, boolean pop) {
		boolean vetoEvent=true;
		if(anE.getSource() instanceof Component) {
			Component fromWhom =	(Component) anE.getSource();
			if(fromWhom instanceof  JavXTextPlane) {
				if(pop==true) {
					setPopupInvoker(this,anE.getX(), anE.getY());			

				}
			} else {
				if(fromWhom instanceof pvxScrollPane) {
					fromWhom = (JComponent) ((pvxScrollPane) fromWhom).getViewport().getView();
				}
				if(fromWhom.isEnabled()) {
					vetoEvent=false;
				} else {
					if(pop==true) {
						setPopupInvoker(fromWhom, anE.getX(),anE.getY());
					}
				}
			}
		}	
		return(vetoEvent);
	}


	/**
	 * Listeners are chained with AWTEventMulticaster, which keeps duplicates, so adding the same
	 * one twice makes it fire twice.
	 */
	public void addActionListener( ActionListener aPopupActionListener ) {
		actionListener = AWTEventMulticaster.add(actionListener, aPopupActionListener);

	}



	/**
	 * Routes ActionEvents posted to this component to the chained listeners; all other events take
	 * the normal Swing path.
	 */
	protected void processEvent( AWTEvent e )
	{
		if( e instanceof ActionEvent )
		{
			processActionEvent( (ActionEvent) e );
		}
		else
		{
			super.processEvent( e );
		}

	}
	
	protected void processActionEvent( ActionEvent e ) 
	{
		// With no listener added, action events are dropped.
		if( actionListener != null )
		{
			actionListener.actionPerformed( e );
		}

	}

//This class "handles" all the screen interactions


    // Debug window link












    public void scanRead(int char_in) {


        // Interprets one byte from the host. 27 starts an escape whose option and type bytes and
        // any arguments are read here from the stream; every other value is written to the screen
        // as a character, so unlike scanR, 13, 10 and 8 don't move the cursor here. Every escape
        // consumes its two bytes even when the option or type is unknown.
        switch(char_in) {
        case 27: // ESC: two bytes follow, the option and the type
            {
            int escapeOPT = applet.read();
            int escapeTYPE = applet.read();
            switch(escapeOPT) {
            // ESC ! w makes pending output visible at once.
            case '!':
                switch(escapeTYPE) {
                case 'w':
                    speedVisible();
                    break;
                default:
                    break;
                }
                break;

            case '+': // switch options on
                switch(escapeTYPE) {
                case 'E':
                    // ESC + E makes Tab act as Enter for the whole connection, since the flag is
                    // static.
                    ConnectionControl.tabAsEnter = true;
                    break;
                case 'N':
                    err_11_OnWrite = true;
                    break;
                case 'S':
                    //send text to screen as soon as it arrives...
                    applet.getPvxGuiManager().speedVisible = true;
                    break;
                case 'W':
                    // ESC + W clears and ESC - W sets wTextAttrb and textWin together; newWindow
                    // reads both.
                    wTextAttrb = false;
                    textWin = false;
                    break;
                default:
                    break;
                }
                break;

            case '-': // switch options off
                switch(escapeTYPE) {
                case 'E':
                    ConnectionControl.tabAsEnter = false;
                    break;
                case 'N':
                    err_11_OnWrite = false;
                    break;
                case 'S':
                    applet.getPvxGuiManager().speedVisible = false;
                    break;
                case 'W':
                    wTextAttrb = true;
                    textWin = true;
                    break;
                default:
                    break;
                }
                break;

            case '@': // cursor positioning, relative to the window origin
                {
                // The column byte is read before the type is checked, so an unknown type still
                // consumes it.
                int newCol = applet.read();
                switch(escapeTYPE) {
                case '1': // column only
                    // Host column 0 is the region's first column: with minColumIx 1, column 10
                    // puts the cursor at 11. Negative values and values at or past maxColumIx
                    // leave the cursor where it is.
                    if (newCol < maxColumIx && newCol >= 0) {
                        int col = newCol + minColumIx;
                        if (col > maxColumIx) {
                            col = maxColumIx;
                        }
                        // Marks the span between the old and new columns on this row dirty, so the
                        // old cursor is erased and the new one drawn.
                        setRepaint(Math.min(col * w, columIx * w), lineIx * fntHLine,
                                Math.max(col * w, columIx * w), fntHLine);
                        columIx = col;
                    }
                    break;
                case '2': // column and line
                    // The line byte is always read, so a rejected position still consumes both
                    // arguments.
                    int newLine = applet.read();
                    if (newCol < maxColumIx && newCol >= 0) {
                        if (newLine < maxLineIx && newLine >= 0) {
                            int col = newCol + minColumIx;
                            int line = newLine + minLineIx;
                            // The line is clamped to the region's last line, while the column may
                            // reach maxColumIx, one past the last, where the next character wraps.
                            if (line >= maxLineIx) {
                                line = maxLineIx - 1;
                            }
                            if (col > maxColumIx) {
                                col = maxColumIx;
                            }
                            // The dirty area spans both the old and the new cursor cell.
                            setRepaint(Math.min(col * w, columIx * w),
                                    Math.min(line * fntHLine, lineIx * fntHLine),
                                    Math.max(col * w, columIx * w),
                                    Math.max(line * fntHLine, lineIx * fntHLine));
                            columIx = col;
                            lineIx = line;
                            // A debug window's canvas follows the same position.
                            if (debugwin != null) {
                                debugwin.canvas.columIx = col;
                                debugwin.canvas.lineIx = line;
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
                break;
                }

            // ESC B digit sets the background: '0' picks table entry 0, '1' to '6' entries 9 to
            // 14, '7' and '8' entries 7 and 8, '9' to '>' entries 1 to 6, and '?' entry 15. The
            // letters K, R, U and W set the background flag, reverse video, underline and wrap,
            // and S is a backspace.
            case 'B': // background colours and attributes on
                switch(escapeTYPE) {
                case '0':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[0];
                    break;
                case '1':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[9];
                    break;
                case '2':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[10];
                    break;
                case '3':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[11];
                    break;
                case '4':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[12];
                    break;
                case '5':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[13];
                    break;
                case '6':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[14];
                    break;
                case '7':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[7];
                    break;
                case '8':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[8];
                    break;
                case '9':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[1];
                    break;
                case ':':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[2];
                    break;
                case ';':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[3];
                    break;
                case '<':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[4];
                    break;
                case '=':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[5];
                    break;
                case '>':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[6];
                    break;
                case '?':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[15];
                    break;
                case 'K':
                    backgr = true;
                    break;
                case 'R':
                    curAttrbOpt |= JavXUtil.revVidOpt;
                    break;
                case 'S': // backspace
                    // Backspace stops at the region's first column; the repaint starts one cell
                    // left of the new position to cover the old cursor.
                    if (columIx > minColumIx) {
                        columIx--;
                        setRepaint((columIx - 1) * w, lineIx * fntHLine, scrWinWidth, scrWinHeight);
                    }
                    break;
                case 'U':
                    curAttrbOpt |= JavXUtil.underlineOpt;
                    break;
                case 'W':
                    curAttrbOpt |= JavXUtil.wrapOpt;
                    break;
                default:
                    break;
                }
                break;

            case 'C': // cursor and clearing
                switch(escapeTYPE) {
                case '0': // cursor off
                    // Cursor off also stops the blink timer; '1' and '2' restart it only if it
                    // isn't already running.
                    cursorOn = false;
                    cursorInsrt = false;
                    cursorBlink = false;
                    cursorTimer.stop();
                    break;

                case '1': // normal cursor
                    cursorOn = true;
                    cursorInsrt = false;
                    cursorBlink = true;
                    if (!cursorTimer.isRunning()) cursorTimer.restart();
                    break;

                case '2': // insert cursor
                    cursorOn = true;
                    cursorInsrt = true;
                    cursorBlink = true;
                    if (!cursorTimer.isRunning()) cursorTimer.restart();
                    break;

                case 'E': // clear to end of screen
                    // A cursor parked one past the last column with wrap on first moves to the
                    // next line, scrolling at the bottom, so clearing starts where the next
                    // character would go.
                    if (columIx == maxColumIx && (curAttrbOpt & JavXUtil.wrapOpt) != 0) {
                        incrmntLine();
                    }
                    Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                    Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                    Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                    Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                    // Every later line of the region is then blanked across its columns with the
                    // current attributes.
                    for (int row = lineIx + 1; row < maxLineIx; row++) {
                        Arrays.fill(screenBuffer[row], minColumIx, maxColumIx, ' ');
                        Arrays.fill(attrbOpt[row], minColumIx, maxColumIx, curAttrbOpt);
                        Arrays.fill(attrbBGCol[row], minColumIx, maxColumIx, curAttrbBGCol);
                        Arrays.fill(attrbFGCol[row], minColumIx, maxColumIx, curAttrbFGCol);
                    }
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'F':
                    // ESC C F blanks the cells without the dim bit (see clearFG) and homes the
                    // cursor.
                    clearFG();
                    columIx = minColumIx;
                    lineIx = minLineIx;
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'H': // cursor home
                    // Home moves the cursor without marking anything dirty; the next paint shows
                    // it.
                    columIx = minColumIx;
                    lineIx = minLineIx;
                    break;

                case 'L': // clear to end of line
                    if (columIx == maxColumIx && (curAttrbOpt & JavXUtil.wrapOpt) != 0) {
                        incrmntLine();
                    }
                    Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                    Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                    Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                    Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                    setRepaint(scrOffCol, Math.max((lineIx - 1) * fntHLine, 0), scrWinWidth,
                            fntHLine * 2);
                    break;

                case 'R': // carriage return
                    // Carriage return marks the cursor's row dirty so the bar moves visibly.
                    columIx = minColumIx;
                    setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine);
                    break;

                case 'S': //clear screen 
                    {
                    // ESC C S clears the region, homes the cursor and drops every graphics list,
                    // keeping a fresh "*default*" list that shares winDefPvxFont.
                    clearScreen();
                    columIx = minColumIx;
                    lineIx = minLineIx;
                    lnkedList = new LinkedList();
                    ImageVector img = new ImageVector("*default*");
                    img.fontObj = winDefPvxFont;
                    lnkedList.addElement(img);
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;
                    }
                default:
                    break;
                }
                break;

            case 'D':
                switch(escapeTYPE) {
                // ESC D C blanks from the cursor to the second-last column with the current
                // attributes and the last column with the default ones.
                case 'C': // blank the rest of the line
                    Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx - 1, ' ');
                    Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx - 1, curAttrbOpt);
                    Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx - 1, curAttrbBGCol);
                    Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx - 1, curAttrbFGCol);
                    screenBuffer[lineIx][maxColumIx - 1] = ' ';
                    attrbOpt[lineIx][maxColumIx - 1] = defAttrbOpt;
                    attrbBGCol[lineIx][maxColumIx - 1] = defAttrbBGCol;
                    attrbFGCol[lineIx][maxColumIx - 1] = defAttrbFGCol;
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'F': // current attributes become the defaults
                    // ESC D F makes the current attributes the defaults used for scrolled-in and
                    // inserted lines and restored by ESC R M.
                    defAttrbOpt = curAttrbOpt;
                    defAttrbBGCol = curAttrbBGCol;
                    defAttrbFGCol = curAttrbFGCol;
                    break;

                case 'N': // cursor down, wrapping to the top
                    // ESC D N moves down one line, wrapping from the last line to the first
                    // without scrolling.
                    if (lineIx < maxLineIx - 1) {
                        lineIx++;
                    } else {
                        lineIx = minLineIx;
                    }
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'O':
                    // ESC D O marks controls as added, so run will show the container, and asks
                    // the top window to remove its controls inside this plane's scroll region,
                    // given as left, top, right and bottom pixels.
                    ctrlAdded = true;
                    applet.getPvxGuiManager().getHighWindow().
                    				 scrlRemoveCtls(scrOffCol, scrOffRow, scrWinWidth + scrOffCol, scrWinHeight + scrOffRow);
                    break;
                default:
                    break;
                }
                break;

            case 'E': // attributes off
                switch(escapeTYPE) {
                case 'R':
                    // OR then XOR clears the bit whether or not it was set: options 0b101 with bit
                    // 0b100 become 0b001, and 0b001 stays 0b001.
                    curAttrbOpt = (curAttrbOpt | JavXUtil.revVidOpt) ^ JavXUtil.revVidOpt;
                    break;
                case 'U':
                    curAttrbOpt = (curAttrbOpt | JavXUtil.underlineOpt) ^ JavXUtil.underlineOpt;
                    break;
                case 'W':
                    curAttrbOpt = (curAttrbOpt | JavXUtil.wrapOpt) ^ JavXUtil.wrapOpt;
                    break;
                default:
                    break;
                }
                break;

            // ESC F digit goes through checkSetFG, so after ESC B K it sets the background
            // instead; '0' to '?' are indices 0 to 15.
            case 'F': // foreground colours
                switch(escapeTYPE) {
                case '0':
                    checkSetFG(0);
                    break;
                case '1':
                    checkSetFG(1);
                    break;
                case '2':
                    checkSetFG(2);
                    break;
                case '3':
                    checkSetFG(3);
                    break;
                case '4':
                    checkSetFG(4);
                    break;
                case '5':
                    checkSetFG(5);
                    break;
                case '6':
                    checkSetFG(6);
                    break;
                case '7':
                    checkSetFG(7);
                    break;
                case '8':
                    checkSetFG(8);
                    break;
                case '9':
                    checkSetFG(9);
                    break;
                case ':':
                    checkSetFG(10);
                    break;
                case ';':
                    checkSetFG(11);
                    break;
                case '<':
                    checkSetFG(12);
                    break;
                case '=':
                    checkSetFG(13);
                    break;
                case '>':
                    checkSetFG(14);
                    break;
                case '?':
                    checkSetFG(15);
                    break;
                case 'F':
                    {
                    //****************Screen setup....******************
                    clearScreen();
                    columIx = minColumIx;
                    lineIx = minLineIx;
                    lnkedList = new LinkedList();
                    ImageVector img = new ImageVector("*default*");
                    img.fontObj = winDefPvxFont;
                    lnkedList.addElement(img);
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;
                    }
                default:
                    break;
                }
                break;

            case 'G':
                switch(escapeTYPE) {
                case 'E':
                    // ESC G E turns box drawing off and ESC G S turns it on; the XOR runs only
                    // when the bit is set, so it can only clear it.
                    if((curAttrbOpt & JavXUtil.graphicsOpt) !=0) {
                        curAttrbOpt ^= JavXUtil.graphicsOpt;
                    }
                    break;

                case 'F': // take the last image's font as window default
                    // ESC G F makes the last graphics list's font object the window default,
                    // sharing that object, and remeasures the graphic font.
                    winDefPvxFont = lnkedList.end.val.fontObj;
                    defPvxFont = winDefPvxFont;
                    gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
                    gf_w = gf_fontM.charWidth('X');///char size
                    gf_fontHLine = gf_fontM.getHeight();
                    break;

                case 'S':
                    curAttrbOpt |= JavXUtil.graphicsOpt;
                    break;
                default:
                    break;
                }
                break;

            case 'I':
                switch(escapeTYPE) {
                case 'C': // insert a blank at the cursor, shifting the rest of the line right
                    insertChar();
                    break;
                default:
                    break;
                }
                break;

            case 'L':
                switch(escapeTYPE) {
                case 'D': // delete line
                    // ESC L D moves every line below the cursor up by one within the region's
                    // columns and blanks the last line with the default attributes.
                    for (int row = lineIx; row < maxLineIx - 1; row++) {
                        System.arraycopy(screenBuffer[row + 1], minColumIx, screenBuffer[row],
                                minColumIx, maxColumIx - minColumIx);
                        System.arraycopy(attrbOpt[row + 1], minColumIx, attrbOpt[row], minColumIx,
                                maxColumIx - minColumIx);
                        System.arraycopy(attrbBGCol[row + 1], minColumIx, attrbBGCol[row],
                                minColumIx, maxColumIx - minColumIx);
                        System.arraycopy(attrbFGCol[row + 1], minColumIx, attrbFGCol[row],
                                minColumIx, maxColumIx - minColumIx);
                    }
                    Arrays.fill(screenBuffer[maxLineIx - 1], minColumIx, maxColumIx, ' ');
                    Arrays.fill(attrbOpt[maxLineIx - 1], minColumIx, maxColumIx, defAttrbOpt);
                    Arrays.fill(attrbBGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbBGCol);
                    Arrays.fill(attrbFGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbFGCol);
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'F': // line feed
                    // With a debug window the line feed goes to it only.
                    if (debugwin != null) {
                        debugwin.canvas.lineFeed();
                        break;
                    }
                    // Above the last line the cursor moves down and to the first column; on the
                    // last line shuffleRows scrolls the region, which also resets the column.
                    if (lineIx < maxLineIx - 1) {
                        setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine * 2);
                        lineIx++;
                        columIx = minColumIx;
                        break;
                    }
                    shuffleRows();
                    break;

                case 'I': // insert line
                    for (int row = maxLineIx - 1; row > lineIx; row--) {
                        System.arraycopy(screenBuffer[row - 1], minColumIx, screenBuffer[row], minColumIx,
                                maxColumIx - minColumIx);
                        System.arraycopy(attrbOpt[row - 1], minColumIx, attrbOpt[row], minColumIx,
                                maxColumIx - minColumIx);
                        System.arraycopy(attrbBGCol[row - 1], minColumIx, attrbBGCol[row], minColumIx,
                                maxColumIx - minColumIx);
                        System.arraycopy(attrbFGCol[row - 1], minColumIx, attrbFGCol[row], minColumIx,
                                maxColumIx - minColumIx);
                    }
                    Arrays.fill(screenBuffer[lineIx], minColumIx, maxColumIx, ' ');
                    Arrays.fill(attrbOpt[lineIx], minColumIx, maxColumIx, defAttrbOpt);
                    Arrays.fill(attrbBGCol[lineIx], minColumIx, maxColumIx, defAttrbBGCol);
                    Arrays.fill(attrbFGCol[lineIx], minColumIx, maxColumIx, defAttrbFGCol);
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'T': // cursor left, wrapping to the previous line
                    // ESC L T moves left, wrapping to the last column of the previous line, and
                    // from the region's first cell to its last cell.
                    if (columIx > minColumIx) {
                        columIx--;
                        break;
                    }
                    if (lineIx > minLineIx) {
                        lineIx--;
                        columIx = maxColumIx - 1;
                        break;
                    }
                    lineIx = maxLineIx - 1;
                    columIx = maxColumIx - 1;
                    break;
                default:
                    break;
                }
                break;

            case 'R':
                {
                switch(escapeTYPE) {
                case 'B':
                    // ESC R B beeps, ESC R M restores the default attributes, and ESC R S repaints
                    // the whole plane at once.
                    Toolkit.getDefaultToolkit().beep();
                    break;
                case 'M':
                    returnToDefault();
                    break;
                case 'S':
                    setRepaint(0, 0, getWidth(), getHeight());
                    doPaint();
                    break;
                case 'T': // cursor right, wrapping to the next line
                    // ESC R T moves right, wrapping to the next line's first column, and from the
                    // region's last cell to its first.
                    if (columIx < maxColumIx - 1) {
                        columIx++;
                        break;
                    }
                    if (lineIx < maxLineIx - 1) {
                        lineIx++;
                        columIx = minColumIx;
                        break;
                    }
                    lineIx = minLineIx;
                    columIx = minColumIx;
                    break;
                default:
                    break;
                }
                break;
                }

            case 'S':
                switch(escapeTYPE) {
                case 'B':
                    // ESC S B and ESC S F set and clear the dim bit; N and X clear and set the GUI
                    // manager's sxFlag, which newWindow reads.
                    curAttrbOpt |= JavXUtil.dimOpt;
                    break;
                case 'F':
                    curAttrbOpt = (curAttrbOpt | JavXUtil.dimOpt) ^ JavXUtil.dimOpt;
                    break;
                case 'N':
                    applet.getPvxGuiManager().sxFlag = false;
                    break;
                case 'R':
                    // Here ESC S R always selects the full layout, while scanR chooses by frmType.
                    setScroll(false);
                    break;
                case 'X':
                    applet.getPvxGuiManager().sxFlag = true;
                    break;
                default:
                    break;
                }
                break;

            case 'U':
                switch(escapeTYPE) {
                case 'P': // cursor up, wrapping to the bottom
                    // ESC U P moves up, wrapping from the region's first line to its last.
                    if (lineIx > minLineIx) {
                        lineIx--;
                        break;
                    }
                    lineIx = maxLineIx - 1;
                    break;
                default:
                    break;
                }
                break;

            case 'W': // window handling
                switch(escapeTYPE) {
                case 'C':
                    // ESC W C clones the top window; P and R pass this window's number to
                    // destroyNxtWind only when it is above 1; S switches to the previously active
                    // canvas, if any.
                    applet.getPvxGuiManager().cloneHighWin();
                    break;
                case 'P':
                case 'R':
                    if(getWinNumber() > 1) {
                        speedVisible();
                        applet.getPvxGuiManager().destroyNxtWind(getWinNumber());
                    }
                    break;
                case 'S':
                    //GOTO other window without closing this... 
                    if (applet.getPvxGuiManager().oldCvs != null) {
                        applet.getPvxGuiManager().gotoWindow(applet.getPvxGuiManager().oldCvs.getWinNumber());
                    }
                    break;
                default:
                    break;
                }
                break;

            case 'm':
                {
                // ESC m reads the mnemonic code next, then the payload length: one byte for type
                // n, four for type x. specialMN then reads the payload itself from the stream.
                int menuArg = applet.read();
                switch(escapeTYPE) {
                case 'n':
                    specialMN(menuArg, applet.read(), true, 0, null);
                    break;
                case 'x':
                    // Java evaluates the four reads left to right; the first pair is the high half
                    // of the length and the second pair the low half.
                    specialMN(menuArg,
                            JavXUtil.byteToInt((byte) applet.read(), (byte) applet.read()) << 16
                            | JavXUtil.byteToInt((byte) applet.read(), (byte) applet.read()) & 0xffff,
                            true, 0, null);
                    break;
                default:
                    break;
                }
                break;
                }
            default:
                break;
            }
            break;
            }

        default:
            // Everything that isn't an escape, control codes included, is written as a character.
            sendToScreen(char_in);
            break;
        }
    }








   /**
    * Writes one character at the cursor with the current attributes and advances. Without the wrap
    * bit, characters past the right edge are dropped while columIx keeps growing. With it, a
    * cursor past the edge moves to the next line's first column, or scrolls the region when
    * already on the last line. Example: with maxColumIx 80, a character at column 79 leaves
    * columIx at 80, and the next one goes to minColumIx on the next line.
    */
   protected void sendToScreen ( int chrCode )
   {
	 // A debug window takes all output while it exists.
	 if (debugwin != null)
	 {
		debugwin.canvas.sendToScreen ( chrCode );
		debugwin.canvas.repaint ();
		return;
	 }

	 // Counts toward the 10000-character flush in repaintRequired.
	 chrCtr++;

	 if (((curAttrbOpt & JavXUtil.wrapOpt)==0) && (columIx >= maxColumIx))
		 columIx++; // just cut off the characters
	 else
	 {
	    if ((lineIx == maxLineIx-1) && (columIx >= maxColumIx))
		   shuffleRows ();
		else
		{
		   if (columIx >= maxColumIx)
		   {
		      columIx = minColumIx;
		      lineIx++;
		   	}
		}

		screenBuffer[lineIx][columIx] = (char) chrCode;
		attrbOpt   [lineIx][columIx] = curAttrbOpt;
		attrbBGCol [lineIx][columIx] = curAttrbBGCol;
		attrbFGCol [lineIx][columIx] = curAttrbFGCol;

		columIx++;

	    // Marks the written cell and the one after it, where the cursor now is.
	    setRepaint ((columIx-1)*w,lineIx*fntHLine,2*w,fntHLine);

		// special screenwrap processing
		if (cursorInsrt && (curAttrbOpt & JavXUtil.wrapOpt) != 0)
		   if (columIx >= maxColumIx)
		   {
			  // In insert mode with wrap, the wrap happens right after the last column is written
			  // rather than before the next character.
			  if ((lineIx == maxLineIx-1) && (columIx >= maxColumIx))
				 shuffleRows ();
			  else
				 if (columIx >= maxColumIx)
				 {
				    columIx = minColumIx;
				    lineIx ++;
			     }
		   }
	  }	 
   }

   /**
    * Grows the pending region to include the rectangle, storing the right and bottom edges in
    * width and height. Example: from empty, setRepaint(16,32,8,16) leaves x 16, y 32, width 24 and
    * height 48; a second call (0,32,8,16) changes x to 0 only.
    */
   public void setRepaint ( int x, int y, int width, int height )
   {
      repaint.x = Math.min (x, repaint.x);
	  repaint.y = Math.min (y, repaint.y);
	  repaint.width = Math.max (width+x, repaint.width);
	  repaint.height = Math.max (height+y, repaint.height);
   }
   
   /**
    * Requests a Swing repaint of the pending region, with the stored edges used as width and
    * height, then empties it and resets the character counter.
    */
   public void doPaint ()   
   {
	   repaint (repaint);
	   // reset the pending repaint region to an empty one
	   repaint.x = 2000000;
   	   repaint.y = 2000000;
  	   repaint.width = -2000000;
	   repaint.height = -2000000;

	   chrCtr = 0;
   }


   /**
    * Turns reverse video off in the current options first, so cleared cells aren't drawn reversed,
    * then blanks the region with the current attributes. For a text window the border row and
    * column attributes are reset as well, while the border characters stay in screenBuffer, and
    * the whole plane is marked dirty.
    */
   private void clearScreen ()
   {       
      curAttrbOpt = curAttrbOpt & (~JavXUtil.revVidOpt);
      for (int i = minLineIx; i < maxLineIx; i++)
	  {
		Arrays.fill(screenBuffer[i], minColumIx, maxColumIx, ' ');
		Arrays.fill(attrbOpt[i], minColumIx, maxColumIx, curAttrbOpt);
		Arrays.fill(attrbBGCol[i], minColumIx, maxColumIx, curAttrbBGCol);
		Arrays.fill(attrbFGCol[i], minColumIx, maxColumIx, curAttrbFGCol);
	  }

	  if (textwdw)
	  {
		// With the text-window limits from setScroll, p and q are the bottom border row and the
		// right border column, winHeight-1 and winWidth-1.
		int p = maxLineIx, q = maxColumIx;

	    Arrays.fill(attrbOpt[0], 0, q, curAttrbOpt);
		Arrays.fill(attrbBGCol[0], 0, q, curAttrbBGCol);
		Arrays.fill(attrbFGCol[0], 0, q, curAttrbFGCol);

		Arrays.fill(attrbOpt[p], 0, q, curAttrbOpt);
		Arrays.fill(attrbBGCol[p], 0, q, curAttrbBGCol);
		Arrays.fill(attrbFGCol[p], 0, q, curAttrbFGCol);

		Arrays.fill(attrbOpt[0], 0, p, curAttrbOpt);
		Arrays.fill(attrbBGCol[0], 0, p, curAttrbBGCol);
		Arrays.fill(attrbFGCol[0], 0, p, curAttrbFGCol);

		Arrays.fill(attrbOpt[0], 0, q, curAttrbOpt);
		Arrays.fill(attrbBGCol[0], 0, q, curAttrbBGCol);
		Arrays.fill(attrbFGCol[0], 0, q, curAttrbFGCol);

		for (int i = 0; i < p; i++)
		{
		   attrbOpt[i][0] = curAttrbOpt;
		   attrbBGCol[i][0] = curAttrbBGCol;
		   attrbFGCol[i][0] = curAttrbFGCol;

		   attrbOpt[i][q] = curAttrbOpt;
		   attrbBGCol[i][q] = curAttrbBGCol;
		   attrbFGCol[i][q] = curAttrbFGCol;
		 }

	     attrbOpt[p][q] = curAttrbOpt;
		 attrbBGCol[p][q] = curAttrbBGCol;
		 attrbFGCol[p][q] = curAttrbFGCol;

		 setRepaint (0, 0, getWidth(), getHeight());
	  }
	  else
		setRepaint (scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
   }

   /**
    * Blanks only cells without the dim bit; dim cells keep their character and their dim bit.
    * Blanked cells take the dim bit of the current options, and every cell takes the current
    * reverse-video bit and colours. Each bit is cleared with OR then XOR and then copied with OR,
    * and since & binds tighter than |, only the masked bit of curAttrbOpt is ORed in.
    */
   private void clearFG ()
   {       
      for (int l = minLineIx; l < maxLineIx; l++)      
	     for (int x = minColumIx; x < maxColumIx; x++)	   
		 {
			 if ((attrbOpt[l][x] & JavXUtil.dimOpt) == 0)
			 {
			    screenBuffer[l][x] = ' ';
			    attrbOpt[l][x] = attrbOpt[l][x] | JavXUtil.dimOpt;
				attrbOpt[l][x] ^= JavXUtil.dimOpt;
				attrbOpt[l][x] = attrbOpt[l][x] | curAttrbOpt & JavXUtil.dimOpt;
			 }
			 else
			    attrbOpt[l][x] = attrbOpt[l][x] | JavXUtil.dimOpt;

			 attrbOpt[l][x] = attrbOpt[l][x] | JavXUtil.revVidOpt;
			 attrbOpt[l][x] ^= JavXUtil.revVidOpt;
			 attrbOpt[l][x] = attrbOpt[l][x] | curAttrbOpt & JavXUtil.revVidOpt;
			 attrbBGCol[l][x] = curAttrbBGCol;
			 attrbFGCol[l][x] = curAttrbFGCol;
		 }   

	  setRepaint (scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
   }

   /**
    * Scrolls the region up one line: each line takes the one below, the last is blanked with the
    * default attributes, and the cursor returns to the first column while staying on its line.
    */
   private void shuffleRows ()
   {
      for (int i = minLineIx; i < maxLineIx-1; i++)
	  {	   
		// Copies the columns minColumIx..maxColumIx-1 only, so text beside a scroll region stays.
		System.arraycopy (screenBuffer[i+1], minColumIx, screenBuffer[i], minColumIx, maxColumIx - minColumIx);
		System.arraycopy (attrbOpt[i+1], minColumIx, attrbOpt[i], minColumIx, maxColumIx - minColumIx);
		System.arraycopy (attrbBGCol[i+1], minColumIx, attrbBGCol[i], minColumIx, maxColumIx - minColumIx);
		System.arraycopy (attrbFGCol[i+1], minColumIx, attrbFGCol[i], minColumIx, maxColumIx - minColumIx);
	  }

	  Arrays.fill (screenBuffer[maxLineIx-1],minColumIx, maxColumIx, ' ');
	  Arrays.fill (attrbOpt[maxLineIx-1], minColumIx, maxColumIx, defAttrbOpt);
	  Arrays.fill (attrbBGCol[maxLineIx-1], minColumIx, maxColumIx, defAttrbBGCol);
	  Arrays.fill (attrbFGCol[maxLineIx-1], minColumIx, maxColumIx, defAttrbFGCol);

      columIx = minColumIx;
	  setRepaint (scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
   }   

   private void extSpecialMN ( int mnType, int param, boolean firstparam,
                               int topRow, int[] values )
   {
   }


    // Cross-platform look and feel class, used to locate the option pane sounds














    // windows size













    // Special cases of PvxCanvas





    private void specialMN(final int mnemc, final int arLnth, final boolean fromHost,
                           final int frmStrtIx, final int byTes[]) {

        // The payload, arLnth values, comes from the host stream when fromHost is true, or from
        // byTes starting at frmStrtIx when scanR calls. The cases index ctste by their record
        // layouts, so a record shorter than its layout throws ArrayIndexOutOfBoundsException. Most
        // cases return; only the window codes reach the window creation after the switch.
        int ctste[] = new int[arLnth];
        int indx, bff;

        if (fromHost) {

            for (indx = 0; indx < ctste.length; indx++) {
                ctste[indx] = applet.read();
            }
        } else {

            for (indx = 0; indx < ctste.length; indx++) {
                ctste[indx] = byTes[frmStrtIx + indx];
            }
        }

        switch (mnemc) {

            // Box record: column and line as two-byte values, width in [4], height in [5], title
            // length in [7] with the title from [8], then a tag count and the tags. The tags run
            // through scanR, so attribute sequences in them change the current attributes and stay
            // in effect after the box.
            case MNEM_BOX: {

                // Line box with optional title

                final int origX = columIx;
                final int origY = lineIx;

                // A title length of 255 means no title and no tags.
                if (ctste[7] < 255) {

                    bff = 8 + ctste[7];
                    final int[] opTags = new int[ctste[bff]];

                    if (ctste[bff] < 255) {

                        final int tagStart = bff + 1;
                        for (indx = 0; indx < ctste[tagStart - 1]; indx++) {
                            opTags[indx] = ctste[tagStart + indx];
                        }
                        for (indx = 0; indx < ctste[tagStart - 1]; indx = scanR(opTags, indx), indx++) {
                        }
                    }
                }

                curAttrbOpt |= JavXUtil.graphicsOpt;

                // Draws only when the start lies inside the region; host positions are offsets
                // from the region's first line and column.
                if (ctste[2] * 256 + ctste[3] < maxLineIx
                        && ctste[0] * 256 + ctste[1] < maxColumIx) {

                    columIx = (ctste[0] * 256 + ctste[1])
                            + minColumIx;
                    lineIx = (ctste[2] * 256 + ctste[3])
                            + minLineIx;

                    // Full box: A, a row of E and then B across the top, F at both sides of each
                    // middle row, and C, E and D across the bottom. Example: width 4 and height 3
                    // at column 2 give A E E B on columns 2 to 5, F at 2 and 5, then C E E D.
                    if (ctste[4] > 1 && ctste[5] > 1) {

                        sendToScreen(65);

                        for (indx = 0; indx < ctste[4] - 2
                                && columIx < maxColumIx; indx++) {

                            sendToScreen(69);
                        }

                        if (columIx < maxColumIx) {
                            sendToScreen(66);
                        }
                        columIx = (ctste[0] * 256 + ctste[1])
                                + minColumIx;
                        lineIx++;
                        if (lineIx < maxLineIx && columIx < maxColumIx) {

                            for (indx = 0; indx < ctste[5] - 2
                                    && lineIx < (maxLineIx - 1); indx++) {

                                sendToScreen(70);
                                // After the left F the cursor is one column on, so adding width-2
                                // lands on the right edge.
                                columIx = (columIx + ctste[4] - 2);

                                if (columIx < maxColumIx) {
                                    sendToScreen(70);
                                }
                                lineIx++;
                                columIx = (ctste[0] * 256 + ctste[1])
                                        + minColumIx;
                            }

                            if (lineIx < maxLineIx) {
                                sendToScreen(67);

                                for (indx = 0; indx < ctste[4] - 2
                                        && columIx < maxColumIx; indx++) {

                                    sendToScreen(69);
                                }
                                if (columIx < maxColumIx) {
                                    sendToScreen(68);
                                }
                            }
                        }

                        // Titles shorter than 254 are written from one column right of the corner
                        // without the graphics bit, at most width-1 characters and never into the
                        // region's last column.
                        if (ctste[7] < 254) {

                            columIx = (ctste[0] * 256 + ctste[1]) + 1
                                    + minColumIx;
                            lineIx = (ctste[2] * 256 + ctste[3])
                                    + minLineIx;
                            if ((curAttrbOpt & JavXUtil.graphicsOpt) != 0) curAttrbOpt ^= JavXUtil.graphicsOpt;

                            final int min = Math.min(ctste[7], ctste[4] - 1);
                            for (indx = 0; indx < min
                                    && columIx < (maxColumIx - 1); indx++) {

                                sendToScreen(ctste[indx + 8]);
                            }
                        }
                    } else {

                        // Width 1 with height above 1 draws a vertical line of F cells that stops
                        // at the region's bottom.
                        if (ctste[5] > 1) {

                            for (indx = 0; indx < ctste[5]; indx++) {

                                sendToScreen(70);
                                lineIx++;
                                if (lineIx > maxLineIx - 1) indx = (ctste[5] + 1);
                                columIx = (ctste[0] * 256 + ctste[1])
                                        + minColumIx;
                            }
                        } else {

                            // Height 1 with width above 1 draws a horizontal line of E cells, with
                            // an optional title of at most width-2 characters; a 1 by 1 box is a
                            // single F.
                            if (ctste[4] > 1) {

                                for (indx = 0; indx < ctste[4]; indx++) {

                                    sendToScreen(69);

                                    if (columIx > maxColumIx - 1) indx = (ctste[4] + 1);
                                    lineIx = (ctste[2] * 256 + ctste[3])
                                            + minLineIx;
                                }

                                if (ctste[7] < 254) {

                                    columIx = (ctste[0] * 256 + ctste[1]) + 1 + minColumIx;
                                    lineIx = (ctste[2] * 256 + ctste[3]) + minLineIx;

                                    if ((curAttrbOpt & JavXUtil.graphicsOpt) != 0) curAttrbOpt ^= JavXUtil.graphicsOpt;

                                    bff = Math.min(ctste[7], ctste[4] - 2);
                                    for (indx = 0; indx < bff && columIx < (maxColumIx - 1); indx++) {
                                        sendToScreen(ctste[indx + 8]);
                                    }
                                }
                            } else sendToScreen(70);
                        }
                    }
                }
                // The box always ends with the cursor restored and the graphics bit off, whatever
                // the record drew.
                if ((curAttrbOpt & JavXUtil.graphicsOpt) != 0) curAttrbOpt ^= JavXUtil.graphicsOpt;

                columIx = origX;
                lineIx = origY;
                return;
            }

            case MNEM_WDW:
                // New window, built after the switch
                break;

            case MNEM_DRP: {

                speedVisible();
                // Shows pending output, then passes the window number in [0] to destroyNxtWind.
                int windowForward = ctste[0];
                applet.getPvxGuiManager().destroyNxtWind(windowForward);
                return;
            }

            case MNEM_GTO: {

                // Switches windows only when the target differs from this one.
                int wind = ctste[0];

                if (windowNumbr != wind) {

                    speedVisible();
                    applet.getPvxGuiManager().gotoWindow(wind);
                }
                return;
            }

            case MNEM_MVE: {

                // Column and line are signed 16-bit values, so a window can be placed at a
                // negative position.
                final short col = (short) (((ctste[0] << 8) | ctste[1]));
                final short line = (short) (((ctste[2] << 8) | ctste[3]));
                speedVisible();
                applet.getPvxGuiManager().moveWindow(col, line);
                makeSureOnTop();
                return;
            }

            case MNEM_SCR: {

                final int col = ctste[0];
                final int row = ctste[1];
                final int col2 = ctste[2];
                final int row2 = ctste[3];

                scrOffCol = col * w;
                scrOffRow = row * fntHLine;

                // In Pixels
                scrWinWidth = col2 * w;
                scrWinHeight = row2 * fntHLine;

                // Lowest colum index on plane
                minColumIx = col;

                // Lowest line index on plane
                minLineIx = row;

                maxColumIx = Math.min(winWidth - 1, col + col2);
                maxLineIx = Math.min(winHeight - 1, row + row2);

                columIx = minColumIx;
                lineIx = minLineIx;
                return;
            }

            case MNEM_MDE:

                // Two bytes: foreground and background indices, 255 meaning the defaults.
                // Background indices 1 to 6 move up by 8 and 9 to 14 down by 8, while 0, 7, 8 and
                // 15 or more are used as given; 255 is masked to 15 so the default background
                // takes that direct path. Example: background 3 shows entry 11.
                if (arLnth == 2) {

                    Color foreGroundColour;

                    if (ctste[0] == 255) {

                        ctste[0] = ctste[0] & 0x000F;
                        foreGroundColour = defAttrbFGCol;

                    } else {

                        foreGroundColour = JavXUtil.extendedScreenColours[ctste[0]];
                    }

                    Color backGroundColour;

                    if (ctste[1] == 255) {

                        ctste[1] = ctste[1] & 0x000F;
                        backGroundColour = defAttrbBGCol;

                    } else {

                        backGroundColour = JavXUtil.extendedScreenColours[ctste[1]];
                    }

                    curAttrbFGCol = foreGroundColour;

                    if (ctste[1] != 7 && ctste[1] != 0) {

                        if (ctste[1] >= 15 || ctste[1] == 8) {

                            curAttrbBGCol = backGroundColour;

                        } else {

                            if (ctste[1] < 8) {

                                // Bright BG colour
                                curAttrbBGCol = JavXUtil.extendedScreenColours[ctste[1] + 8];

                            } else {

                                // Dim BG colour
                                curAttrbBGCol = JavXUtil.extendedScreenColours[ctste[1] - 8];
                            }
                        }
                    } else {

                        curAttrbBGCol = backGroundColour;
                    }

                } else {

                    // Three bytes: flags, foreground and background. Flag 0x02 turns reverse video
                    // on and 0x08 underline, and the 0x0A test turns graphics on whenever either
                    // of those is set; bits are only set here, never cleared. Background 1 to 6
                    // moves up by 8, any other value is used as given.
                    if (arLnth == 3) {

                        final Color foreGroundColour = JavXUtil.extendedScreenColours[ctste[1]];
                        final Color backgroundColour = JavXUtil.extendedScreenColours[ctste[2]];

                        if ((ctste[0] & 0x0002) != 0) {

                            curAttrbOpt |= JavXUtil.revVidOpt;
                        }

                        if ((ctste[0] & 0x0008) != 0) {

                            curAttrbOpt |= JavXUtil.underlineOpt;
                        }

                        if ((ctste[0] & 0x000A) != 0) {

                            curAttrbOpt |= JavXUtil.graphicsOpt;
                        }

                        // Colour test
                        if (ctste[1] < 17) {
                            // The foreground is applied only for indices below 17.
                            curAttrbFGCol = foreGroundColour;
                        }

                        if (ctste[2] != 7 && ctste[2] != 0) {

                            if (ctste[2] < 8) {

                                // Bright BG colour
                                curAttrbBGCol = JavXUtil.extendedScreenColours[ctste[2] + 8];

                            } else {
                                curAttrbBGCol = backgroundColour;
                            }
                        } else {
                            curAttrbBGCol = backgroundColour;
                        }
                    }
                }
                return;

            // Picture record: two corners as signed two-byte graphic units, the name length in
            // [8], the name, then an optional two-byte index. Nothing is added when the image
            // can't be loaded; width and height come from the image and are -1 while it is still
            // loading.
            case MNEM_G_PIC: {

                final int x1 = getGraphUnits(JavXUtil.byteToShort(ctste[0], ctste[1]));
                final int y1 = getGraphUnits(JavXUtil.byteToShort(ctste[2], ctste[3]));
                final int x2 = getGraphUnits(JavXUtil.byteToShort(ctste[4], ctste[5]));
                final int y2 = getGraphUnits(JavXUtil.byteToShort(ctste[6], ctste[7]));

                String imgName = "";

                for (indx = 0; indx < ctste[8]; indx++) {
                    imgName += ("" + ((char) ctste[indx + 9]));
                }

                int index = 0;
                if (arLnth - 9 > ctste[8]) {
                    index = ctste[9 + ctste[8]] * 256 + ctste[10 + ctste[8]];
                }

                final Image tmpImg = applet.uniGetImage(imgName, true);

                if (tmpImg == null) return;

                final int width = tmpImg.getWidth(this);
                final int height = tmpImg.getHeight(this);

                addGoToList(new graphicObj(x1, y1, x2, y2, tmpImg, index, width, height, 1));
                setRepaint(x1, y1, x2, y2);
                return;
            }

            case MNEM_G_LIN: {

                // Line list: every coordinate pair scaled to pixels
                int pntLnght = ctste.length / 2;
                // Each two-byte value becomes one pixel coordinate, n*w/16, stored in order in one
                // array; the line object takes the pen of the last graphics list. Example: with w
                // 8, bytes 0 and 160 give 80 pixels.
                int[] arrX = new int[pntLnght];
                int newVal;

                for (indx = 0; indx < ctste.length; indx += 2) {

                    newVal = (ctste[indx] * 256 + ctste[indx + 1]);
                    arrX[indx / 2] = newVal * w / 16;
                }

                addGoToList(new graphicObj(arrX, 2, lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            case MNEM_G_RCT: {

                final int x1 = getGraphUnits(JavXUtil.byteToShort(ctste[0], ctste[1]));
                final int y1 = getGraphUnits(JavXUtil.byteToShort(ctste[2], ctste[3]));
                final int x2 = getGraphUnits(JavXUtil.byteToShort(ctste[4], ctste[5]));
                final int y2 = getGraphUnits(JavXUtil.byteToShort(ctste[6], ctste[7]));

                final int left, right, top, bottom;

                // The corners may come in any order, and the rectangle spans both inclusively.
                // Example: x values 100 and 40 give left 40 and width 61.
                if (x1 > x2) {
                    left = x2;
                    right = x1;
                } else {
                    left = x1;
                    right = x2;
                }
                if (y1 > y2) {
                    top = y2;
                    bottom = y1;
                } else {
                    top = y1;
                    bottom = y2;
                }

                final int width = right - (left - 1);
                final int height = bottom - (top - 1);

                // Rectangles, polygons, arcs and ellipses take the fill pattern, fill colours and
                // pen of the last graphics list, as set by the fill and pen records.
                addGoToList(new graphicObj(left, top, width, height, 3,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                setRepaint(left, top, width, height);
                return;
            }

            case MNEM_G_PGN: {

                // Polygon: X and Y of each vertex, two bytes each

                final int points = (ctste.length / 2) / 2;
                // Each vertex is four bytes, X then Y, so a quarter of the record length is the
                // vertex count; the bounds are collected for the repaint.
                final int[] arrX = new int[points];
                final int[] arrY = new int[points];

                int ibff2;
                int minX = 1000000;
                int minY = 1000000;
                int maxX = 0;
                int maxy = 0;

                // Every fourth byte
                for (indx = 0; indx < ctste.length; indx += 4) {
                    ibff2 = getGraphUnits(JavXUtil.byteToShort(ctste[indx], ctste[indx + 1]));
                    arrX[indx / 4] = ibff2;
                    minX = Math.min(minX, ibff2);
                    maxX = Math.max(maxX, ibff2);
                }
                // Every fourth byte
                for (indx = 2; indx < ctste.length; indx += 4) {
                    ibff2 = getGraphUnits(JavXUtil.byteToShort(ctste[indx], ctste[indx + 1]));
                    arrY[indx / 4] = ibff2;
                    minY = Math.min(minY, ibff2);
                    maxy = Math.max(maxy, ibff2);
                }

                addGoToList(new graphicObj(arrX, arrY, points, 4,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                setRepaint(minX, minY, maxX, maxy);
                return;
            }

            // A pie sets pvxPie and falls into the arc code, which then builds a filled arc (type
            // 5) instead of an outline arc (type 7) and clears the flag.
            case MNEM_G_PIE:
                pvxPie = true; // Fall through

            case MNEM_G_ARC: {

                // Arc or pie: X, Y, width, optional ratio and start / end angles

                float startAngle = 0;
                float endAngle = 360;
                float ratio = 1;
                // Arc record: centre x, y and radius as unsigned two-byte values, then an optional
                // ratio in hundredths and start and end angles. The ratio stretches the horizontal
                // radius and shrinks the vertical one. Example: with w 8, radius 160 is 80 pixels,
                // and ratio 200 makes the box 320 by 80 around the centre.
                final int x = ctste[0] * 256 + ctste[1];
                final int y = ctste[2] * 256 + ctste[3];
                final int width = ctste[4] * 256 + ctste[5];

                if (ctste.length == 8) {

                    ratio = (ctste[6] * 256 + ctste[7]) / 100f;

                } else {

                    if (ctste.length > 8) {
                        ratio = (ctste[6] * 256 + ctste[7]) / 100f;
                        startAngle = ctste[8] * 256 + ctste[9];
                        endAngle = ctste[10] * 256 + ctste[11];
                    }
                }

                final int x2 = x * w / 16;
                final int y2 = y * w / 16;
                final int width2 = width * w / 16;

                final int horzRad = (int) (width2 * ratio);
                final int vertRad = (int) (width2 / ratio);

                final int wid3 = horzRad * 2;
                final int hei3 = vertRad * 2;

                final int left = x2 - horzRad;
                final int top = y2 - vertRad;

                if (pvxPie) {

                    addGoToList(new graphicObj(left, top, wid3, hei3, startAngle,
                            endAngle, x2, y2, width2, 5,
                            lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                            lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                            lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                    pvxPie = false;

                } else {

                    addGoToList(new graphicObj(left, top, wid3, hei3, startAngle,
                            endAngle, x2, y2, width2, 7,
                            lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                            lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                            lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));
                }

                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            case MNEM_G_CRC: {

                float ratio = 1;

                // Ellipse record: centre, radius and, in an 8-byte record, a ratio in hundredths
                // from the last two bytes; the bounding box is 2*radius*ratio wide and
                // 2*radius/ratio high, centred on the point.
                if (ctste.length == 8) {

                    ratio = (ctste[arLnth - 2] * 256 + ctste[arLnth - 1]) / 100f;
                }

                final int x = getGraphUnits(ctste[0] * 256 + ctste[1]);
                final int y = getGraphUnits(ctste[2] * 256 + ctste[3]);
                final int width = getGraphUnits(ctste[4] * 256 + ctste[5]);

                final int width2 = (int) (width * ratio);
                final int hei2 = (int) (width / ratio);

                final int x3 = x - width2;
                final int y3 = y - hei2;
                final int width3 = width2 * 2;
                final int hei3 = hei2 * 2;

                addGoToList(new graphicObj(x3, y3, width3, hei3, 6,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            case MNEM_G_PEN: {

                // Pen: style, width, colour index

                int style = ctste[0] * 256 + ctste[1];
                // Changes the pen of the last graphics list, which later shapes copy; the colour
                // index selects from screenColours.
                final float width = ctste[2] * 256 + ctste[3];
                final int colourIx = ctste[4] * 256 + ctste[5];

                lnkedList.end.val.penStyle = style;
                lnkedList.end.val.penWidth = width;
                lnkedList.end.val.setPenColor(screenColours[colourIx]);
                return;
            }

            case MNEM_G_FIL: {

                // Fill: pattern, colour index, optional second colour index

                int pattern = JavXUtil.byteToShort(ctste[0], ctste[1]);
                // A second colour index turns the pattern into its gradient form by adding 8. A
                // null first colour becomes white, and a missing second colour repeats the first.
                final int colourIx = ((ctste[2] & 0xFF) << 8) | ctste[3];
                Color backGroundColour = screenColours[colourIx];
                Color foreGroundColour = null;

                if (ctste.length > 4) {

                    pattern += 8;
                    foreGroundColour = screenColours[((ctste[4] & 0xFF) << 8) | ctste[5]];
                }

                if (backGroundColour == null) backGroundColour = Color.white;
                if (foreGroundColour == null) foreGroundColour = screenColours[colourIx];

                lnkedList.end.val.setFillColors(backGroundColour, foreGroundColour);
                lnkedList.end.val.fillPattern = pattern;
                return;
            }

            // Font record: [0] is the family length and [1] its first character. A family starting
            // with ^ or ~ is a look-and-feel name read from [2]; a family containing a comma but
            // no byte 1 is a packed spec handed to JavXUtil.getFntOpt. Otherwise the family, a
            // signed size, option letters and an optional rotation follow, and the result becomes
            // the last list's font and defPvxFont.
            case MNEM_G_FNT: {

                boolean bld = false;
                boolean ital = false;
                boolean undr = false;
                // The last list gets a fresh font object before any of its fields are set.
                lnkedList.end.val.fontObj = new PvxFont();
                float rotation = 0.0f;

                final int intFontSize = font.getSize();
                final int strLength = ctste.length;
                StringBuffer buffer = new StringBuffer();
                final StringBuffer numBufrFam = new StringBuffer();

                final char opnChar = (char) ctste[1];

                if ('^' != opnChar && '~' != opnChar) {

                    for (indx = 1; indx < strLength; indx++) {

                        numBufrFam.append((char) ctste[indx]);
                    }

                    final int indOfComma = numBufrFam.toString().indexOf(44);
                    final int indOfBell = numBufrFam.toString().indexOf(1);

                    if (indOfComma != -1 && indOfBell == -1) {

                        final int arLnt = ctste[0];

                        // The packed form is the length as two bytes, followed by the record bytes
                        // from [1] on.
                        final byte aryByte[] = new byte[arLnt + 2];
                        aryByte[0] = (byte) (arLnt & 0xFF00);
                        aryByte[1] = (byte) arLnt;

                        // Copy from [2] onwards
                        for (indx = 1; indx < strLength; indx++) {

                            aryByte[indx + 1] = (byte) ctste[indx];
                        }

                        buffer = new StringBuffer(JavXUtil.getFntOpt(aryByte, lnkedList.end.val, 0, font.getSize()));

                    } else {

                        // FONT NAME [FAMILY]
                        for (indx = 1; indx < (ctste[0] + 1); indx++) {
                            buffer.append((char) ctste[indx]);
                        }

                        int fontSz;

                        // FONT SIZE
                        if (strLength > ctste[0] + 1) {

                            // Negative sizes are absolute in hundredths, positive ones a
                            // percentage of the text font size. Example: -1200 gives 12, and 150
                            // with a 12-point font gives 18.
                            final short fontPoint = (short) ((ctste[ctste[0] + 1]
                                    * 256 + ctste[ctste[0] + 2]));

                            // Negative: absolute size in hundredths, else percentage of the current size
                            if (fontPoint < 0) {

                                fontSz = (fontPoint * -1) / 100;

                            } else {

                                fontSz = (fontPoint * intFontSize) / 100;
                            }

                        } else {

                            fontSz = intFontSize;
                        }

                        final String numbStr2 = "" + fontSz;

                        if (strLength > ctste[0] + 3) {

                            for (indx = 0; indx < ctste[ctste[0] + 3]; indx++) {

                                final char chIndx = (char) ctste[indx + (ctste[0] + 4)];

                                switch (chIndx) {

                                    case 35:
                                    case 78:
                                        lnkedList.end.val.setJust(JUST_NUMERIC);
                                        break;
                                    case 38:
                                        lnkedList.end.val.setAmp(true);
                                        break;
                                    case 66:
                                    case 98:
                                        bld = true;
                                        break;
                                    case 67:
                                    case 99:
                                        lnkedList.end.val.setJust(JUST_CENTER);
                                        break;
                                    case 73:
                                    case 105:
                                        ital = true;
                                        break;
                                    case 76:
                                    case 108:
                                        lnkedList.end.val.setJust(JUST_LEFT);
                                        break;
                                    case 82:
                                    case 114:
                                        lnkedList.end.val.setJust(JUST_RIGHT);
                                        break;
                                    case 85:
                                    case 95:
                                        undr = true;
                                        break;
                                    case 87:
                                        lnkedList.end.val.setWrap(true);
                                        break;
                                    default:
                                        lnkedList.end.val.setFntOpt(chIndx);
                                        break;
                                }
                            }

                            // Builds a Font.decode spec such as Family-bold-12, Family-italic-12
                            // or Family-bolditalic-12.
                            if (bld == true) buffer.append("-bold");

                            if (ital == true) {

                                if (bld == true)
                                    buffer.append("italic");
                                else
                                    buffer.append("-italic");
                            }
                            buffer.append('-');
                            buffer.append(numbStr2);

                            // Underline is kept as the underscore bit of the current options,
                            // which getUndrScr passes to later text objects.
                            if (undr == true)

                                //Underline
                                curAttrbOpt |= JavXUtil.underscoreOpt;
                            else {
                                if ((curAttrbOpt & JavXUtil.underscoreOpt) != 0)
                                    curAttrbOpt ^= JavXUtil.underscoreOpt;
                            }

                            // Rotation, when present, follows the option letters as a signed
                            // two-byte value.
                            final int indx2 = ctste[0] + 3
                                    + ((ctste[ctste[0] + 3]) + 1);

                            if (strLength > indx2) {

                                rotation = JavXUtil.byteToShort(ctste[indx2], ctste[indx2 + 1]);
                            }

                        } else {

                            buffer.append('-');
                            buffer.append(numbStr2);
                        }
                    }

                    // An & in the family name is removed and turns ampersand marking on.
                    if ((indx = buffer.toString().indexOf(38)) != -1) {

                        lnkedList.end.val.setAmp(true);

                        final StringBuffer tmpBuf = new StringBuffer(buffer.substring(0, indx));
                        tmpBuf.append(buffer.substring(indx + 1));
                        buffer = tmpBuf;
                    }

                    lnkedList.end.val.setRotation(rotation);

                    String newFntStr = buffer.toString();
                    // A spec starting with - has no family; it takes the family before the first -
                    // of the current spec, or fs when that has none. Example: -12 after
                    // Serif-bold-10 becomes Serif-12.
                    if (newFntStr.startsWith("-")) {

                        // Only a point size given: keep the current family
                        final String fntSpecs = lnkedList.end.val.getFntSpecs();

                        if (fntSpecs != null) {

                            final int indx2new = fntSpecs.indexOf("-");

                            if (indx2new > 0) {
                                newFntStr = fntSpecs.substring(0, indx2new) + newFntStr;
                            } else {
                                newFntStr = fs + newFntStr;
                            }
                        }
                    }

                    lnkedList.end.val.setFntSpecs(newFntStr);

                    defPvxFont = new PvxFont(lnkedList.end.val.getJust(),
                            lnkedList.end.val.getAmp(),
                            lnkedList.end.val.getFntSpecs(),
                            lnkedList.end.val.getFntOpt(),
                            lnkedList.end.val.getWrap(),
                            lnkedList.end.val.getRotation());
                    return;
                }

                // STYLE SPECIFIED - look and feel name

                String tmpBuff = "";
                boolean caret = false;

                // ^ passes caret=true to the look-and-feel update and ~ passes false.
                if (opnChar == '^') caret = true;

                for (indx = 2; indx < strLength; indx++) {

                    tmpBuff += ("" + ((char) ctste[indx]));
                }
                applet.getPvxGuiManager().updateLookAndFeel(tmpBuff, caret);
                return;
            }

            case MNEM_TXTWDW:
                // A text window sets textWin and shares the dialog path, which sets dial only for
                // plain dialogs; both go on to create the window after the switch.
                textWin = true; // Fall through

            case MNEM_DLG:
                if (!textWin) dial = true;
                break;

            case MNEM_CAPT: {

                // The caption starts at [1]; a plane without a frame ancestor gets null from
                // getTopFrame, and the catch absorbs the resulting exception.
                String tmpBuf = "";
                for (indx = 1; indx < ctste.length; indx++) {

                    tmpBuf = tmpBuf + "" + ((char) ctste[indx]);
                }
                try {
                    this.getTopFrame().setTitle(tmpBuf);

                } catch (NullPointerException exc) {
                    // No top frame to title
                }
                return;
            }

            case MNEM_SHOW: {

                // A signed 16-bit state: -1 hide, 0 minimise, 1 or 3 normal, 2 maximise; other
                // values do nothing.
                final short z = (short) ((ctste[0] << 8) | ctste[1]);
                showFrm(z);
                return;
            }

            case MNEM_CURSOR:

                // Codes 0 to 5, 10 and 11 map to predefined cursors; other codes keep the previous
                // curCursor, which is reapplied to the plane and all active controls.
                switch (ctste[0]) {
                    case 0:
                        curCursor = Cursor.DEFAULT_CURSOR;
                        break;

                    case 1:
                        curCursor = Cursor.WAIT_CURSOR;
                        break;

                    case 2:
                        curCursor = Cursor.TEXT_CURSOR;
                        break;

                    case 3:
                        curCursor = Cursor.MOVE_CURSOR;
                        break;

                    case 4:
                        curCursor = Cursor.E_RESIZE_CURSOR;
                        break;

                    case 5:
                        curCursor = Cursor.HAND_CURSOR;
                        break;

                    case 10: {
                        curCursor = Cursor.N_RESIZE_CURSOR;
                        break;
                    }

                    case 11: {
                        curCursor = Cursor.E_RESIZE_CURSOR;
                        break;
                    }
                    default:
                        break;
                }

                setAllCursors(Cursor.getPredefinedCursor(curCursor));
                return;

            case MNEM_MSG:

                // Message record: text length in [0], the text from [1] with tabs widened to four
                // spaces, then an optional two-byte section number, 0 when absent.
                if (statusBar != null) {

                    final StringBuffer stBuff = new StringBuffer("");

                    for (indx = 1; indx < (ctste[0] + 1); indx++) {
                        if (ctste[indx] == 9) {

                            stBuff.append("    ");
                        } else {

                            stBuff.append((char) ctste[indx]);
                        }
                    }
                    int section = 0;
                    if (ctste.length > ctste[0] + 2) {
                        section = JavXUtil.byteToInt((byte) ctste[ctste[0] + 1], (byte) ctste[ctste[0] + 2]);
                    }
                    statusBar.setMessage(stBuff.toString(), section);
                }
                return;

            case MNEM_G_IMG: {

                // Graphics state record: [0] selects the action, and [1] and the bytes from [2]
                // hold a length-prefixed state name.
                switch (ctste[0]) { // Type

                    case 0x9C: { // Save state

                        // Save makes the named list the last one, creating it with the window
                        // default font or moving it to the end, so later shapes are added to it;
                        // defPvxFont follows its font. An empty name means "*default*".
                        String stateName = arrNameToStr(ctste);

                        if (stateName.equals("")) stateName = ("*default*");
                        if (lnkedList == null) lnkedList = new LinkedList();

                        if (lnkedList.isEmpty()) {

                            final ImageVector elem = new ImageVector("*default*");

                            defPvxFont = new PvxFont(winDefPvxFont.justifi,
                                    winDefPvxFont.amp, winDefPvxFont.fntSpecs,
                                    winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt,
                                    winDefPvxFont.rotation);

                            elem.fontObj = winDefPvxFont;
                            lnkedList.addElement(elem);
                        }

                        if (!lnkedList.contains(stateName)) {

                            final ImageVector elem = new ImageVector(stateName);
                            elem.fontObj = winDefPvxFont;

                            defPvxFont = new PvxFont(winDefPvxFont.justifi,
                                    winDefPvxFont.amp, winDefPvxFont.fntSpecs,
                                    winDefPvxFont.fntOpt,
                                    winDefPvxFont.wrapFontedTxt,
                                    winDefPvxFont.rotation);

                            lnkedList.addElement(elem);

                        } else {

                            final ImageVector elem = lnkedList.getEntry(stateName);

                            defPvxFont = new PvxFont(elem.fontObj.justifi,
                                    elem.fontObj.amp, elem.fontObj.fntSpecs,
                                    elem.fontObj.fntOpt, elem.fontObj.wrapFontedTxt,
                                    elem.getRotation());

                            lnkedList.removeElement(stateName);
                            lnkedList.addElement(elem);
                        }

                    }
                    break;

                    case 0x9E: { // Reset state

                        // Reset removes the named list and returns defPvxFont to a copy of the
                        // window default.
                        final String stateName = arrNameToStr(ctste);
                        if (lnkedList != null && lnkedList.contains(stateName)) {

                            lnkedList.removeElement(stateName);
                        }

                        defPvxFont = new PvxFont(winDefPvxFont.justifi,
                                winDefPvxFont.amp, winDefPvxFont.fntSpecs,
                                winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt,
                                winDefPvxFont.rotation);
                    }
                    break;

                    case 0xA9: { // Disable state

                        // Disable and enable keep the list but make drawGraphics skip or draw it;
                        // the default list is drawn either way.
                        final String stateName = arrNameToStr(ctste);
                        if (lnkedList != null && lnkedList.contains(stateName)) {

                            lnkedList.getEntry(stateName).setEnabled(false);
                        }
                    }
                    break;

                    case 0xAA: { // Enable Again

                        final String stateName = arrNameToStr(ctste);
                        if (lnkedList != null && lnkedList.contains(stateName)) {

                            lnkedList.getEntry(stateName).setEnabled(true);
                        }
                    }
                    break;
                    default:
                        break;
                }

                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
            }

            // Text record: box corners x, y, x2 and y2 as two-byte graphic units; the text length
            // in [8], one byte, or in [8..11], four bytes, for MNEM_G_XTXT; the text; and
            // optionally an option string length and the option string, which replaces the last
            // list's font options.
            case MNEM_G_TXT:
            case MNEM_G_XTXT: {

                // Text at a position; 41 carries a two-word text length

                int x, y, wdth, hei;

                x = getGraphUnits(((ctste[0] & 0xFF) << 8) | ctste[1]);
                y = getGraphUnits(((ctste[2] & 0xFF) << 8) | ctste[3]);
                wdth = getGraphUnits(((ctste[4] & 0xFF) << 8) | ctste[5]);
                hei = getGraphUnits(((ctste[6] & 0xFF) << 8) | ctste[7]);

                int justifi;
                boolean amp;
                String fntOpt;
                boolean wrapFontedTxt;
                float rotation;
                String fntString;

                justifi = lnkedList.end.val.getJust();
                amp = lnkedList.end.val.getAmp();
                fntOpt = lnkedList.end.val.getFntOpt();
                wrapFontedTxt = lnkedList.end.val.getWrap();
                rotation = lnkedList.end.val.getRotation();
                fntString = lnkedList.end.val.getFntOpt();

                final StringBuffer transBuffer = new StringBuffer();

                final int strLen;
                final int mark;

                if (mnemc == MNEM_G_XTXT) {

                    strLen = JavXUtil.byteToInt((byte) ctste[8], (byte) ctste[9]) << 16
                            | JavXUtil.byteToInt((byte) ctste[10], (byte) ctste[11]) & 0xFFFF;
                    mark = 12;

                } else {

                    strLen = ctste[8];
                    mark = 9;
                }

                for (indx = mark; indx < (strLen + mark); indx++) {

                    transBuffer.append((char) ctste[indx]);
                }

                final String outStrg = transBuffer.toString();

                final StringBuffer optBuf = new StringBuffer();
                final int endMark = mark + 1 + strLen;
                if (endMark < ctste.length) {

                    final int optStrLen = ctste[endMark - 1];
                    if (optStrLen != 0) {

                        for (indx = endMark; indx < endMark + optStrLen; indx++) {

                            optBuf.append((char) ctste[indx]);
                        }
                        fntString = optBuf.toString();
                    }
                }

                if (!fntString.equals("")) {

                    // Options, read upper-cased: digits after a comma set the rotation, C centre,
                    // R right, N or # numeric, & ampersand marking, S fill (added to the font
                    // options) and W wrap. Later tests win, so CR means right.
                    final String opt = fntString.toUpperCase(JavXUtil.local);

                    // Rotation follows the comma
                    if (opt.indexOf(",") != -1) {

                        final String rotStr = opt.substring(opt.indexOf(","));

                        final StringBuffer tmpBuf = new StringBuffer();

                        // A comma with nothing after it ends the record without adding the text.
                        if (rotStr.length() < 2) return;

                        for (int indx2 = 1; indx2 < rotStr.length(); indx2++) {

                            final char tmp = rotStr.charAt(indx2);
                            if (!Character.isDigit(tmp)) break;
                            tmpBuf.append(tmp);
                        }

                        if (tmpBuf.length() > 0) {

                            rotation = Float.parseFloat(tmpBuf.toString());
                        }
                    }

                    if (opt.indexOf("C") != -1) justifi = 1;

                    if (opt.indexOf("R") != -1) justifi = 2;

                    if (opt.indexOf("N") != -1 || opt.indexOf("#") != -1) {

                        // Numeric format
                        justifi = 3;
                    }

                    if (opt.indexOf("&") != -1) amp = true;

                    if (opt.indexOf("S") != -1) {

                        fntOpt = fntOpt + "S";
                    }

                    if (opt.indexOf("W") != -1) wrapFontedTxt = true;
                }

                // Numeric justification shifts x so the decimal point falls on grid column leng,
                // or the text's end on column length when there is no point. Example: with w 8,
                // "12.5" where "12" is 14 pixels wide moves x right by 16-14 = 2.
                if (justifi == 3) {

                    // Align on the decimal point, or on the end of the text
                    final int leng = outStrg.indexOf('.');
                    final int lengBak = outStrg.length();

                    final FontMetrics fontM = getFontMetrics(Font.decode(lnkedList.end.val.getFntSpecs()));

                    if (leng == -1) {

                        x = x + lengBak * w - fontM.stringWidth(outStrg);

                    } else {

                        x = x + leng * w - fontM.stringWidth(outStrg.substring(0, leng));
                    }
                }

                // Width and height are passed as the far corner minus the adjusted origin.
                addGoToList(new graphicObj(outStrg, lnkedList.end.val.getFntSpecs(), x, y, wdth - x, hei - y,
                        8, getUndrScr(), getAdjCurFG(), getAdjCurBG(), amp,
                        fntOpt, wrapFontedTxt, justifi, rotation));
                setRepaint(0, 0, getWidth(), getHeight());
                return;
            }

            // Frame record: corners as signed graphic units and a signed border width in [8..9]
            // whose sign becomes plusOrMinus; the width excludes the border. With a title (length
            // in [10]) and ConnectionControl.pvx_frms, the frame is inset by half a cell and by a
            // title line; frames no taller than a line become a 1-pixel line.
            case MNEM_G_FRM: {

                short wdth = JavXUtil.byteToShort(ctste[8], ctste[9]);
                boolean plusOrMinus = true;

                if (wdth < 0) {

                    plusOrMinus = false;
                    wdth *= -1;
                }

                int x = getGraphUnits(JavXUtil.byteToShort(ctste[0], ctste[1]));
                int y = getGraphUnits(JavXUtil.byteToShort(ctste[2], ctste[3]));
                int width = getGraphUnits(JavXUtil.byteToShort(ctste[4], ctste[5])) - x - wdth;
                int hei = getGraphUnits(JavXUtil.byteToShort(ctste[6], ctste[7]));

                final StringBuffer frameTitle = new StringBuffer();

                if (ctste.length > 10) {

                    for (indx = 0; indx < ctste[10]; indx++) {
                        frameTitle.append((char) ctste[indx + 11]);
                    }

                    if (ConnectionControl.pvx_frms) {

                        x += w / 2;
                        width -= w + 1;

                        if (hei > fntHLine) {

                            hei = hei - (y - wdth) - fntHLine;
                            y += fntHLine / 2;

                        } else {

                            y += hei - wdth;
                            hei = 1;
                        }
                    }

                } else if (hei > fntHLine) {

                    hei -= y - wdth;

                } else {

                    x += w / 2;
                    width -= w + 1;
                    y += hei - wdth;
                    hei = 1;
                }

                addGoToList(new graphicObj(frameTitle.toString(), x, y, width, hei, wdth, plusOrMinus,
                        9, getAdjCurBG(), lnkedList.end.val.getAmp(),
                        lnkedList.end.val.getFntSpecs(), lnkedList.end.val.getFntOpt()));

                setRepaint(x, y, width, Math.max(hei, fntHLine));
                return;
            }

            case MNEM_MSGDEF: {

                // Status bar section widths

                if (statusBar != null) {

                    // Status bar sections come as two-byte widths in characters, turned into
                    // pixels. Example: 20 with w 8 gives 160.
                    final int[] staBBArr = new int[arLnth / 2];

                    int stBIndx = 0;

                    for (indx = 0; indx < arLnth;) {

                        staBBArr[stBIndx] = (JavXUtil.byteToInt((byte) ctste[indx], (byte) ctste[indx + 1]) * w);
                        stBIndx++;
                        indx += 2;
                    }
                    statusBar.defStatus(staBBArr);
                }
                return;
            }

            case MNEM_SIZE: {

                // Resize the top window to columns x rows

                final short cols = JavXUtil.byteToShort(ctste[0], ctste[1]);
                // The content size is cols*w by rows*fntHLine, with insets, the status bar, the
                // applet warning bar and a dialog's menu bar added around it. Example: 80 by 25
                // cells of 8 by 16 give 640 by 400 before those additions.
                final short rows = JavXUtil.byteToShort(ctste[2], ctste[3]);

                int offSet = 0;

                if (statusBar != null) offSet += JavXUtil.STATBAR_H;

                if (applet.getPvxGuiManager().getHighWindow() instanceof JavXInternalFrame) {

                    final JavXInternalFrame internFlFrame = (JavXInternalFrame)
                            applet.getPvxGuiManager().getHighWindow();

                    int offSet2 = 0;

                    // Internal frames are resized only when resizable; untitled ones get 19 extra
                    // pixels of height.
                    if (internFlFrame.getResizable()) {

                        if (internFlFrame.getTitle() == null) {

                            offSet2 = 19;
                        }

                        final int width = (cols * w) + internFlFrame.getInsets().right + internFlFrame.getInsets().left;
                        final int height = (rows * fntHLine) + offSet + internFlFrame.getInsets().top +
                                internFlFrame.getInsets().bottom + getInsets().top + offSet2;

                        internFlFrame.setSize(width, height);
                    }
                } else {

                    Insets insets;
                    Window win;
                    int wxt;
                    int hxt = offSet + MainWindow.appletWarningBar;

                    // **** Including any necessary padding
                    win = (Window) applet.getPvxGuiManager().getHighWindow();
                    insets = win.getInsets();
                    wxt = insets.left + insets.right;

                    if (win instanceof JavXDialogFrame && ((JavXDialogFrame) win).mnuBar)

                        hxt += ((JavXDialogFrame) win).getJMenuBar().getHeight();

                    // A hidden window is first made visible through speedVisible.
                    if (!win.isVisible()) speedVisible();
                    hxt = (rows * fntHLine) + (hxt + (insets.top + insets.bottom));

                    win.setSize((cols * w) + getInsets().right + getInsets().left + wxt, hxt);
                }

                makeSureOnTop();
                return;
            }

            case MNEM_G_FIL2: {

                // Fill with named colours

                int pattern = JavXUtil.byteToShort(ctste[0], ctste[1]);
                // Fill with named colours: pattern, then one or two length-prefixed colour names;
                // a second name turns the pattern into its gradient form by adding 8.
                final int sn = ctste[2];
                final int strStart = 3;
                final String str = intArrayToString(ctste, sn, strStart);
                Color backGroundColour = JavXUtil.getPvxColor(str, true);
                Color foreGroundColour = null;
                indx = strStart + sn;

                if (ctste.length > indx) {

                    final int sn2 = ctste[indx];

                    // Inc byte
                    indx++;

                    final String str2 = intArrayToString(ctste, sn2, indx);

                    foreGroundColour = JavXUtil.getPvxColor(str2, true);
                    pattern += 8;
                }

                lnkedList.end.val.fillPattern = pattern;

                lnkedList.end.val.setFillColors(backGroundColour, foreGroundColour);
                return;
            }

            case MNEM_G_PEN2: {

                // Pen with a named colour

                final int style = ctste[0] * 256 + ctste[1];
                // Pen record with a named colour: style, width, then a length-prefixed colour
                // name; it changes the last list's pen.
                final float width = ctste[2] * 256 + ctste[3];
                final int nameLen = ctste[4];

                final StringBuffer inputClors = new StringBuffer();

                for (indx = 5; indx < (nameLen + 5); indx++) {

                    inputClors.append((char) ctste[indx]);
                }

                final Color penColour = JavXUtil.getPvxColor(inputClors.toString(), true);
                lnkedList.end.val.penStyle = style;
                lnkedList.end.val.penWidth = width;
                lnkedList.end.val.setPenColor(penColour);
                return;
            }

            case MNEM_G_OPT: {

                // Client setting: name and value

                final int objInt = ctste[1];
                // Option record: name length in [0], the name from [1], then the value length and
                // the value. COLOR and COLOUR pass the text after the key word, joined to the
                // value with a comma, to setColourAtIndex; other keys change settings for the
                // whole client. A non-numeric GRAPHICFONTSIZE throws NumberFormatException out of
                // this method.
                final int opcd = ctste[0];

                final String cStr = intArrayToString(ctste, opcd, 1).toUpperCase(JavXUtil.local);
                final String str2 = intArrayToString(ctste, ctste[opcd + 1], opcd + 2);

                if (cStr.startsWith("COLOR")) {

                    final String valu2 = new StringBuffer().append(",").append(str2).toString();
                    final String valu = cStr.substring(5).trim();
                    JavXUtil.setColourAtIndex(new StringBuffer().append(valu.trim()).append(valu2.trim()).toString());
                    return;
                }

                if (cStr.startsWith("COLOUR")) {

                    final String valu2 = new StringBuffer().append(",").append(str2).toString();
                    final String valu = cStr.substring(6).trim();
                    JavXUtil.setColourAtIndex(new StringBuffer().append(valu.trim()).append(valu2.trim()).toString());
                    return;
                }

                if (cStr.startsWith("LOOKANDFEEL")) {

                    applet.getPvxGuiManager().updateLookAndFeel(str2, false);

                } else if (cStr.startsWith("MAPFONTS")) {

                    if (str2.equalsIgnoreCase("false") || str2.equals("0")) {

                        JavXUtil.mapFont = false;
                    } else {
                        JavXUtil.mapFont = true;
                    }

                } else if (cStr.startsWith("GRAPHICFONTSIZE")) {

                    JavXUtil.graphicFontSze = Integer.parseInt(str2);

                } else if (cStr.startsWith("GRAPHICFONTNAME")) {

                    JavXUtil.defGraphicFontName = str2;

                } else if (cStr.startsWith("TRACE")) {

                    if (str2.equalsIgnoreCase("false") || str2.equals("0")) {

                        JavXUtil.TRACE = false;
                    } else {
                        JavXUtil.TRACE = true;
                    }
                }
                return;
            }

            case MNEM_G_BEEP:

                // Play a sound: one of the option pane sounds or a URL
                try {

                    // The four known names map to the option pane sounds inside the cross-platform
                    // look-and-feel module, and any other name is opened as a URL. Every failure,
                    // from a bad URL to an unsupported audio format, is swallowed.
                    String sndName = intArrayToString(ctste, ctste[0], 1);
                    boolean lafSound = true;

                    if (sndName.equalsIgnoreCase("stop")) {
                        sndName = "sounds/OptionPaneError.wav";
                    } else if (sndName.equalsIgnoreCase("question")) {
                        sndName = "sounds/OptionPaneQuestion.wav";
                    } else if (sndName.equalsIgnoreCase("exclamation")) {
                        sndName = "sounds/OptionPaneWarning.wav";
                    } else if (sndName.equalsIgnoreCase("info")) {
                        sndName = "sounds/OptionPaneInformation.wav";
                    } else {
                        lafSound = false;
                    }

                    URL resource;

                    if (lafSound) {

                        if (METAL_CLASS == null) {
                            METAL_CLASS = Class.forName(UIManager.getCrossPlatformLookAndFeelClassName());
                        }
                        // The sounds lie in the look and feel's module, which getResource may not
                        // read from outside; the runtime image serves them by a jrt: URL.
                        resource = new URL("jrt:/" + METAL_CLASS.getModule().getName() + "/"
                                + METAL_CLASS.getPackageName().replace('.', '/') + "/" + sndName);

                    } else {

                        resource = new URL(sndName);
                    }

                    // In applet mode the main window's applet plays the sound; otherwise a Clip
                    // opened on the stream plays it without blocking this method.
                    if (JavXUtil.isApplet) {

                        ((MainWindow) ((SwingGUIManager) applet.getPvxGuiManager()).getMainWindow()).applet
                                .play(resource);
                        return;
                    }

                    final Clip clip = AudioSystem.getClip();
                    clip.open(AudioSystem.getAudioInputStream(resource));
                    clip.start();

                } catch (Exception exc) {
                    // Sound is optional
                }
                return;

            case MNEM_G_FCLR: {

                // Foreground colour by name or index

                final int clrIndx = ctste[1];

                // A record longer than 2 holds a colour name with its length in [0]; otherwise [1]
                // is a table index, ignored when that entry is null.
                if (ctste.length > 2) {

                    curAttrbFGCol = JavXUtil.getPvxColor(intArrayToString(ctste, ctste[0], 1), false);
                    return;
                }

                if (JavXUtil.extendedScreenColours[clrIndx] != null) {

                    curAttrbFGCol = JavXUtil.extendedScreenColours[clrIndx];
                }
                return;
            }

            case MNEM_G_BCLR: {

                // Background colour by name or index

                final int clrIndx = ctste[1];

                // Like the foreground record, but an index is used even when its table entry is
                // null.
                if (ctste.length > 2) {

                    curAttrbBGCol = JavXUtil.getPvxColor(intArrayToString(ctste, ctste[0], 1), true);
                    return;
                }

                curAttrbBGCol = JavXUtil.extendedScreenColours[clrIndx];
                return;
            }

            default:
                // Unknown codes have already consumed their payload, so the stream stays in step.
                return;
        }

        // New window: name, option tags and environment items

        int[] opTags = null;
        // Layout: x and y as signed two-byte values, width [4], height [5], flags [6], name length
        // [7] and the name, tag count and tags, then environment count and items; a count of 255
        // means that part is absent. Example: name AB with one tag 5 and no environment puts 2 in
        // [7], A and B in [8..9], 1 in [10], 5 in [11] and 0 in [12].
        final String windName;

        if (ctste[7] < 254) {

            bff = 8 + ctste[7];

            if (ctste[bff] < 255) {

                opTags = new int[ctste[bff]];
                final int tagStart = bff + 1;

                for (indx = 0; indx < ctste[tagStart - 1]; indx++) {
                    opTags[indx] = ctste[tagStart + indx];
                }
            }

            final char ch[] = new char[ctste[7]];
            for (indx = 0; indx < ctste[7]; indx++) {
                ch[indx] = (char) ctste[8 + indx];
            }
            windName = new String(ch);

        } else {

            windName = null;
        }

        int[] aryEnvrItems = new int[0];
        final int nameLen = ctste[7];

        if (nameLen < 255) {

            final int tagLen = ctste[8 + ctste[7]];

            if (tagLen < 255) {

                // With name and tags present, the environment count follows the tags and its items
                // follow the count.
                final int envLen = ctste[9 + ctste[7] + ctste[8 + ctste[7]]];

                if (envLen < 255) {

                    aryEnvrItems = new int[envLen];
                    for (indx = 0; indx < envLen; indx++) {
                        aryEnvrItems[indx] = ctste[indx + 10 + nameLen + tagLen];
                    }
                }

            } else {

                final int envLen = ctste[9 + nameLen];

                if (envLen < 255) {

                    aryEnvrItems = new int[envLen];
                    for (indx = 0; indx < envLen; indx++) {
                        aryEnvrItems[indx] = ctste[indx + 10 + nameLen];
                    }
                }
            }

        } else {

            final int envLen = ctste[9];

            if (envLen < 255) {

                aryEnvrItems = new int[envLen];
                for (indx = 0; indx < envLen; indx++) {
                    aryEnvrItems[indx] = ctste[indx + 10];
                }
            }
        }

        // The position is rebuilt as signed 16-bit values before being handed on.
        newWindow((short) ((ctste[0] << 8) | ctste[1]), (short) ((ctste[2] << 8) | ctste[3]),
                ctste[4], ctste[5], windName, ctste[6], opTags, aryEnvrItems);
    }











    // returns delimited textstring of intarray
    //  count - number of chars
    protected String intArrayToString(int[] a, int count, int idx) {

        // Takes count values from idx on and casts each to a char; a count of 0 gives an empty
        // string.
        StringBuffer s = new StringBuffer();
        for (int i=idx; i<count+idx; i++) {
          s.append((char)a[i]);
        }
        return s.toString();
    }

    private void setAllCursors(Cursor c) {

        // Sets the cursor on the plane and on every active control of the top window. Where the
        // plane gets the default arrow, the controls get a hand, and scroll panes also pass the
        // cursor to their view.
        this.setCursor(c);

        // controls get a hand cursor where the text plane has the default one
        Cursor s = null;
        if (c.getType() == Cursor.DEFAULT_CURSOR) {
          s = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        } else {
          s = c;
        }

        for (Object el : applet.getPvxGuiManager().getHighActiveCtrls().values()) {
          if (el instanceof java.awt.Component) {
            ((Component)el).setCursor(s);
            if (el instanceof JScrollPane) {
              Component  comp = ((JScrollPane)el).getViewport().getView();
              if  (comp != null) {
                comp.setCursor(s);
              }
            }
          }
        }
    }

    private String arrNameToStr(int[] arr) {
        // Reads a name whose length is in [1] and whose characters start at [2], as graphics state
        // records lay it out.
        int i;
        String s="";
        for (i=2; i<arr[1]+2; i++) {
           s=s+(char)arr[i];
        }
        return s;
    }

    // scales a number to the width of the window
    public int getGraphUnits(float n) {
       // Host graphic units are sixteenths of a cell width; the product is cast before the integer
       // division. Example: with w 8, 32 units give 16 pixels.
       return (int)(n*this.w)/16;
    }

    // scales a number to the servers x resolution
    public int getGraphUnitsForServer(float n) {
       // Inverse of getGraphUnits: with w 8, 16 pixels give 32 units.
       return (int)(n*16)/this.w;
    }

    public void addGoToList(graphicObj go) {

        // Objects always go into the last graphics list; a missing or empty list first gets a
        // "*default*" entry with its own copy of the window default font.
        if (lnkedList == null)
                lnkedList = new LinkedList();

        // the first entry carries the default font settings
        if (lnkedList.isEmpty()) {
            ImageVector newElement = new ImageVector("*default*");
            newElement.fontObj = new PvxFont( winDefPvxFont.justifi,
                                              winDefPvxFont.amp,
                                              winDefPvxFont.fntSpecs,
                                              winDefPvxFont.fntOpt,
                                              winDefPvxFont.wrapFontedTxt,
                                              winDefPvxFont.rotation);
            lnkedList.addElement(newElement);
        }

        lnkedList.end.val.addElement(go);
    }

    private void newWindow(int xstart, int ystart, int width, int height, String winName, int flags, int[] Attrb, int[] winLabel) {

       // Hands the GUI manager the attributes the new window starts with: the defaults without
       // reverse video when sxFlag is set, which also clears backgr, or else the current ones.
       // Pending output is shown first, and the one-shot dial and textWin flags are reset after
       // the window is added.
       if (applet.getPvxGuiManager().sxFlag) {
           applet.getPvxGuiManager().curAttOpt= ((defAttrbOpt|JavXUtil.revVidOpt)^JavXUtil.revVidOpt);
           applet.getPvxGuiManager().curAttBGCol=defAttrbBGCol;
           applet.getPvxGuiManager().curAttFGCol=defAttrbFGCol;

           backgr=false;

       } else {
           applet.getPvxGuiManager().curAttOpt=curAttrbOpt;
           applet.getPvxGuiManager().curAttBGCol=curAttrbBGCol;
           applet.getPvxGuiManager().curAttFGCol=curAttrbFGCol;
       }

       // paint what is in the textArea before adding a window
       if (ctrlAdded)
           speedVisible();
       else if (repaint.x !=2000000 ) {
           // repaint.x still at the sentinel means nothing is pending, so no repaint is requested.
           doPaint();
       }

       applet.getPvxGuiManager().addWindow(
                          xstart, ystart, width, height,
                          winName, flags, Attrb, winLabel,
                          dial, textWin );

       if (dial)
           dial = false;
       else if (textWin && !wTextAttrb)
           textWin = false;
    }

    /** ESC I C: inserts a blank at the cursor, shifting the rest of the line one column right. */
    private void insertChar() {
        // Moves the rest of the line one column right, carrying each cell's character and
        // attributes, and blanks the character at the cursor while it keeps its attributes; the
        // last cell's content is dropped. Example: ABCD with the cursor on B and maxColumIx 4
        // becomes A, blank, B, C. A cursor on the last usable column or beyond only blanks its own
        // cell.
        if (columIx < 0 || columIx >= maxColumIx - 1) {
            if (columIx >= 0 && columIx < screenBuffer[lineIx].length)
                screenBuffer[lineIx][columIx] = ' ';
            setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
            return;
        }
        char carryChar = screenBuffer[lineIx][columIx + 1];
        screenBuffer[lineIx][columIx + 1] = screenBuffer[lineIx][columIx];
        int carryOpt = attrbOpt[lineIx][columIx + 1];
        Color carryBG = attrbBGCol[lineIx][columIx + 1];
        Color carryFG = attrbFGCol[lineIx][columIx + 1];
        attrbOpt[lineIx][columIx + 1] = attrbOpt[lineIx][columIx];
        attrbBGCol[lineIx][columIx + 1] = attrbBGCol[lineIx][columIx];
        attrbFGCol[lineIx][columIx + 1] = attrbFGCol[lineIx][columIx];
        for (int col = columIx + 1; col < maxColumIx - 1; col++) {
            char nextChar = screenBuffer[lineIx][col + 1];
            screenBuffer[lineIx][col + 1] = carryChar;
            carryChar = nextChar;
            int nextOpt = attrbOpt[lineIx][col + 1];
            Color nextBG = attrbBGCol[lineIx][col + 1];
            Color nextFG = attrbFGCol[lineIx][col + 1];
            attrbOpt[lineIx][col + 1] = carryOpt;
            attrbBGCol[lineIx][col + 1] = carryBG;
            attrbFGCol[lineIx][col + 1] = carryFG;
            carryOpt = nextOpt;
            carryBG = nextBG;
            carryFG = nextFG;
        }
        screenBuffer[lineIx][columIx] = ' ';
        setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
    }

   public Frame getTopFrame() {

       // Walks up the parents to the first JFrame and caches it. An applet or a missing frame
       // gives null, which isn't cached, so later calls search again.
       if (tpFrame == null) {

            Container c = getParent();

            while (!(c instanceof JFrame) &&
                   !(c instanceof JApplet) &&
                   c != null)
               c = c.getParent();

           if (c instanceof JFrame)
               tpFrame = ((JFrame)c);
           else
               tpFrame = null;
       }

       return tpFrame;
   }

   /** The window whose focus owner gets the focus back: the top frame, or in an applet the window holding it. */
   Window getFocusWindow() {
       Frame f = getTopFrame();
       return f != null ? f : SwingUtilities.getWindowAncestor(this);
   }

   public Window getTopWindow() {

       // Like getTopFrame but accepts any Window and doesn't cache; it also stops with null at an
       // applet.
       Window  w;

       Container c =getParent();

       while (!(c instanceof Window) && !(c instanceof JApplet) && c!=null)
           c=c.getParent();

      if (c instanceof Window)
           w=((Window)c);
       else
           w=null;

       return w;
    }


  

   
   
   /**
    * Interprets the unit of cData starting at ix and returns the index of its last element, so
    * callers continue at that value plus one. 0 and -3 are ignored, 13, 8 and 10 move the cursor,
    * values other than 27 are written as characters, and 27 starts an escape whose option, type
    * and arguments follow in the array. Unlike scanRead, cursor moves here mark nothing dirty,
    * except the backspace.
    */
   public int scanR(int[]cData,int ix){
      int escType,cc1;

      cc1=cData[ix];
    
      switch(cc1){
         case -3:
         case 0:
            break;
         case 13: /* CR */
            columIx=minColumIx; 
            break;
         case 8: /* BS */
            columIx=columIx-1;
            break;
         case 10: /* LF */
            // Above the last line the column is kept; on the last line shuffleRows scrolls and
            // resets the column.
            if(lineIx>=maxLineIx-1)
            	shuffleRows();
            else
            	lineIx++;
            break;
         default:
            // Characters return at once with ix unchanged.
            if(cc1!=27){//chek if PvxFonFormat
               sendToScreen(cc1); 
               return(ix);
            }
            //it is PvxFontFormat
        	cc1=cData[++ix];
            // The option and type values below are character codes: 64 '@', 83 'S', 69 'E', 66
            // 'B', 68 'D', 67 'C', 73 'I', 82 'R', 85 'U', 76 'L', 70 'F', 71 'G' and 109 'm'.
            escType=cData[++ix];
            switch(cc1){
               case 64: /* @: cursor position */
                  {
                  int col=cData[++ix];
                  switch(escType){
                     case 49: /* column */
                        if(col<maxColumIx && col>=0){
                           int newCol=col+minColumIx;
                           if(newCol>maxColumIx)
                              newCol=maxColumIx;
                           columIx=newCol;
                        }
                        break;
                     case 50: /* column and line */
                        // The row is read before the range checks, so an ignored position still
                        // consumes it.
                        int row=cData[++ix];
                        if(col<maxColumIx && col>=0){
                           if(row<maxLineIx && row>=0){
                              int newCol=col+minColumIx;
                              int newLine=row+minLineIx;
                              if(newLine>=maxLineIx)
                                 newLine=maxLineIx-1;
                              if(newCol>maxColumIx)
                                 newCol=maxColumIx;
                              columIx=newCol;
                              lineIx=newLine;
                           }
                        }
                        break;
                  }
                  }
                  break; /* @ */
               case 83: /* system commands */
                  switch(escType){
                     case 88: /* X */
                        applet.getPvxGuiManager().sxFlag=true;
                        break;
                     case 66: /* B */
                        curAttrbOpt=curAttrbOpt|JavXUtil.dimOpt;
                        break;
                     case 70: /* F */
                        curAttrbOpt=(curAttrbOpt|JavXUtil.dimOpt)^JavXUtil.dimOpt;
                        break;
                     case 78: /* N */
                        applet.getPvxGuiManager().sxFlag=false;
                        break;
                     case 82: /* R */
                        // ESC S R chooses the layout by frame type: dialogs (2) and canvases or
                        // text windows (4) get the inset layout, types 1 and 3 the full one; it
                        // also clears sxFlag.
                        switch(frmType){
                           case 1: 
                              setScroll(false);
                              break;
                           case 2:  
                              setScroll(true);
                              break;
                           case 3:  
                              setScroll(false);
                              break;
                           case 4:  
                              setScroll(true);
                              break;
                        }
                        applet.getPvxGuiManager().sxFlag=false;
                        break;
                  }
                  break;
               case 69: /* E: clear attributes */

                  switch(escType){
                     case 82: 
                        curAttrbOpt=(curAttrbOpt|JavXUtil.revVidOpt)^JavXUtil.revVidOpt;
                        break;
                     case 85: 
                        curAttrbOpt=(curAttrbOpt|JavXUtil.underlineOpt)^JavXUtil.underlineOpt;
                        break;
                     case 87: 
                        curAttrbOpt=(curAttrbOpt|JavXUtil.wrapOpt)^JavXUtil.wrapOpt;
                       
                  }
                  break;

               case 66: /* B */
                  switch(escType){
                     // Same background mapping as scanRead: 48 to 57 are '0' to '9' and 58 to 63
                     // are ':' to '?'.
                     case 48:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[0];
                        break;
                     case 49:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[9];
                        break;
                     case 50:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[10];
                        break;
                     case 51:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[11];
                        break;
                     case 52:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[12];
                        break;
                     case 53:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[13];
                        break;
                     case 54:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[14];
                        break;
                     case 55:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[7];
                        break;
                     case 56:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[8];
                        break;
                     case 57: 
                        curAttrbBGCol=JavXUtil.extendedScreenColours[1];
                        break;
                     case 58:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[2];
                        break;
                     case 59:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[3];
                        break;
                     case 60:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[4];
                        break;
                     case 61:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[5];
                        break;
                     case 62:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[6];
                        break;
                     case 63: 
                        curAttrbBGCol=JavXUtil.extendedScreenColours[15];
                        break;
                     case 82: 
                        curAttrbOpt=curAttrbOpt|JavXUtil.revVidOpt; 
                        break;
                     case 75: 
                       backgr=true; 
                       break;
                     case 85: 
                       curAttrbOpt=curAttrbOpt|JavXUtil.underlineOpt; 
            	       break;
                     case 87: 
                       curAttrbOpt=curAttrbOpt|JavXUtil.wrapOpt;   
                       break;
                     case 83: /* BS */
                        // Backspace stops at the region's first column and repaints from one cell
                        // left of the new position.
                        if(columIx > minColumIx){
	                        columIx=columIx-1;
	                    	setRepaint((columIx-1)*w, lineIx*fntHLine,scrWinWidth,scrWinHeight);
                        }
                       
                       break;
                  }
                  break; /* B */
               case 68: /* D */
                  switch(escType){
                     case 67: 
                    	Arrays.fill(screenBuffer[lineIx],  columIx,  maxColumIx-1, ' ');
                    	Arrays.fill(attrbOpt[lineIx],  columIx,  maxColumIx-1, curAttrbOpt);
                    	Arrays.fill(attrbBGCol[lineIx],  columIx,  maxColumIx-1, curAttrbBGCol);
                    	Arrays.fill(attrbFGCol[lineIx],  columIx,  maxColumIx-1, curAttrbFGCol);
                    	screenBuffer[lineIx][maxColumIx-1] = ' ';                   
                    	attrbOpt[lineIx][maxColumIx-1] = defAttrbOpt;
                    	attrbBGCol[lineIx][maxColumIx-1] = defAttrbBGCol;
                    	attrbFGCol[lineIx][maxColumIx-1] = defAttrbFGCol;
                    	setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                       break;
                     case 78: 
                        if(lineIx<maxLineIx-1)
                           lineIx=lineIx+1;
                        else
                           lineIx=minLineIx;
                       break;
                     case 70: /* "DF" set ATR default */
                        defAttrbOpt=curAttrbOpt;
                        defAttrbBGCol=curAttrbBGCol;
                        defAttrbFGCol=curAttrbFGCol;
                        break;
                  }
                  break; /* D */
               case 67: /* C */
                  switch(escType){
                     case 70: 
                        clearFG();
                        columIx=minColumIx;
                        lineIx=minLineIx;
                        break;
                     case 72: 
                        columIx=minColumIx;  
                        lineIx=minLineIx;
                        break;
                     case 82: 
                        columIx=minColumIx;
                        break;
                     case 76: 
                        if(columIx==maxColumIx && (curAttrbOpt & JavXUtil.wrapOpt) != 0)
                           incrmntLine();
                        
            	        Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
            	        Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
            	        Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
            	        Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                      
                    	setRepaint(scrOffCol,Math.max((lineIx-1)*fntHLine,0),scrWinWidth,fntHLine*2);
                       
                       break;
                     case 69:    
                       if(columIx==maxColumIx && (curAttrbOpt & JavXUtil.wrapOpt) != 0)//lineIx, columIx incremented
                   			incrmntLine();
            	       
                       Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                       Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                       Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                       Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                       	
                       for(int lix=lineIx+1;lix<maxLineIx;lix++){
                          Arrays.fill(screenBuffer[lix], minColumIx, maxColumIx, ' ');
                          Arrays.fill(attrbOpt[lix], minColumIx, maxColumIx, curAttrbOpt);
                          Arrays.fill(attrbBGCol[lix], minColumIx, maxColumIx, curAttrbBGCol);
                          Arrays.fill(attrbFGCol[lix], minColumIx, maxColumIx, curAttrbFGCol);
                       }
                       setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                       break;
                     // Unlike scanRead's ESC C S, this also resets defPvxFont to a copy of the
                     // window default.
                     case 83: {
                              clearScreen();
                              columIx=minColumIx;  
                              lineIx=minLineIx;
                              lnkedList=new LinkedList();
                              
                              ImageVector iv=new ImageVector("*default*");
                              iv.fontObj=winDefPvxFont;
                              defPvxFont=new PvxFont(winDefPvxFont.justifi,winDefPvxFont.amp,winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt,winDefPvxFont.wrapFontedTxt,winDefPvxFont.rotation);
                              lnkedList.addElement(iv);
                              setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight); 
                              break;
                           }
                  } /* C */
                  break; 
               case 73: /* I */
                  switch(escType){
                     case 67: /* insert char: shift the rest of the line one column right */
                        insertChar();
                        break;
                  } /* I */
                  break;
               case 82: /* R */
                  switch(escType){
                     case 84: /* RIGHT  CURSOR */
                        if(columIx<maxColumIx-1)
                           columIx=columIx+1;  
                        else
                        	 if(lineIx<maxLineIx-1){
                        		 lineIx++;
                        		 columIx=minColumIx;
                        	 }
                        	 else{
                        		 columIx=minColumIx;  
                        		 lineIx=minLineIx;
                        	 }
                        break;
                     case 66: //BEEP
                    	 Toolkit.getDefaultToolkit().beep();
						 break;
                     case 77: /*  M*/
                        returnToDefault();
                        break;
                  } /* R */
                  break;
               case 85: /* U */
                  switch(escType){
                     case 80: /*UP */
                        if(lineIx>minLineIx)
                           lineIx=lineIx-1;
                        else
                           lineIx=maxLineIx-1;
                         break;
                  } /* U */
                  break;
               case 76: /* L */
                  switch(escType){
                     case 84: /* LEFT */
                        if(columIx>minColumIx)
                           columIx=columIx-1;
                        else
                           if(lineIx>minLineIx){
                        	   lineIx=lineIx-1;
                               columIx=maxColumIx-1;
                           }
                           else{ 
                        	   lineIx=maxLineIx-1;
                        	   columIx=maxColumIx-1;
                        	   }
                        break;
                     case 70: /* LF*/
                        if(lineIx<maxLineIx-1)
                        	lineIx=lineIx+1;
                        else
                            shuffleRows();
                        break;
                     case 73: /* line INSERT */
                        
                        for(int l=maxLineIx-1;l> lineIx;l--){
                        	System.arraycopy(screenBuffer[l-1], minColumIx, screenBuffer[l], minColumIx, maxColumIx - minColumIx);	
                        	System.arraycopy(attrbOpt[l-1], minColumIx, attrbOpt[l], minColumIx, maxColumIx - minColumIx);	
                        	System.arraycopy(attrbBGCol[l-1], minColumIx, attrbBGCol[l], minColumIx, maxColumIx - minColumIx);	
                        	System.arraycopy(attrbFGCol[l-1], minColumIx, attrbFGCol[l], minColumIx, maxColumIx - minColumIx);	
                        }
                        Arrays.fill(screenBuffer[lineIx],  minColumIx,  maxColumIx, ' ');
                        Arrays.fill(attrbOpt[lineIx],  minColumIx,  maxColumIx, defAttrbOpt);
                        Arrays.fill(attrbBGCol[lineIx],  minColumIx,  maxColumIx, defAttrbBGCol);
                        Arrays.fill(attrbFGCol[lineIx],  minColumIx,  maxColumIx, defAttrbFGCol);
                        
                        setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                        break;
                     case 68: /*Line DELETE */
                        for(int l=lineIx;l< maxLineIx-1;l++){
                        	System.arraycopy(screenBuffer[l+1], minColumIx, screenBuffer[l], minColumIx, maxColumIx - minColumIx);	
                        	System.arraycopy(attrbOpt[l+1], minColumIx, attrbOpt[l], minColumIx, maxColumIx - minColumIx);	
                        	System.arraycopy(attrbBGCol[l+1], minColumIx, attrbBGCol[l], minColumIx, maxColumIx - minColumIx);	
                        	System.arraycopy(attrbFGCol[l+1], minColumIx, attrbFGCol[l], minColumIx, maxColumIx - minColumIx);	
                        }
                       
                        Arrays.fill(screenBuffer[maxLineIx-1],  minColumIx,  maxColumIx, ' ');
                        Arrays.fill(attrbOpt[maxLineIx-1],  minColumIx,  maxColumIx, defAttrbOpt);
                        Arrays.fill(attrbBGCol[maxLineIx-1],  minColumIx,  maxColumIx, defAttrbBGCol);
                        Arrays.fill(attrbFGCol[maxLineIx-1],  minColumIx,  maxColumIx, defAttrbFGCol);
                        
                        setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                        break;
                  }
                  break; /* L */
               case 70: /* F */
                 switch(escType){
                	 case 70:
                		 // A plane opened for printing ignores the screen setup, so its content is
                		 // kept.
                		 if(print)
                			 break;
                		 clearScreen();
                         columIx=minColumIx;  
                         lineIx=minLineIx;
                         lnkedList=new LinkedList();
                         
                         ImageVector iv1=new ImageVector("*default*");
                         iv1.fontObj=winDefPvxFont;
                         defPvxFont=new PvxFont(winDefPvxFont.justifi,winDefPvxFont.amp,winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt,winDefPvxFont.wrapFontedTxt,winDefPvxFont.rotation);
                         
                         lnkedList.addElement(iv1);
                         setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                         break;
                	 case 48:
                		 checkSetFG(0);
                         break;
                     case 49:
                    	 checkSetFG(1);
                         break;
                     case 50:
                    	 checkSetFG(2);
                         break;
                     case 51:
                    	 checkSetFG(3);
                         break;
                     case 52:
                    	 checkSetFG(4);
                         break;
                     case 53:
                    	 checkSetFG(5);
                         break;
                     case 54:
                    	 checkSetFG(6);
                     	break;
                     case 55:
                    	 checkSetFG(7);
                     	break;
                     case 56:
                    	 checkSetFG(8); 
                     	break;
                     case 57:
                    	 checkSetFG(9);
                     	break;
                     case 58:
                    	 checkSetFG(10); 
                     	break;
                     case 59:
                    	 checkSetFG(11);
                     	break;
                     case 60:
                    	 checkSetFG(12);  
                     	break;
                     case 61:
                    	 checkSetFG(13); 
                     	break;
                     case 62:
                    	 checkSetFG(14);
                     	break;     
                     case 63:
                    	 checkSetFG(15);
                     	break;   
                     }
                 break;/* F */               
               case 71: /* G */
                  switch(escType){
                     case 83: /* GS */
                        curAttrbOpt=curAttrbOpt|JavXUtil.graphicsOpt;
                        break;
                     case 69: /* GE */
                        if((curAttrbOpt & JavXUtil.graphicsOpt) != 0)
                           curAttrbOpt=curAttrbOpt^JavXUtil.graphicsOpt;
                        break;  
                     case 70: /* GF */
                    	 
                        // Unlike scanRead's ESC G F, this copies the last list's font fields into
                        // the existing winDefPvxFont object, so every list sharing that object
                        // sees the change; rotation isn't copied.
                        winDefPvxFont.justifi=lnkedList.end.val.getJust();
                        winDefPvxFont.amp=lnkedList.end.val.getAmp();
                        winDefPvxFont.wrapFontedTxt=lnkedList.end.val.getWrap();
                        winDefPvxFont.fntSpecs=lnkedList.end.val.getFntSpecs();
                   		winDefPvxFont.fntOpt=lnkedList.end.val.getFntOpt();
                   		
                   		gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
                   		gf_w = gf_fontM.charWidth('X');
                   		gf_fontHLine = gf_fontM.getHeight();
                   		break;
                  } /* G */
                  break; 

                  /* 109 m, 110 n, 120 x */
               case 109: /* m: insert image */
                  // Image mnemonic: code, then the length as one byte (n) or four (x), then the
                  // payload. A length that doesn't fit the rest of the array skips to its end.
                  // Example: 27, 'm', 'n', 7, 3, a, b, c at index 0 calls specialMN(7, 3) on
                  // indices 5 to 7 and returns 7.
                  int imIx=cData[++ix];
                  ++ix;
                  switch(escType){
                     case 110: /* short image */
                        int imLen=cData[ix];
                        if(imLen<0 || imLen>cData.length-ix-1){
                           ix=cData.length-1;
                           break;
                        }
                        specialMN(imIx,imLen,false,++ix,cData);
                       ix=ix+imLen-1;
                        break;
                     case 120: /* long image */
                        // Four bytes, high half first, as in scanRead's long form; the bound check
                        // then lets the payload reach the array's end.
                        imLen=JavXUtil.byteToInt((byte)cData[ix],(byte)cData[ix+1])<<16 | JavXUtil.byteToInt((byte)cData[ix+2],(byte)cData[ix+3]) & 0xffff;
                       ix=ix+4;
                        if(imLen<0 || imLen>cData.length-ix){
                           ix=cData.length-1;
                           break;
                        }
                        specialMN(imIx,imLen,false,ix,cData);
                       ix=ix+imLen-1;
                        break;
                  }
                  break; /* 109 m */               
               default: /* unknown char */
                  break;
            }
      } /* outer switch */
      return ix;
   }

/**
 * Makes the default attributes current again, for ESC R M in both scanners.
 */
private void returnToDefault(){
	curAttrbOpt = defAttrbOpt;
	curAttrbBGCol=defAttrbBGCol;
	curAttrbFGCol=defAttrbFGCol;
}



//***************************************************************
    /**<b>Description</b> :<br>
	This method reads the object stored at position ctr of an ImageVector
	object and then using the graphics parameter writes it to the
	screen or printer.
	*/
	private void renderIt(Graphics2D g2, ImageVector localLnkList, int ctr) { 
		// Strokes are dashed when the pen style is above 1 and solid otherwise, with the pen width
		// as line width; the stroke stays set on g2 for later objects. Object types: 1 image, 2
		// line list, 3 rectangle, 4 polygon, 5 filled arc, 6 ellipse, 7 outline arc, 8 text, 9
		// dialog frame; other types draw nothing.
		graphicObj objTemp = (graphicObj) localLnkList.elementAt(ctr);
		int objType = objTemp.getType();
		int fillPat = objTemp.getFillPattern();
		
		BasicStroke stroke;
        if ( objTemp.getPenStyle()>1) {   // use a dashed line
            float[] dash1={ 10.0f, 10.0f};
            stroke = new BasicStroke( objTemp.getPenWidth(), 
                BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f, dash1,10.0f);
        } else { // use a solid line
	        stroke = new BasicStroke( objTemp.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
	    }
	        g2.setStroke(stroke);  //  NB THIS IS THE NEW STROKE, NOT Graphics			
	
		switch (objType) {					
			case 6:		// ellipse
				// setPattern sets the fill colour or gradient paint before the fill; the outline
				// then uses the pen colour and is skipped for a pen width of 0.
				setPattern(g2,objTemp,fillPat);								   
			    if (fillPat != FILLPATTERN_NO_FILL) { 
			       g2.fillOval(objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
			    }      
			    if ( objTemp.getPenWidth() > 0) {
			      g2.setColor(objTemp.getPenColor());
			      g2.drawOval(objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
			    } 
				break;									 
				
			case 5:		// arc
				setPattern(g2,objTemp,fillPat);								    	    
			    if (fillPat != FILLPATTERN_NO_FILL) { 
					g2.fillArc( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB(), objTemp.getSrcX(),objTemp.getSrcY());
			    }     
			    if ( objTemp.getPenWidth() > 0) {
			      g2.setColor(objTemp.getPenColor());
				  g2.drawArc( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB(),objTemp.getSrcX(),objTemp.getSrcY());
				  
			      // draw the end points - to help center the arc in the bounding rectangle 
				  g2.drawLine(objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY());
				  g2.drawLine(objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY());
				  // The arc's extra points are read through getXorY, and resetInd is called
				  // afterwards, as the line case does around its own reads.
				  objTemp.resetInd();
			    }  				
	    		break;
	    		
	    	case 3: {	// rectangle
	    		GradientPaint paint = null;
	    		// Rectangles choose the paint themselves rather than through setPattern, anchoring
	    		// the pattern gradients at the rectangle's corner.
	    		switch (fillPat) {
	    			case FILLPATTERN_NO_FILL:
	    			case GRADPATTERN_NO_FILL:
	    				g2.setColor(objTemp.getPenColor());
	    				break;
	    			case FILLPATTERN_SOLID_FILL:
	    			case GRADPATTERN_SOLID_FILL: {
	    				Color fillColor = objTemp.getFillColor();
						// Under the Mac look and feel, fill colour 15 is drawn as light grey with
						// 3-pixel stripes of colour 7 every 4 pixels; fillPat then becomes no fill
						// so the fillRect below doesn't cover the stripes.
						if ( macPlaf && fillColor.equals(screenColours[15])) {				   				   
				   			g2.setColor(Color.lightGray);
				   			g2.fillRect( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
				   			int rows = objTemp.getB()/4;	// total rows required
				   			// create the pattern
				   			g2.setColor(screenColours[7]);			
				   			int ht =0;
				   			int totHt=0;
				   			while(ht<rows){
				   				g2.fillRect( objTemp.getX(), objTemp.getY()+totHt, objTemp.getA(),3);
								ht++;
				   				totHt+=4;		// next line of pattern					
				   			}
				   			fillPat = FILLPATTERN_NO_FILL;	// the stripes are the fill
				   			break;
				   		}
				   		g2.setColor(fillColor);
				   		break;
	    			}
	    			case FILLPATTERN_HORIZONTAL:
	    				// Cyclic gradients over 3 or 4 pixels repeat across the shape, giving
	    				// stripes between the fill colour and white rather than one fade.
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX(), objTemp.getY()+4, Color.white, true);
	    				break;
	    			case FILLPATTERN_VERTICAL:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+4, objTemp.getY(), Color.white, true);
	    				break;
	    			case FILLPATTERN_CHECKBOARD:
	    			case GRADPATTERN_CHECKBOARD:
	    				// A checkerboard is one gradient from the fill colour at one corner to the
	    				// pen colour at the opposite corner.
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+objTemp.getA(), objTemp.getY()+objTemp.getB(), objTemp.getPenColor());
	    				break;
	    			case FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+3, objTemp.getY()+3, Color.white, true);
	    				break;
	    			case FILLPATTERN_DIAGONAL_FROM_TOP_LEFT:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getB(), objTemp.getFillColor(), objTemp.getX()+3, objTemp.getB()-3, Color.white, true);
	    				break;
	    			case FILLPATTERN_DIAGONAL_CHECKBOARD:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getB(), objTemp.getPenColor(), objTemp.getX()+objTemp.getA(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor());
	    				break;
	    			case GRADPATTERN_HORIZONTAL_GRADIENT:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor2(), true);
	    				break;
	    			case GRADPATTERN_VERTICAL_GRADIENT:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+objTemp.getA(), objTemp.getY(), objTemp.getFillColor2(), true);
	    				break;
	    			case GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT: {
	    				double x22 = objTemp.getA()*0.6;
	    				int x2 = objTemp.getX()+(int)x22;
	    				double y22 = objTemp.getB()*0.9;
	    				int y2 = objTemp.getY()+(int)y22;
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), x2, y2, objTemp.getFillColor2(), false);
	    				break;
	    			}
	    			case GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT: {
	    				double x11 = objTemp.getA()*0.7;
	    				int x2 = objTemp.getX()+(int)x11;
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor(), x2, objTemp.getY(), objTemp.getFillColor2(), false);
	    				break;
	    			}
	    			default:
	    				break;
	    		}
	    		if (paint != null)
	    			g2.setPaint(paint);
	    		if ( fillPat != FILLPATTERN_NO_FILL) {
	    			g2.fillRect( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
	    		}
				if ( objTemp.getPenWidth() > 0) {
				  g2.setColor(objTemp.getPenColor());					     
				  g2.drawRect( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
				}	 
			    break;
	    	}
				    
			case 4:		// polygon
			    setPattern(g2,objTemp,fillPat);					
			    if (fillPat != FILLPATTERN_NO_FILL) { 
				   // The option field holds the vertex count.
				   g2.fillPolygon(objTemp.getArray1(),objTemp.getArray2(),objTemp.getOption());
			    }       
			    if ( objTemp.getPenWidth() > 0) {
			     g2.setColor(objTemp.getPenColor());
				 g2.drawPolygon(objTemp.getArray1(),objTemp.getArray2(),objTemp.getOption());
			    }    			    
				break;
				
			case 2:		// line
				if ( objTemp.getPenWidth() > 0) {
					Color penColor = objTemp.getPenColor();
					if (macPlaf && (penColor.equals(screenColours[7]) || penColor.equals(screenColours[15]))) {
						// on the Mac look and feel colour 7 is drawn as colour 15
						if (penColor.equals(screenColours[7]))
							g2.setColor(screenColours[15]);
						else
							g2.setColor(penColor);
					} else
						g2.setColor(penColor);
					// Line points are read four at a time through getXorY, getDrawsRequired times,
					// between two resetInd calls.
					objTemp.resetInd();
				   	for (int f=0; f<objTemp.getDrawsRequired(); f++) {
				   		g2.drawLine(objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY());
				    }
				    objTemp.resetInd();
				} 	
				break;
		
			case 1:	// bitmap	
				// Each pass selects entry f with setCtr and draws the image's source rectangle
				// into the destination rectangle the getters then report.
				for (int f=0; f<objTemp.getDrawsRequired(); f++) {
				    	objTemp.setCtr(f);	
					    g2.setColor(objTemp.getPenColor());
						
						 g2.drawImage(objTemp.getImage(), objTemp.getX(), objTemp.getY(),objTemp.getA(),objTemp.getB(),
						     objTemp.getSrcX(),objTemp.getSrcY(),objTemp.getSrcA(),objTemp.getSrcB(), this);
				}   
				break;
						
			case 7:		// arc outline only
				if ( objTemp.getPenWidth() > 0) {
			     g2.setColor(objTemp.getPenColor());
			     g2.drawArc( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB(),objTemp.getSrcX(),objTemp.getSrcY());
			    }              
				break;
				
			case 8: {	// fonted text
						
				// The font spec is decoded on every paint. A rotation turns g2 about the text
				// origin by the negated angle, since screen y grows downward, and is undone at the
				// end.
				Font aft = Font.decode(objTemp.getFntSpecs());
				String szText = objTemp.getText();
				String go_opt = objTemp.getGoOption();
				boolean wrap = objTemp.getWrap(); 
				FontMetrics msg_fm = getFontMetrics(aft);
				
				int ampIndex = szText.indexOf('&');	
				boolean underline = false;	
				if (ampIndex == -1)
				    underline = false;
				else
				    underline = objTemp.getAmp();
					    
				int msg_x = objTemp.getX(); int msg_y = objTemp.getY(); 
				int msg_w = objTemp.getA(); int msg_h = objTemp.getB();
				
				float msg_rotation = objTemp.getRotation();
				
				int cx = 0; int cy = 0;
				
				int msg_align =objTemp.getJust();
				
				// create a full version of the font
				Font fullFont = new Font(fs,Font.PLAIN,aft.getSize());
				
				FontMetrics msg_fmFULL = getFontMetrics(fullFont);
				
				if ( msg_rotation != 0) {
				   // convert degrees to radians & Java inverts the angle as its coordinate system
				   // works from the top left corner & works down - so negatice angle gives +ve result			   
				   double radians = ((((msg_rotation/180.0f)*Math.PI))*-1);
					    
				   cx = msg_x;
				   cy = msg_y;
				   g2.rotate(radians,cx,cy);
				}																								
				
				g2.setFont(aft);				
				
				// GO options : F draws a border, S fills in the area
				if ( !go_opt.equals("") ) {
				   // F draws a grey border one pixel outside the box, or around the measured text
				   // when the box is empty; S fills the same area with the fill colour.
				   if (go_opt.indexOf("F") != -1) {	
					    // draw a border if F option is specified			
				       float[] dash1={ 2.0f, 20.0f};
					   g2.setColor(Color.gray);
					   BasicStroke dashBS = new BasicStroke( 4.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,2.0f, dash1,5.0f);
					   if (msg_w >0 || msg_h > 0 )
					     g2.drawRect( msg_x-1, msg_y-1, msg_w+1, msg_h+1);				
					   else {
					     g2.drawRect( msg_x-1, msg_y-1, msg_fm.stringWidth(szText)+1, msg_fm.getHeight()+1);				
					   }	
					   // reset stroke
					   stroke = new BasicStroke( objTemp.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
				   }
				   	   
				   // if S option then fill in the area
				   if (go_opt.indexOf("S") != -1) {
					  g2.setColor(objTemp.getFillColor());
					  if (msg_w >0 || msg_h > 0 )				
				         g2.fillRect( msg_x, msg_y, msg_w, msg_h);
					  else			
					     g2.fillRect( msg_x, msg_y, msg_fm.stringWidth(szText),msg_fm.getHeight());			     					   
				   }
				}				
				
				g2.setColor(objTemp.getPenColor());
				
				
				// With ampersand marking, the first & is removed and the character after it is
				// underlined. Example: &File draws File with F underlined, and a&&b becomes a&b.
				if (ampIndex!=-1 && underline) {				    
					// remove the '&' marker
					if ( ampIndex<(szText.length()-1)) {  
						int indexAnd = szText.indexOf('&',ampIndex+1);  						
	 				    if ( indexAnd != -1  && indexAnd!=ampIndex+1 ) {	 				    	
	 				    	szText = szText.substring(0,ampIndex)+ szText.substring(ampIndex+1);					 	
				    	} else {				    	   	
				    		if (ampIndex==0)
				    			szText = szText.substring(1);
                            else	
				    	    	szText = szText.substring(0,ampIndex)+ szText.substring(ampIndex+1);
                    	} 
				    }				    									
				}			
				
				// An empty box draws the text at one point: the baseline sits ascent+1 below y,
				// and centre or right alignment puts the text's middle or end at x.
				if ( msg_w <= 0 && msg_h <= 0) {		
					int finY1=0;
					LineMetrics line = msg_fmFULL.getLineMetrics(szText,g2);
					finY1=msg_y+(int)line.getAscent()+1;																											   
					int strWidth = msg_fm.stringWidth(szText);										
				    if (msg_align==JUST_CENTER && strWidth>0)
					    msg_x=msg_x-(strWidth/2);
					else 
					if (msg_align==JUST_RIGHT)
				        msg_x=msg_x-msg_fm.stringWidth(szText);
							
					g2.drawString(szText,msg_x,finY1);
					if ( objTemp.getUnderScore() || underline) {						
						// if using an underline then reset the stroke width
						stroke = new BasicStroke( line.getUnderlineThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);						
			            g2.setStroke(stroke);
			            
						int finX1 = msg_x; int finX2= msg_x+msg_fm.stringWidth(szText);
						if (underline) {							
							int szPart = msg_fm.stringWidth(szText.substring(0,ampIndex));
							finX1 = msg_x + szPart;
							// get the size of the character to be underlined							
							int ampIndex1 = Math.min(ampIndex,szText.length()-1);  // just in case trying to affect "xxx&"							
							finX2 = finX1 + msg_fm.charWidth(szText.charAt(ampIndex1));					
						}
						int Y1= finY1+(int)(line.getUnderlineOffset()+line.getUnderlineThickness());	
						g2.drawLine(finX1,Y1,finX2,Y1); 
					}																							
				} else { 	
					
					g2.setFont(aft);
				
					LineMetrics line = msg_fmFULL.getLineMetrics(szText,g2);					
					// Boxed text is clipped to the box and drawn through drawFontedText.
					g2.clipRect(msg_x,msg_y,msg_w,msg_h);

					if (wrap) {																					
						int lwsp = msg_fm.charWidth(' ');					
						int wordc = 0;					
						// Centred and right-aligned wrapping fills each line greedily with words
						// plus a space while they fit, and a word wider than the box gets a line
						// to itself. Example: a 100-pixel box and three words each 40 pixels with
						// their space puts two on the first line and one on the next.
						if (msg_align!=JUST_LEFT) {
						    // put the words into an array, then fill each line with as many as fit
						    StringTokenizer tk = new StringTokenizer(szText," ");
						    wordc = tk.countTokens();		
						    
						    String[] asz = new String[wordc];
						    
						    for (int c=0; c<wordc; c++) {
						    	asz[c]=tk.nextToken();						    	
						    }						    
						    StringBuffer buff = new StringBuffer();
                            // Starts one line above the box because each line adds the height
                            // before it is drawn.
                            int newMsg_y=msg_y-msg_fmFULL.getHeight();
						    int word_ctr=0;
						    while (word_ctr<wordc) {						    	
						        int msg_x_inc=msg_w;	// space left on the line
							    String szValue1="";
							    int strw = 0;
							    boolean first = true;
						    	buff.delete(0,buff.length());
						    	while (word_ctr<wordc) {									    	
							    	szValue1=asz[word_ctr]+" ";
							    	strw = msg_fm.stringWidth(szValue1);							    	
							    	
							    	if (msg_x_inc-strw<0) {
								    	break;
								    }
							    	msg_x_inc-=strw;
								    buff.append(szValue1);
								    first = false;
								    word_ctr++;
							    }
							    // a word wider than the box gets a line of its own - will be truncated
	    				    	if (first) {
	    				    		buff.append(szValue1);	
	    				    		msg_x_inc-=strw;
	    				    		word_ctr++;	    				    		
	    				    	}
							    // drop the trailing space
							    buff.deleteCharAt(buff.length()-1);
							    newMsg_y=newMsg_y+msg_fmFULL.getHeight();
							    // msg_x_inc+lwsp is the space left on the line plus one space
							    // width; because the trailing space was removed, a right-aligned
							    // line drawn from that offset ends exactly at the box's right
							    // edge.
							    drawFontedText(g2,msg_x_inc+lwsp,msg_x,newMsg_y,msg_w,msg_h,msg_align,buff.toString(),line,msg_fm,true,objTemp.getUnderScore(),false,0);  	
						    }
						} else {												
							// left aligned - draw word by word, moving to the next line when a word does not fit
							StringTokenizer tk = new StringTokenizer(szText," ");												
							// Left-aligned wrapping draws word by word, advancing by the word and
							// a space, and moves down a line when the next word would pass the
							// box's right edge.
							int prev_string_w = 0; 
							int msg_y1 = msg_y;														
							String aszWord="";				  
							boolean first = true;					
							int totalLen=0;
							int wordCount=0;
							while (tk.hasMoreTokens()) {					 
								aszWord=tk.nextToken();					    				  
								int szwordlen = msg_fm.stringWidth(aszWord);	
							    // total szword len							    
							    totalLen += aszWord.length();								    
								if (prev_string_w+szwordlen>msg_w) {
								    if (!first)
								        msg_y1+=msg_fmFULL.getHeight();
								    prev_string_w = 0;						
							    }								
							    
							    if (underline && ampIndex<totalLen) {								    	
								    int amp_index;
								    if (first)
								        amp_index=ampIndex;									         
								    else {									         
								        underline = false;  
								        amp_index=totalLen-ampIndex;								             
								    }									    
								    drawFontedText(g2,prev_string_w,msg_x,msg_y1,msg_w,msg_h,msg_align,aszWord,line,msg_fm,true,objTemp.getUnderScore(),underline,amp_index);
							    } else {
							         drawFontedText(g2,prev_string_w,msg_x,msg_y1,msg_w,msg_h,msg_align,aszWord,line,msg_fm,true,objTemp.getUnderScore(),underline,0);
							    }							    
								prev_string_w+=szwordlen+lwsp;
								first = false;					
								wordCount++;
							}	
						}					
					} else {	
					    // Without wrapping, the whole text goes to drawFontedText with the marked
					    // index.
					    drawFontedText( g2,0,msg_x,msg_y,msg_w,msg_h,msg_align,szText,line,msg_fm,false,objTemp.getUnderScore(),underline,ampIndex);									    
					}

					
					// setClip(null) removes all clipping from g2, including the paint clip.
					g2.setClip(null); 								   					
				}		
				
				if ( msg_rotation != 0) {
				   // unrotate
				   g2.rotate((msg_rotation/180.0f)*Math.PI,cx,cy);	
				}
				
				break;
			}

			case 9: {	// dialog frame with an optional title
                // Border width comes from the pen width. Positive widths draw nested 3D rectangles
                // in light grey, raised or sunk by the underscore flag; zero or less draws a dark
                // grey and a white rectangle one pixel apart and counts as width 2 for the title
                // offset.
                int dlo_bw = (int)objTemp.getPenWidth();           // value from border width in pen spec                 
                boolean underline = objTemp.getAmp();
                if ( dlo_bw > 0) {				  
                    g2.setColor(Color.lightGray);
                    for (int dl = 0; dl<dlo_bw; dl++)  {				               
                        g2.draw3DRect(objTemp.getX()+dl, objTemp.getY()+dl, objTemp.getA()+dlo_bw-(2*dl), objTemp.getB()+dlo_bw-(2*dl), objTemp.getUnderScore());
                    }
                } else {
                    dlo_bw =2;
                    g2.setColor(Color.darkGray);
                    g2.drawRect( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
                    g2.setColor(Color.white);
                    g2.drawRect( objTemp.getX()+1, objTemp.getY()+1, objTemp.getA(),objTemp.getB());
                }
               
                // The title sits on the top edge: a strip one line high centred on it in the pen
                // colour (white under the Mac look and feel), then the text in the default
                // foreground.
                String szText = objTemp.getText();
                if ( !szText.equals("") ) {                	
                    Font aft = Font.decode(objTemp.getFntSpecs());
	    		    FontMetrics f = getFontMetrics( aft );
	    		    g2.setFont(aft);
                      
                    if (!macPlaf)
                        g2.setColor(objTemp.getPenColor());
                    else
                        g2.setColor(Color.white);                                                                     
                	 
                	// background strip behind the title					
					g2.fillRect(objTemp.getX()+dlo_bw, objTemp.getY()-(fntHLine/2), f.stringWidth(objTemp.getText()), fntHLine); 
				    
				    g2.setColor(defAttrbFGCol);
				    
					int ampIndex = szText.indexOf('&');			
		    		int fy=0;
		    		if (ConnectionControl.pvx_frms) {
                        fy = objTemp.getY() + fntHLine/3;		    		                 
		    		}  else {                      
		    		    fy = objTemp.getY() +f.getAscent()  - f.getLeading();
		    		}	    		                     
					
					// With ampersand marking, the first & is removed and the next character is
					// underlined at the baseline; after a doubled & the underline starts past the
					// first one.
					if ( ampIndex != -1 && ampIndex < szText.length()-1 && underline ) {		
					    int drx;
					    if (szText.length()>ampIndex && szText.charAt(ampIndex+1)=='&') {
							drx = objTemp.getX()+dlo_bw+f.stringWidth(szText.substring(0,ampIndex+1));
					    } else {	
							drx = objTemp.getX()+dlo_bw+f.stringWidth(szText.substring(0,ampIndex));							
                    	}	
                     	int lrx = drx+f.charWidth(szText.charAt(ampIndex+1));												           	
                    	
                    	if (ampIndex==0)
                     	    szText = szText.substring(1);
                        else	
                    	    szText = szText.substring(0,ampIndex)+ szText.substring(ampIndex+1);
                        g2.drawLine( drx, fy, lrx, fy );
                    } 	
		    		g2.drawString(szText ,objTemp.getX()+dlo_bw,fy);
                }
                 
				break;									   		
			}

			default:
				break;
		}		
	}            
    
 /**
  * Sets the colour or paint for a fill. Stripe patterns are anchored at fixed positions, so
  * stripes line up across shapes, while checkerboards and gradients span the object's box; no-fill
  * and unknown patterns leave g2 unchanged.
  */
 private void setPattern(Graphics2D g2, graphicObj objTemp, int fillPat) {

    // determine pattern required & set Graphics/Paint object accordingly
    GradientPaint paint = null;
    switch (fillPat) {   
        case FILLPATTERN_SOLID_FILL:
        case GRADPATTERN_SOLID_FILL: 
            g2.setColor(objTemp.getFillColor());           
            break;
        case FILLPATTERN_HORIZONTAL:    
            paint = new GradientPaint(0.0f, 0.0f, objTemp.getFillColor(), 0.0f, 4.0f, Color.white, true);	        	
            break;
        case FILLPATTERN_VERTICAL:            			    		         
            paint = new GradientPaint(0.0f, 0.0f, objTemp.getFillColor(), 4.0f, 0.0f, Color.white,true);	        	
            break;
        case FILLPATTERN_CHECKBOARD: 
        case GRADPATTERN_CHECKBOARD:
            paint = new GradientPaint(objTemp.getX(), objTemp.getY(),  objTemp.getFillColor(), objTemp.getX()+ objTemp.getA(),objTemp.getY()+ objTemp.getB(), objTemp.getPenColor());	        	
            break;
        case FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT:                        
            paint = new GradientPaint(0.0f, 0.0f , objTemp.getFillColor(), 3.0f, 3.0f, Color.white, true);      
            break;
        case FILLPATTERN_DIAGONAL_FROM_TOP_LEFT:                        
		    paint = new GradientPaint(0.0f, 1200.0f , objTemp.getFillColor(), 3.0f, 1197.0f, Color.white, true);	        		             
            break;
         case FILLPATTERN_DIAGONAL_CHECKBOARD:
            paint = new GradientPaint(objTemp.getX(), objTemp.getY(),  objTemp.getPenColor(), objTemp.getX()+ objTemp.getA(),objTemp.getY()+ objTemp.getB(), objTemp.getFillColor());	        	
            break;  
         case GRADPATTERN_HORIZONTAL_GRADIENT:
            paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor2(), false);                        
            break;
         case GRADPATTERN_VERTICAL_GRADIENT:
            paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+objTemp.getA(),objTemp.getY(), objTemp.getFillColor2(), true);                        
            break;
         case GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT: {
            // gradient from the upper left towards the lower right
            int x2 = objTemp.getX();
            int y2 = objTemp.getY();            
            double x22 = (0.6*objTemp.getA());
           	x2 = x2+(int)x22;
           	   
	        y2 = y2+(int)(0.9*objTemp.getB());
	        paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), x2,  y2, objTemp.getFillColor2(),false);                        
            break;
         }
         case GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT: {
            // gradient from the lower left towards the top
            int x2 = objTemp.getX();
            double x11 = 0.7*objTemp.getA();
            x2 = x2+(int)x11;            
            paint = new GradientPaint(objTemp.getX(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor(), x2,  objTemp.getY(), objTemp.getFillColor2(),false);                        
            break;
         }
         default:
            break;
    }  
    if (paint != null)     
        g2.setPaint(paint);
   
} // end setPattern

//***************************************************************
    /**<b>Description</b> :   <br>
	Draws one piece of text inside the box msg_x,msg_y,msg_w,msg_h using the
	alignment msg_align (1 centre, 2 right, otherwise left); osx is the offset
	within the line for wrapped text. Optionally underlines the whole text
	or the character at ampIndex.
	    */
	private void drawFontedText(Graphics2D g2,int osx,int msg_x,int msg_y,int msg_w,int msg_h,int msg_align,String szText,LineMetrics line,FontMetrics msg_fm,boolean wrap,boolean objTemp_getUnderScore,boolean underline,int ampIndex) {			
	   int x=0;
	   int y=0;
	   int szwordlen =  msg_fm.stringWidth(szText);
        // Centring puts the text's middle at the box's middle: x is msg_x + msg_w - width/2 -
        // msg_w/2. Example: a box at 10, 100 wide, and text 40 wide give x 40, so the text spans
        // 40 to 80. Unwrapped centred text is also centred vertically, at y + h/2 + ascent/2.
        if (msg_align==JUST_CENTER && szwordlen>0) {
           if (wrap)
               y=msg_y+((int)line.getAscent()+1);
           else
               y=msg_y+(msg_h/2)+((int)line.getAscent())/2;
           x = msg_x+msg_w-(szwordlen/2)-msg_w/2;
        } else  {
           // Right alignment of a wrapped line uses the offset osx computed by the caller;
           // unwrapped text ends at the box's right edge.
           if (msg_align==JUST_RIGHT) {
               if (wrap)             
        	       x=osx+msg_x;
               else
                   x= msg_x+msg_w-szwordlen;
                   
               y=msg_y+(int)line.getAscent()+1;
			} else {	           		      		                            		       		
           		y=msg_y+(int)line.getAscent()+1;
           		x=osx+msg_x;
           } 
        }
       
       g2.drawString(szText,x,y); 
       // The underline uses the font's thickness and sits its offset below the baseline, across
       // the whole text or only the marked character.
       if ( objTemp_getUnderScore || underline) { 
           // if using an underline then reset the stroke width
           BasicStroke stroke = new BasicStroke( line.getUnderlineThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);           
           g2.setStroke(stroke);
                         
           int finX1 = x; int finX2= x+szwordlen;
           if (underline) {                
               int szPart = msg_fm.stringWidth(szText.substring(0,ampIndex));
               finX1 = x+ szPart;                                
               int ampIndex1 = Math.min(ampIndex,szText.length()-1);  // just in case trying to affect "xxx&"                         
               finX2 = finX1 + msg_fm.charWidth(szText.charAt(ampIndex1));                 
           }               
           int Y1= y+(int)(line.getUnderlineOffset()+line.getUnderlineThickness());                               
           g2.drawLine(finX1,Y1,finX2,Y1);              
       }  
    } 

//***************************************************************
    /**<b>Description</b> :   <br>
	Renders the "*default*" list first, then every other enabled list.
	    */
	private void drawGraphics(Graphics newg) { 
	    
	    Graphics2D g2 = (Graphics2D) newg;    
		ImageVector localLnkList = null;
		try {
		 // The "*default*" list is rendered first, then every other enabled list in list order, so
		 // later lists draw over earlier ones. g2 is the Graphics passed by paintComponent and is
		 // disposed in finally.
		 localLnkList = (ImageVector)lnkedList.getEntry("*default*");	    
	
		 int llen =localLnkList.size();				
				
		 for (int c=0; c<llen; c++) {
		 	renderIt( g2, localLnkList,c) ;						
		 }		
		 
		 Enumeration enumera = lnkedList.elements();
     	 while ( enumera.hasMoreElements()) {
     	 	localLnkList = (ImageVector)enumera.nextElement();
     	 	// check if enabled ...
     	 	if ( localLnkList.getEnabled() &&  !localLnkList.name.equals("*default*")) {     	 
	             for(int pass=0; (pass<localLnkList.size()); pass++) {	                                			                 	
					renderIt( g2, localLnkList,pass);	
				}			 	
     	 	}
        }	
         super.paintComponent(g2);	
		 } finally {
			 g2.dispose();
		 }
		
	}  // end of drawGraphics



    /**
     * Pairs a drag source control with its drop target and the control number sent to the host on
     * a successful drop.
     */
    class DragDrop {

        int dropOn, dragFrom, droppedCtl;

        public DragDrop(int dp, int dfrom, int dctl) {
            this.dropOn = dp;
            this.dragFrom = dfrom;
            this.droppedCtl = dctl;
        }
    }





    /**
     * Sends keys the host must see as codes rather than characters: navigation and function keys,
     * Tab with modifiers, Delete and Insert go as 0, modifiers, key code, where shift adds 1 and
     * control 2. Alt combinations and bare modifier keys send nothing.
     */
    static class KeyEventHandler extends KeyAdapter {
        private final JavXTextPlane plane;

        KeyEventHandler(JavXTextPlane plane) {
            this.plane = plane;
        }

        public void keyPressed(KeyEvent kge) {

            byte ctrl = 0, shift = 0;
            int n = 0;

            n = kge.getKeyCode();

            if (kge.isAltDown() ||
                    n == KeyEvent.VK_ALT ||
                    n == KeyEvent.VK_SHIFT ||
                    n == KeyEvent.VK_CONTROL)
                return;

            if (kge.isShiftDown())
                shift++;
            if (kge.isControlDown())
                ctrl += 2;
            switch (n) {
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_UP:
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
                    write3BKeyCode(kge.getKeyCode(), shift + ctrl);
                    break;
                case KeyEvent.VK_TAB:
                    // A plain Tab is sent as one byte and consumed; keyTyped skips it, so it isn't
                    // sent twice.
                    if (shift + ctrl > 0)
                        write3BKeyCode(kge.getKeyCode(), shift + ctrl);
                    else {
                        write1BKeyCode(kge.getKeyCode());
                        kge.consume();
                    }
                    break;
                case KeyEvent.VK_DELETE:
                    // Delete and Insert are sent as 46 and 45 instead of their Java key codes;
                    // keyTyped skips 127 so Delete isn't sent twice.
                    write3BKeyCode(46, shift + ctrl);
                    kge.consume();
                    break;
                case KeyEvent.VK_INSERT:
                    write3BKeyCode(45, shift + ctrl);
                    break;
                default:
                    break;
            }
        }

        /**
         * The modifier value is cast to a byte before writing, and each sequence ends with
         * writeflush.
         */
        public void write3BKeyCode(int n, int k) {
            plane.applet.write(0);
            plane.applet.write((byte) k/* modifiers */);
            plane.applet.write(n /* keycode */);
            plane.applet.writeflush();
        }

        public void write1BKeyCode(int code) {
            plane.applet.write(code);
            plane.applet.writeflush();

        }

        // called on key stroke (press-type-release)
        public void keyTyped(KeyEvent kte) {
            // Characters are sent as single bytes, the low 8 bits of the char. Example: a typed é
            // (233) goes as byte -23, and Enter's 10 is sent as 13.
            if (kte.isAltDown()) {

                return;
            }
            byte kc = (byte) kte.getKeyChar();
            if (kc == 10)
                kc = 13;
            if (kc == '\t') /* tab was handled in keyPressed above */
                return;

            if (kc == 127) /* delete is handled via VK_DELETE */
                return;

            plane.applet.write(kc);
            plane.applet.writeflush();
        }
    }

    /**
     * Records the last mouse event and button status for flushMSE and reports presses, drags and
     * releases to the host as 0, -1 and a status or release code. It also starts and completes
     * drag and drop between the controls listed in dragDropList.
     */
    public static class MouseEventHandler extends MouseInputAdapter {

        MouseEvent curEvnt;
        byte curStatus;
        Point loc;
        JLayeredPane lp;
        DragDrop curDD;
        MouseDropHandler mddh;

        JavXTextPlane canvas;
        private final JavXTextPlane plane;

        public MouseEventHandler(JavXTextPlane plane, JavXTextPlane cnv) {
            this.plane = plane;

            loc = new Point();
            canvas = cnv;

        }

        /**
         * Stores the status and position of the last mouse event in the Mse,
         * creating the Mse if needed.
         */
        public void flushMSE() {

            // For frames other than the main window, loc becomes the frame's offset from the main
            // window, and dialogs with a menu shift y up 25 pixels. Events from inside a scroll
            // pane use the pane's position. Example: with w 8, x 100 in a plane at x 0 gives
            // column 12.
            if (plane.mse == null)
                plane.mse = plane.createMSE();

            if (curEvnt != null) {

                plane.mse.setMseStatus(curStatus);
                MouseEvent me;
                me = curEvnt;

                JFrame tf = (JFrame) (plane.getTopFrame());
                int off = 0;

                if (tf != null && !(tf instanceof MainWindow)) {
                    if (tf.isVisible())
                        tf.getLocation(loc);
                    if (tf instanceof PvxWindow)
                        if (((PvxWindow) tf).isDialWMnu())
                            off = -25;

                    int fx = loc.x, fy = loc.y;

                    Window mwf = ((SwingGUIManager) plane.applet.getPvxGuiManager()).getMainWindow();
                    if (mwf.isVisible()) {
                        mwf.getLocation(loc);
                        loc.x = fx - loc.x;
                        loc.y = fy - loc.y;
                    }
                }
                Component c = me.getComponent();
                if (!(c instanceof JavXTextPlane)) {
                    Component t = c.getParent();

                    while ((t != null && !(t instanceof JLayeredPane) && !(t instanceof pvxScrollPane)))
                        t = t.getParent();

                    if (t instanceof pvxScrollPane)
                        c = t;
                }

                int x = c.getX(), y = c.getY() + off, cx = me.getX(),
                        cy = me.getY(), col,
                        row;

                col = (x + cx) / plane.w;
                plane.mse.setColumn(col, loc.x / plane.w);

                // Rows count from the scrolling region's top pixel row.
                row = (y + cy - plane.scrOffRow) / plane.fntHLine;
                plane.mse.setLine(row, loc.y / plane.fntHLine);

                plane.mse.setCurrentX(x + cx, loc.x);
                plane.mse.setCurrentY(y + cy, loc.y);
                // loc is reset so the next flush starts from zero offsets.
                loc.x = 0;
                loc.y = 0;

            }
        }

        public void mouseMoved(MouseEvent e) {

            curEvnt = e;
            setCurrentStatus(e);
        }

        public void mouseDragged(MouseEvent e) {

            // A drag reports the held button status on every mouse move that the filter lets
            // through.
            curEvnt = e;
            setCurrentStatus(e);
            if (!(plane.shouldSndMSE(e, false)))
                return;

            plane.applet.write(0);
            plane.applet.write(-1);
            plane.applet.write(curStatus);
            plane.applet.writeflush();
        }

        private void setCurrentStatus(MouseEvent e) {
            // Status codes: 1 left, 2 right, 3 left and right together, 4 middle, 0 none.
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (SwingUtilities.isRightMouseButton(e))
                    curStatus = 3;
                else
                    curStatus = 1;
            } else if (SwingUtilities.isMiddleMouseButton(e))
                curStatus = 4;
            else if (SwingUtilities.isRightMouseButton(e))
                curStatus = 2;
            else
                curStatus = 0;
        }

        public void mousePressed(MouseEvent e) {

            curEvnt = e;
            setCurrentStatus(e);

            // A press while a popup is showing first answers the popup with 0 and an empty string.
            if (plane.applet.getPvxGuiManager().popupVis) {
                plane.applet.sendPopupResponse(0, "");
            }
            if (!plane.hasFocus) {
                Object es = e.getSource();

                // Only presses on this plane while it is the top canvas take the focus.
                if (es instanceof JavXTextPlane && plane.applet.getPvxGuiManager().getHighCanvas() == canvas)
                    plane.requestFocus();
            }

            boolean rightb = SwingUtilities.isRightMouseButton(e);

            // A left press on a listed drag source starts a drag; on a grid, only column 0 starts
            // one.
            if (!rightb && !plane.dragDropList.isEmpty()) {
                Object src = e.getSource();
                boolean process = true;

                if (src instanceof PvxComponent) {
                    PvxComponent pv = (PvxComponent) src;
                    if (src instanceof PvxGrid) {
                        PvxGrid pg = ((PvxGrid) src);
                        if (pg.columnAtPoint(new Point(e.getX(), e.getY())) != 0)
                            process = false;
                    }
                    if (process)
                        doDrag(pv);
                }
            }

            if (!(plane.shouldSndMSE(e, rightb)))
                return;

            plane.applet.write(0);
            plane.applet.write(-1);
            // A left double click is reported as 17 instead of the status.
            if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
                plane.applet.write(17);

            else
                plane.applet.write(curStatus);
            plane.applet.writeflush();
        }

        /**
         * Sets the drag cursor everywhere and attaches a MouseDropHandler to the drop target, or
         * to its view when the target is a scroll pane, so the drop cursor shows over it.
         */
        private void doDrag(PvxComponent pv) {
            int ctl = pv.getCtl();

            curDD = plane.inDragDropList(ctl);

            if (curDD != null) {

                plane.setAllCursors(plane.getDragCursor());
                Object lpo = plane.applet.getPvxGuiManager().getHighActiveCtrls()
                        .get("Ctl" + curDD.dropOn);
                if (lpo != null) {
                    if (lpo instanceof Component) {
                        Component lpc = (Component) lpo;

                        if (lpo instanceof JScrollPane)
                            lpc = (((JScrollPane) lpo).getViewport()
                                    .getView());

                        if (mddh == null)
                            mddh = new MouseDropHandler(
                                    plane);

                        mddh.setDropOnComp(lpc);

                    }
                }
            }
        }

        public void mouseReleased(MouseEvent e) {

            curEvnt = e;
            setCurrentStatus(e);
            boolean rightb = SwingUtilities.isRightMouseButton(e);

            // A left release during a drag finds the deepest component under the pointer in the
            // layered pane. If it is the drop target, its control number goes to the host instead
            // of the mouse codes, and list components learn the drop point. The finally block
            // detaches the drop handler and restores the cursor on every path.
            if (!rightb && curDD != null)
                try {

                    if (lp == null)
                        lp = (JLayeredPane) plane.applet.getPvxGuiManager()
                                .getCurrentComponentContainer();
                    Component srcCmp = (Component) (e.getSource());
                    Point lpp = SwingUtilities.convertPoint(srcCmp, e.getX(),
                            e.getY(), lp);
                    Component c = SwingUtilities.getDeepestComponentAt(lp, lpp.x, lpp.y);

                    if (c instanceof PvxComponent &&
                            ((PvxComponent) c).getCtl() == curDD.dropOn) {
                        if (c instanceof SwingListTextComponent) {
                            Point p2 = SwingUtilities.convertPoint(srcCmp, e.getX(),
                                    e.getY(), c);
                            ((SwingListTextComponent) c).setDroppedOn(p2);
                        }
                        plane.applet.sendCtl(curDD.droppedCtl);
                        return;
                    }
                } finally {
                    if (mddh != null)
                        mddh.removeList();
                    curDD = null;
                    plane.setAllCursors(Cursor
                            .getPredefinedCursor(plane.curCursor));
                }

            if (!plane.shouldSndMSE(e, false))
                return;

            plane.applet.write(0);
            plane.applet.write(-1);
            // Release codes: -127 left, -111 left double click, -124 middle, -126 right.
            if (SwingUtilities.isLeftMouseButton(e))
                if (e.getClickCount() == 2)
                    plane.applet.write(-111);
                else
                    plane.applet.write(-127);
            else if (SwingUtilities.isMiddleMouseButton(e))
                plane.applet.write(-124);
            else if (rightb)
                plane.applet.write(-126);

            plane.applet.writeflush();
        }

        public void mouseEntered(MouseEvent e) {

            curEvnt = e;
            setCurrentStatus(e);
        }

    }

    /**
     * Moves to the next line's first column, or scrolls the region from the last line.
     */
    private void incrmntLine() {
        if (lineIx == maxLineIx - 1)
            shuffleRows();
        else {
            columIx = minColumIx;
            lineIx++;
        }
    }

    private void checkSetFG(int colIx) {

        // After ESC B K the index sets the background, moved up by 8 unless it is 7, and the flag
        // clears; otherwise it sets the foreground. Example: ESC B K then ESC F 3 gives background
        // entry 11.
        if (backgr) {
            if (colIx != 7)
                colIx += 8;
            curAttrbBGCol = JavXUtil.extendedScreenColours[colIx];
            backgr = !backgr;
        } else {
            curAttrbFGCol = JavXUtil.extendedScreenColours[colIx];
        }

    }
    /**
     * Stops the blink timer and releases references; the plane must not paint, scan or run after
     * this, since its arrays and observer list are null.
     */
    public void setToNull() {
        cursorTimer.stop();
        cursorTimer = null;
        tpFrame = null;
        mwh = null;

        statusBar = null;
        screenColours = null;
        screenBuffer = null;
        winDefPvxFont = null;
        defPvxFont = null;

        mse = null;
        MNEM_WObservers.clear();
        MNEM_WObservers = null;
    }

    /**
     * Hands this plane to the GUI manager as a Runnable for the event queue, where run does the
     * showing; exceptions are swallowed.
     */
    public void speedVisible() {
        try {
            applet.getPvxGuiManager().invokeInEventQue(this);
        } catch (Exception e) {
        }

    }

    /**
     * When controls were added or a show is pending, it resets the previous canvas's cursor and
     * repaints that canvas if asked, applies curCursor, restarts the blink timer, and shows the
     * control container. It then shows the frame once and brings a pinned window to the front or
     * restores the focus owner. Observers are notified in every case.
     */
    public void run() {
        if (ctrlAdded || makeVisible) {
            Window tf = getTopFrame();
            PvxGUIManager pgm = applet.getPvxGuiManager();
            if (pgm.oldCvs != null) {
                ((Component) pgm.oldCvs)
                        .setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                if (pgm.paintPrev) {
                    ((Component) pgm.oldCvs).repaint();
                    pgm.paintPrev = false;
                }
            }

            setCursor(Cursor.getPredefinedCursor(curCursor));

            if (ctrlAdded) {
                if (cursorTimer != null && !cursorTimer.isRunning()
                        && cursorBlink)
                    cursorTimer.restart();

                if (pgm.getCurrentComponentContainer().isVisible())
                    repaint();
                else
                    pgm.getCurrentComponentContainer().setVisible(true);
            }

            ctrlAdded = false;

            if (makeVisible && tf != null) {
                tf.setVisible(true);
                makeVisible = false;

            }

            if (JavXUtil.WINDOW_ON_TOP != null && JavXUtil.WINDOW_ON_TOP != tf)
                JavXUtil.WINDOW_ON_TOP.toFront();
            else {
                Component fOwner = getFocusWindow().getFocusOwner();
                if (fOwner == null)
                    requestFocus();

                else if (!(fOwner.hasFocus()))
                    fOwner.requestFocus();

            }

        }

        if (!MNEM_WObservers.isEmpty())
            notifyAllMNEM_WObservers();
    }

    public void notifyAllMNEM_WObservers() {
        // Observers are removed after being told, so each one is notified once per
        // addMNEM_WObserver.
        for (Object observer : MNEM_WObservers) {
            MNEM_WObserver ob = (MNEM_WObserver) observer;
            ob.updateMNEM_W(this);
        }
        MNEM_WObservers.clear();
    }

    public void addMNEM_WObserver(MNEM_WObserver ob) {
        // An observer already registered isn't added again.
        if (!MNEM_WObservers.contains(ob))
            MNEM_WObservers.add(ob);
    }

    public void removeMNEM_WObserver(MNEM_WObserver ob) {
        MNEM_WObservers.remove(ob);

    }

    public void makeSureOnTop() {
        // Uses tpFrame as cached by getTopFrame, so nothing happens before that has found a frame;
        // a window pinned in JavXUtil.WINDOW_ON_TOP other than this frame keeps its place.
        if (tpFrame != null
                && (JavXUtil.WINDOW_ON_TOP == null || JavXUtil.WINDOW_ON_TOP == tpFrame)) {
            tpFrame.toFront();
            if (!hasFocus()) {
                tpFrame.requestFocus();
                requestFocus();
            }
        }
    }

    public void lineFeed() {
        // Same as ESC L F without the debug redirection: down with a repaint of both rows, or
        // scroll on the last line.
        if (lineIx < maxLineIx - 1) {
            setRepaint(scrOffCol, lineIx*fntHLine, scrWinWidth, 2*fntHLine);
            lineIx++;
            columIx = minColumIx;
		} else
            shuffleRows();
    }

    public boolean repaintRequired() {
        // True when something is pending or at least 10000 characters arrived since the last
        // doPaint.
        return (repaint.x != 2000000 || chrCtr >= 10000);
    }

    public void addToChrCtr(int bytSize) {
        chrCtr += bytSize;
    }

    public Color getCurFGCol() {
        // Falls back to black when no foreground is set; the default getters below fall back the
        // same way.
        if (curAttrbFGCol == null)
            return Color.BLACK;
        else
            return curAttrbFGCol;
    }

    public Color getCurBGCol() {
        // Falls back to white when no background is set.
        if (curAttrbBGCol == null)
            return Color.WHITE;
        else
            return curAttrbBGCol;
    }

    public Color getDefFGCol() {
        if (defAttrbFGCol == null)
            return Color.BLACK;
        else
            return defAttrbFGCol;
    }

    public Color getDefBGCol() {
        if (defAttrbBGCol == null)
            return Color.WHITE;
        else
            return defAttrbBGCol;
    }

    public int getMinLineIx() {
        return minLineIx;
    }

    public int getLineIx() {
        return lineIx;
    }

    public int getMaxLineIx() {
        return maxLineIx;
    }

    public int getMinColumnIx() {
        return minColumIx;
    }

    public int getColumnIx() {
        return columIx;
    }

    public int getMaxColumnIx() {
        return maxColumIx;
    }

    public int getWinWidth() {
        return winWidth;
    }

    public int getWinHeight() {
        return winHeight;
    }

    public int getWinNumber() {
        return windowNumbr;
    }

    public int getCurAttrbOpt() {
        return curAttrbOpt;
    }

    public int getCharWidth() {
        return w;
    }

    public int getCharHeight() {
        return fntHLine;
    }

    public Font getCurFont() {
        return font;
    }

    public LinkedList getGraphicsList() {
        return lnkedList;
    }

    public int getFrameState() {
        return frameState;
    }

    public void setDragDrop(int dfrom, int dp, int dctl) {
        // The argument order differs: the source comes first here and the target first in the
        // DragDrop constructor.
        dragDropList.add(new DragDrop(dp, dfrom, dctl));
    }

    public DragDrop inDragDropList(int ct) {
        // Returns the first entry for the source control, or null when none matches.
        for (Object ddo : dragDropList) {
            DragDrop dd = (DragDrop) ddo;
            if (dd.dragFrom == ct)
                return dd;
        }
        return null;
    }

    public Cursor getDragCursor() {
        // Created once from a host image; it stays null and is retried while the image is missing.
        if (dragCursor == null) {
            dragCursor = makeCustomCursor("PvxDragCursor",
                    "!mnd_dragdrop_no_cursor");
        }
        return dragCursor;
    }

    public Cursor getDropCursor() {
        if (dropCursor == null) {
            dropCursor = makeCustomCursor("PvxDragCursor",
                    "!mnd_dragdrop_cursor");
        }
        return dropCursor;
    }

    private Cursor makeCustomCursor(String cursorName, String cursorImageName) {

        // Uses the image as is when it matches the toolkit's best cursor size, and otherwise
        // copies it to the top-left of a transparent image of that size. The hotspot is the
        // top-left corner; a missing image gives null.
        Image crsrImg = applet.uniGetImage(cursorImageName, false);

        Cursor newCursor = null;
        if (crsrImg != null) {
            int w, h;
            w = crsrImg.getWidth(this);
            h = crsrImg.getHeight(this);
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            Dimension extents = toolkit.getBestCursorSize(w, h);

            Point hotspot = new Point(0, 0);
            if (extents.width == w && extents.height == h) {
                newCursor = toolkit.createCustomCursor(crsrImg, hotspot,
                        cursorName);
            } else {
                BufferedImage bi = new BufferedImage(extents.width,
                        extents.height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = bi.createGraphics();
                g2.drawImage(crsrImg, 0, 0, null);
                newCursor = toolkit.createCustomCursor(bi, hotspot, cursorName);
            }
        }
        return newCursor;
    }

    /**
     * Swaps between the drop and drag cursors as the pointer enters and leaves the drop target;
     * removeList detaches it after the drop.
     */
    public static class MouseDropHandler extends MouseAdapter {

        Component dropOnCmp;
        private final JavXTextPlane plane;

        public MouseDropHandler(JavXTextPlane plane) {
            this.plane = plane;
        }

        public void setDropOnComp(Component cmp) {
            dropOnCmp = cmp;
            dropOnCmp.addMouseListener(this);
        }

        public void removeList() {
            if (dropOnCmp != null) {
                dropOnCmp.removeMouseListener(this);
                dropOnCmp = null;
            }

        }

        public void mouseEntered(MouseEvent e) {
            ((Component) (e.getSource())).setCursor(plane.getDropCursor());
        }

        public void mouseExited(MouseEvent e) {
            ((Component) (e.getSource())).setCursor(plane.getDragCursor());
        }
    }

    public void requestFocus() {

        // Only delegates to the Swing implementation.
        super.requestFocus();

    }
}
