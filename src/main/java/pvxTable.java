/*
 * A Swing table whose rows live in pvxRows, a Vector of PvxRow vectors holding one pvxCellData per
 * column, and whose columns live in tColumns as ColumnData. Both are built from strings.
 * scanFormat, doScan and getColDta parse the format string into columns and one property character
 * per column. loadTxt, doLoad and loadRow split separator-delimited text into cells, strip colour
 * escapes and write each cell through the inner pvxTableModel, which creates rows on demand. Named
 * properties are read and written through getPropVal and setPropVal, which drive sorting,
 * reloading and format changes. While loading is set, tableChanged only collects the changed row
 * range, and updateMNEM_W later fires it as one event.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class pvxTable extends JTable implements ActionListener, SwingListTextComponent, MNEM_WObserver {
    /**
     * Consulted by doScan with the upper-cased text before ':' inside a '(...)' element; a name
     * that is not a key leaves the cell type as it was.
     */
    protected static final HashMap cellTypeMap = new HashMap();
    /**
     * Integer codes that tableProps maps the upper-case property names to; getPropVal and
     * setPropVal switch on these values.
     */
    public static final int ITEMCOUNT = 9;
    public static final int SELECTITEM = 10;
    public static final int SELECTCOUNT = 11;
    public static final int FMT = 14;
    public static final int SELECTINDEX = 15;
    public static final int ITEM = 16;
    public static final int CURRENTITEM = 17;
    public static final int ITEMTEXT = 18;
    public static final int SORT = 19;
    public static final int DROPPEDON = 20;
    public static final int EXPANDED = 21;
    public static final int SEP = 22;
    public static final int VALUE = 23;
    public static final int SEPLOAD = 24;
    public static final int MOUSEOVER = 25;
    /**
     * Comma-delimited, with a leading and a trailing comma, and returned unchanged by getProps.
     */
    public static final String allTableProps = ",CurrentItem,DroppedOn,Fmt,Item,ItemCount,ItemText,Lock,SelectCount,SelectIndex,SelectItem,Sep,SepLoad,SignalOnExit,MouseOver,Sort,";
    public static final HashMap tableProps;
    /**
     * Cell type codes are stored in ColumnData.cCellType and copied into pvxCellData.cellType;
     * toString and setValue treat CELL_TYPE_CHECKBOX specially, and every checkbox and checkmark
     * name shares that value.
     */
    public static final int CELL_TYPE_NORMAL = 0x001;
    public static final int CELL_TYPE_MULTI_LINE = 0x002;
    public static final int CELL_TYPE_ELLIPSIS = 0x003;
    public static final int CELL_TYPE_BUTTON = 0x004;
    public static final int CELL_TYPE_CHECKBOX = 0x005;
    public static final int CELL_TYPE_CHECKBOXRAISED = 0x005;
    public static final int CELL_TYPE_CHECKBOXRECESSED = 0x005;
    public static final int CELL_TYPE_CHECKMARK = 0x005;
    public static final int CELL_TYPE_CHECKMARKRAISED = 0x005;
    public static final int CELL_TYPE_CHECKMARKRECESSED = 0x005;
    public static final int CELL_TYPE_DROPBOX = 0x007;
    public static final int CELL_TYPE_DROPBOXHIDEBTN = 0x008;
    public static final int CELL_TYPE_LOOKUP = 0x00c;
    public static final int CELL_TYPE_LOOKUP_HIDE_BTN = 0x00d;
    /**
     * Used by PvxNormalCellRenderer around a focused or selected cell, only when cellHiLight is
     * CELL_HILIGHT_FOCUS and major is 71.
     */
    static final Border focusBorder = BorderFactory.createLineBorder(Color.black);
    /**
     * Holds one ColumnData per column parsed from format, in column order. The model's column
     * count is its size, and it is cleared and rebuilt whenever the format is scanned again.
     */
    protected ArrayList tColumns = new ArrayList();
    /**
     * One-based row number set through the ITEM property; ITEMTEXT reads and writes the row at
     * item - 1.
     */
    public int item;
    /**
     * Index of the column that carries an icon, set by a '{' element in the format; it stays -3
     * until such an element is scanned.
     */
    public int picCol = -3;
    public int ctlValue;
    public int options;
    public int columns;
    public int rows;
    public int focusValue = 0;
    public int rwHite;
    /**
     * Chooses how PvxNormalCellRenderer marks a focused or selected cell, using one of the
     * CELL_HILIGHT_ values below.
     */
    public int cellHiLight = pvxTable.CELL_HILIGHT_FOCUS;
    public int fntHLine;
    public int cnvW;
    public int defHeight;
    /**
     * Row chosen by setSelectedVal; updateMNEM_W selects it again after firing a deferred load's
     * event, then resets it to -1.
     */
    public int selectedRx = -1;
    public static final int CELL_HILIGHT_NONE = 0;
    public static final int CELL_HILIGHT_FOCUS = 1;
    public static final int CELL_HILIGHT_CURRENT = 2;
    public static final int CELL_HILIGHT_CURRENT_FOCUS = 3;
    int colSize[];
    /**
     * One property character per column, copied from colPropList by scanFormat: 'N', 'B', 'S', 'P'
     * or '*'. loadRow skips 'B' columns, and getNewRow gives 'N' columns an Integer starting
     * value.
     */
    char colProp[];
    byte major;
    /**
     * Is true between load and updateMNEM_W; while it is set and major is not 71, tableChanged
     * records the range instead of passing the event on.
     */
    public boolean loading;
    /**
     * Set by the multiple-entry option. It makes getRowVal append a NUL after each row's text and
     * makes getSelectedPvxRow report the selection count.
     */
    public boolean addNull;
    public boolean SignalOnExit;
    public boolean gridview;
    public boolean hasFocus;
    public boolean auto;
    public boolean listview;
    public boolean reportview;
    public boolean icon;
    public boolean setup;
    /**
     * When true, the model's setValueAt inserts a fresh row at the target index before writing.
     * The insert clears it, so later cells of the same load overwrite that row; loadTxt sets it
     * again on every call.
     */
    public boolean replace = true;
    /**
     * Is true when the format's '{' came before any column, in which case the picture column is 0
     * and its first token is kept in imgIc.
     */
    public boolean txtFirst;
    public boolean ctrlEnabled = true;
    public boolean swapColours;
    String message;
    String prevMess;
    String imgIc;
    KeyStroke key;
    public MainWindow applet;
    String format;
    /**
     * sep splits cells when loading; sepload records the row separator that the last non-empty
     * loadTxt used.
     */
    char sep;
    char sepload;
    /**
     * Rows as PvxRow vectors of pvxCellData. The model reads this vector directly, so reordering
     * it in doSort changes the view once an event is fired.
     */
    protected Vector pvxRows;
    protected Vector pvxColData;
    protected TableModel pvTM;
    protected ConnectionControl conCon;
    int colNumb;
    int droppedOn;
    String colTitle;
    String colName;
    StringBuffer dateFormat;
    MouseInputAdapter mlist;
    SwingListKeyEventHandler keh;
    FocusEventHandler feh;
    protected ConcretePvxFocusSubject focusSubject;
    /**
     * Keeps the current sort column and direction between sorts. nCol -1 means no sort has run
     * yet; the header renderer and the SORT property read these values back.
     */
    PvxCellDataCompare pvxCellDataCompare = new PvxCellDataCompare();
    /**
     * Row range and event type gathered by tableChanged during a load: the smallest first row, the
     * largest last row and the latest type, fired by updateMNEM_W.
     */
    int tbmEvt_FirstRow;
    int tbmEvt_LastRow;
    int tbmEvt_Type;
    RightMouseListener rml;
    /**
     * Built during scanning with one character per column-creating element, then copied into
     * colProp. PvxCellDataCompare also reads it to find numeric columns.
     */
    ArrayList colPropList;
    PropertyListHelper plh;
    PvxNormalHeaderRenderer headRenderer = new PvxNormalHeaderRenderer(this);

    static {
        //All Class Property static Hashmap
        tableProps = new HashMap();
        // Keys are upper case and lookups are exact, so any other spelling is ignored by
        // setPropVal and reads back as an empty string from getPropVal.
        tableProps.put("CURRENTITEM", new Integer(CURRENTITEM));
        tableProps.put("ITEM", new Integer(ITEM));
        tableProps.put("ITEMCOUNT", new Integer(ITEMCOUNT));
        tableProps.put("ITEMTEXT", new Integer(ITEMTEXT));
        tableProps.put("SELECTCOUNT", new Integer(SELECTCOUNT));
        tableProps.put("SELECTINDEX", new Integer(SELECTINDEX));
        tableProps.put("SELECTITEM", new Integer(SELECTITEM));
        tableProps.put("SORT", new Integer(SORT));
        tableProps.put("FMT", new Integer(FMT));
        tableProps.put("DROPPEDON", new Integer(DROPPEDON));
        tableProps.put("EXPANDED", new Integer(EXPANDED));
        tableProps.put("SEP", new Integer(SEP));
        tableProps.put("SEPLOAD", new Integer(SEPLOAD));
        tableProps.put("VALUE", new Integer(VALUE));
        tableProps.put("MOUSEOVER", new Integer(MOUSEOVER));
    }

    /**
     * Uses applet.highCanvas and applet.conCon, so both must be set before construction. Rows and
     * columns come from format through initTableCols; the rows and columns arguments only size the
     * JTable before its model is replaced. Key, focus, header and optional right-button listeners
     * are attached afterwards.
     */
    public pvxTable(int ctlValue, int rows, String message, Font fnt, int options, String toolTip, KeyStroke key,
                    byte major, String format, int columns, int sep, MainWindow applet, int rightButton) {
        super(rows, columns);
        // Runs before pvxRows exists, so the overriding setFont only sets the component font here;
        // each ColumnData later takes this font through getFont when it is created.
        setFont(fnt);
        fntHLine = applet.highCanvas.fntHLine;
        // The parameter is tested because the major field is only assigned further down. When
        // major is 71 the row height is the canvas line height plus the vertical cell spacing;
        // otherwise it is the font height.
        if (major == 71) {
            defHeight = fntHLine + getIntercellSpacing().height;
        } else {
            defHeight = getFontMetrics(fnt).getHeight();
        }
        // cnvW must be set before initTableCols, because ColumnData multiplies each format width
        // by it.
        cnvW = applet.highCanvas.w;
        setRowHeight(defHeight);
        icon = false;

        this.format = format;
        this.applet = applet;
        conCon = this.applet.conCon;
        this.ctlValue = ctlValue;
        this.options = options;
        this.message = message;
        listview = false;
        this.major = major;
        this.sep = (char) sep;
        this.rows = rows;
        // Must come before setSize, which reads one ColumnData for every column of the newly
        // installed model.
        initTableCols(columns);
        setSize();

        if (this.major == 126) {
            setShowGrid(false);
        } else {
            setShowGrid(true);
        }

        // The key stroke calls actionPerformed, which requests focus unless the table already has
        // it.
        registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setVisible(true);

        if (!toolTip.equals("")) {
            setToolTipText(toolTip);
        }
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // keh is the key listener for every table, and also the mouse and selection listener when
        // major is not 71. Its changed flag is cleared after programmatic selections and loads,
        // and focusLost and getSignalOnLostFocus read it.
        keh = new SwingListKeyEventHandler(this, new pvxKeyListener(this.applet.conCon, true));
        addKeyListener(keh);
        if (this.major != 71) {
            registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
            addMouseListener(keh);
            getSelectionModel().addListSelectionListener(keh);
        }
        feh = new FocusEventHandler(this);
        addFocusListener(feh);
        mlist = this.applet.highCanvas.mwh;

        JTableHeader header = getTableHeader();
        if (header != null) {
            header.setFont(fnt);
            // The header's preferred width is three screen widths, and its height equals
            // defHeight; setFont later sets the same size again.
            header.setPreferredSize(new Dimension(JavXUtil.screenWidth * 3, this.defHeight));
            header.addMouseListener(keh);
            header.setReorderingAllowed(false);
        }
        // A zero rightButton installs no right-button listener, and getRightMouseListener then
        // returns null.
        if (rightButton != 0) {
            this.rml = new RightMouseListener(rightButton, applet);
            addMouseListener(rml);
        }
        // focusSubject carries the focus and exit notifications that FocusEventHandler sends to
        // the connection's GUI manager.
        this.focusSubject = new ConcretePvxFocusSubject(this, this.applet.conCon, this.applet.conCon.getPvxGuiManager());
    }

    /**
     * Updates defHeight and every column's cHeight but not the JTable row height, which callers
     * such as setFont set afterwards. Cells that already exist keep their own cHeight.
     */
    public void changeHeightOfAllRows(int height) {
        this.defHeight = height;
        for (int _cols = 0, numbOfCols = this.tColumns.size(); _cols < numbOfCols; ++_cols) {
            ColumnData _cd = (ColumnData) this.tColumns.get(_cols);
            _cd.cHeight = height;
        }
    }

    /**
     * scanOptions runs first because it can remove the table header and sets listview, which
     * setSize reads later. The row vector is replaced before scanFormat runs, and a new model is
     * installed over the rebuilt columns.
     */
    public void initTableCols(int columns) {
        scanOptions();
        this.colNumb = 0;
        this.columns = columns;
        this.pvxRows = new Vector();
        this.tColumns.clear();
        scanFormat();
        pvTM = new pvxTableModel();
        this.setModel(pvTM);
    }

    /**
     * Each single click sorts the clicked column in the opposite direction to the last sort,
     * whatever column that was. The comparator starts in descending mode, so the first click sorts
     * ascending; clicking column 2 after an ascending sort of column 0 sorts column 2 descending.
     */
    public void addMouseListenerToHeaderInTable(final JTable table) {
        table.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                TableColumnModel colModel = table.getColumnModel();
                // A click to the right of the last column gives -1, convertColumnIndexToModel
                // passes -1 through, and the test below ignores it.
                int index = colModel.getColumnIndexAtX(event.getX());
                int modelIndex = table.convertColumnIndexToModel(index);

                if (event.getClickCount() == 1 && modelIndex != -1) {
                    doSort(modelIndex, !pvxCellDataCompare.sortAscending);
                    // A whole-table event makes JTable reread the reordered rows, and it is
                    // deferred like any other event while a load is running.
                    tableChanged(new TableModelEvent(pvTM));
                    table.getTableHeader().repaint();
                }
            }
        };

        table.getTableHeader().addMouseListener(listMouseListener);
    }

    /**
     * Detaches the focus and key listeners and drops the model data, columns, owner and
     * connection. Most methods dereference pvxRows, tColumns, keh or applet, so the table cannot
     * be used after this call.
     */
    public void setToNull() {
        this.removeFocusListener(this.feh);
        this.feh = null;
        this.setVisible(false);
        this.mlist = null;
        this.removeKeyListener(this.keh);
        this.keh = null;
        if (this.getTableHeader() != null) {
            this.getTableHeader().removeMouseListener(this.keh);
            this.setTableHeader(null);
        }
        this.removeMouseListener(this.keh);
        this.keh = null;
        this.pvTM = null;
        this.pvxColData = null;
        this.pvxRows = null;
        this.tColumns = null;
        this.applet = null;
        this.colProp = null;
        this.colSize = null;
        this.conCon = null;
    }

    /**
     * st is an escape code without its escape character: 'F' or 'B' followed by one digit. 'F'
     * indexes extendedScreenColours directly by the digit. Any other first character, or a
     * non-digit second character, gives null.
     */
    private Color getCellCol(String st) {
        Color col = null;
        switch (st.charAt(0)) {
        case 'F':
            if (Character.isDigit(st.charAt(1))) {
                String st2 = st.substring(1, 2);
                col = JavXUtil.extendedScreenColours[Integer.parseInt(st2)];
            }
            break;
        case 'B':
            if (Character.isDigit(st.charAt(1))) {
                String st2 = st.substring(1, 2);
                int fg = 0;
                fg = Integer.parseInt(st2);
                int n = 0;
                // Background digits above zero are shifted by 8, so "B3" selects entry 11 while
                // "B0" selects entry 0.
                if (fg > 0) {
                    n = fg + 8;
                } else {
                    n = fg;
                }
                col = JavXUtil.extendedScreenColours[n];
            }
        }
        return col;
    }

    /**
     * Installs the shared header renderer and one shared cell renderer on every column, and sets
     * the widths from ColumnData.cWidth. The alignment set here is replaced during painting by
     * each cell's own align value.
     */
    public void setSize() {
        PvxNormalCellRenderer cellRenderer = new PvxNormalCellRenderer();
        headRenderer = new PvxNormalHeaderRenderer(this);
        final int numbCols = getColumnCount();
        for (int i = 0; i < numbCols; i++) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setHeaderRenderer(headRenderer);
            cellRenderer.setHorizontalAlignment(((ColumnData) tColumns.get(i)).cAlignment);
            column.setCellRenderer(cellRenderer);
            // In list view every column after the first gets width 0, so only column 0 is shown.
            if (listview && i > 0) {
                cellRenderer.setVisible(false);
                cellRenderer.setSize(0, 0);
                column.setMinWidth(0);
                column.setPreferredWidth(0);
            } else {
                int width = ((ColumnData) tColumns.get(i)).cWidth;
                column.setMinWidth(width);
                column.setPreferredWidth(width);
            }
        }
    }
    
    /**
     * Builds a three-byte reply: the EOM byte, then a 16-bit number, high byte first. Only the low
     * 16 bits of values above 65535 are kept.
     */
    public byte[] getSelectedPvxRow() {
        int row;
        // In multiple-entry mode the number is the count of selected rows; otherwise it is the
        // one-based selected row, so no selection gives 0 and row index 4 gives bytes 0x00, 0x05.
        if (addNull) {
            row = getSelectedRowCount();
        } else {
            row = getSelectedRow();
            ++row;
        }
        final byte pvxRow[] = new byte[3];
        pvxRow[0] = getEOM();
        pvxRow[1] = (byte) ((row >> 8) & 0xff);
        pvxRow[2] = (byte) (row & 0xff);
        keh.setChanged(false);
        return pvxRow;
    }

    /**
     * Empties pvxRows, so rows loaded before a rescan are dropped. The pending name, title and
     * date format are reset here, so nothing left over from an earlier scan reaches the first
     * column.
     */
    public void scanFormat() {
        pvxRows.removeAllElements();
        colPropList = new ArrayList();
        int type = CELL_TYPE_NORMAL;
        colTitle = "";
        colName = "";
        dateFormat = new StringBuffer();
        int len = format.length();
        int i = 0;
        while (i < len) {
            // doScan returns the index of the last character it used, and the increment below
            // steps past it. For a column element that index is the space or comma that ended its
            // width.
            i = doScan(type, len, i);

            i++;
        }
        columns = tColumns.size();
        colProp = new char[columns];
        // Every column-creating case in doScan adds exactly one colPropList entry, so the list's
        // size equals columns, and the size bound only guards the copy.
        for (int j = 0; j < columns && j < colPropList.size(); j++) {
            colProp[j] = ((Character) colPropList.get(j)).charValue();
        }
    }

    /**
     * Handles the format element at i and returns the index of its last character; scanFormat
     * steps past it. '(' sets the next column's name, '[' its title, and Y/M/D letters its date
     * format. All three are reset once that column is added.
     */
    private int doScan(int type, int len, int i) {
        switch (format.charAt(i)) {
        case '#':
        case 'N':
        case 'n':
            // A numeric column letter may be followed by L or R, which is skipped. Numeric columns
            // are always left-aligned here: "NR10" gives a left-aligned 'N' column with width 10.
            if (len > i + 1) {
                char c = format.toUpperCase(JavXUtil.local).charAt(i + 1);
                if (c == 'L' || c == 'R') {
                    i++;
                }
            }
            colPropList.add(new Character('N'));
            i = getColDta(this.format, ++i, SwingConstants.LEFT, type);
            break;
        case '(':
            // The text up to ')' is either CLASS or CLASS:name. The class part is upper-cased for
            // the cellTypeMap lookup, and the name becomes the next column's name. The format must
            // contain the closing ')'.
            int found = this.format.indexOf(')', i);
            String st = this.format.substring(i + 1, found);
            i = found;
            int pos = st.indexOf(':');
            int endIdx = st.length();
           
            colName = "";
            String className;
            if (pos == -1) {
                className = st.substring(0, endIdx).toUpperCase();
             } else {
                 className = st.substring(0, pos).toUpperCase();
                 colName = st.substring(Math.min(pos + 1, endIdx), endIdx);
            }
            if (cellTypeMap.containsKey(className)) {
                 Integer cellTypeValue = (Integer) cellTypeMap.get(className);
                type = cellTypeValue.intValue();
            }
            break;
        case 'L':
        case 'l':
            colPropList.add(new Character('*'));
            i = getColDta(this.format, ++i, SwingConstants.LEFT, type);
            break;
        case 'R':
        case 'r':
            colPropList.add(new Character('*'));
            i = getColDta(this.format, ++i, SwingConstants.RIGHT, type);
            break;
        case 'C':
        case 'c':
            colPropList.add(new Character('*'));
            i = getColDta(this.format, ++i, SwingConstants.CENTER, type);
            break;
        // 'B' columns take part in layout, but loadRow skips them, so loaded text never lands in
        // them.
        case 'B':
        case 'b':
            colPropList.add(new Character('B'));
            i = getColDta(this.format, ++i, SwingConstants.RIGHT, type);
            break;
        case 'S':
            colPropList.add(new Character('S'));
            i = getColDta(this.format, ++i, SwingConstants.RIGHT, type);
            break;
        case 'P':
            colPropList.add(new Character('P'));
            i = getColDta(this.format, ++i, SwingConstants.LEFT, type);
            break;
        case 'Y':
        case 'y':
        case 'M':
        case 'm':
        case 'D':
        case 'd':
            // Date letters placed before a column element build up in dateFormat until the next
            // column is created, which stores them and clears the buffer.
            dateFormat.append(this.format.charAt(i));
            break;
        case '[':
            // Sets the title of the next column; the format must contain the closing ']'.
            int next = this.format.indexOf(']', i);
            this.colTitle = this.format.substring(i + 1, next);
            i = next;
            break;
        // Makes the column created last the picture column: "L10{}" picks column 0. "{}L10" also
        // gives column 0, but it sets txtFirst because no column existed yet. The scan then jumps
        // to the closing '}'.
        case '{':
            picCol = colNumb - 1;
            if (picCol == -1) {
                txtFirst = true;
                picCol = 0;
            }
            icon = true;
            i = this.format.indexOf('}', i);
            break;
        }
        return i;
    }

    /**
     * Reads the width token that starts at start and ends at a space or comma. Digits and '.' form
     * the width, and any other character is appended to the date format, so "L8YMD" gives width 8
     * and date format "YMD". Column elements must therefore be separated by a space or comma. The
     * method returns the index of the terminator, or the string length.
     */
    public int getColDta(String format, int start, int align, int type) {
        String colNo = "";
        float width = 0f;
        if (start < format.length()) {
            // A space or comma right after the letter means no width, and the width stays 0. Both
            // renderers then draw the column as an empty, zero-width cell.
            if (!(format.charAt(start) == ' ' || format.charAt(start) == ',')) {
                int i = 0;
                while (i + start < format.length()) {
                    char ch = format.charAt(start + i);
                    if (ch != ' ' && ch != ',') {
                        if (Character.isDigit(ch) || ch == '.') {
                            colNo += "" + ch;
                        } else {
                            dateFormat.append(ch);
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                if (colNo.equals("")) {
                    width = 0f;
                } else {
                    width = Float.parseFloat(colNo);
                }
                start += i;
            }
        }
        // An unnamed column takes its title as its name, or else its index as text, so the third
        // untitled column is named "2".
        if (this.colName.equals("")) {
            if (this.colTitle.equals("")) {
                this.colName += this.colNumb;
            } else {
                this.colName = this.colTitle;
            }
        }
        // ColumnData turns the width into pixels: "[Name]L2.5" with cnvW 8 gives title and name
        // "Name" and cWidth 20.
        this.tColumns.add(new ColumnData(this.colTitle, this.colName, width, align, type, this.dateFormat.toString()));
        ++this.colNumb;
        this.colTitle = "";
        this.colName = "";
        this.dateFormat.setLength(0);

        return start;
    }

    /**
     * An empty item clears the selection. Otherwise the first row whose loaded row text starts
     * with item, or equals it ignoring case, is selected. In single-selection mode this replaces
     * the current selection; otherwise the row is added to it. If no row matches, synCan(11) goes
     * to the connection.
     */
    public void setSelectedVal(String item) {
        boolean itemInst = false;
        if (item.equals("")) {
            clearSelection();
            return;
        }
        int _rows = getRowCount();
        int currRow = 0;
        this.selectedRx = -1;
        while (currRow < _rows) {
            String cellVal = getTrueRowVal(currRow);
            // keh's pvx-event flag is raised only for the duration of the selection call and then
            // lowered again.
            if (cellVal.startsWith(item) || cellVal.equalsIgnoreCase(item)) {
                this.keh.setPvxEvent(true);
                if (getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
                    setRowSelectionInterval(currRow, currRow);
                else
                    addRowSelectionInterval(currRow, currRow);
                // Remembered so that updateMNEM_W can select the row again after it fires a
                // deferred load's event.
                this.selectedRx = currRow;
                this.keh.setPvxEvent(false);
                itemInst = true;
                keh.setChanged(false);
                break;
            }
            currRow++;
        }

        if (!itemInst) {
            conCon.synCan(11);
        }
    }

    /**
     * The pair (-1, -1) clears the selection instead of reaching JTable; every path also clears
     * keh's changed flag first.
     */
    public void setRowSelectionInterval(int anchor, int lead) {
        this.keh.setChanged(false);
        if (anchor == -1 && lead == -1) {
            clearSelection();
            return;
        }
        super.setRowSelectionInterval(anchor, lead);
    }

    /**
     * Translates option bits into table state. reportview is reset to false on every call, while
     * addNull, auto, listview and SignalOnExit can only be switched on here.
     */
    private void scanOptions() {
        reportview = false;
        if ((options & JavXUtil.optNoBorder) != 0)
            setBorder(null);
        if ((options & JavXUtil.optDisabled) != 0)
            setEnabled(false);

        // Multiple entry also switches on addNull, which changes the reply formats in
        // getSelectedPvxRow, getRowVal and getSelectTxt.
        if ((options & JavXUtil.optMultEntry) != 0) {
            addNull = true;
            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        if ((options & JavXUtil.optAuto) != 0)
            auto = true;
        if ((options & JavXUtil.optListView) != 0)
            listview = true;
        if ((options & JavXUtil.optSignlExit) != 0)
            SignalOnExit = true;

        // Report view keeps the header and adds click-to-sort unless sorting is disabled.
        if ((options & JavXUtil.optReportView) != 0) {
            reportview = true;
            if ((options & JavXUtil.optDisableSorting) == 0) {
                addMouseListenerToHeaderInTable(this);
            }
        } else { //if table header added when table was created
            // Without report view the header is removed unless major is 71, which is why later
            // header code checks for null.
            if (major != 71) {
                setTableHeader(null);
                setColumnSelectionAllowed(false);
            }
        }
    }

    public void doClick(int jx) {
    }

    public void setAuto(boolean s) {
        this.auto = s;
    }

    public boolean getAuto() {
        return this.auto;
    }

    /**
     * Runs when the registered key stroke fires.
     */
    public void actionPerformed(ActionEvent e) {
        if (!hasFocus)
            requestFocusInWindow();
    }

    public byte getMajor() {
        return major;
    }

    private void registerCtl() {
        applet.setHighCtrl(this);
    }

    private void registerCtlLostFocus() {
        applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }

    /**
     * Acts only on a real change. Disabling adds the canvas mouse handler to the table, to its
     * header and to the first pvxScrollPane found above the direct parent; enabling removes it
     * from the same places.
     */
    public void setEnabled(boolean enabled) {
        if (enabled != isEnabled()) {
            JavXTextPlane.MouseEventHandler mse = applet.highCanvas.mwh;
            if (enabled) {
                Component c = this.getParent();
                while (c != null && !(c instanceof pvxScrollPane)) {
                    c = c.getParent();
                    if (c instanceof pvxScrollPane) {
                        c.removeMouseListener(mse);
                        c.removeMouseMotionListener(mse);
                    }
                }

                if (this.getTableHeader() != null) {
                    this.getTableHeader().removeMouseListener(mse);
                    this.getTableHeader().removeMouseMotionListener(mse);
                }
                removeMouseListener(mse);
                removeMouseMotionListener(mse);
            } else {
                Component c = this.getParent();
                while (c != null && !(c instanceof pvxScrollPane)) {
                    c = c.getParent();
                    if (c instanceof pvxScrollPane) {
                        c.addMouseListener(mse);
                        c.addMouseMotionListener(mse);
                    }
                }
                if (this.getTableHeader() != null) {
                    this.getTableHeader().addMouseListener(mse);
                    this.getTableHeader().addMouseMotionListener(mse);
                }
                addMouseListener(mse);
                addMouseMotionListener(mse);
            }
            // ctrlEnabled mirrors the state that is passed on to JTable.
            this.ctrlEnabled = enabled;
            super.setEnabled(enabled);
        }
    }

    public int getCtl() {
        return ctlValue;
    }

    public String getProps() {
        return allTableProps;
    }

    /**
     * Names not in tableProps give an empty string. Selection-related names return the one-based
     * selected row, so "0" means nothing is selected.
     */
    public String getPropVal(String key, boolean debug) {
        if (!tableProps.containsKey(key)) {
            return "";
        } else {
            Integer flag = (Integer) tableProps.get(key);
            switch (flag.intValue()) {
            case SELECTITEM:
            case CURRENTITEM:
            case SELECTINDEX:
                return ("" + (getSelectedRow() + 1));
            case SELECTCOUNT:
                return ("" + getSelectedRowCount());
            case ITEM:
                return ("" + item);
            case ITEMTEXT:
                // Returns the raw text the row was loaded with, not the cell values.
                return ("" + this.getTrueRowVal(item - 1));
            case ITEMCOUNT:
                return ("" + getRowCount());
            case FMT:
                // The format is returned with every comma removed.
                return format.replaceAll(",", "");
            case SORT:
                // SORT is the one-based sort column, negated when the sort is descending: column
                // index 2 descending reads "-3". Before any sort, nCol -1 reads "0".
                int n = this.pvxCellDataCompare.nCol;
                ++n;
                if (!this.pvxCellDataCompare.sortAscending) {
                    n *= -1;
                }
                return ("" + n);
            case DROPPEDON:
                return ("" + droppedOn);
            case SEP:
                return ("" + sep);
            case SEPLOAD:
                return ("" + sepload);
            case MOUSEOVER:
                // "0" means the pointer is over the table and "-1" means it is not.
                if (this.keh.isMse_over()) {
                    return "0";
                }
                return "-1";
            default:
                return "";
            }
        }

    }

    /**
     * Unknown names are ignored. Where a property reads value.charAt(0), the value must not be
     * empty.
     */
    public void setPropVal(String key, String value, boolean debug) {
        if (tableProps.containsKey(key)) {
            Integer flags = (Integer) tableProps.get(key);
            switch (flags.intValue()) {
            case ITEM:
                // Only values that begin with a digit change item; anything else leaves it
                // unchanged.
                if (Character.isDigit(value.charAt(0))) {
                    item = Integer.parseInt(value);
                }
                break;
            case ITEMTEXT:
                // Replaces row item in place: loadTxt with an empty string removes that row, and
                // loadTxt with the value inserts the new text at the same index. An item out of
                // range sends synCan(11) instead.
                if (item > 0 && item - 1 < getModel().getRowCount()) {
                    loadTxt("", item);
                    loadTxt(value, item);
                } else {
                    applet.conCon.synCan(11);
                }
                break;
            case SELECTITEM:
                if (Character.isDigit(value.charAt(0))) {
                    int item_Incel = Integer.parseInt(value) - 1;
                    // do nothing at the moment.......
                }
                break;
            case SORT:
                if ((options & JavXUtil.optDisableSorting) == 1) {
                    addMouseListenerToHeaderInTable(this);
                    options |= JavXUtil.optDisableSorting;
                }
                int idx = 0;
                boolean ascending = true;
                // "3" sorts column index 2 ascending and "-3" sorts it descending. "0" and "1"
                // both sort column 0, and any other leading character sorts column 0 ascending.
                if (Character.isDigit(value.charAt(0))) {
                    idx = Integer.parseInt(value.trim());
                } else if (value.charAt(0) == '-') {
                    idx = Integer.parseInt(value.substring(1).trim());
                    ascending = false;
                }
                if (idx > 0)
                    idx--;
                doSort(idx, ascending);
                tableChanged(new TableModelEvent(pvTM));
                if (getTableHeader() != null)
                    getTableHeader().repaint();
                break;
            case DROPPEDON:
                if (Character.isDigit(value.charAt(0))) {
                    droppedOn = Integer.parseInt(value);
                }
                break;
            case FMT:
                // Replacing the format also drops every loaded row, because scanFormat empties
                // pvxRows.
                format = value;
                colNumb = 0;
                tColumns.clear();
                scanFormat();
                // past a deferred load's merging, so that setSize finds the new columns
                super.tableChanged(new TableModelEvent(pvTM, TableModelEvent.HEADER_ROW));
                setSize();
                break;
            case SEP:
                // Only the first character of the value is used as the separator.
                sep = value.charAt(0);
                break;
            case SEPLOAD:
                sepload = value.charAt(0);
                break;
            }
        }
    }

    /**
     * Sorts pvxRows in place; callers fire tableChanged and repaint the header afterwards. nCol
     * must be a valid column index.
     */
    final void doSort(int nCol, boolean sortAscending) {

        pvxCellDataCompare.sortAscending = sortAscending;
        pvxCellDataCompare.nCol = nCol;
        // A column with a date format is compared as dates; otherwise the comparator uses numeric
        // or character order.
        String cd = ((ColumnData) tColumns.get(nCol)).cDateFormat;
        if (!cd.equals("")) {
            pvxCellDataCompare.dateColumn = true;
            pvxCellDataCompare.dateFmt = cd;
        } else {
            pvxCellDataCompare.dateColumn = false;
            pvxCellDataCompare.dateFmt = "";
        }
        Collections.sort(pvxRows, pvxCellDataCompare);
    }

    public String getCtlString() {
        return ("Ctl" + ctlValue);
    }

    /**
     * The row argument selects the mode. -1 replaces every row, and the last character of strng is
     * the row separator. -3 does the same but treats each cell as a separate row. 0 appends rows.
     * n replaces row n, counted from 1. Column 0 is skipped when major is 71.
     */
    public void loadTxt(String strng, int row) {
        int firstColumn = 0;
        if (major == 71)
            firstColumn = 1;

        int r = 0;

        boolean rowPerRow = false;
        // Row -3 is turned into -1 with row-per-row loading. With sep ',' the text "A,B,C," loads
        // A, B and C into the first column of rows 0 to 2.
        if (row == -3) {
            row = -1;
            rowPerRow = true;
        }

        int origRowCount = this.getRowCount();

        // An empty string deletes all rows when row is -1, or else row n only.
        if (strng.equals("")) {
            if (row == -1) {   // - remove all
                clearSelection();
                pvxRows.removeAllElements();
            } else {
                // Row must be from 1 to the row count, or removeElementAt fails.
                pvxRows.removeElementAt(row - 1);
                tableChanged(new TableModelEvent(pvTM, row - 1, row - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
            }
            repaint();
            keh.setChanged(false);
            return;
        }

        // Makes the first cell written by this load insert a new row at r instead of overwriting
        // the row already there.
        replace = true;
        char cellSep = sep;
        char rowSep;
        // A single target row uses the cell separator as its row separator too, so doLoad treats
        // the whole string as one row.
        if (row != -1)
            rowSep = cellSep;
        else
            rowSep = strng.charAt(strng.length() - 1);
        if (row == -1) {   // - remove all
            clearSelection();
            pvxRows.removeAllElements();
        } else if (row == 0) {  // append
            // Appending normally starts at the end. A table that holds exactly one row while setup
            // is set overwrites that row instead, and setup is then cleared.
            r = pvxRows.size();
            if (origRowCount == 1 && setup) {
                r--;
                setup = false;
            }
        } else {                // normal row to replace
            r = row - 1;
        }

        // With sep ',' and row -1, "A,B;C,D;" has ';' as its row separator and loads rows "A,B"
        // and "C,D".
        doLoad(strng, rowSep, cellSep, firstColumn, r, rowPerRow);
        sepload = rowSep;
        keh.setChanged(false);
    }

    /**
     * The cell tokenizer returns separators as tokens. A data token is followed by its separator,
     * which is thrown away, and a separator read in place of data marks an empty cell that only
     * advances col. Loading stops when the tokens run out or all columns are filled.
     */
    public void loadRow(String rowStr, StringTokenizer cells, char rowSep, char cellSep, int col, int row, boolean rowPerRow) {
        String cellData;
        pvxCellData cellValObj = null;
        int noColumns = this.columns;
        // set once the icon name of the picture column has been read
        boolean insideTag = false;
        for (int i = 0; cells.hasMoreElements() && col < noColumns; i++) {
            // 'B' columns are skipped without using any input.
            while (col < noColumns && colProp[col] == 'B') {
                col++;
            }
            if (col == noColumns)
                break;
            // Every write goes through JTable.setValueAt into the model, which creates or inserts
            // the target row when needed.
            cellData = (cells.nextElement()).toString();
            Color forGround = null;
            Color backGround = null;
            swapColours = false;
            int pos;
            if (cellData.equals("" + cellSep)) {
                if (col == picCol && icon && insideTag) {
                    if (txtFirst) {
                        cellValObj = new pvxCellData(cellData);
                    }
                    setImage(col, row, "", cellValObj);
                    cellValObj = null;
                }
                col++;
                continue;
            }
            // Discards the separator that follows the data token.
            if (cells.hasMoreTokens())
                cells.nextToken();  //2 tokens at a time, word then sep

            // The picture column takes two data tokens. The first is kept, as cell text or in
            // imgIc when txtFirst is set, and col is stepped back. The second token at the same
            // column goes to setImage as the icon image name.
            if (col == picCol && icon && !insideTag) {
                if (txtFirst) {
                    this.imgIc = cellData;
                } else {
                    cellValObj = new pvxCellData(cellData);
                }
                insideTag = true;
                cellData = "";
                col--;
            } else if (col != picCol || !icon || !insideTag || cellData.equals("")) {
                // Colour codes are read from the start of the cell, each as ESC, a letter and a
                // digit. ESC "F2" ESC "B4" "text" gives foreground entry 2, background entry 12
                // and the text "text". "BR" swaps the two colours once all codes are read.
                pos = cellData.indexOf((char) 27);
                while (pos != -1) {
                    String colDt = cellData.substring(1);  //Get rid of Esc char

                    if (colDt.charAt(0) == 'F')
                        forGround = getCellCol(colDt);
                    else if (colDt.charAt(0) == 'B') {
                        if (colDt.charAt(1) == 'R') {
                            swapColours = true;
                        } else {
                            backGround = getCellCol(colDt);
                        }
                    }
                    // Drops the letter and the digit of the code just read.
                    cellData = colDt.substring(2); // get rid of Other Esc chars
                    pos = cellData.indexOf((char) 27); // look for more colour escape chars
                }
                // Coloured text is written as a pvxCellData, so the model copies its colours.
                // Plain text is written as a String and leaves the target cell's colours as they
                // are, which is black on white in a new row.
                if (forGround != null || backGround != null) {
                    cellValObj = new pvxCellData(cellData);
                    if (swapColours) {
                        Color t = forGround;
                        forGround = backGround;
                        backGround = t;
                    }
                    cellValObj.forGround = forGround;
                    cellValObj.backGround = backGround;
                    setValueAt(cellValObj, row, col);
                    cellValObj = null;
                } else {
                    setValueAt(cellData, row, col);
                }
            } else {
                // The second picture token: the model stores cellValObj in the picture cell, and
                // setImage loads the named image.
                if (txtFirst) {
                    cellValObj = new pvxCellData(cellData);
                }
                setImage(col, row, cellData, cellValObj);
                cellData = "";
                cellValObj = null;
            }
            // In row-per-row mode each cell gets its own row: the cell text becomes that row's
            // text, and the next cell goes to the first column of the next row.
            if (rowPerRow) {
                ((PvxRow) pvxRows.elementAt(row)).setRowValue(cellData);
                row++;
                if (major == 71)
                    col = 1;
                else
                    col = 0;
            } else {
                col++;
            }
        }
        // The row text is the whole unsplit string, escapes included; getRowVal, getTrueRowVal and
        // setSelectedVal all work on this text.
        if (!rowPerRow)
            ((PvxRow) pvxRows.elementAt(row)).setRowValue(rowStr);
    }

    /**
     * When the two separators differ, each row token is split into cells and loaded into the rows
     * that follow on from row. The first row starts at firstColumn, later rows at 1 when major is
     * 71 and 0 otherwise, and rowPerRow is ignored. When they are equal, the whole string is one
     * stream for loadRow.
     */
    public void doLoad(String strng, char rowSep, char cellSep, int firstColumn, int row, boolean rowPerRow) {
        if (rowSep != cellSep) {
            StringTokenizer rows = new StringTokenizer(strng, "" + rowSep);
            int numbRows = rows.countTokens();
            boolean rowPerRow2 = false;
            for (int p = 0; p < numbRows; p++) {
                String rowStr = (rows.nextElement()).toString();
                // The true flag returns separators as tokens, which loadRow needs to recognise
                // empty cells.
                StringTokenizer row2 = new StringTokenizer(rowStr, "" + cellSep, true);
                loadRow(rowStr, row2, rowSep, cellSep, firstColumn, row, rowPerRow2);
                row++;
                if (major == 71)
                    firstColumn = 1;
                else
                    firstColumn = 0;
            }
        } else {
            // The token stream covers the whole string, which loadRow reads as one row, or as one
            // cell per row in row-per-row mode.
            StringTokenizer cells = new StringTokenizer(strng, "" + rowSep, true);
            loadRow(strng, cells, rowSep, cellSep, firstColumn, row, rowPerRow);
        }

    }

    /**
     * An empty icon1 loads no image, leaving the icon null.
     */
    public void setImage(int col, int row, String icon1, pvxCellData cellValObj) {
        ImageIcon ic = null;
        if (!icon1.equals("")) {
            ic = new ImageIcon(conCon.uniGetImage(icon1, true));
        }

        // For column 0 the icon goes on cellValObj itself. When txtFirst is set, the name stored
        // is imgIc, which is then cleared.
        if (col == 0) {
            if (txtFirst) {
                icon1 = imgIc;
                imgIc = "";
            }
            cellValObj.setIcon(ic);
            cellValObj.setIconName(icon1);
        } else {

            // For any other column the icon is set on a copy of the row's first cell value and
            // written back to column 0, so the row must already exist.
            String rowValue = ((pvxCellData) ((Vector) pvxRows.elementAt(row)).elementAt(0)).getValue().toString();
            pvxCellData rowValueObj = new pvxCellData(rowValue);
            rowValueObj.setIcon(ic);
            rowValueObj.setIconName(icon1);
            setValueAt(rowValueObj, row, 0);
        }
        setValueAt(cellValObj, row, col);
    }

    /**
     * The reply is the EOM byte, two 0xFF bytes, then the row text bytes. Nothing selected returns
     * null.
     */
    public byte[] getSelectTxt() {
        final byte[] selText;
        // With several rows selected in multiple-entry mode, the texts are joined in ascending row
        // order, each followed by NUL: rows "A" and "BC" give EOM, FF, FF, 'A', 0, 'B', 'C', 0.
        if (this.addNull && (getSelectedRows()).length > 1) {
            final int selectedRowsArray[] = getSelectedRows();
            int l = selectedRowsArray.length;
            final ArrayList rows = new ArrayList();
            int size = 0;
            for (int m = 0; m < l; m++) {
                final byte[] rowBytes = getRowVal(selectedRowsArray[m]);
                size += rowBytes.length;
                rows.add(rowBytes);
            }
            final Iterator itr = rows.iterator();
            selText = new byte[size];
            int n = 0;
            while (itr.hasNext()) {
                final byte A[];
                final int lenA = (A = (byte[]) itr.next()).length;
                System.arraycopy(A, 0, selText, n, lenA);
                n += lenA;
            }
        } else {
            // A single row still ends with NUL in multiple-entry mode, because getRowVal adds it.
            final int selectedRow = getSelectedRow();
            if (selectedRow == -1) {
                return null;
            }
            selText = getRowVal(selectedRow);
        }
        final int l = selText.length;
        final byte[] tempRow = new byte[l + 3];
        tempRow[0] = getEOM();
        tempRow[1] = (byte) 0xFF;
        tempRow[2] = (byte) 0xFF;
        System.arraycopy(selText, 0, tempRow, 3, l);
        return tempRow;
    }

    /**
     * Clears keh's changed flag as a side effect of every call made through this table, including
     * getPropVal and getSelectedPvxRow.
     */
    public int getSelectedRow() {
        this.keh.setChanged(false);
        return super.getSelectedRow();
    }

    public String getTrueRowVal(final int rowNumb) {
        return ((PvxRow) pvxRows.elementAt(rowNumb)).getRowValue();
    }

    /**
     * Returns the loaded row text as ISO-8859-1 bytes, one byte per character.
     */
    public byte[] getRowVal(final int rowNumb) {
        String rowValue = ((PvxRow) pvxRows.elementAt(rowNumb)).getRowValue();

        // Empty text gives zero bytes, with no NUL added even in multiple-entry mode.
        if (rowValue.length() < 1) {
            return "".getBytes();
        }
        if (this.addNull) {
            rowValue += '\0';
        }
        byte[] bytes = null;
        try {
            bytes = rowValue.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            bytes = rowValue.getBytes();
        }
        return bytes;
    }

    /**
     * searchRow is one-based. Out-of-range values send synCan(11) and return null.
     */
    public byte[] findTxt(int searchRow) {
        --searchRow;
        keh.setChanged(false);
        if (searchRow >= 0 && searchRow < getRowCount()) {
            return getRowVal(searchRow);
        } else {
            conCon.synCan(11);
        }
        return null;
    }
    /**
     * Return false in order to prevent traversal
     * to this controls sub-controls.
     * Return true to allow the the cards (sub-controls)
     * to manage traversal.
     */

    public boolean isManagingFocus() {
        return true;
    }
    /**
     * Return false when we don't want this control
     * to get focus.
     */

    public boolean isFocusTraversable() {
        return true;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String mess) {
        message = mess;
    }

    public void gotoGridCell(boolean arrow) {

    }

    public void setFocusVal(int val) {
        focusValue = val;
    }

    public int getFocusVal() {
        return focusValue;
    }

    /**
     * Resets the cell to its column's alignment, type, lock, size, icon, text and font, and to
     * black on white, overwriting any colours already set.
     */
    public void setCellToColumnDefaults(int col2Change, pvxCellData cellValObj) {
    ColumnData colDta = (ColumnData) tColumns.get(col2Change);

    cellValObj.setIcon(null);
    cellValObj.align = colDta.cAlignment;
    cellValObj.cellType = colDta.cCellType;
    cellValObj.unlocked = colDta.unlocked;
    cellValObj.cWidth = colDta.cWidth;
    cellValObj.cHeight = colDta.cHeight;
    cellValObj.forGround = Color.black;
    cellValObj.backGround = Color.white;
    cellValObj.iconName = colDta.iconName;
    cellValObj.icon = colDta.icon;
    cellValObj.text = colDta.text;
    
    cellValObj.font = colDta.cFont;
    }

    /**
     * 'N' columns start as Integer 0 and all others as an empty String; each cell then takes its
     * column defaults.
     */
    public Vector getNewRow() {
    // Create new vector and populate using data from
    // tColumns (column properties)
    Vector newRow = new PvxRow();
    
    pvxCellData cellObj = null;
    for (int col = 0; col < this.columns; ++col) {
        switch (colProp[col]) {
        case 'N':
            cellObj = new pvxCellData(new Integer(0));
            break;
        case 'B':
        case 'S':
        default:
            cellObj = new pvxCellData(new String());
        }
        setCellToColumnDefaults(col, cellObj);
        newRow.add(cellObj);
    }
    return newRow;
    }

    /**
     * Is true when exit signalling is on or keh reports a change since its flag was last cleared.
     */
    public boolean getSignalOnLostFocus() {
        if (!this.SignalOnExit && !this.keh.isChanged()) {
            return false;
        } else {
            return true;
        }
    }

    public void setSignalOnLostFocus(boolean val) {
    SignalOnExit = val;
    }

    /**
     * While loading and major is not 71, events only widen the pending range and record their
     * type; nothing is passed to JTable until updateMNEM_W.
     */
    public void tableChanged(TableModelEvent e) {
        // After a replay on 10 rows the range is 10..0, and events for rows 3..3 and 5..7 widen it
        // to 3..7. A whole-table event, such as the model's setValueAt fires, has last row
        // Integer.MAX_VALUE and so covers every row.
        if (this.isLoading() && this.major != 71) {
            tbmEvt_FirstRow = Math.min(e.getFirstRow(), tbmEvt_FirstRow);
            tbmEvt_LastRow = Math.max(e.getLastRow(), tbmEvt_LastRow);
            tbmEvt_Type = e.getType();
        } else {
            super.tableChanged(e);
        }
    }

    /**
     * Called by the subject that load registered with. It clears loading and sends the gathered
     * change straight to JTable as one event over all columns.
     */
    public void updateMNEM_W(MNEM_WSubject observableObj) {
        this.loading = false;
        super.tableChanged(new TableModelEvent(pvTM, tbmEvt_FirstRow, tbmEvt_LastRow, TableModelEvent.ALL_COLUMNS, tbmEvt_Type));
        // Resets the range so the next load starts from first = row count and last = 0, which any
        // real event widens.
        tbmEvt_FirstRow = getRowCount();
        tbmEvt_LastRow = 0;
        // Selects again the row setSelectedVal matched, if any, then forgets it.
        if (selectedRx > -1) {
            setRowSelectionInterval(selectedRx, selectedRx);
            selectedRx = -1;
        }
    }

    /**
     * Registers only once per load; calls made before updateMNEM_W runs do not add the observer
     * again.
     */
    public void load(MNEM_WSubject subj) {
    if (!this.loading) {
        this.loading = true;
        subj.addMNEM_WObserver(this);
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    public RightMouseListener getRightMouseListener() {
        return rml;
    }

    public void addRightMouseListener(int type) {
    rml = new RightMouseListener(type, this.applet);
    this.addMouseListener(rml);
    }

    /**
     * Stores the one-based row under the point; a point below the last row gives rowAtPoint -1,
     * which is stored as 0.
     */
    public void setDroppedOn(Point p) {
        droppedOn = rowAtPoint(p);
        droppedOn = droppedOn + 1;
    }

    public int getDroppedOn() {
        return droppedOn;
    }

    public PropertyListHelper getPropertyListHelper() {
        return this.plh;
    }

    public void setPropertyListHelper(PropertyListHelper plh) {
        this.plh = plh;
    }

    public void setFocusSubject(ConcretePvxFocusSubject focusSubject) {
        this.focusSubject = focusSubject;
    }

    public ConcretePvxFocusSubject getFocusSubject() {
        return this.focusSubject;
    }

    public byte getEOM() {
    return keh.getEOM();
    }

    public void setEOM(byte eom) {
    keh.setEOM(eom);
    }

    /**
     * Once the table is built and major is not 71, the font is copied into every cell and column,
     * the row height is recomputed from the font metrics, and the header is resized. The cell loop
     * uses the model's counts, so each row must hold one cell per column.
     */
    public void setFont(Font font) {
    if (major != 71 && pvxRows != null && tColumns != null) {
        int rows = getRowCount();
        int cols = getColumnCount();

        if (!pvxRows.isEmpty()) {
            for (int r = 0; r < rows; ++r) {
                Vector row = (Vector) pvxRows.elementAt(r);
                for (int col = 0; col < cols; ++col) {
                    pvxCellData cellObj = (pvxCellData) row.elementAt(col);
                    cellObj.font = font;
                }
            }
        }
        // Cell and column fonts are updated before the row height, and defHeight is set before
        // setRowHeight reads it.
        if (!tColumns.isEmpty()) {
            for (int col = 0; col < cols; ++col) {
                ColumnData colData = (ColumnData) tColumns.get(col);
                colData.cFont = font;
            }
            changeHeightOfAllRows(getFontMetrics(font).getHeight());
            this.setRowHeight(defHeight);
            JTableHeader tableHeader = getTableHeader();
            if (tableHeader != null) {
                tableHeader.setFont(font);                
                tableHeader.setPreferredSize(new Dimension(JavXUtil.screenWidth * 3, this.defHeight));
            }
        }
    }
    super.setFont(font);
    }

    /**
     * A row's cells plus rowValue, the raw text it was loaded from. Selection replies and
     * setSelectedVal use rowValue, while sorting compares the cells.
     */
    class PvxRow extends Vector {

    public String rowValue;

    public void setRowValue(String value) {
        rowValue = value;
    }

    public String getRowValue() {
        return rowValue;
    }
    }

    /**
     * Column settings captured when the format is parsed. cHeight and cFont take the table's
     * values at creation time and are updated later by changeHeightOfAllRows and setFont.
     */
    class ColumnData {

        public String cTitle;
        public int cAlignment;
        public String iconName = "";
        public String text = "";
        public int cCellType;
        public int cWidth;
        public String cName = "";
        public String cDateFormat = "";
        public int cHeight = defHeight;
        public boolean unlocked = true;
        public Icon icon;

        public boolean margin;
        public Font cFont = getFont();

        public ColumnData(String title, String Name, float width, int alignment, int type, String fmt) {
            this(title, Name, width, alignment, type);
        // The date format is trimmed and upper-cased, so "ymd" matches the 'Y', 'M' and 'D' that
        // the comparator looks for.
        this.cDateFormat = fmt.trim().toUpperCase(JavXUtil.local);
        }

        public ColumnData(String title, String Name, float width, int alignment, int type) {
        this.cTitle = title;
        this.cName = Name;
        // Format width times cnvW, truncated: 2.5 with cnvW 8 gives 20 pixels.
        this.cWidth = (int) (width * cnvW);
        this.cAlignment = alignment;
        this.cCellType = type;
        }
    }

    /**
     * Reads the outer table's pvxRows and tColumns directly, so its counts follow those
     * collections even before any event is fired.
     */
    class pvxTableModel extends AbstractTableModel {
        private static final int STR = 0;
        private static final int INT = 1;

        pvxTableModel() {
        }

        public int getColumnCount() {
            return (tColumns == null) ? 0 : tColumns.size();
        }

        public int getRowCount() {
            return (pvxRows == null) ? 0 : pvxRows.size();
        }

        public String getColumnName(int column) {
            return ((ColumnData) tColumns.get(column)).cTitle;
        }

        /**
         * A row out of range, or a row shorter than col, gives an empty string instead of failing.
         */
        public Object getValueAt(int row, int col) {
            if (row < 0 || row >= getRowCount()) {
                return "";
            }
            Vector rowData = (Vector) pvxRows.elementAt(row);
            if (rowData.size() > 0 && col < rowData.size()) {
                pvxCellData dta = ((pvxCellData) rowData.elementAt(col));
                return dta.getValue();
            } else {
                return "";
            }
        }

        /**
         * Returns the class of row 0's value; with no rows getValueAt gives "", so String is
         * reported.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

        public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Fires a whole-table change after every write.
     */
    public void setValueAt(Object val, int row, int col) {
        boolean rowAdded = false;

        // A row index at or past the end appends a new row at the end, so callers pass the current
        // row count to add a row.
        if (row >= pvxRows.size()) {
            Vector data = getNewRow();
            pvxCellData rowVal = (pvxCellData) data.elementAt(col);
            if (val instanceof pvxCellData) {
                pvxCellData x = (pvxCellData) val;
                rowVal.setValue(x.getValue());
                rowVal.forGround = x.forGround;
                rowVal.backGround = x.backGround;
                rowVal.icon = x.icon;
                rowVal.iconName = x.iconName;
            } else {
                rowVal.setValue(val);
            }
            pvxRows.add(data);
            replace = false;
            rowAdded = true;
        } else if (replace) {
            // With replace set, a new row is inserted at row and the old one moves down; replace
            // is then cleared so later cells of the load land in this new row.
            Vector data = getNewRow();
            pvxCellData rowVal = (pvxCellData) data.elementAt(col);
            if (val instanceof pvxCellData) {
                pvxCellData x = (pvxCellData) val;
                rowVal.setValue(x.getValue());
                rowVal.forGround = x.forGround;
                rowVal.backGround = x.backGround;
                rowVal.icon = x.icon;
                rowVal.iconName = x.iconName;
            } else {
                rowVal.setValue(val);
            }
            pvxRows.insertElementAt(data, row);
            replace = false;
        }
        // if the row exists, then we are overwriting...
        Vector rowData = (Vector) pvxRows.elementAt(row);
        // The target row now exists, and the value and colours are copied into its cell; a plain
        // value passes through setValue, where checkbox conversion applies.
        pvxCellData cellObj = ((pvxCellData) rowData.elementAt(col));
        if (val instanceof pvxCellData) {
            pvxCellData x = (pvxCellData) val;
            cellObj.setValue(x.getValue());
            cellObj.forGround = x.forGround;
            cellObj.backGround = x.backGround;
            cellObj.icon = x.icon;
            cellObj.iconName = x.iconName;
        } else {
            cellObj.setValue(val);
        }
        // Every written cell has eor cleared, while newly created cells start with it set.
        cellObj.eor = false;
        tableChanged(new TableModelEvent(this));
        }
    }

    /**
     * A cell value plus its display settings. cHeight is taken from defHeight when the cell is
     * created.
     */
    class pvxCellData {

    private Object pvxDtaObj;

    public Icon icon;
    public Font font = null;
    public String iconName = "";
    public String altStr;
    public String text = "";
    public Color backGround;
    public Color forGround;
    public int cellType;
    public int cWidth;
    public int align;
    public int cHeight = defHeight;
    public boolean unlocked;
    public boolean eor = true;
    
    public pvxCellData(Object obj) {
        // When major is not 71, a String holding an escape code is read for one colour code, and
        // the value becomes the text after it: ESC "B2" "text" gives background entry 10 and the
        // value "text".
        if (major!=71 && obj instanceof String) {
        String str = (String) obj;
        int pos = str.indexOf((char)27);
        if (pos!=-1) {
                    String colDt = str.substring(pos + 1, pos + 1 + 2);  //Get rid of Esc char

            if (colDt.charAt(0) == 'F')
            forGround = getCellCol(colDt);
            else if (colDt.charAt(0) == 'B')
            backGround = getCellCol(colDt);
            this.pvxDtaObj = str.substring(pos + 1 + 2);
        } else {
            this.pvxDtaObj = str;
        }
        } else {
        this.pvxDtaObj = obj;
        }
    }

    
    /**
     * Checkbox cells print "1" for true and "0" for anything else. PvxCellDataCompare sorts on
     * this text.
     */
    public String toString() {
        String str = this.pvxDtaObj.toString();
        switch (cellType) {
        case pvxTable.CELL_TYPE_CHECKBOX:
            if (str.equals("true")) {
                str = "1";
            } else {
                str = ("0");
            }
            break;
        }
        return str;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setCellFont(Font font) {
        this.font = font;
    }

    public Font getCellFont() {
        return this.font;
    }

    public String getIconName() {
        return this.iconName;
    }

    /**
     * null is stored as an empty string. In a checkbox cell a non-Boolean becomes false if its
     * text is empty, "0" or not led by a digit, and true otherwise, with the original text kept in
     * altStr: "1" and "05" give true, "x" gives false.
     */
    public void setValue(Object obj) {
    if (obj != null) {
        switch (cellType) {
        case pvxTable.CELL_TYPE_CHECKBOX:
            if (!(obj instanceof Boolean)) {
            altStr = obj.toString();
            if (altStr.equals("") || altStr.equals("0") || !Character.isDigit(altStr.charAt(0))) {
                obj = new Boolean(false);
            } else {
                obj = new Boolean(true);
            }
            }
            break;
        }
        this.pvxDtaObj = obj;
    } else {
        this.pvxDtaObj = "";
    }

    }

    public Object getValue() {
        return this.pvxDtaObj;
    }
    }

    /**
     * Reads pvxCellData straight from pvxRows, using the row and column as given.
     */
    class PvxNormalCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable _table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int col) {
            Component renderer = super.getTableCellRendererComponent(_table, value, isSelected, hasFocus, row, col);
            Vector rowObj = (Vector) pvxRows.elementAt(row);
            pvxCellData cellObj = (pvxCellData) rowObj.elementAt(col);
            // Cells under 1 pixel wide return an empty component with no text or icon.
            if (cellObj.cWidth < 1) {
                setSize(0, cellObj.cHeight);
                return this;
            }
            setFont(cellObj.font);
            setHorizontalAlignment(cellObj.align);
            // CELL_HILIGHT_CURRENT paints light gray with no border, and CURRENT_FOCUS paints
            // light gray and keeps the default border. FOCUS with major 71 draws the black line
            // border. In every other case the default selection colours are kept, only the icon is
            // added, and the method returns early.
            if (hasFocus == true || isSelected == true) {
                if (cellHiLight == CELL_HILIGHT_CURRENT) {
                    renderer.setBackground(Color.lightGray);
                    ((JComponent) renderer).setBorder(null);
                } else if (cellHiLight == CELL_HILIGHT_CURRENT_FOCUS) {
                    renderer.setBackground(Color.lightGray);
                } else if (cellHiLight == CELL_HILIGHT_FOCUS && major == 71) {
                    setBorder(focusBorder);
                } else {
                    setIcon(cellObj.icon);
                    return renderer;
                }
            } else if (!cellObj.unlocked && cellObj.backGround.equals(Color.white)) {
                // Locked cells whose background is white are painted light gray.
                renderer.setBackground(Color.lightGray);
            } else {
                renderer.setBackground(cellObj.backGround);
            }
            renderer.setForeground(cellObj.forGround);
            setIcon(cellObj.icon);
            setText(cellObj.getValue().toString());
            return renderer;
        }

    }

    /**
     * Static, so the table is passed in explicitly. When major is 71 and a real row index is
     * given, that row's cell is drawn in header style; otherwise the column title is shown and the
     * sort arrow state is set.
     */
    static class PvxNormalHeaderRenderer extends DefaultTableCellRenderer {
    Color defColor;
    Border selectedBorder;

    int arrowState;
    static final int NO_ARROW = 0;
    static final int UP_ARROW = 1;
    static final int DOWN_ARROW = 2;

        private final pvxTable outer;

        PvxNormalHeaderRenderer(pvxTable outer) {
            this.outer = outer;

            defColor = UIManager.getDefaults().getColor("TableHeader.background");
            selectedBorder = UIManager.getBorder("TableHeader.cellBorder");
        }

        public Component getTableCellRendererComponent(JTable _table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            ColumnData cd = (ColumnData) outer.tColumns.get(col);

            // Columns up to 1 pixel wide get an empty, borderless header.
            if (cd.cWidth <= 1) {
                setSize(0, outer.defHeight);
                setBorder(null);
                return this;
            }

            if (outer.major == 71 && row >= 0) {
                pvxCellData cellObj = (pvxCellData) ((Vector) outer.pvxRows.elementAt(row)).elementAt(col);
                if (cellObj.font != null) {
                    setFont(cellObj.font);
                }
                setForeground(cellObj.forGround);
                if (!cellObj.unlocked && cellObj.backGround == Color.white) {
                    setBackground(defColor);
                } else {
                    setBackground(cellObj.backGround);
                }
                // The cell value is cast, so it must be a String here.
                setText((String) cellObj.getValue());
                setBorder(selectedBorder);
            } else {

                setFont(cd.cFont);
                setText(cd.cTitle);

                setBackground(defColor);
                setHorizontalAlignment(cd.cAlignment);
                setIcon(cd.icon);

                // Only the current sort column shows an arrow, pointing up for ascending and down
                // for descending.
                if (outer.pvxCellDataCompare.nCol == col) {
                    if (outer.pvxCellDataCompare.sortAscending)
                        arrowState = UP_ARROW;
                    else
                        arrowState = DOWN_ARROW;
                } else {
                    arrowState = NO_ARROW;
                }
                setBorder(selectedBorder);
            }
            return this;
        }

    /**
     * The arrow is drawn in the right 20 pixels less a 2-pixel margin. On a header 100 wide and 20
     * high, x runs from 78 to 98, the tip is at x 88 and the base line is at y 16.
     */
    public void paintComponent(Graphics g) {
            if (arrowState != NO_ARROW) {
                try {
                    int margin = 2;
                    int arrowSize = 20;
                    int halfArrowSize = arrowSize / 2;

                    int width = getWidth() - arrowSize - margin;
                    int startPos = margin;
                    int height = getHeight() - startPos * 2;

                    switch (arrowState) {
                        case UP_ARROW:
                            g.setColor(Color.white);
                            g.drawLine(width, height, width + halfArrowSize, startPos);
                            g.setColor(Color.gray);
                            g.drawLine(width, height, width + arrowSize, height);
                            g.drawLine(width + halfArrowSize, startPos, width + arrowSize, startPos + height);
                            break;
                        case DOWN_ARROW:
                            g.setColor(Color.gray);
                            g.drawLine(width + halfArrowSize, height, width + arrowSize, startPos);

                            g.setColor(Color.white);
                            g.drawLine(width, startPos, width + arrowSize, startPos);
                            g.drawLine(width, startPos, width + halfArrowSize, startPos + height);
                            break;
                    }
                }
                catch (Throwable e) {
                    throw e;
                }
            }
            super.paintComponent(g);
        }
    }

    /**
     * Static, with the table passed in, and shared through the feh field.
     */
    static class FocusEventHandler extends FocusAdapter {

    private final pvxTable outer;
    
    FocusEventHandler(pvxTable aOuter) {
        outer = aOuter;
    }

        /**
         * Acts only on the first gain while hasFocus is false. The status bar message is saved and
         * replaced. Observers are notified with focusValue unless it is 0, or unless the canvas
         * records this control as the last one to lose focus.
         */
        public void focusGained(FocusEvent e) {
            if (!outer.hasFocus) {
                outer.hasFocus = true;
                outer.registerCtl();

                if (outer.applet.highCanvas.statusBar != null && !outer.message.equals("")) {
                    outer.prevMess = outer.applet.highCanvas.statusBar.getMessage();
                    outer.applet.highCanvas.statusBar.setMessage(outer.message);
                }

                if (outer.focusValue != 0 && outer.applet.highCanvas.mse.getLstCtrlToLoseFocus() != outer.ctlValue) {
                    outer.getFocusSubject().notifyCtlEventObservers(outer.focusValue);
                }
                outer.keh.setChanged(false);
            }
        }

        /**
         * Temporary losses clear hasFocus but skip the message restore and notifications; every
         * loss still records this control as the last one to lose focus.
         */
        public void focusLost(FocusEvent e) {
            if (!outer.isEditing()) {
                outer.hasFocus = false;
                // On a permanent loss, and when major is not 71, ctlValue is sent if exit
                // signalling is on, or if auto is off and keh reports a change.
                if (!e.isTemporary()) {
                    if (outer.applet.highCanvas.statusBar != null && !outer.message.equals("")) {
                        outer.applet.highCanvas.statusBar.setMessage(outer.prevMess);
                    }
                    if (outer.major != 71) { // not list box
                        if (outer.SignalOnExit) {
                            outer.getFocusSubject().notifyCtlEventObservers(outer.ctlValue);
                        } else if (!outer.getAuto() && outer.keh.isChanged()) {
                            outer.getFocusSubject().notifyCtlEventObservers(outer.ctlValue);
                        }
                    }
                    outer.keh.setChanged(false);
            }
            outer.registerCtlLostFocus();
        }
    }
    }

    /**
     * Compares two PvxRow by the cell in column nCol, using date, numeric or character order as
     * set by doSort.
     */
    class PvxCellDataCompare implements Comparator {
        boolean sortAscending = false;
        boolean dateColumn = false;
        String dateFmt = "";
        int nCol = -1; // no sort column

        /**
         * Each branch returns as soon as it finds a difference; cells with no difference fall
         * through to the length comparison at the end.
         */
        public int compare(Object o1, Object o2) {
            PvxRow row1 = (PvxRow) o1;
            PvxRow row2 = (PvxRow) o2;
            pvxCellData cellData1 = (pvxCellData) row1.elementAt(nCol);
            pvxCellData cellData2 = (pvxCellData) row2.elementAt(nCol);

            String s1 = cellData1.toString();
            String s2 = cellData2.toString();
            int lenS1 = s1.length();
            int lenS2 = s2.length();

            if (dateColumn) {
                int indexOfY = dateFmt.indexOf('Y');
                int indexOfD = dateFmt.indexOf('D');
                int indexOfM = dateFmt.indexOf('M');

                char fmtContent[] = new char[3];
                // Takes the order of the first three Y, M and D letters: "MDY" gives month, day,
                // year.
                for (int count = 0, posInArray = 0; (count < dateFmt.length()) && (posInArray < 3); count++) {
                    char currentChar = dateFmt.charAt(count);
                    switch (currentChar) {
                        case 'Y':
                        case 'M':
                        case 'D':
                            boolean expectedVal = true;
                            for (int i = 0; i < fmtContent.length; i++) {
                                if (fmtContent[i] == currentChar) {
                                    expectedVal = false;
                                }
                            }
                            if (expectedVal) {
                                fmtContent[posInArray] = currentChar;
                            }
                            posInArray++;
                            break;
                        default:
                            break;
                    }
                }
                // The first non-digit character of the first value is the date separator for both
                // values; if none is found, or either value is empty, the length comparison at the
                // end decides.
                String dateSep = "";
                for (int c = 0; c < s1.length(); c++) {
                    if (!Character.isDigit(s1.charAt(c))) {
                        dateSep = "" + s1.charAt(c);
                        break;
                    }
                }

                if (!dateSep.equals("") && !s1.equals("") && !s2.equals("")) {
                    StringTokenizer st1 = new StringTokenizer(s1, dateSep);
                    StringTokenizer st2 = new StringTokenizer(s2, dateSep);


                    int dateYear1 = 0;
                    int dateMonth1 = 0;
                    int dateDay1 = 0;

                    int dateYear2 = 0;
                    int dateMonth2 = 0;
                    int dateDay2 = 0;

                    DecimalFormat format = new DecimalFormat("##00");

                    // Fields are read in format order and any missing field stays 0; months may be
                    // names or numbers.
                    for (int i = 0; (i < fmtContent.length) && (st1.hasMoreElements()) && (st2.hasMoreElements()); i++) {
                        String stValue1 = (st1.nextElement()).toString().trim();
                        String stValue2 = (st2.nextElement()).toString().trim();

                        switch (fmtContent[i]) {
                            case 'Y':
                                dateYear1 = Integer.parseInt(stValue1);
                                dateYear2 = Integer.parseInt(stValue2);
                                break;
                            case 'M':
                                dateMonth1 = resolveMonth(stValue1);
                                dateMonth2 = resolveMonth(stValue2);
                                break;
                            case 'D':
                                dateDay1 = Integer.parseInt(stValue1);
                                dateDay2 = Integer.parseInt(stValue2);
                                break;
                        }
                    }
                    // Year, month and day are each printed with at least two digits and joined, so
                    // year 99, month 3, day 15 compare as 990315.
                    StringBuffer date1 = new StringBuffer();
                    date1.append(format.format(dateYear1));

                    date1.append(format.format(dateMonth1));

                    date1.append(format.format(dateDay1));

                    StringBuffer date2 = new StringBuffer();
                    date2.append(format.format(dateYear2));

                    date2.append(format.format(dateMonth2));

                    date2.append(format.format(dateDay2));

                    int newS1 = Integer.parseInt(date1.toString());
                    int newS2 = Integer.parseInt(date2.toString());

                    if (sortAscending) {
                        return newS1 - newS2;
                    } else {
                        return newS2 - newS1;
                    }
                }
            } else if ((colPropList.size() >= nCol) && ((Character) colPropList.get(nCol)).charValue() == 'N') {
                // Columns marked 'N' are compared as floats after JavXUtil.formatNumeric, so the
                // text must then parse as a number.
                float fS1 = Float.parseFloat(JavXUtil.formatNumeric(s1));
                float fS2 = Float.parseFloat(JavXUtil.formatNumeric(s2));
                if (sortAscending) {
                    return Float.compare(fS1, fS2);
                } else {
                    return Float.compare(fS2, fS1);
                }
            } else {
                // Compares characters one by one; the first difference decides.
                int smaller = Math.min(lenS1, lenS2);
                for (int i = 0; i < smaller; i++) {
                    char ch1 = s1.charAt(i);
                    char ch2 = s2.charAt(i);
                    if (ch1 != ch2) {
                        if (sortAscending)
                            return (ch1 - ch2);
                        else
                            return (ch2 - ch1);
                    }
                }
            }
            // Equal prefixes order by length: ascending puts "ab" before "abc".
            if (sortAscending)
                return (lenS1 - lenS2);
            else
                return (lenS2 - lenS1);
        }

        /**
         * Month names are matched on their first three letters, ignoring case, and unknown names
         * give 0; text starting with a digit is parsed as a number.
         */
        private int resolveMonth(String aMonth) {

            int month = 0;
            if (!Character.isDigit(aMonth.charAt(0))) {
                aMonth = aMonth.toUpperCase();

                if (aMonth.startsWith("JAN")) {
                    month = 01;
                }                       //01 = jan
                else if (aMonth.startsWith("FEB")) {              //02 = feb
                    month = 02;
                }
                else if (aMonth.startsWith("MAR")) {              //03 = mar
                    month = 03;
                }
                else if (aMonth.startsWith("APR")) {              //04 = apr
                    month = 04;
                }
                else if (aMonth.startsWith("MAY")) {              //05 = may
                    month = 05;
                }
                else if (aMonth.startsWith("JUN")) {              //06 = jun
                    month = 06;
                }
                else if (aMonth.startsWith("JUL")) {              //07 = jul
                    month = 07;
                }
                else if (aMonth.startsWith("AUG")) {              //08 = aug
                    month = 8;
                }
                else if (aMonth.startsWith("SEP")) {              //09 = sep
                    month = 9;
                }
                else if (aMonth.startsWith("OCT")) {              //10 = oct
                    month = 10;
                }
                else if (aMonth.startsWith("NOV")) {              //11 = nov
                    month = 11;
                }
                else if (aMonth.startsWith("DEC")) {              //12 = dec
                    month = 12;
                }
            } else {        // otherwise we already have the month so we parse the no. accordingly
                month = Integer.parseInt(aMonth);
            }
            return month;
        }
    }

}
