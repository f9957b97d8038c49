import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class SwingGUIManager extends PvxGUIManager implements ClipboardOwner {
    MainWindow MainWin; // main application window

    /**** Set a control's locked state ****/
    public void lockCtrl (String ctlName, Hashtable table, boolean lockState)
            throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxComponent tmpCtl = (PvxComponent) table.get(ctlName);
            switch (tmpCtl.getMajor()) {
                case 'M':                  // multi-line edit.
                    ((pvxMultiLine) ((JScrollPane) table.get(ctlName))
                            .getViewport().getView()).
                            setEditable(lockState);
                    break;
                case 'l':                  // list box.
                    ((pvxVarListBox) table.get(ctlName)).txtFld.
                            setEditable(lockState);
                    break;
                default:
                    try {
                        ((JTextComponent) table.get(ctlName)).
                                setEditable(lockState);
                    } catch (ClassCastException e) {
                    }
            }
        } else {
            pvxHost.synCan(65);
        }
    } /**** lockCtrl ****/

    /**** Set flag of control ****/
    public void setFocusFlag (String ctlName, int flagVal) {
        PvxComponent tmpCtl =
                (PvxComponent) highActiveCtrls.get(ctlName);
        if (tmpCtl instanceof JScrollPane) {
            Component view = ((JScrollPane) tmpCtl).getViewport().getView();
            if (view instanceof PvxComponent)
                tmpCtl = (PvxComponent) view;
        }
        tmpCtl.setFocusVal(flagVal);
    }

    /**** Grid row/column update ****/
    public void gridAdd (String ctlName, Hashtable table, int selCode, int keyCode)
            throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            grid.AddRwCl(selCode, keyCode);
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
    } /**** gridAdd ****/

    /**** Grid row/column removal ****/
    public void gridDel (String ctlName, Hashtable table,
                         int selCode, int keyCode)
            throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            //Table
            if ((selCode == 0) && (keyCode == 0)) {
                removeCtrl(ctlName, MainWin.highWindow);
            } else { //Column or Row or Cell.
                grid.delRwCl(selCode, keyCode);
            }
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
    } /**** gridDel ****/

    /**** Clear up specified grid cells ****/
    public void gridClear (String ctlName, Hashtable table, int x1, int y1, int x2,
                           int y2) throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            grid.clearRwCl(x1, y1, x2, y2);
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
    } /**** gridClear ****/

    /**** Remove specified control ****/
    public void removeCtrl (String ctrlName, PvxWindow window) {
        super.removeCtrl(ctrlName, window);

        Hashtable activeCtls;
        Container tmpContainer;
        if (window != null) {
            activeCtls = window.getActiveCtrls();
            tmpContainer = window.getPvxCompContainer();
        } else {
            activeCtls = globalCtrls;
            tmpContainer = MainWin.getRootPane().getLayeredPane();
        }

        if (activeCtls.containsKey(ctrlName)) {
            PvxComponent tmpPvxCtl = (PvxComponent) activeCtls.get(ctrlName);
            Component tmpComponent = null;
            switch (tmpPvxCtl.getMajor()) {
                case '1':
                case 'G':                  // grid.
                case '~':
                    if (tmpPvxCtl instanceof pvxScrollPane) {
                        pvxScrollPane scrlPane = (pvxScrollPane) tmpPvxCtl;
                        scrlPane.setVisible(false);
                        activeCtls.remove(ctrlName);
                        tmpContainer.remove(scrlPane);
                        pvxTable table = (pvxTable) scrlPane.getViewport().getView();
                        table.setToNull();
                        scrlPane.getViewport().setView(null);
                        tmpComponent = table;
                    }
                    break;
                case 'R':                  // radio button.
                case 'r':                  // toggle button.
                    if (ctrlName.indexOf(":") == -1) {
                        pvxHost.synCan(26);
                        return;
                    }
                    String name = "Ctl";
                    JToggleButton tmpBtn = (JToggleButton) activeCtls.get(ctrlName);
                    tmpBtn.setVisible(false);
                    name += (tmpPvxCtl instanceof pvxRadio) ?
                            Integer.toString((((pvxRadio) tmpBtn).ctlValue)) :
                            Integer.toString((((pvxToggle) tmpBtn).ctlValue));

                    ButtonGroup tmpBG = (ButtonGroup) activeCtls.get(name);
                    tmpBG.remove(tmpBtn);
                    activeCtls.remove(ctrlName);
                    if (tmpBG.getElements().hasMoreElements() == false)
                        activeCtls.remove(name);

                    if (tmpBtn == getHighCtrl())
                        setHighCtrl(null);
                    tmpContainer.remove(tmpBtn);
                    tmpComponent = tmpBtn;
                    break;
                case '-':
                case '|':
                    //Shrink the window when its own scroll bar is removed.
                    if (((pvxScroll) tmpPvxCtl).windowScroll) {
                        if (tmpPvxCtl.getMajor() == '-') {
                            MainWin.highWindow.addToHeight(-1 * MainWin.highCanvas.fntHLine);
                            MainWin.highWindow.setScrllHeight(false);
                        } else {
                            MainWin.highWindow.addToWidth(-1 * (MainWin.highCanvas.w + 7));
                            MainWin.highWindow.setScrllWidth(false);
                        }
                    }
                    // fall through
                default:
                    tmpComponent = (Component) activeCtls.get(ctrlName);
                    tmpComponent.setVisible(false);
                    activeCtls.remove(ctrlName);
                    tmpContainer.remove(tmpComponent);
            }
            if (getHighCtrl() == tmpComponent)
                setHighCtrl(null);
        } else {
            pvxHost.synCan(65);
        }
    }

    /**** gridRead ****/
    public byte[] gridRead (byte[] ctlIdBytes, Hashtable table) {
        String ctlName = new StringBuffer("Ctl").
                append(Integer.toString(JavXUtil.byteToInt(ctlIdBytes[0],
                        ctlIdBytes[1]))).toString();
        byte[] rsltBytes = null;
        if (table.containsKey(ctlName)) {
            byte mode = ctlIdBytes[2];
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            switch (mode) {
                case 'N':        // NextCurRec.
                    rsltBytes = grid.XReadNext();
                    break;
                case ' ':        // ReadThisCurRec.
                    rsltBytes = grid.XRead();
                    break;
                default:
                    pvxHost.synCan(98);
            }
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
        return rsltBytes;
    } /**** gridRead ****/

    /**** Grid row/column lock/unlock ****/
    public void gridLock (String ctlName, Hashtable table, int selCode,
                          int keyCode, boolean lockState) throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            grid.lockCells(selCode, keyCode, lockState);
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
    }  /**** gridLock ****/

    /**** Handle data request ****/
    public void gridWrite (byte[] ctrlNameBytes, Hashtable table) {
        String ctlName = new StringBuffer("Ctl").
                append(Integer.toString(JavXUtil.byteToInt(ctrlNameBytes[0],
                        ctrlNameBytes[1]))).toString();
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            int rwval = JavXUtil.byteToInt(ctrlNameBytes[2], ctrlNameBytes[3]),
                    col = JavXUtil.byteToInt(ctrlNameBytes[4], ctrlNameBytes[5]);
            String data = JavXUtil.arrayToString(ctrlNameBytes, 6);
            grid.XWrite(rwval, col, data);
        } else {
            pvxHost.synCan(65);
        }
    } /**** gridWrite ****/

    /**** Grid row/column locate ****/
    public byte[] gridSelect (byte[] ctlIdBytes, Hashtable table) {
        String ctlName = new StringBuffer("Ctl").
                append(Integer.toString(JavXUtil.byteToInt(ctlIdBytes[0],
                        ctlIdBytes[1]))).toString();
        byte[] rsltBytes = null;
        if (table.containsKey(ctlName)) {
            byte mode = ctlIdBytes[2];
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            switch (mode) {
                case 'N':        // NextCurRec.
                    rsltBytes = grid.SelectReadNext();
                    break;
                case ' ':        // GotoHighlightCurRec.
                    grid.gotoCell(JavXUtil.byteToInt(ctlIdBytes[3], ctlIdBytes[4]),
                            JavXUtil.byteToInt(ctlIdBytes[5], ctlIdBytes[6]), false,
                            JavXUtil.byteToInt(ctlIdBytes[7], ctlIdBytes[8]),
                            JavXUtil.byteToInt(ctlIdBytes[9], ctlIdBytes[10]));
                    break;
                case 'r':        // Reset selection.
                    grid.XSelectReset();
                    break;
                case 'R':        // ReadThisRecord.
                    rsltBytes = grid.SelectRead();
                    break;
                default:
                    pvxHost.synCan(98);
            }
        } else {
            pvxHost.synCan(65);
        }
        return rsltBytes;
    } /**** gridSelect ****/

    /**** Find records and move to first match ****/
    public byte[] gridFind (String ctlName, Hashtable table, int selCode, int keyCode)
            throws NullPointerException {
        byte[] rsltBytes = null;
        if ((selCode == 0) && (keyCode == 0)) {
            pvxHost.synCan(60);
        } else if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            rsltBytes = grid.XFind(selCode, keyCode);
        } else {
            pvxHost.synCan(65);
        }

        return rsltBytes;
    } /**** gridFind ****/

    /**** Goto control ****/
    public void gridGoto (String ctlName, Hashtable table, int selCode, int keyCode)
            throws NullPointerException {
        if ((selCode == 0) && (keyCode == 0)) {
            gotoCtrl(ctlName, table);
        } else if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            grid.gotoCell(selCode, keyCode, true);
        } else {
            pvxHost.synCan(65);
        }
    } /**** gridGoto ****/

    /**** Get current auto state ****/
    public void gridAuto (String ctlName, Hashtable table)
            throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            grid.setAuto(true);
        } else {
            pvxHost.synCan(65);
        }
    } /**** gridAuto ****/

    /**** Get top frame of component ****/
    public JFrame getTopFrame (Component topLevel) {
        JFrame tmpFrame = null;
        if (topLevel != null) {
            Container parent = topLevel.getParent();

            while (!(parent instanceof JFrame) &&
                    !(parent instanceof JApplet) &&
                    parent != null) {
                parent = parent.getParent();
            }
            if (parent instanceof JFrame) {
                tmpFrame = (JFrame) parent;
            } else {
                tmpFrame = null;
            }
        }
        return tmpFrame;
    } /*****getTopFrame*****/

    /**** Goto control ****/
    public void gotoCtrl (String ctlName, Hashtable table)
            throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxComponent tmpCtl = (PvxComponent) table.get(ctlName);
            Object tmpCtlObj = null;
            if (tmpCtl instanceof JComponent) {
                if (((JComponent) tmpCtl).hasFocus()) {
                    return;
                }
                JComponent tmpComp = (JComponent) tmpCtl;
                if (!tmpComp.isEnabled() || !tmpComp.isVisible()) {
                    pvxHost.synCan(13);
                    return;
                }
                tmpComp.setRequestFocusEnabled(true);
            }
            switch (tmpCtl.getMajor()) {
                case 'D':                  // dropbox.
                    ((pvxDropBox) table.get(ctlName)).requestFocus();
                    break;
                case 'G':                  // grid.
                    ((PvxGrid) ((JScrollPane) table.get(ctlName)).
                            getViewport().getView()).gotoCell(false);
                    break;
                case 'l':                  // list box.
                    ((pvxVarListBox) table.get(ctlName)).txtFld.requestFocus();
                    break;
                case 'R':                  // radio button.
                case 'r':                  // toggle button.
                    boolean hasFocus,
                            enbVis = false;
                    if (ctlName.indexOf(':') == -1) {
                        pvxButtonGroup pvxBG = (pvxButtonGroup) table.get(ctlName);
                        Enumeration e = pvxBG.getElements();
                        int curCtlVal = 0;
                        JToggleButton link = (JToggleButton) e.nextElement();
                        if (link instanceof pvxRadio) {
                            curCtlVal = ((pvxRadio) link).focusValue;
                        }
                        if (curCtlVal < 32000) {
                            e = pvxBG.getElements();
                            hasFocus = false;
                            while (e.hasMoreElements()) {
                                link = (JToggleButton) e.nextElement();
                                hasFocus = link.hasFocus();
                                if (link.isEnabled() && link.isVisible()) {
                                    enbVis = true;
                                }
                                if (hasFocus) {
                                    break;
                                }
                            }    // while

                            if (!enbVis) {
                                pvxHost.synCan(13);
                                return;
                            }
                            if (!hasFocus) {
                                pvxHost.write(0);
                                pvxHost.write((byte) 128);
                                pvxHost.write((byte) ((curCtlVal >> 8) & 0xff));
                                pvxHost.write((byte) curCtlVal);
                                pvxHost.writeflush();
                            }
                        }
                        ((JToggleButton) pvxBG.getElements().nextElement()).
                                requestFocus();
                        break;
                    }
                    // fall through
                default:
                    try {
                        tmpCtlObj = table.get(ctlName);
                        if (tmpCtlObj instanceof JScrollPane) {
                            ((JScrollPane) tmpCtlObj).getViewport().getView().
                                    requestFocus();
                        } else {
                            ((JComponent) tmpCtlObj).requestFocus();
                            if ((tmpCtlObj instanceof pvxSingleLine) &&
                                    !((pvxSingleLine) tmpCtlObj).editMode) {
                                ((pvxSingleLine) tmpCtlObj).selectAll();
                            } //selectAll for PvxSingleLine
                            else if ((tmpCtlObj instanceof pvxPassLine) &&
                                    !((pvxPassLine) tmpCtlObj).editMode) {
                                ((pvxPassLine) tmpCtlObj).selectAll();
                            } //selectAll for pvxPassLine
                        } //Else- not JScrollPane... could be button
                    } catch (ClassCastException e) {
                        pvxHost.synCan(65);
                    } //try
            } //switch

        } else {
            pvxHost.synCan(65);
        }
    } /**** gotoCtrl ****/

    public void focusUpdate (FocusEvent fe, PvxComponent pCom) {
        JavXTextPlane tmpCurCan = MainWin.highCanvas;
        String tmpNxtMess = pCom.getMessage();
        if (tmpNxtMess == null) {
            tmpNxtMess = "";
        }
        StatusBar statusB = tmpCurCan.statusBar;
        if (pCom.hasFocus()) {
            if (tmpCurCan.statusBar != null) {
                if (!tmpNxtMess.equals("")) {
                    prevMess = tmpNxtMess;
                    statusB.setMessage(tmpNxtMess);
                }
            }
        }
        else {
            if (!fe.isTemporary()) {
                if ((statusB != null) && (!tmpNxtMess.equals(""))) {
                    statusB.setMessage(prevMess);
                }
                if ((pCom instanceof PvxButtonComponent) &&
                        (((PvxButtonComponent) pCom).getSignalOnly()) &&
                        (pCom instanceof JComponent)) {
                    ((JComponent) pCom).setRequestFocusEnabled(false);
                }
            } //If not temp
        }
        super.focusUpdate(fe, pCom);
    }

    /**** InvokeAndWait within AWT thread ****/
    public void invokeInEventQue (Runnable runnable) throws Exception {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait(runnable);
        } else {
            super.invokeInEventQue(runnable);
        }
    }

    public byte[] readMenuBar () {
        String tmpChsnMnuItm = MainWin.chosenMnuItm;
        byte[] rtnBytes = null;
        if (!tmpChsnMnuItm.equals("")) {
            rtnBytes = new byte[tmpChsnMnuItm.length()];
            rtnBytes = tmpChsnMnuItm.toUpperCase().getBytes();
            MainWin.chosenMnuItm = "";
        }
        return rtnBytes;
    }

    /** Get Container for current window */
    public Container getCurrentWindowContainer () {
        return MainWin.highDesktop;
    }

    public PvxCanvas getHighCanvas () {
        return MainWin.highCanvas;
    }

    public boolean isSigned () {
        boolean signed = false;
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            if (security.checkTopLevelWindow(MainWin)) {
                signed = true;
            }
        }
        return signed;
    }

    public boolean canAccessClipBoard () {
        boolean allowed = true;
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            try {
                security.checkSystemClipboardAccess();
            } catch (SecurityException ex) {
                String warning = new StringBuffer(
                        "SecurityException: Can't access the")
                        .append(" Clipboard").toString();
                System.out.println(warning);
                allowed = false;
            }
        }
        return allowed;
    }


    public void initSession (PvxWindow initialWindow) {
        if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
            windowPlaf = true;
        } else if (UIManager.getSystemLookAndFeelClassName().equals("com.apple.mrj.swing.MacLookAndFeel")) {
            macPlaf = true;
        }

        if (JavXUtil.params.containsKey("loadexternalfonts")) {
            Font tmpF;
            String fontsToLoad = (String) JavXUtil.params.get("loadexternalfonts");
            StringTokenizer st = new StringTokenizer(fontsToLoad, ",");
            while (st.hasMoreTokens()) {
                String tmpS = st.nextToken();
                try {
                    URL tmpURL = getClass().getResource(tmpS);
                    if (tmpURL == null) {
                        tmpURL = new URL(tmpS);
                    }
                    InputStream instream = tmpURL.openStream();
                    tmpF = java.awt.Font.createFont(Font.TRUETYPE_FONT, instream);
                    tmpF = tmpF.deriveFont(Font.PLAIN, 22.0F);
                    instream.close();
                    System.out.println("Loaded Font: " + tmpS);
                } catch (Exception ex) {
                    System.out.println("Error loading Font: " + tmpS);
                    System.out.println("Error Message: " + ex.getMessage());
                }
            }
        }
        MainWin = new MainWindow(((SwingWindow) initialWindow), (ConnectionControl) pvxHost);
    }

    public void endSession (PvxWindow initialWindow) {
        MainWin.setVisible(false);
        // close current PvxWindow and all other descendants.
        MainWin.destroyNxtWind(0xff);

        JavXInternalFrame tmpFrame =
                (JavXInternalFrame) ActiveWindows.get("Window1");
        ActiveWindows.remove("Window1");
        tmpFrame.getCanvas().removeAllListeners();
        tmpFrame.setVisible(false);
        tmpFrame.dispose();
        if (initialWindow != null) {
            initialWindow.getDeskTopContainer().remove(tmpFrame);
        }
        MainWin.dispose();
    }

    public Point getViewableColumnsRow (PvxWindow pvxWindow) {
        int numCols = 0, numRows = 0;
        PvxCanvas tmpCan = getHighCanvas();
        Frame topFrame = tmpCan.getTopFrame();
        Insets insets;
        if (topFrame != null) {
            insets = topFrame.getInsets();
        } else {
            insets = new Insets(0, 0, 0, 0);
        }
        if (pvxWindow instanceof JavXInternalFrame) {
            int sCBO = 6;
            int sCBT = 18;

            JavXInternalFrame jInt = (JavXInternalFrame) pvxWindow;
            Insets jIntInsets = jInt.getInsets();

            int totX = jInt.getWidth() - (jIntInsets.left + jIntInsets.right);
            int totY = jInt.getHeight() - (jIntInsets.top);

            numCols = totX / tmpCan.getCharWidth();
            numRows = totY / tmpCan.getCharHeight();
        } else {
            if (topFrame != null) {
                int totX = topFrame.getWidth() - (insets.left + insets.right);
                int totY = topFrame.getHeight() - (insets.top);
                if (topFrame instanceof JavXDialogFrame) {
                    JavXDialogFrame tmpF = (JavXDialogFrame) topFrame;
                    if (tmpF.isDialWMnu()) {
                        totY -= tmpF.getJMenuBar().getHeight();
                    }
                    if (tmpF.statBar) {
                        totY -= tmpF.statusBar.getHeight();
                    }
                } else if (topFrame instanceof MainWindow) {
                    // menu bar is expressed in JavXUtil.MENUBAR_H
                    MainWindow mainF = (MainWindow) topFrame;
                    if (mainF.getMenuBar() != null) {
                        totY -= JavXUtil.MENUBAR_H;
                    }
                    if (mainF.statusBar != null) {
                        totY -= mainF.statusBar.getHeight();
                    }
                }
                //Subtract the applet warning bar of untrusted windows.
                SecurityManager sm = System.getSecurityManager();
                if (sm != null) {
                    if (!sm.checkTopLevelWindow(topFrame)) {
                        totY -= MainWindow.appletWarningBar;
                    }
                }

                numCols = totX / tmpCan.getCharWidth();
                numRows = totY / tmpCan.getCharHeight();
            }
        }
        return new Point(numCols, numRows);
    } // getViewableColumnsRow

    public Obj getObj (PvxComponent tmpObj, int flag) {
        PvxComponent c = null;
        if (tmpObj instanceof ButtonGroup) {
            ButtonGroup pbg = (ButtonGroup) tmpObj;
            Enumeration buttons = pbg.getElements();
            c = (PvxComponent) buttons.nextElement();
        } else {
            c = tmpObj;
            if (c instanceof pvxDropBox) {
                if (((pvxDropBox) c).isPopupVisible()) {
                    flag = flag | 1;
                }
            }
        }
        return super.getObj(c, flag);
    }

    public void displayLoginBox (UserLogin client, String error, String uid, String pwd) {
        new loginBox(null, error, false, client, uid, pwd);
    }

    public int readScrollBar (PvxComponent pScroll, int newNum, int left, int right) {
        return ((pvxScroll) pScroll).getPvxValue(newNum, left, right);
    }

    public void writeScrollBar (PvxComponent scrollCtrl, int newPos, int app_id) {
        ((pvxScroll) scrollCtrl).setPvxValue(newPos, app_id);
    }

    public void getURLResource (String replyData) throws Exception {
        String urlStr = replyData;
        String lUrlStr = replyData.toLowerCase(JavXUtil.local);
        int winDlimIndex = replyData.indexOf('~');
        URL tmpURL;
        boolean resource = false;
        String target = "_blank";
        //_blank is default target.

        if (winDlimIndex != -1) {
            target = urlStr.substring(winDlimIndex + 1);
            urlStr = replyData.substring(0, winDlimIndex);
            if (lUrlStr.substring(winDlimIndex + 1).
                    startsWith("[resource]")) {
                target = target.substring(10);
                resource = true;
                System.out.println("target = " + target);
            }
        }
        tmpURL = new URL(urlStr);
        if (JavXUtil.isApplet) {
            if (!resource) {
                ((Applet) ((ConnectionControl) pvxHost).applet).
                        getAppletContext().showDocument(tmpURL, target);
            } else {
                //Save the downloaded resource to the local file system.
                ((Component) getHighCanvas()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                DownloadResource mr = new DownloadResource(tmpURL);
                mr.download();
                File file = new File(target);
                mr.save(file);

                ((Component) getHighCanvas()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } //else
        } //if
        else {
            BrowserControl.displayURL(urlStr);
        }
    }

    public static final void pvxBitMapPostion (AbstractButton button, boolean textLeft) {
        if (textLeft) { //Text left of bitmap
            button.setHorizontalTextPosition(SwingConstants.LEFT);
            button.setHorizontalAlignment(SwingConstants.RIGHT);
        } else { //Text right of bitmap
            button.setHorizontalTextPosition(SwingConstants.RIGHT);
            button.setHorizontalAlignment(SwingConstants.LEFT);
        }
    } //pvxBitMapPosition

    //Widen the icon/text gap to lay out the label within the button
    public static final void pvxTextIconLayout (AbstractButton button) {
        boolean noIcon = false;
        int acumGap;

        Icon theicon;
        if ((theicon = button.getIcon()) == null) {
            if (button.getHorizontalTextPosition() != SwingConstants.LEADING) {
                return;
            }
            if (button instanceof JCheckBox) {
                theicon = UIManager.getIcon("CheckBox.icon");
            } else if (button instanceof JRadioButton) {
                theicon = UIManager.getIcon("RadioButton.icon");
            }
            noIcon = true;
        }
        if (theicon == null) {
            return;
        }
        String label;
        if ((label = button.getText()).equals("")) {
            return;
        }

        Font font;
        if ((font = button.getFont()) == null) {
            return;
        }

        Insets margin;
        if ((margin = button.getMargin()) == null) {
            return;
        }

        FontMetrics fm = button.getFontMetrics(font);
        int w = button.getWidth();
        int lw = fm.stringWidth(label); //label pixels
        int iw = theicon.getIconWidth(); //icon pixels
        Insets iM = button.getInsets();
        int iSum = iM.left + iM.right, //sum of padding
                mSum = margin.left + margin.right;//sum of margins
        if (noIcon) {
            // Default check/radio icon: fill the remaining width.
            acumGap = w - (lw + iw) - (iSum + mSum);
        } else {
            // The text is centered on the button.
            acumGap = (w / 2) + (lw / 2) - (lw + iw);
        }
        if (acumGap > 0) {
            button.setIconTextGap(acumGap);
        }
    } // pvxTextIconLayout
} // class SwingGUIManager
