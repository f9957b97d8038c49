import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree control (major 101, a list box with option e). Its rows are the visible nodes under a
 * hidden root, numbered as JTree numbers them; with all nodes expanded they are the loaded
 * entries in load order.
 */
public class pvxTree extends JTree implements ActionListener, SwingListTextComponent, MNEM_WObserver {

    int ctlValue;                               // control value returned to server
    int options;                                // options defined for this tree
    int focusValue = 0;                         // "F=n" - order to receive focus
    int droppedOn;                              // row next to the drop point, 1-based
    int item;                                   // row for the ItemText property, 1-based
    byte major;                                 // major type of control
    boolean auto;                               // signal server onpvxevent
    boolean SignalOnExit;                       // Signal server on exit from field
    boolean loading;                            // load pending until the next MNEM_W
    private String message;                     // "M=" message string for server
    private MainWindow applet;
    DefaultMutableTreeNode root;
    SwingListKeyEventHandler keh;
    ConcretePvxFocusSubject focusSubject;
    RightMouseListener rml;
    PropertyListHelper plh;

    public pvxTree(int ctlValue, String message, Font font, int options, String toolTip, KeyStroke stroke,
                   byte major, String format, int sep, MainWindow applet, DefaultMutableTreeNode root,
                   int execOnRightMouseId) {
        super(root);
        this.applet = applet;
        this.root = root;
        this.ctlValue = ctlValue;
        this.options = options;
        this.major = major;
        this.message = message;
        setFont(font);
        setRootVisible(false);
        setShowsRootHandles(true);
        // option '|' (0x40000) draws the tree lines
        putClientProperty("JTree.lineStyle", (options & JavXUtil.optShowTreeLines) != 0 ? "Angled" : "None");
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        if ((options & JavXUtil.optDisabled) != 0)
            setEnabled(false);
        if ((options & JavXUtil.optAuto) != 0)
            auto = true;
        if (!toolTip.equals(""))
            setToolTipText(toolTip);
        registerKeyboardAction(this, stroke, WHEN_IN_FOCUSED_WINDOW);
        addFocusListener(new FocusEventHandler(this));
        keh = new SwingListKeyEventHandler(this, new pvxKeyListener(this.applet.conCon, true));
        addMouseListener(keh);
        addKeyListener(keh);
        if (execOnRightMouseId != 0)
            addRightMouseListener(execOnRightMouseId);
        focusSubject = new ConcretePvxFocusSubject(this, this.applet.conCon, this.applet.conCon.getPvxGuiManager());
    }

    /**
     * Loads entries as pvxListBox.loadTxt does, with rows 0-based: -2 replaces the tree with the
     * text split on its last character, -1 appends the text as one entry, n inserts it before row
     * n. An empty text clears the tree (-2) or removes row n with the nodes under it. Each entry
     * starts with its level in digits (none: 1, the top); a node goes under the nearest node
     * above it of a lower level. New nodes are expanded; the others keep their state, and the
     * selected node stays selected.
     */
    public void loadTxt(String s, int row0) {
        Object sel = getLastSelectedPathComponent();
        if (sel != null)
            sel = ((DefaultMutableTreeNode)sel).getUserObject();
        Vector v = nodes();
        int ix = row0 < 0 ? v.size() : v.indexOf(
            ((DefaultMutableTreeNode)getPathForRow(row0).getLastPathComponent()).getUserObject());
        if (row0 == -2)
            v.clear();
        if (s.equals("")) {
            if (row0 >= 0) {
                int level = ((PvxNode)v.remove(ix)).level;
                while (ix < v.size() && ((PvxNode)v.get(ix)).level > level)
                    v.remove(ix);
            }
        } else if (row0 == -2) {
            char sepload = s.charAt(s.length() - 1);
            for (int i = 0, j; i < s.length(); i = j + 1) {
                j = s.indexOf(sepload, i);
                v.add(newNode(s.substring(i, j)));
            }
        } else
            v.insertElementAt(newNode(s), ix);

        root.removeAllChildren();
        DefaultMutableTreeNode last = root;
        for (int i = 0; i < v.size(); i++) {
            PvxNode p = (PvxNode)v.get(i);
            while (last != root && ((PvxNode)last.getUserObject()).level >= p.level)
                last = (DefaultMutableTreeNode)last.getParent();
            DefaultMutableTreeNode n = new DefaultMutableTreeNode(p);
            last.add(n);
            last = n;
        }
        ((DefaultTreeModel)getModel()).reload();
        expandPath(new TreePath(root));
        // rows grow as nodes open, so the loop reaches the nodes under each
        for (int r = 0; r < getRowCount(); r++) {
            Object p = ((DefaultMutableTreeNode)getPathForRow(r).getLastPathComponent()).getUserObject();
            if (((PvxNode)p).expanded)
                expandRow(r);
            if (p == sel)
                setSelectionRow(r);
        }
        keh.setChanged(false);
    }

    /** The loaded nodes in load order, each holding whether it is now expanded. */
    private Vector nodes() {
        Vector v = new Vector();
        Enumeration e = root.preorderEnumeration();
        e.nextElement();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
            PvxNode p = (PvxNode)n.getUserObject();
            if (!n.isLeaf())
                p.expanded = isExpanded(new TreePath(n.getPath()));
            v.add(p);
        }
        return v;
    }

    private static PvxNode newNode(String entry) {
        int i = 0;
        while (i < entry.length() && Character.isDigit(entry.charAt(i)))
            i++;
        return new PvxNode(i == 0 ? 1 : Integer.parseInt(entry.substring(0, i)), entry.substring(i), true);
    }

    /** The text of a 0-based row, or null when there is no such row. */
    private String rowText(int row) {
        TreePath p = getPathForRow(row);
        return p == null ? null : p.getLastPathComponent().toString();
    }

    /** The 1-based selected row, 0 when none. */
    public int getPvxMaxSelectionRow() {
        return getMaxSelectionRow() + 1;
    }

    /** EOM and the 1-based selected row in 16 bits big endian, as pvxTable sends it. */
    public byte[] getSelectedPvxRow() {
        int row = getPvxMaxSelectionRow();
        byte[] result = { getEOM(), (byte)((row >> 8) & 0xff), (byte)(row & 0xff) };
        keh.setChanged(false);
        return result;
    }

    /** EOM, 0xFF 0xFF and the text of a 0-based row (-1: the selected one); null without one. */
    public byte[] getSelectTxt(int row) {
        if (row == -1)
            row = getMaxSelectionRow();
        String s = rowText(row);
        if (s == null)
            return null;
        byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
        byte[] result = new byte[t.length + 3];
        result[0] = getEOM();
        result[1] = (byte)0xff;
        result[2] = (byte)0xff;
        System.arraycopy(t, 0, result, 3, t.length);
        keh.setChanged(false);
        return result;
    }

    /** The text of a 1-based row; out of range calls synCan(11) and returns null. */
    public byte[] findTxt(int row) {
        String s = rowText(row - 1);
        if (s == null) {
            applet.conCon.synCan(11);
            return null;
        }
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Selects the first node with this text, opening its parents; an empty value clears the
     * selection and no match calls synCan(11).
     */
    public void setSelectedVal(String val) {
        if (val.equals("")) {
            clearSelection();
            return;
        }
        Enumeration e = root.preorderEnumeration();
        e.nextElement();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
            if (n.toString().equals(val)) {
                TreePath p = new TreePath(n.getPath());
                setSelectionPath(p);
                scrollPathToVisible(p);
                keh.setChanged(false);
                return;
            }
        }
        applet.conCon.synCan(11);
    }

    public void actionPerformed(ActionEvent e) {
        if (!hasFocus())
            requestFocusInWindow();
    }

    public byte getMajor() {
        return major;
    }

    public int getCtl() {
        return ctlValue;
    }

    public byte getEOM() {
        return keh.getEOM();
    }

    public void setEOM(byte eb) {
        keh.setEOM(eb);
    }

    public int getFocusVal() {
        return focusValue;
    }

    public void setFocusVal(int val) {
        focusValue = val;
    }

    /** The list box's properties of rows; rows are the visible rows, counted from 1. */
    public String getProps() {
        return ",CurrentItem,DroppedOn,Item,ItemCount,ItemText,SelectCount,SelectIndex,SelectItem,";
    }

    public String getPropVal(String prop, boolean bin) {
        String val = "";
        if (!pvxTable.tableProps.containsKey(prop))
            return val;
        switch (((Integer)pvxTable.tableProps.get(prop)).intValue()) {
        case pvxTable.ITEMCOUNT:
            val = "" + getRowCount();
            break;
        case pvxTable.SELECTITEM:
        case pvxTable.SELECTINDEX:
        case pvxTable.CURRENTITEM:
            val = "" + getPvxMaxSelectionRow();
            break;
        case pvxTable.SELECTCOUNT:
            val = "" + getSelectionCount();
            break;
        case pvxTable.ITEM:
            val = "" + item;
            break;
        case pvxTable.ITEMTEXT:
            val = rowText(item - 1);
            break;
        case pvxTable.DROPPEDON:
            val = "" + droppedOn;
            break;
        default:
        }
        return val;
    }

    public void setPropVal(String prop, String val, boolean bin) {
        if (!pvxTable.tableProps.containsKey(prop))
            return;
        switch (((Integer)pvxTable.tableProps.get(prop)).intValue()) {
        case pvxTable.SELECTITEM:
        case pvxTable.SELECTINDEX:
        case pvxTable.CURRENTITEM:
            // Values whose first character is not a digit are ignored, as out-of-range rows are.
            if (!Character.isDigit(val.charAt(0)))
                break;
            int row = Integer.parseInt(val) - 1;
            if (row >= 0 && row < getRowCount())
                setSelectionRow(row);
            break;
        case pvxTable.ITEM:
            item = JavXUtil.stringToInt(val);
            break;
        case pvxTable.ITEMTEXT:
            // The row's text is replaced; its level and the nodes under it stay.
            TreePath p = getPathForRow(item - 1);
            if (p == null) {
                applet.conCon.synCan(11);
                break;
            }
            ((PvxNode)((DefaultMutableTreeNode)p.getLastPathComponent()).getUserObject()).text = val;
            ((DefaultTreeModel)getModel()).nodeChanged((DefaultMutableTreeNode)p.getLastPathComponent());
            break;
        case pvxTable.DROPPEDON:
            droppedOn = JavXUtil.stringToInt(val);
            break;
        default:
        }
    }

    public String getCtlString() {
        return "Ctl" + ctlValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String mess) {
        this.message = mess;
    }

    public boolean getAuto() {
        return auto;
    }

    public void setAuto(boolean val) {
        auto = val;
    }

    public boolean getSignalOnLostFocus() {
        return SignalOnExit || keh.isChanged();
    }

    public void setSignalOnLostFocus(boolean val) {
        SignalOnExit = val;
    }

    public PropertyListHelper getPropertyListHelper() {
        return plh;
    }

    public void setPropertyListHelper(PropertyListHelper p) {
        plh = p;
    }

    public RightMouseListener getRightMouseListener() {
        return rml;
    }

    public void addRightMouseListener(int idx) {
        rml = new RightMouseListener(idx, applet);
        addMouseListener(rml);
    }

    /** The loaded rows are already shown; the next MNEM_W only ends the load. */
    public void updateMNEM_W(MNEM_WSubject dataloader) {
        repaint();
        loading = false;
    }

    public void load(MNEM_WSubject instream) {
        if (!loading) {
            loading = true;
            instream.addMNEM_WObserver(this);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** Stored 1-based, 0 when the tree is empty. */
    public void setDroppedOn(Point p) {
        droppedOn = getClosestRowForLocation(p.x, p.y) + 1;
    }

    public ConcretePvxFocusSubject getFocusSubject() {
        return focusSubject;
    }

    static class FocusEventHandler extends FocusAdapter {
        private final pvxTree tree;

        FocusEventHandler(pvxTree tree) {
            this.tree = tree;
        }

        public void focusGained(FocusEvent fe) {
            tree.focusSubject.notifyFocusObservers(fe);
            tree.keh.setChanged(false);
        }

        public void focusLost(FocusEvent fe) {
            tree.focusSubject.notifyFocusObservers(fe);
            tree.keh.setChanged(false);
        }
    }
}
