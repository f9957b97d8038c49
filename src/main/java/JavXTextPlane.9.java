import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.util.ArrayList;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

class JavXTextPlane extends JComponent implements Printable, Runnable, PvxCanvas, MNEM_WSubject {

    int curCursor;

    class DragDrop {

        int dropOn, dragFrom, droppedCtl;

        public DragDrop(int dp, int dfrom, int dctl) {
            this.dropOn = dp;
            this.dragFrom = dfrom;
            this.droppedCtl = dctl;
        }
    }

    ArrayList dragDropList = new ArrayList();

    static Cursor dragCursor, dropCursor;

    PvxFont winDefPvxFont, defPvxFont;
    Mse mse;
    Font font;
    private int windowNumbr;
    public int fntHLine, lineIx, minLineIx, maxLineIx, columIx, minColumIx, maxColumIx, w, winWidth, winHeight,
            scrOffRow, scrOffCol, scrWinWidth, chrCtr, frameState;
    char[][] screenBuffer;
    Color[] screenColours;
    JFrame tpFrame;
    int curAttrbOpt;
    Color curAttrbBGCol, curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;
    LinkedList lnkedList;
    public boolean backgr,
            cursorBlink, makeVisible, hasFocus, ctrlAdded;
    MouseEventHandler mwh;
    StatusBar statusBar;
    Rectangle repaint;
    PvxHost applet;
    public Timer cursorTimer;
    JPopupMenu popup;

    ArrayList MNEM_WObservers = new ArrayList<>();

    static class KeyEventHandler extends KeyAdapter {
        private final JavXTextPlane plane;

        KeyEventHandler(JavXTextPlane plane) {
            this.plane = plane;
        }

        public void keyPressed(KeyEvent kge) {

            // Shift adds 1 and Ctrl adds 2, so the modifier value is 0 (none), 1 (Shift), 2 (Ctrl)
            // or 3 (both).
            byte ctrl = 0, shift = 0;
            int n = 0;

            n = kge.getKeyCode();

            // Any key with Alt held, and a bare modifier key press, sends nothing.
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
                // An unmodified Tab is consumed so Swing focus traversal does not take it; with
                // Shift or Ctrl it is sent as a three-byte sequence like the navigation keys.
                case KeyEvent.VK_TAB:
                    if (shift + ctrl > 0)
                        write3BKeyCode(kge.getKeyCode(), shift + ctrl);
                    else {
                        write1BKeyCode(kge.getKeyCode());
                        kge.consume();
                    }
                    break;
                // Delete and Insert are sent with the fixed codes 46 and 45, not with Java's own
                // VK_DELETE and VK_INSERT values.
                case KeyEvent.VK_DELETE:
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
         * Sends a three-byte key sequence: a zero, then the modifier value (0 to 3), then the key
         * code, and flushes so the key goes out at once.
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
            if (kte.isAltDown()) {

                return;
            }
            // The char is narrowed to a byte, so characters above 255 lose their high bits and 128
            // to 255 become negative.
            byte kc = (byte) kte.getKeyChar();
            // A typed newline (10) is sent as 13.
            if (kc == 10)
                kc = 13;
            // Tab and Delete (127) already went out from keyPressed; sending them here would send
            // them twice.
            if (kc == '\t') /* tab was handled in keyPressed above */
                return;

            if (kc == 127) /* delete is handled via VK_DELETE */
                return;

            plane.applet.write(kc);
            plane.applet.writeflush();
        }
    }

    static class PopupListener extends MouseAdapter {
        private final JavXTextPlane plane;

        PopupListener(JavXTextPlane plane) {
            this.plane = plane;
        }

        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                plane.popup.show(e.getComponent(),
                        e.getX(), e.getY());
            }
        }
    }

    class PopupActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JMenuItem source = (JMenuItem) (e.getSource());
            String s = source.getText();
            // Actions are matched by menu item text, so renaming an item breaks its action.
            if (s.equals("Command mode window")) {
                addDebugWin();

            } else if (s.equals("Clear window")) {
                // Clearing also puts the cursor at the top-left cell.
                clearScreen();
                columIx = minColumIx;
                lineIx = minLineIx;
                repaint();

            } else if (s.equals("Trace Packets")) {

                JavXUtil.TRACE = !JavXUtil.TRACE;

            }
        }
    }

    static class FocusEventHandler extends FocusAdapter {
        private final JavXTextPlane plane;

        FocusEventHandler(JavXTextPlane plane) {
            this.plane = plane;
        }

        public void focusGained(FocusEvent e) {
            plane.hasFocus = true;
            if (plane.mse != null)
                plane.mse.setCurCtrl(0);
        }

        public void focusLost(FocusEvent e) {
            plane.hasFocus = false;
            if (plane.mse != null)
                plane.mse.setLstCtrlToLoseFocus(0);
        }
    }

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

            if (plane.mse == null)
                plane.mse = plane.createMSE();

            if (curEvnt != null) {

                plane.mse.setMseStatus(curStatus);
                MouseEvent me;
                me = curEvnt;

                JFrame tf = (JFrame) (plane.getTopFrame());
                int off = 0;

                // For frames other than the main window, loc ends up as the frame's offset from
                // the main window. If the main window is hidden, loc keeps the frame's screen
                // location.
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
                // A component inside a pvxScrollPane is measured from the scroll pane's position,
                // not from its own.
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

                // Converts pixels to cells, e.g. x = 40, cx = 18, w = 8 gives column 58 / 8 = 7.
                // Both w and fntHLine must be non-zero.
                col = (x + cx) / plane.w;
                plane.mse.setColumn(col, loc.x / plane.w);

                row = (y + cy - plane.scrOffRow) / plane.fntHLine;
                plane.mse.setLine(row, loc.y / plane.fntHLine);

                plane.mse.setCurrentX(x + cx, loc.x);
                plane.mse.setCurrentY(y + cy, loc.y);
                // loc is reset so a later event in the main window, or in a hidden frame, uses a
                // zero offset and not the previous frame's.
                loc.x = 0;
                loc.y = 0;

            }
        }

        public void mouseMoved(MouseEvent e) {

            curEvnt = e;
            setCurrentStatus(e);
        }

        public void mouseDragged(MouseEvent e) {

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
            // Status codes: left 1, right 2, left and right 3, middle 4, none 0. Left is checked
            // first, so left plus middle gives 1.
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

            if (plane.applet.getPvxGuiManager().popupVis) {
                plane.applet.sendPopupResponse(0, "");
            }
            if (!plane.hasFocus) {
                Object es = e.getSource();

                // Only a press on the plane itself takes focus, and only while this canvas is the
                // manager's high canvas.
                if (es instanceof JavXTextPlane && plane.applet.getPvxGuiManager().getHighCanvas() == canvas)
                    plane.requestFocus();
            }

            boolean rightb = SwingUtilities.isRightMouseButton(e);

            // A drag starts only for a non-right button, and only when drag/drop pairs are
            // registered.
            if (!rightb && !plane.dragDropList.isEmpty()) {
                Object src = e.getSource();
                boolean process = true;

                if (src instanceof PvxComponent) {
                    PvxComponent pv = (PvxComponent) src;
                    if (src instanceof PvxGrid) {
                        PvxGrid pg = ((PvxGrid) src);
                        // In a grid, only a press in column 0 starts a drag.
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
            // A left double click sends 17 in place of the status code.
            if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
                plane.applet.write(17);

            else
                plane.applet.write(curStatus);
            plane.applet.writeflush();
        }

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

                        // For a scroll pane the listener goes on its view, which is the component
                        // that gets the mouse events.
                        if (lpo instanceof JScrollPane)
                            lpc = (((JScrollPane) lpo).getViewport()
                                    .getView());

                        // One handler is created and reused for every drag from this canvas.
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

            // The finally block always clears the drag, removes the drop listener and restores the
            // cursor, even when a drop succeeds and returns early.
            if (!rightb && curDD != null)
                try {

                    // The layered pane is looked up once and then cached.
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
                        // A successful drop sends only the dropped control and skips the
                        // button-release bytes below.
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
            // Release codes: left double click -111, left -127, middle -124, right -126. With no
            // button matched, only the two header bytes are sent.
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

    private void incrmntLine() {
        // maxLineIx is exclusive. On the last line the rows shuffle up in place of advancing.
        if (lineIx == maxLineIx - 1)
            shuffleRows();
        else {
            columIx = minColumIx;
            lineIx++;
        }
    }

    private void checkSetFG(int colIx) {

        // backgr makes exactly one following colour the background, then it clears. Indices other
        // than 7 move up by 8 into the extended table, so colIx must stay within that table after
        // the shift.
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
     * Stops the timer before dropping it. After this the plane must not be used: the observer list
     * and cursorTimer are null.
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
     * Runs run() through the GUI manager's event queue; any exception is ignored.
     */
    public void speedVisible() {
        try {
            applet.getPvxGuiManager().invokeInEventQue(this);
        } catch (Exception e) {
        }

    }

    public void run() {
        if (ctrlAdded || makeVisible) {
            Window tf = getTopFrame();
            PvxGUIManager pgm = applet.getPvxGuiManager();
            // The previous canvas gets the default cursor back, and gets one repaint if paintPrev
            // asks for it.
            if (pgm.oldCvs != null) {
                ((Component) pgm.oldCvs)
                        .setCursor(Cursor.getPredefinedCursor(0));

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

            // ctrlAdded and makeVisible are one-shot flags, cleared once handled.
            ctrlAdded = false;

            if (makeVisible && tf != null) {
                tf.setVisible(true);
                makeVisible = false;

            }

            // A window pinned on top that is not this frame is brought forward in place of
            // focusing this one.
            if (JavXUtil.WINDOW_ON_TOP != null && JavXUtil.WINDOW_ON_TOP != tf)
                JavXUtil.WINDOW_ON_TOP.toFront();
            else {
                Component fOwner = tf.getFocusOwner();
                if (fOwner == null)
                    requestFocus();

                else if (!(fOwner.hasFocus()))
                    fOwner.requestFocus();

            }

        }

        if (!MNEM_WObservers.isEmpty())
            notifyAllMNEM_WObservers();
    }

    /**
     * Observers are told once and then dropped; they must register again to hear the next run. An
     * observer that adds or removes observers during updateMNEM_W changes the list while it is
     * being iterated.
     */
    public void notifyAllMNEM_WObservers() {
        for (Object observer : MNEM_WObservers) {
            MNEM_WObserver ob = (MNEM_WObserver) observer;
            ob.updateMNEM_W(this);
        }
        MNEM_WObservers.clear();
    }

    public void addMNEM_WObserver(MNEM_WObserver ob) {
        // Adding the same observer twice is ignored.
        if (!MNEM_WObservers.contains(ob))
            MNEM_WObservers.add(ob);
    }

    public void removeMNEM_WObserver(MNEM_WObserver ob) {
        MNEM_WObservers.remove(ob);

    }

    public void makeSureOnTop() {
        // Does nothing while another window is pinned on top.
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
        if (lineIx < maxLineIx - 1) {
            // Marks the current and next lines for repaint before moving down; on the last line
            // the rows shuffle.
            setRepaint(scrOffCol, lineIx*fntHLine, scrWinWidth, 2*fntHLine);
            lineIx++;
            columIx = minColumIx;
		} else
            shuffleRows();
    }

    public boolean repaintRequired() {
        // True when the pending area's x is anything but 2000000, or once addToChrCtr has counted
        // 10000 or more characters.
        return (repaint.x != 2000000 || chrCtr >= 10000);
    }

    public void addToChrCtr(int bytSize) {
        chrCtr += bytSize;
    }

    public Color getCurFGCol() {
        // The colour getters fall back to black text on white when no colour is set.
        if (curAttrbFGCol == null)
            return Color.BLACK;
        else
            return curAttrbFGCol;
    }

    public Color getCurBGCol() {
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

    /**
     * The argument order differs from the DragDrop constructor: dfrom and dp are swapped on the
     * way in. Duplicates are kept, and inDragDropList returns the first match.
     */
    public void setDragDrop(int dfrom, int dp, int dctl) {
        dragDropList.add(new DragDrop(dp, dfrom, dctl));
    }

    public DragDrop inDragDropList(int ct) {
        for (Object ddo : dragDropList) {
            DragDrop dd = (DragDrop) ddo;
            if (dd.dragFrom == ct)
                return dd;
        }
        return null;
    }

    public Cursor getDragCursor() {
        // The cursor is cached in a static field shared by every plane. A missing image leaves it
        // null, and the next call tries again.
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

        Image crsrImg = applet.uniGetImage(cursorImageName, false);

        Cursor newCursor = null;
        if (crsrImg != null) {
            int w, h;
            w = crsrImg.getWidth(this);
            h = crsrImg.getHeight(this);
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            Dimension extents = toolkit.getBestCursorSize(w, h);

            Point hotspot = new Point(0, 0);
            // An image whose size differs from the toolkit's best size is drawn at the top-left of
            // a transparent image of that size, which crops anything larger. The hotspot is at the
            // top-left.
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

    public static class MouseDropHandler extends MouseAdapter {

        Component dropOnCmp;
        private final JavXTextPlane plane;

        public MouseDropHandler(JavXTextPlane plane) {
            this.plane = plane;
        }

        /**
         * Each call adds another listener. removeList must run before the next call, or the old
         * component keeps this listener.
         */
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

        /**
         * The drop cursor shows while over the target and switches back to the drag cursor on
         * exit.
         */
        public void mouseEntered(MouseEvent e) {
            ((Component) (e.getSource())).setCursor(plane.getDropCursor());
        }

        public void mouseExited(MouseEvent e) {
            ((Component) (e.getSource())).setCursor(plane.getDragCursor());
        }
    }

    public void requestFocus() {

        super.requestFocus();

    }
}
