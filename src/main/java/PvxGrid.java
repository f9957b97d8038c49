import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

/**
 * The grid control (major 71): a table whose cells the server reads and writes one by one.
 */
public class PvxGrid extends pvxTable {
	static Border gridBorder = new LineBorder(Color.gray);
	static Border editBorder = new LineBorder(Color.black);

	KeyListener el;
	int sel_row, sel_col;

	public PvxGrid(int ctlValue, int rows, String message, Font fnt, int options, String toolTip, KeyStroke key,
	               byte major, String format, int columns, int sep, MainWindow applet, int rightButton) {
		super(ctlValue, rows, message, fnt, options, toolTip, key, major, format, columns, sep, applet, rightButton);
	}

	static String prepFormat(String format) {
		return format;
	}

	void addToSelected(int col, int row) {
	}

	void AddRwCl(int selCode, int keyCode) {
	}

	void delRwCl(int selCode, int keyCode) {
	}

	void clearRwCl(int x1, int y1, int x2, int y2) {
	}

	byte[] XRead() {
		return null;
	}

	byte[] XReadNext() {
		return null;
	}

	void XWrite(int row, int col, String data) {
	}

	void lockCells(int selCode, int keyCode, boolean lock) {
	}

	byte[] SelectRead() {
		return null;
	}

	byte[] SelectReadNext() {
		return null;
	}

	void XSelectReset() {
	}

	void gotoCell(int row, int col, boolean sel, int row2, int col2) {
	}

	void gotoCell(int row, int col, boolean sel) {
	}

	void gotoCell(boolean focus) {
	}

	byte[] XFind(int row, int col) {
		return null;
	}

	void setXColour(Color c, boolean bg) {
	}

	Color getXColour(boolean bg) {
		return null;
	}

	void setNewCellFont(Font f) {
	}

	void loadXTxt(String data, int row, int col) {
	}

	static class MultiLineEditor extends AbstractCellEditor implements TableCellEditor {
		JComponent editorComponent;
		PvxGrid grid;

		public Object getCellEditorValue() {
			return null;
		}

		public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object value,
		                                                      boolean isSelected, int row, int column) {
			return editorComponent;
		}

		public void fireEditingStopped() {
			super.fireEditingStopped();
		}
	}
}
