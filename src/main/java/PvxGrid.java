import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;

/**
 * The grid control (major 71): a table whose cells the server reads and writes one by one and the
 * user edits in place. Column 0 is the locked "[ ]l4" row header holding the row numbers; the
 * server addresses the cells 1-based, so grid row r is table row r - 1 and grid column c is table
 * column c. sel_row and sel_col hold the current cell as table indexes. A cell record, the reply
 * of every read, is the EOM byte, the row and the column as 2-byte big-endian numbers, then the
 * cell text in ISO-8859-1.
 */
public class PvxGrid extends pvxTable {
	static Border gridBorder = new LineBorder(Color.gray);
	static Border editBorder = new LineBorder(Color.black);

	/** Takes the Enter the editor passes on: EOM 13 and the grid's control event. */
	KeyListener enterListener;
	int sel_row, sel_col;
	MultiLineEditor editor;
	/** Cells as Point(col, row): those the user or the server selected, and those the user changed. */
	ArrayList selected = new ArrayList(), changed = new ArrayList();
	int selPos = -1;
	Color xBack = Color.white, xFore = Color.black;

	/**
	 * Starts with rows empty rows, each numbered in the locked column 0, and the current cell at
	 * row 1, column 1.
	 */
	public PvxGrid(int ctlValue, int rows, String message, Font fnt, int options, String toolTip, KeyStroke key,
	               byte major, String format, int columns, int sep, MainWindow applet, int rightButton) {
		super(ctlValue, rows, message, fnt, options, toolTip, key, major, format, columns, sep, applet, rightButton);
		((ColumnData) tColumns.get(0)).unlocked = false;
		for (int r = 0; r < rows; r++)
			pvxRows.add(getNewRow());
		numberRows();
		replace = false;
		sel_col = 1;
		setCellSelectionEnabled(true);
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		setSurrendersFocusOnKeystroke(true);
		editor = new MultiLineEditor(this);
		enterListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					setEOM((byte) 13);
					getFocusSubject().notifyCtlEventObservers(getCtl());
				}
			}
		};
	}

	/**
	 * Ends every column spec with a comma, so the column count is the number of commas: runs of
	 * spaces and commas become one comma, except inside [title], (type:name) and {picture}.
	 * "[ ]l4,[Name]L10 N5" gives "[ ]l4,[Name]L10,N5,".
	 */
	static String prepFormat(String format) {
		StringBuffer sb = new StringBuffer();
		char close = 0;
		for (int i = 0; i < format.length(); i++) {
			char ch = format.charAt(i);
			if (close == 0 && (ch == ' ' || ch == ',')) {
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ',')
					sb.append(',');
				continue;
			}
			if (close == 0)
				close = ch == '[' ? ']' : ch == '(' ? ')' : ch == '{' ? '}' : 0;
			else if (ch == close)
				close = 0;
			sb.append(ch);
		}
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ',')
			sb.append(',');
		return sb.toString();
	}

	/** Column 0 is drawn like the header. */
	public void setSize() {
		super.setSize();
		getColumnModel().getColumn(0).setCellRenderer(headRenderer);
	}

	pvxCellData cell(int row, int col) {
		return (pvxCellData) ((Vector) pvxRows.elementAt(row)).elementAt(col);
	}

	/**
	 * The cells of grid rows r1 to r2 and columns c1 to c2; r1 0 takes all rows and c1 0 all
	 * columns but the row header. A cell outside the grid throws, which the caller answers with
	 * CAN 11.
	 */
	ArrayList cells(int r1, int c1, int r2, int c2) {
		if (r1 == 0) {
			r1 = 1;
			r2 = getRowCount();
		}
		if (c1 == 0) {
			c1 = 1;
			c2 = columns - 1;
		}
		ArrayList list = new ArrayList();
		for (int r = r1; r <= r2; r++)
			for (int c = c1; c <= c2; c++)
				list.add(cell(r - 1, c));
		return list;
	}

	private void numberRows() {
		for (int r = 0; r < pvxRows.size(); r++)
			cell(r, 0).setValue(Integer.toString(r + 1));
	}

	private byte[] record(int row, int col) {
		byte[] txt = cell(row, col).toString().getBytes(StandardCharsets.ISO_8859_1);
		byte[] rec = new byte[txt.length + 5];
		rec[0] = getEOM();
		rec[1] = (byte) ((row + 1) >> 8);
		rec[2] = (byte) (row + 1);
		rec[3] = (byte) (col >> 8);
		rec[4] = (byte) col;
		System.arraycopy(txt, 0, rec, 5, txt.length);
		return rec;
	}

	/** New cells of the data columns take the grid colours. */
	public void setCellToColumnDefaults(int col2Change, pvxCellData cellValObj) {
		super.setCellToColumnDefaults(col2Change, cellValObj);
		if (col2Change > 0)
			setColours(cellValObj);
	}

	private void setColours(pvxCellData cellObj) {
		cellObj.forGround = xFore;
		cellObj.backGround = xBack;
	}

	public boolean isCellEditable(int row, int col) {
		return cell(row, col).unlocked;
	}

	public TableCellEditor getCellEditor(int row, int col) {
		return editor;
	}

	/** A cell the user changed is kept for XReadNext. */
	public void editingStopped(ChangeEvent e) {
		Point p = new Point(editingColumn, editingRow);
		String old = cell(p.y, p.x).toString();
		super.editingStopped(e);
		if (!old.equals(cell(p.y, p.x).toString()) && !changed.contains(p))
			changed.add(p);
		super.changeSelection(sel_row, sel_col, false, false);
	}

	/** A move of the user's makes the cell current and selected; in auto mode it signals. */
	public void changeSelection(int row, int col, boolean toggle, boolean extend) {
		super.changeSelection(row, col, toggle, extend);
		sel_row = row;
		sel_col = col;
		addToSelected(col, row);
		if (auto)
			getFocusSubject().notifyCtlEventObservers(getCtl());
	}

	void addToSelected(int col, int row) {
		Point p = new Point(col, row);
		if (!selected.contains(p))
			selected.add(p);
	}

	private void structureChanged() {
		columns = tColumns.size();
		colProp = new char[columns];
		for (int j = 0; j < columns; j++)
			colProp[j] = ((Character) colPropList.get(j)).charValue();
		tableChanged(new TableModelEvent(pvTM, TableModelEvent.HEADER_ROW));
		setSize();
	}

	/**
	 * A row > 0 adds an empty row before that row, a col > 0 an empty column before that column,
	 * as wide as the last one; past the end they are appended.
	 */
	void AddRwCl(int row, int col) {
		if (row > 0)
			pvxRows.insertElementAt(getNewRow(), Math.min(row - 1, pvxRows.size()));
		if (col > 0) {
			int c = Math.min(col, columns);
			ColumnData cd = new ColumnData("", "", 0f, SwingConstants.LEFT, CELL_TYPE_NORMAL);
			cd.cWidth = ((ColumnData) tColumns.get(columns - 1)).cWidth;
			tColumns.add(c, cd);
			colPropList.add(c, new Character('*'));
			for (int r = 0; r < pvxRows.size(); r++) {
				pvxCellData cellObj = new pvxCellData("");
				setCellToColumnDefaults(c, cellObj);
				((Vector) pvxRows.elementAt(r)).insertElementAt(cellObj, c);
			}
			structureChanged();
		}
		numberRows();
		tableChanged(new TableModelEvent(pvTM));
	}

	/** (row, 0) deletes the row, (0, col) the column, and (row, col) clears the cell. */
	void delRwCl(int row, int col) {
		if (col == 0) {
			pvxRows.removeElementAt(row - 1);
			numberRows();
		} else if (row == 0) {
			tColumns.remove(col);
			colPropList.remove(col);
			for (int r = 0; r < pvxRows.size(); r++)
				((Vector) pvxRows.elementAt(r)).removeElementAt(col);
			structureChanged();
		} else {
			clearRwCl(row, col, row, col);
		}
		tableChanged(new TableModelEvent(pvTM));
	}

	/** Empties the cells of rows row1 to row2 and columns col1 to col2 (see cells). */
	void clearRwCl(int row1, int col1, int row2, int col2) {
		ArrayList list = cells(row1, col1, row2, col2);
		for (int i = 0; i < list.size(); i++)
			((pvxCellData) list.get(i)).setValue("");
		repaint();
	}

	byte[] XRead() {
		return record(sel_row, sel_col);
	}

	/** The next cell the user changed, which is then forgotten; none gives null. */
	byte[] XReadNext() {
		if (changed.isEmpty())
			return null;
		Point p = (Point) changed.remove(0);
		return record(p.y, p.x);
	}

	void XWrite(int row, int col, String data) {
		cell(row - 1, col).setValue(data);
		tableChanged(new TableModelEvent(pvTM, row - 1, row - 1, col));
	}

	/**
	 * Sets the cells' unlocked flag: lockState true unlocks and false locks, as for lockCtrl. A
	 * row or col of 0 takes the whole column or row; with row 0 new rows follow too.
	 */
	void lockCells(int row, int col, boolean lockState) {
		ArrayList list = cells(row, col, row, col);
		for (int i = 0; i < list.size(); i++)
			((pvxCellData) list.get(i)).unlocked = lockState;
		if (row == 0)
			for (int c = 1; c < columns; c++)
				if (col == 0 || col == c)
					((ColumnData) tColumns.get(c)).unlocked = lockState;
		repaint();
	}

	/** The selected cell last read by SelectReadNext, or the first; none gives null. */
	byte[] SelectRead() {
		if (selected.size() <= Math.max(selPos, 0))
			return null;
		Point p = (Point) selected.get(Math.max(selPos, 0));
		return record(p.y, p.x);
	}

	/** The next selected cell in the order they were selected; past the last gives null. */
	byte[] SelectReadNext() {
		if (selPos + 1 >= selected.size())
			return null;
		selPos++;
		return SelectRead();
	}

	void XSelectReset() {
		selected.clear();
		selPos = -1;
		super.changeSelection(sel_row, sel_col, false, false);
	}

	/** Goes to (row, col) and highlights and selects the cells up to (row2, col2). */
	void gotoCell(int row, int col, boolean edit, int row2, int col2) {
		gotoCell(row, col, edit);
		super.changeSelection(row2 - 1, col2, false, true);
		for (int r = Math.min(row, row2); r <= Math.max(row, row2); r++)
			for (int c = Math.min(col, col2); c <= Math.max(col, col2); c++)
				addToSelected(c, r - 1);
	}

	/** Makes (row, col) the current cell, a 0 keeping the current row or column, and goes there. */
	void gotoCell(int row, int col, boolean edit) {
		int r = row == 0 ? sel_row : row - 1, c = col == 0 ? sel_col : col;
		cell(r, c);
		sel_row = r;
		sel_col = c;
		gotoCell(edit);
	}

	/** Focuses the grid on the current cell; with edit true the cell is opened in the editor. */
	void gotoCell(boolean edit) {
		requestFocus();
		super.changeSelection(sel_row, sel_col, false, false);
		if (edit && editCellAt(sel_row, sel_col))
			editor.editorComponent.requestFocus();
	}

	/** Goes to (row, col) as gotoCell does, without opening the editor, and reads that cell. */
	byte[] XFind(int row, int col) {
		gotoCell(row, col, false);
		return XRead();
	}

	void setXColour(Color c, boolean bg) {
		if (bg)
			xBack = c;
		else
			xFore = c;
		ArrayList list = cells(0, 0, 0, 0);
		for (int i = 0; i < list.size(); i++)
			setColours((pvxCellData) list.get(i));
		repaint();
	}

	Color getXColour(boolean bg) {
		return bg ? xBack : xFore;
	}

	/** The font of every data cell and of the data columns' new cells. */
	void setNewCellFont(Font f) {
		ArrayList list = cells(0, 0, 0, 0);
		for (int i = 0; i < list.size(); i++)
			((pvxCellData) list.get(i)).font = f;
		for (int c = 1; c < columns; c++)
			((ColumnData) tColumns.get(c)).cFont = f;
		repaint();
	}

	/**
	 * row -1 replaces all rows and row 0 appends one, as loadTxt does. row n > 0 writes the text's
	 * cells into row n from column col on (column 1 for col 0), without inserting a row.
	 */
	void loadXTxt(String data, int row, int col) {
		if (row > 0) {
			replace = false;
			doLoad(data, sep, sep, Math.max(col, 1), row - 1, false);
		} else {
			loadTxt(data, row);
		}
		replace = false;
		numberRows();
		tableChanged(new TableModelEvent(pvTM));
	}

	/**
	 * The grid's cell editor: a text area that ends editing on Enter, Up, Down and focus loss
	 * through the two PvxGridEditor listeners.
	 */
	static class MultiLineEditor extends AbstractCellEditor implements TableCellEditor {
		JComponent editorComponent;
		PvxGrid grid;

		MultiLineEditor(PvxGrid grid) {
			this.grid = grid;
			JTextArea area = new JTextArea();
			area.setLineWrap(true);
			area.addFocusListener(new PvxGridEditorFocusListener(this));
			area.addKeyListener(new PvxGridEditorKeyListener(this));
			editorComponent = area;
		}

		public Object getCellEditorValue() {
			return ((JTextArea) editorComponent).getText();
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
		                                             boolean isSelected, int row, int column) {
			editorComponent.setFont(grid.cell(row, column).font);
			((JTextArea) editorComponent).setText(value.toString());
			return editorComponent;
		}

		public void fireEditingStopped() {
			super.fireEditingStopped();
		}
	}
}
