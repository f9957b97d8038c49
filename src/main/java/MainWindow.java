/*
 * Builds the client's top-level Swing frame and keeps track of every text window, child window and
 * dialogue that the connection opens in it. The constructor reads the base window size and
 * look-and-feel from the connection parameters and creates window 1. It then either embeds that
 * window in the applet's desktop or lays out its own desktop with a tool bar, a status bar and a
 * menu bar. Later calls create, clone, move, select and drop windows. They keep the GUI manager's
 * ActiveWindows table, keyed "Window" plus the number, in step with its window list. Shared state
 * is the selected window, its canvas and the desktop that receives new frames; selectWindow and
 * the dialogue path of addWindow replace it, and a resize listener writes the current bar heights
 * into static fields of JavXUtil.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/*
 * The original frame of JavX
 * from which child SwingWindows are loosely hung,
 * or into which child SwingWindows are embedded. This class contains
 * a 'layered' panel to create a tool bar and a 'panel' to manipulate the
 * window choices.
 */

class MainWindow extends JFrame implements MNEM_WObserver {

    /**
     * Set only when the base window passed to the constructor is a NetworkClientApplet; it stays
     * null otherwise, and methods test it before using the applet's desktop container.
     */
    public NetworkClientApplet applet;//reference to the applet
    /**
     * desktop is this frame's content pane; highDesktop is the pane that receives new internal
     * frames, which is desktop in stand-alone mode and the applet's desktop container in applet
     * mode.
     */
    JDesktopPane desktop,highDesktop;
    /**
     * Created only in the stand-alone branch of the constructor, so it stays null when embedded in
     * an applet; MyCompListener checks for that.
     */
    StatusBar statusBar;

    Image wndxImg;
    /**
     * The window treated as selected; selectWindow and the dialogue branch of addWindow replace
     * it, and cloneHighWin and moveWindow act on it.
     */
    SwingWindow highWindow;
    String chosenMnuItm = "";

    boolean read = true;

    /**
     * Base window size in character cells and lines, parsed from the parameters and multiplied by
     * the canvas character width and line height to get pixels.
     */
    int bsWidth,  bsHeight;
    /**
     * Written by pvxMaximize before it enlarges the frame and read back by pvxRestore.
     */
    int restoreWidth, restoreHeight; //saved size for pvxRestore
    /**
     * Stays null until the first pvxMaximize, which is how pvxRestore knows there is nothing to
     * restore.
     */
    Point restoreXY;

    /**
     * Canvas of the selected window; it gets keyboard focus and supplies the character width and
     * line height used for geometry.
     */
    protected JavXTextPlane highCanvas;

    Point loc;
    public JPanel toolBar;

    /**
     * True when the base window lives on the applet's desktop; updateMNEM_W then leaves the
     * selection alone.
     */
    private boolean onAppletFrm;//indicator if applet embedded
    /** The applet's container frame  */
    private Frame appletFrame;
    /**
     * Read once in the constructor and used to cap the frame's position and to size the status
     * bar.
     */
    public Dimension screenSize;

    /**
     * Source of the parameters, the GUI manager and the control messages sent on resize.
     */
    ConnectionControl conCon;

    /**
     * Static, so it is shared by every instance; set right after pack in configMyFrame and
     * recomputed on each resize.
     */
    static int FRM_INSETS_H; // actual thickness of frame around cont pane
    // needed for canvas w and h
    static int appletWarningBar;// height of the applet warning bar

    /**
     * Static and set to true by each construction, so it is shared by all instances.
     */
    static boolean firstW;

    // attributes from externally supplied gui manager
    SwingGUIManager guiManager;

    /**
     * Expects conCon's GUI manager to be a SwingGUIManager and its params to hold basewinwidth,
     * basewinheight and lookandfeel; a missing key fails on toString and a non-numeric size fails
     * in parseInt, so no frame is built.
     */
    MainWindow(SwingWindow baseWindow, ConnectionControl conCon) {
        super("JavX");

        // The cast ties this frame to the Swing GUI manager; another manager type raises
        // ClassCastException.
        guiManager = (SwingGUIManager) conCon.getPvxGuiManager();
        firstW = true;
        // Kept hidden while the desktop, bars and base window are assembled.
        this.setVisible(false);

        // The base window is kept as the applet only when it is one; every other case leaves
        // applet null.
        if (baseWindow != null && baseWindow instanceof NetworkClientApplet) {
            applet = (NetworkClientApplet) baseWindow;
        }

        this.conCon = conCon;

        // The screen size is also copied into JavXUtil's static fields for code that has no
        // reference to this frame.
        screenSize = getToolkit().getScreenSize();
        JavXUtil.screenWidth = screenSize.width;
        JavXUtil.screenHeight = screenSize.height;

        // Passed as the line array of the base window, meaning it has no line breaks.
        int line[] = null;// dummy line
        // initialise some members and framework
        desktop = new JDesktopPane();
        // Swing's desktop manager reads this client property and drags internal frames as an
        // outline only.
        desktop.putClientProperty("JDesktopPane.dragMode", "outline");

        setContentPane(desktop);

        JMenuBar menuBar = new JMenuBar();
        menuBar.setBorderPainted(false);

        // Values are character counts, e.g. 80 by 25, not pixels.
        bsWidth = Integer.parseInt(this.conCon.params.get("basewinwidth").toString());
        bsHeight = Integer.parseInt(this.conCon.params.get("basewinheight").toString());

        // load the selected look and feel
        String LAFDef = this.conCon.params.get("lookandfeel").toString();
        // Applied before any window is built so the base frame and bars are created under the
        // chosen look and feel.
        guiManager.updateLookAndFeel(LAFDef, false);

        // create the basic window
        JavXInternalFrame baseFrame = new JavXInternalFrame(
                bsWidth, // inside width
                bsHeight, // inside height
                null, // title
                line, // no line breaks
                1, // window number
                false, // NO maximise
                false, // NO close
                true, // resize
                true, // resize
                false, // NO added components
                false, // NO scroll bars
                false, // NO text window
                false, // NO titled
                this.conCon);

        // With the border removed, the insets in the size sums below are whatever the frame still
        // reports.
        baseFrame.setBorder(null);
        // Pixel width is character width times columns plus the side insets; e.g. w 8, bsWidth 80
        // and insets 2 and 2 give 8*80+4 = 644.
        int wi = baseFrame.canvas.w * bsWidth + (baseFrame.getInsets().left + baseFrame.getInsets().right);
        // Pixel height is line height times lines plus the top and bottom insets; e.g. fntHLine
        // 16, bsHeight 25 and zero insets give 400.
        int hi = (baseFrame.canvas.fntHLine * bsHeight) + (baseFrame.getInsets().top + baseFrame.getInsets().bottom);
        // Placed at x 0 and just below the tool bar, whose height is JavXUtil.TOOLBAR_H.
        baseFrame.reshape(0, JavXUtil.TOOLBAR_H, wi, hi);

        // Registers the base frame under the key built from the number the window list returns for
        // type 0, so later lookups by number find it.
        guiManager.ActiveWindows.put("Window" + Integer.toString(guiManager.winList.getWindNumber(0)), baseFrame);

        // Set before configApplet or configMyFrame runs, because both use highCanvas, for
        // selection and for the frame width.
        highCanvas = baseFrame.canvas;
        // Applet mode is chosen when running as an applet and either the embed flag is set or the
        // onapplet parameter is "true" while fewer than two spawns have happened; otherwise the
        // own frame is built.
        if ((JavXUtil.isApplet && ConnectionControl.spwEmbed)
                || (JavXUtil.isApplet && this.conCon.params.get("onapplet").toString().equalsIgnoreCase("true")
                && ConnectionControl.spawnCtr < 2)) {
            onAppletFrm = true;
            configApplet(baseFrame);
        } else {
            // Created before configMyFrame because that method positions it and adds it to the
            // desktop.
            statusBar = new StatusBar("JavX (Ver:2000001)", baseFrame.canvas, screenSize.width, baseFrame.canvas.fntHLine);
            configMyFrame(this, menuBar, baseFrame);
        }
        // Borrows a plain button's background so the desktop takes the control colour of the
        // current look and feel.
        desktop.setBackground(new JButton().getBackground());
        highWindow = baseFrame;
        highCanvas.curCursor = 0;
        highCanvas.backgr = false;
        // After registration, MNEM_W signals from the base canvas reach updateMNEM_W.
        highCanvas.addMNEM_WObserver(this);
        // When an application client is already attached, the base window is selected at once
        // instead of waiting for a signal.
        if (this.conCon.getAppClient() != null)
            updateMNEM_W(highCanvas);
    }// constructor MainWindow

    /**
     * will be executed when a MNEM_W signal comes from the MainWindow canvas
     */
    public void updateMNEM_W(MNEM_WSubject s) {
        // Passing true as doDrop clears the manager's oldCvs instead of keeping the current
        // canvas.
        if (!onAppletFrm)
            selectWindow(highWindow, true);
    }

    /**
     * Requires applet to be non-null and its desktop container to be a JDesktopPane; the tool bar
     * is an empty panel that is not added anywhere here.
     */
    private void configApplet(JavXInternalFrame baseFrame) {

        // specific handling for applet
        toolBar = new JPanel();
        // From here on new applet-mode frames go onto this desktop.
        highDesktop = (JDesktopPane) applet.getDeskTopContainer();

        applet.requestFocus();
        highDesktop.add(baseFrame);

        // Called with doDrop false, so the current highCanvas, which is the base canvas itself, is
        // stored as oldCvs.
        selectWindow(baseFrame, false);
        baseFrame.toFront();
        baseFrame.canvas.requestFocus();
        // A vetoed selection or failed cast is caught and ignored, leaving the frame in front
        // without selection.
        try {
            baseFrame.setSelected(true);
            highDesktop.moveToFront(baseFrame);
        } catch (PropertyVetoException pve) {
        } catch (ClassCastException cce) {
        }
    }

    /**
     * Lays out the stand-alone frame; the order matters because sizes depend on the insets that
     * only exist after pack.
     */
    private void configMyFrame(JFrame thisFrame, JMenuBar menuBar, JavXInternalFrame baseFrame) {

        setJMenuBar(menuBar);

        this.getSize();
        // The location is captured before packing and later moved and clamped.
        loc = thisFrame.getLocation();

        SecurityManager secManager;
        secManager = System.getSecurityManager();
        // A fixed warning-bar height is reserved only on Windows with a security manager that
        // refuses top-level windows; every other case uses 0.
        if (JavXUtil.isWindows
                && secManager != null
                && JavXUtil.checkTopLevelWindow(secManager) == false) {
            appletWarningBar = 22;

        } else {
            appletWarningBar = 0;
        }

        // Packing creates the native peer, so getInsets returns the real border thickness on the
        // next line.
        thisFrame.pack();
        FRM_INSETS_H = thisFrame.getInsets().top + thisFrame.getInsets().bottom;

        // Vertical space besides the base window; e.g. status 20, tool bar 30, menu bar 20 and
        // frame insets 30 add 100 pixels.
        int padding = JavXUtil.STATBAR_H + JavXUtil.TOOLBAR_H + JavXUtil.MENUBAR_H + FRM_INSETS_H;
        // Width is base frame width plus its side insets plus one character width plus one pixel;
        // height is base frame height plus its top and bottom insets plus the padding.
        thisFrame.setSize(
                baseFrame.getSize().width
                + baseFrame.getInsets().left
                + baseFrame.getInsets().right
                + highCanvas.w
                + 1,
                baseFrame.getSize().height
                + baseFrame.getInsets().top
                + baseFrame.getInsets().bottom
                + padding);

        // Offsets the frame by a sixth of the screen in each direction, e.g. 320 and 180 pixels on
        // a 1920 by 1080 screen.
        loc.translate(screenSize.width / 6, screenSize.height / 6);

        // This stuff is clipping the whole window to
        // the visible screen area... 
        loc.x = Math.max(0, Math.min(loc.x, screenSize.width - getWidth()));
        // Keeps the frame's bottom edge on screen; e.g. height 500 on a 1080 screen caps y at 580,
        // and a frame taller than the screen is placed at 0.
        loc.y = Math.max(0, Math.min(loc.y, screenSize.height - getHeight()));

        // Applies the shifted and clamped position computed above.
        thisFrame.setLocation(loc.x, loc.y);
        // Closing is left to the pvxWindowListener added below rather than Swing's default action.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        toolBar = new JPanel();

        // The tool bar spans the frame width at the top and keeps JavXUtil.TOOLBAR_H as its
        // height.
        toolBar.reshape(0, 0, getSize().width, JavXUtil.TOOLBAR_H);
        // With no layout manager, controls added to the tool bar keep the bounds they are given.
        toolBar.setLayout(null);
        // MODAL_LAYER is above the default layer, so internal frames cannot cover the tool bar.
        desktop.add(toolBar, JLayeredPane.MODAL_LAYER);

        // status line and indicators
        statusBar.setBounds(
                -5,
                getSize().height - (JavXUtil.TOOLBAR_H + JavXUtil.STATBAR_H + FRM_INSETS_H),
                (int) screenSize.getWidth(),
                JavXUtil.STATBAR_H);
        // The status bar, like the tool bar, sits in the modal layer; its y is frame height minus
        // tool bar, status bar and insets, and it is as wide as the screen.
        desktop.add(statusBar, JLayeredPane.MODAL_LAYER);

        // New internal frames from addWindow go onto this frame's own desktop.
        highDesktop = desktop;
        desktop.add(baseFrame);
        // The window listener handles close requests; MyCompListener keeps the bars in place on
        // resize.
        this.addWindowListener(new pvxWindowListener(this, conCon));
        this.addComponentListener(new MyCompListener(this));
    }

    /**
     * Walks up getParent until a component has none and caches that root as a Frame; later calls
     * return the cached value without walking again.
     */
    public Frame getAppletFrame() {
        if (appletFrame == null) {
            Component parent = this;
            while (true) {
                if (parent.getParent() == null) {
                    break;
                } else {
                    parent = parent.getParent();
                }
            }
            appletFrame = (Frame) parent;
        }
        return appletFrame;
    }

    public Image getMainWindowIcon() {
        return wndxImg;
    }

    /**
     * The frame is shown first because getLocationOnScreen needs it on screen; calling this twice
     * stores the maximised bounds as the restore values.
     */
    public void pvxMaximize() {

        if (!isVisible())
            setVisible(true);
        // Position and size are saved before the frame grows to cover the screen from the origin.
        restoreXY = getLocationOnScreen();
        restoreWidth = getWidth();
        restoreHeight = getHeight();
        Dimension d = getToolkit().getScreenSize();
        this.setLocation(0, 0);
        this.setSize(d);
        return;
    }

    /**
     * Does nothing until pvxMaximize has stored a position; afterwards it returns to the saved
     * bounds each time it is called.
     */
    public void pvxRestore() {
        if (restoreXY != null) {
            setLocation(restoreXY);
            setSize(restoreWidth, restoreHeight);
        }
        return;
    }

    /**
     * Opens a new window at the selected window's character position and size, then copies the
     * text, attributes, cursor and scroll state from the old canvas into the new one.
     */
    public void cloneHighWin() {
        // All 255 entries are zero, so as the flag array it matches no option character and the
        // clone gets default options.
        int line[] = new int[255];
        java.awt.Frame parentFrame;
        int titleOffset;
        Point location;
        int w, h;
        String title;
        JavXTextPlane fatherCanvas;

        parentFrame = highCanvas.getTopFrame();
        location = new Point();
        if (parentFrame != null) {
            location = parentFrame.getLocation();
        } else if (applet != null) {
            location = applet.getDeskTopContainer().getLocation();
        }
        // The source window is read once, because addWindow below changes highWindow and
        // highCanvas.
        SwingWindow localSwindWin = highWindow;
        title = localSwindWin.getTitle();

        // The clone's position is taken from the selected window itself.
        location = localSwindWin.getLocation();

        if (title != null) {
            if (title.equals("")) {
                titleOffset = 0;
            } else {
                titleOffset = 21;
                location.y = location.y - 18;
            }
        } else {
            titleOffset = 0;
        }

        // Window number 1 is lifted by another 18 pixels.
        if (highCanvas.getWinNumber() == 1) {
            location.y = location.y - 18;
        }

        // Kept as the copy source while highCanvas is switched to the clone.
        fatherCanvas = (JavXTextPlane) localSwindWin.getCanvas();

        // Converts pixels to cells by integer division, e.g. x 200 with width 8 gives column 25.
        location.x = location.x / highCanvas.w;
        location.y = (location.y + titleOffset) / highCanvas.fntHLine;
        w = fatherCanvas.winWidth;
        h = fatherCanvas.winHeight;

        // In the non-dialogue path addWindow ends by selecting the new frame, so from here
        // highCanvas is the clone's canvas and fatherCanvas the source.
        addWindow(location.x, location.y, w, h, title, 0, line, line, false, highCanvas.textwdw);

        // copy the content of the cloned window into the new one
        highCanvas.screenBuffer = new char[highCanvas.winHeight][highCanvas.winWidth];
        // Each row copies the new canvas's winWidth entries, so the source rows must be at least
        // that long; text, option, background and foreground arrays are copied the same way.
        for (int i = 0; i < highCanvas.winHeight; i++) {
            System.arraycopy(fatherCanvas.screenBuffer[i], 0, highCanvas.screenBuffer[i], 0, highCanvas.winWidth);
            System.arraycopy(fatherCanvas.attrbOpt[i], 0, highCanvas.attrbOpt[i], 0, highCanvas.winWidth);
            System.arraycopy(fatherCanvas.attrbBGCol[i], 0, highCanvas.attrbBGCol[i], 0, highCanvas.winWidth);
            System.arraycopy(fatherCanvas.attrbFGCol[i], 0, highCanvas.attrbFGCol[i], 0, highCanvas.winWidth);
        }
        // Current and default attributes, cursor position, bounds, scroll offsets and window flags
        // are copied so the clone continues where the source stands.
        highCanvas.curAttrbOpt = fatherCanvas.curAttrbOpt;
        highCanvas.curAttrbBGCol = fatherCanvas.curAttrbBGCol;
        highCanvas.curAttrbFGCol = fatherCanvas.curAttrbFGCol;
        highCanvas.defAttrbOpt = fatherCanvas.defAttrbOpt;
        highCanvas.defAttrbBGCol = fatherCanvas.defAttrbBGCol;
        highCanvas.defAttrbFGCol = fatherCanvas.defAttrbFGCol;
        highCanvas.columIx = fatherCanvas.columIx;
        highCanvas.lineIx = fatherCanvas.lineIx;
        highCanvas.minColumIx = fatherCanvas.minColumIx;
        highCanvas.minLineIx = fatherCanvas.minLineIx;
        highCanvas.maxColumIx = fatherCanvas.maxColumIx;
        highCanvas.maxLineIx = fatherCanvas.maxLineIx;
        highCanvas.scrOffCol = fatherCanvas.scrOffCol;
        highCanvas.scrOffRow = fatherCanvas.scrOffRow;
        highCanvas.scrWinWidth = fatherCanvas.scrWinWidth;
        highCanvas.scrWinHeight = fatherCanvas.scrWinHeight;
        highCanvas.dial = fatherCanvas.dial;
        highCanvas.wTextAttrb = fatherCanvas.wTextAttrb;
        highCanvas.textWin = fatherCanvas.textWin;
        highCanvas.pvxPie = fatherCanvas.pvxPie;
        highCanvas.textwdw = fatherCanvas.textwdw;
    }
    // cloneHighWin

    /*
     * Creates a new Window  with given metadata
     * 
     */
    public void addWindow(int x,
            int y,
            int w,
            int h,
            String title,
            int type,
            int ln[],
            int[] b,
            boolean bDiag,
            boolean textw) {
        // The number depends on type; a value of 255 or more means no window is created and the
        // call does nothing.
        int winNumber = guiManager.winList.getWindNumber(type);
        // Every branch below registers the new window under "Window" plus this number.
        if ((winNumber) < 255) {
            JavXInternalFrame newFrame;
            SwingWindow newDialogeWindow;
            boolean winHasMenuBar = false;
            boolean addedCmpnt = false;
            boolean isAppletWindow = false;
            boolean visibleTitlBar = false;
            boolean hiddenTitleBar = false;
            boolean frmThdTchable = false;

            boolean compDlog = false;
            boolean resizable = false;
            boolean isScrollable = false;
            boolean isChild = false;
            boolean zoomable = false;
            boolean closable = false;
            // pixel height reserved for the title bar
            int noTitleBar = 0;
            // never set
            boolean screenDeviceDialog = false;
            boolean keepOnTop = false;

            // Each entry of b is compared with option characters; unknown codes are ignored and
            // repeats change nothing, e.g. {'M','S','X'} sets menu bar, scrollable and closable
            // and reserves 19 pixels of title height.
            if (b.length > 0) {
                int i = 0;
                for (i = 0; i < b.length; i++) {
                    switch (b[i]) {
                        case 'M': // winHasMenuBar
                            winHasMenuBar = true;
                            break;
                        case 'c': // isChild
                            isChild = true;
                            break;
                        case 'Z': // isZoomable=maxFrame
                        case 'z':
                            zoomable = true;
                            break;
                        case 'A': // isAppletWindow
                        case 'a':
                            isAppletWindow = true;
                            break;
                        case 'h': // hiddenTitleBar
                            hiddenTitleBar = true;
                            break;
                        case '*': // sticky window
                            frmThdTchable = true;
                            break;
                        case '&': // client controlled dialogue
                            compDlog = true;
                            break;
                        case 'S': // isScrollable
                            isScrollable = true;
                            break;
                        case '-': // isResizable
                            resizable = true;
                            noTitleBar = 19;
                            break;
                        case 'C': // isClosable
                        case 'X':
                            closable = true;
                            noTitleBar = 19;
                            break;
                        default:
                            break;
                    }
                }
            }

            // Null title means no title bar; a non-empty title shows one and, for non-text windows
            // not flagged 'h', reserves 19 pixels; an empty title shows a bar on non-text windows
            // and marks text windows as having added components.
            if (title == null) {
                visibleTitlBar = false;
            } else if (!title.equals("")) {
                addedCmpnt = true;
                visibleTitlBar = true;
                if (!textw) {
                    if (!hiddenTitleBar) {
                        noTitleBar = 19;
                    }
                }
            } else {
                // display title as NUL-string
                if (!textw) {
                    visibleTitlBar = true;
                } else {
                    addedCmpnt = true;
                }
            }


            // Taken only when 'A' or 'a' was given and an applet exists; otherwise the flag is
            // ignored and the normal or dialogue branch runs.
            if (isAppletWindow && applet != null) {
                newFrame = new JavXInternalFrame(
                        w,
                        h,
                        title,
                        ln,
                        winNumber,
                        zoomable,
                        closable,
                        resizable,
                        resizable,
                        addedCmpnt,
                        isScrollable,
                        textw,
                        visibleTitlBar,
                        conCon);

                // scrollable windows get 25 extra pixels in height
                if (noTitleBar > 0) {
                    if (isScrollable) {
                        newFrame.reshape(
                                newFrame.canvas.w * x,
                                newFrame.canvas.fntHLine * y - noTitleBar,
                                newFrame.canvas.w * w
                                + (newFrame.getInsets().left
                                + newFrame.getInsets().right),
                                (newFrame.canvas.fntHLine * h)
                                + noTitleBar
                                + newFrame.getInsets().top
                                + newFrame.getInsets().bottom
                                + 25);
                    } else {
                        newFrame.reshape(
                                newFrame.canvas.w * x,
                                newFrame.canvas.fntHLine * y - noTitleBar,
                                newFrame.canvas.w * w
                                + (newFrame.getInsets().left
                                + newFrame.getInsets().right),
                                (newFrame.canvas.fntHLine * h)
                                + noTitleBar
                                + newFrame.getInsets().top
                                + newFrame.getInsets().bottom);
                    }
                } else {
                    if (isScrollable) {
                        newFrame.reshape(
                                newFrame.canvas.w * x,
                                newFrame.canvas.fntHLine * y,
                                newFrame.canvas.w * w
                                + (newFrame.getInsets().left
                                + newFrame.getInsets().right),
                                (newFrame.canvas.fntHLine * h)
                                + newFrame.getInsets().top
                                + newFrame.getInsets().bottom
                                + 25);
                    } else {
                        newFrame.reshape(
                                newFrame.canvas.w * x,
                                newFrame.canvas.fntHLine * y,
                                newFrame.canvas.w * w
                                + (newFrame.getInsets().left
                                + newFrame.getInsets().right),
                                (newFrame.canvas.fntHLine * h)
                                + newFrame.getInsets().top
                                + newFrame.getInsets().bottom);
                    }
                }

                // Applet windows always go onto the applet's desktop, and highDesktop keeps
                // pointing there afterwards.
                highDesktop = (JDesktopPane) this.applet.getDeskTopContainer();

                highDesktop.add(newFrame);
                guiManager.ActiveWindows.put(
                        "Window" + Integer.toString(winNumber),
                        newFrame);
                // doDrop false keeps the current canvas as oldCvs while the new frame becomes
                // selected.
                this.selectWindow(newFrame, false);

            } else if (!bDiag) { // no dialogue
                // Child windows are built by the selected window through addChildWindow, which
                // receives noTitleBar and does its own placement.
                if (isChild) {
                    // The selected canvas's window number must have an entry in ActiveWindows, or
                    // the addChildWindow call fails on null.
                    SwingWindow highFrame =
                            (SwingWindow) guiManager.ActiveWindows.get(
                            "Window" + Integer.toString(highCanvas.getWinNumber()));
                    newFrame = highFrame.addChildWindow(
                            x, // x 
                            y, // y
                            w, // inside width
                            h, // inside height
                            title, //display string
                            ln, // line-wrapping (not implemented now)
                            winNumber, //window
                            zoomable,
                            closable,
                            resizable,
                            resizable,
                            addedCmpnt,
                            noTitleBar,
                            isScrollable,
                            textw,
                            visibleTitlBar,
                            conCon);
                } // addChild
                else {
                    // When a dialogue is selected, window 1 is selected first; that pass through
                    // selectWindow also resets highDesktop before the frame is added.
                    if (this.highWindow.isDialogue()) {
                        gotoWindow(1);
                    }

                    newFrame =
                            new JavXInternalFrame(
                            w, // inside width
                            h, // inside height
                            title, //display string
                            ln, // line-wrapping (not implemented now)
                            winNumber, //window
                            zoomable,
                            closable,
                            resizable,
                            resizable,
                            addedCmpnt,
                            isScrollable,
                            textw,
                            visibleTitlBar,
                            conCon);

                    // frames are shifted down by 16 pixels; scrollable ones get 25 extra pixels in height
                    if (noTitleBar > 0) {
                        if (isScrollable) {
                            newFrame.reshape(
                                    newFrame.canvas.w * x,
                                    newFrame.canvas.fntHLine * y - noTitleBar + 16,
                                    newFrame.canvas.w * w
                                    + (newFrame.getInsets().left
                                    + newFrame.getInsets().right),
                                    (newFrame.canvas.fntHLine * h)
                                    + noTitleBar
                                    + newFrame.getInsets().top
                                    + newFrame.getInsets().bottom
                                    + 25);
                        } else {
                            newFrame.reshape(
                                    newFrame.canvas.w * x,
                                    newFrame.canvas.fntHLine * y - noTitleBar + 16,
                                    newFrame.canvas.w * w
                                    + (newFrame.getInsets().left
                                    + newFrame.getInsets().right),
                                    (newFrame.canvas.fntHLine * h)
                                    + noTitleBar
                                    + newFrame.getInsets().top
                                    + newFrame.getInsets().bottom);

                        }
                    } else {
                        if (isScrollable) {
                            newFrame.reshape(
                                    newFrame.canvas.w * x,
                                    newFrame.canvas.fntHLine * y + 16,
                                    newFrame.canvas.w * w
                                    + (newFrame.getInsets().left
                                    + newFrame.getInsets().right),
                                    (newFrame.canvas.fntHLine * h)
                                    + newFrame.getInsets().top
                                    + newFrame.getInsets().bottom
                                    + 25);
                        } else {
                            newFrame.reshape(
                                    newFrame.canvas.w * x,
                                    newFrame.canvas.fntHLine * y + 16,
                                    newFrame.canvas.w * w
                                    + (newFrame.getInsets().left
                                    + newFrame.getInsets().right),
                                    (newFrame.canvas.fntHLine * h)
                                    + newFrame.getInsets().top
                                    + newFrame.getInsets().bottom);
                        }
                    }
                    // Added to whichever desktop is current, its own or the applet's.
                    highDesktop.add(newFrame);
                    newFrame.moveToFront();
                } // isChild
                // Registered before selection so the window can already be found by its number.
                guiManager.ActiveWindows.put("Window" + Integer.toString(winNumber), newFrame);

                newFrame.setVisible(true);
                newFrame.toFront();
                newFrame.requestFocus();
                // highCanvas is still the previous canvas here; selectWindow below switches it to
                // the new frame's.
                highCanvas.requestFocus();

                this.selectWindow(newFrame, false);

            } else // dialogue
            {
                if (screenDeviceDialog) {
                    GraphicsEnvironment env =
                            GraphicsEnvironment.getLocalGraphicsEnvironment();
                    GraphicsDevice gsDevice = env.getDefaultScreenDevice();

                    newDialogeWindow =
                            new JavXDialogFrame(
                            x,
                            y,
                            w,
                            h,
                            title,
                            ln,
                            winNumber,
                            zoomable,
                            closable,
                            resizable,
                            resizable,
                            addedCmpnt,
                            textw,
                            isScrollable,
                            conCon,
                            winHasMenuBar,
                            zoomable,
                            frmThdTchable,
                            gsDevice);
                } else // Pvx-Dialogwindow
                {
                    // A hidden title bar on a child dialogue uses a no-title dialogue owned by the
                    // selected canvas's top frame; without the child flag the short
                    // JavXDialogFrame constructor is used.
                    if (hiddenTitleBar) {
                        if (isChild) {
                            // The top frame must be a JFrame for this cast to succeed.
                            JFrame highFrame = (JFrame) highCanvas.getTopFrame() ;
                            newDialogeWindow =
                                    new SwingNoTitleBarDialogue(
                                    x, // x 
                                    y, // y
                                    w, // inside width
                                    h, // inside height
                                    ln, // line-wrapping (not implemented now)
                                    winNumber, //window
                                    textw,
                                    conCon,
                                    compDlog,
                                    highFrame);
                        } // isChild then
                        else // hidden title
                        {
                            newDialogeWindow =
                                    new JavXDialogFrame(
                                    x,
                                    y,
                                    w,
                                    h,
                                    title,
                                    ln,
                                    winNumber,
                                    conCon,
                                    compDlog);
                        }
                    } // Non hidden title bar
                    else
                    {
                        // Titled dialogues get the full option set, including menu bar, zoom,
                        // sticky and client-controlled flags.
                        newDialogeWindow =
                                new JavXDialogFrame(
                                x,
                                y,
                                w,
                                h,
                                title,
                                ln,
                                winNumber,
                                closable,
                                resizable,
                                resizable,
                                addedCmpnt,
                                textw,
                                isScrollable,
                                conCon,
                                winHasMenuBar,
                                zoomable,
                                frmThdTchable,
                                compDlog);
                    }
                }// Pvx-Dialog

                // saving old canvas
                guiManager.ActiveWindows.put("Window" + Integer.toString(winNumber), newDialogeWindow);
                // Dialogues switch canvas directly, not through selectWindow, so the outgoing
                // canvas is saved as oldCvs here.
                guiManager.oldCvs = highCanvas;
                highCanvas = (JavXTextPlane) newDialogeWindow.getCanvas();
                // Client-controlled dialogues ('&') leave the previous window's glass pane hidden.
                if (!compDlog) {
                    // cover the previous high window with its glass pane
                    if (this.highWindow instanceof JavXInternalFrame
                            || this.highWindow instanceof JavXDialogFrame) {
                        this.highWindow.getGlassPane().setVisible(true);
                    }
                }
                highWindow = newDialogeWindow;

                // The tool bar stays disabled while a dialogue is selected; selectWindow enables
                // it again when the selected window's top frame is a MainWindow.
                en_DisToolBar(false);

                newDialogeWindow.setVisible(true);
                if (keepOnTop) {
                    JavXUtil.WINDOW_ON_TOP = newDialogeWindow;
                    ((Component) newDialogeWindow).setFocusable(false);
                    JavXUtil.WINDOW_ON_TOP.toFront();
                } else if (JavXUtil.WINDOW_ON_TOP == null) {
                    // With no sticky window registered the dialogue takes front position and
                    // focus; otherwise only the sticky window is raised, so it stays above.
                    newDialogeWindow.toFront();
                    ((Component) newDialogeWindow).requestFocus();
                    highCanvas.requestFocus();
                } else {
                    // keep the sticky frame on top
                    JavXUtil.WINDOW_ON_TOP.toFront();
                }
            } // end dialogue
        }
    }// addWindow

    /**
     * Removes window n only when it is registered and is not the last entry, so the final
     * remaining window is never dropped.
     */
    private void dropWn(int n) {
        Component[] toDrop;
        if (guiManager.ActiveWindows.containsKey("Window" + Integer.toString(n))) {
            // n leaves the window list before getLastWindow is asked, so nextOne names the window
            // that remains.
            if (guiManager.ActiveWindows.size() > 1) {
                this.guiManager.winList.dropWindNum(n);
                int nextOne = this.guiManager.winList.getLastWindow();
                SwingWindow toKill = (SwingWindow) guiManager.ActiveWindows.get("Window" + Integer.toString(n));

                // remove the window's controls from the tool bar
                Hashtable h = toKill.getActiveCtrls();
                // Hashtable.contains tests values, so each tool bar component that appears among
                // the window's active controls is removed.
                toDrop = toolBar.getComponents();
                int len = toDrop.length;
                boolean toDisp = false;
                for (int k = 0; k < len; k++) {
                    if (h.contains(toDrop[k])) {
                        toolBar.remove(toDrop[k]);
                        toDisp = true;
                    }
                }
                // Repaints only when at least one control left the tool bar.
                if (toDisp) {
                    repaint();
                }
                ((JavXTextPlane) toKill.getCanvas()).makeVisible = false;
                // The canvas's makeVisible flag is cleared before the window is hidden and
                // disposed.
                toKill.setVisible(false);
                toKill.dispose();

                toKill = null;
                // Removed from the table before selecting, so the next lookup uses the remaining
                // window's number.
                guiManager.ActiveWindows.remove("Window" + Integer.toString(n));
                // doDrop true clears oldCvs, because the previous canvas belonged to the window
                // just disposed.
                selectWindow(
                        (SwingWindow) guiManager.ActiveWindows.get(
                        "Window" + Integer.toString(nextOne)),
                        true);
            }
        }
    }

    /* change to the selected window immediately */
    public void selectWindow(final SwingWindow selectedWindow, final boolean doDrop) {
        // Off the event thread the call reruns itself through invokeAndWait and blocks until done;
        // any exception, including one from the nested call, is caught and only printed.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        selectWindow(selectedWindow, doDrop);
                    }
                });
            } catch (Exception ex) {
                System.out.println(" Error in '!w' ");
            }
        } else {

            // A canvas with added controls gets speedVisible before selection moves away from it.
            if (highCanvas.ctrlAdded) {

                highCanvas.speedVisible();
            }

            // Normal selection remembers the outgoing canvas as oldCvs; after a drop both
            // references are cleared because that canvas is gone.
            if (!doDrop) {
                guiManager.oldCvs = highCanvas;
            } else {
                this.highCanvas = null;
                guiManager.oldCvs = null;
            }
            highCanvas = (JavXTextPlane) selectedWindow.getCanvas();
            // A top frame means a desktop window: it is raised and focused and highDesktop becomes
            // this desktop; with no top frame the applet's desktop is used instead.
            Window parentFrame = highCanvas.getTopFrame();
            if (parentFrame != null) {
                parentFrame.toFront();
                parentFrame.requestFocus();
                highDesktop = desktop;
                // For a non-JFrame window whose top frame owns other windows, the canvas's top
                // window is raised as well.
                if (!(selectedWindow instanceof javax.swing.JFrame)) {
                    if (parentFrame.getOwnedWindows().length > 0) {
                        parentFrame = highCanvas.getTopWindow();
                        if (parentFrame != null) {
                            parentFrame.toFront();
                            parentFrame.requestFocus();
                        }
                    }
                }
            } else {
                // Without an applet highDesktop is left unchanged and only the window is brought
                // forward.
                if (applet != null) {
                    applet.requestFocus();
                    highDesktop = (JDesktopPane) applet.getDeskTopContainer();
                }
                selectedWindow.toFront();
            }

            // Internal frames are also moved to the front of highDesktop and selected; a veto is
            // ignored.
            if (selectedWindow instanceof JavXInternalFrame) {
                try {
                    JavXInternalFrame toProve = (JavXInternalFrame) selectedWindow;
                    highDesktop.moveToFront(toProve);
                    toProve.setSelected(true);
                    toProve.setVisible(true);
                } catch (PropertyVetoException pve) {
                } catch (ClassCastException cce) {
                }
            }
            // The outgoing window's glass pane is shown before highWindow changes and the incoming
            // one's hidden after, so reselecting the same window ends with it uncovered.
            if (this.highWindow instanceof JavXInternalFrame
                    || this.highWindow instanceof JavXDialogFrame) {
                this.highWindow.getGlassPane().setVisible(true);
            }

            highCanvas.requestFocus();
            highWindow = selectedWindow;
            // The manager's active control set follows the newly selected window.
            guiManager.setHighActiveCtrls(highWindow.getActiveCtrls());
            if (this.highWindow instanceof JavXInternalFrame
                    || this.highWindow instanceof JavXDialogFrame) {
                this.highWindow.getGlassPane().setVisible(false);
            }

            // The tool bar is enabled only when the selected window's top frame is a MainWindow;
            // applet windows, whose top frame is null, disable it.
            if (parentFrame instanceof MainWindow) {
                en_DisToolBar(true);
            } else {
                en_DisToolBar(false);
            }
        }
    } // selectWindow

    /**
     * Sets the enabled state of every component on the tool bar at once.
     */
    private void en_DisToolBar(boolean enable) {
        Component[] kids = toolBar.getComponents();
        for (int i = 0; i < kids.length; i++) {
            kids[i].setEnabled(enable);
        }
    }

    /**
     * A number other than 255 drops just that window; 255 closes everything down to window 1 and
     * clears its controls, tool bar entries, scroll sizing and menu bar.
     */
    public void destroyNxtWind(int k) {
        if (k != 255) {
            dropWn(k);
        } else { // close all windows
            int tableToKill;
            // The popup menu and open files are closed before any window is touched.
            this.guiManager.destroyPopupMenu();
            this.conCon.closeAllFiles();
            SwingWindow toKill =
                    (SwingWindow) guiManager.ActiveWindows.get(
                    "Window" + Integer.toString(1));
            if (toKill == null) {
                return;
            }
            highCanvas = (JavXTextPlane) toKill.getCanvas();

            // Each dropWn takes a number off the list, so getLastWindow advances; the loop stops
            // at window 1 or when it returns 255.
            tableToKill = this.guiManager.winList.getLastWindow();
            while (tableToKill != 1 && tableToKill != 255) {
                dropWn(tableToKill);
                tableToKill = this.guiManager.winList.getLastWindow();
            }

            // remove all current window controls and those in toolbar
            toKill.removeAllCtrl(false);
            if (toolBar != null) {
                boolean removed = true;
                // Removing a component shifts the indices, so each pass removes one non-global
                // control and restarts; e.g. [global, a, b] takes three passes, the last removing
                // nothing.
                while (removed) {
                    int togo = toolBar.getComponentCount();
                    removed = false;
                    if (togo != 0) {
                        for (int i = 0; i < togo; i++) {
                            if (!guiManager.globalCtrls.contains(toolBar.getComponent(i))) {
                                toolBar.remove(toolBar.getComponent(i));
                                removed = true;
                                i = toolBar.getComponentCount();
                            }
                        }
                    }
                }
            }
            /* clean off scroll bar flags
             */
            if (toKill.getScrllWidth()) {
                // Undoes the extra width (one character plus 7) and height (one line) of the
                // scroll bars and clears each flag, so a second close-all does not shrink the
                // window again.
                toKill.addToWidth((-1 * (highCanvas.w + 7)));
                toKill.setScrllWidth(false);
            }
            if (toKill.getScrllHeight()) {
                toKill.addToHeight((-1 * highCanvas.fntHLine));
                toKill.setScrllHeight(false);
            }
            // The top frame must be a JFrame; when present its menu bar is removed through the
            // manager and it is repainted.
            JFrame pFrame = (JFrame) toKill.getCanvas().getTopFrame();
            if (pFrame != null) {
                this.guiManager.addMenuBar(null);
                pFrame.repaint();
            } else if (applet != null) {
            }
        }
        // Focus ends on highCanvas, which is window 1's canvas after a close-all or the canvas
        // selectWindow chose after a single drop.
        highCanvas.requestFocus();
    }

    /**
     * Moves the selected window to a character position; any non-null title, even an empty one,
     * lifts it 21 pixels, and every window moves down 16.
     */
    public void moveWindow(int x, int y) {
        SwingWindow tmpWin = highWindow;
        int titleOffset;

        // Only a null title counts as untitled here.
        if (tmpWin.getTitle() == null) {
            titleOffset = 0;
        } else {
            titleOffset = 21;
        }

        // E.g. x 10, y 5 with 8 by 16 cells and a title gives 80 and 80-21+16 = 75.
        tmpWin.setLocation(
                x * tmpWin.getCanvas().getCharWidth(),
                y * tmpWin.getCanvas().getCharHeight() - titleOffset + 16);
    }

    /**
     * Numbers with no registered window are ignored.
     */
    public void gotoWindow(int k) {
        if (guiManager.ActiveWindows.containsKey("Window" + Integer.toString(k))) {
            // paintPrev is set before selecting; doDrop false keeps the outgoing canvas as oldCvs.
            guiManager.paintPrev = true;
            selectWindow(
                    (SwingWindow) guiManager.ActiveWindows.get(
                    "Window" + Integer.toString(k)),
                    false);
        }
    }

    /**
     * Delegates to the GUI manager, which keeps the selected control.
     */
    public void setHighCtrl(PvxComponent highCtrl) {
        guiManager.setHighCtrl(highCtrl);
    }

    /**
     * Keeps this frame out of focus traversal so focus stays on the window canvases.
     */
    public boolean isFocusTraversable() {
        return false;
    }

    // keeps tool bar, menu bar and status bar sizes in line with the frame
    static class MyCompListener extends ComponentAdapter {

        /**
         * The frame whose bars are measured and moved on each resize.
         */
        private final MainWindow mainWindow;

        MyCompListener(MainWindow mainWindow) {
            super();
            this.mainWindow = mainWindow;
        }

        /**
         * Fires on every resize and refreshes the static sizes that configMyFrame and addWindow
         * use for placement.
         */
        public void componentResized(ComponentEvent e) {
            // Insets are recomputed because the frame border can change after a look-and-feel
            // update.
            FRM_INSETS_H = mainWindow.getInsets().top + mainWindow.getInsets().bottom;
            if (mainWindow.toolBar != null) {
                // The tool bar's current height is stored and kept, and only its width is
                // stretched to the frame.
                JavXUtil.TOOLBAR_H = mainWindow.toolBar.getHeight();
                mainWindow.toolBar.reshape(0, 0, mainWindow.getSize().width, JavXUtil.TOOLBAR_H);
            }
            if (mainWindow.getJMenuBar() != null) {
                JavXUtil.MENUBAR_H = mainWindow.getJMenuBar().getHeight();
            }
            // The status bar is moved to the new bottom edge; e.g. height 600 with status 20, tool
            // bar 30 and insets 30 puts it at y 520.
            if (mainWindow.statusBar != null) {
                JavXUtil.STATBAR_H = mainWindow.statusBar.getHeight();

                mainWindow.statusBar.setLocation(
                        -5,
                        mainWindow.getSize().height - (JavXUtil.STATBAR_H + JavXUtil.TOOLBAR_H + FRM_INSETS_H));
            }
            // notify the connection of the resize
            mainWindow.conCon.sendCtl(-1105);

        } //resized
    } //MyCompListener
}// class MainWindow
