/*
 * Drives grid controls through the shared client session. Each test makes its own grid with '&',
 * then sends 'G' packets whose data starts with the two-byte control number, and checks the ACK
 * text, the CAN codes or the PvxGrid's state. The helpers build hex specs for ClientSession.bytes:
 * n for two-byte numbers, s2 for length-prefixed text and rec for the expected cell record.
 * Protocol rows count from 1 and table rows from 0. Protocol columns equal table columns, because
 * table column 0 holds the row number. signal matches control events from the session's event
 * queue.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The grid control (MAJ 71 'G'), driven through the real client; each test makes its own grid. */
public class GridTest {
	static ClientSession s;

	@BeforeClass
	public static void open() throws Exception {
		// Only one session runs per JVM, so another test class may already have started it; sync
		// waits until the client has handled the escape sequence.
		s = ClientSession.start();
		s.text("\\e!w");
		s.sync();
	}

	/** Two-byte numbers as hex. */
	static String n(int... nums) {
		// Each value becomes a high and a low byte, masked so that -1 turns into FF FF; n(2, 1)
		// gives " 00 02 00 01".
		StringBuilder b = new StringBuilder();
		for (int v : nums)
			b.append(String.format(" %02X %02X", (v >> 8) & 255, v & 255));
		return b.toString();
	}

	/** The control number, then the spec. */
	static byte[] cmd(int ctl, String spec) throws Exception {
		return ClientSession.bytes(n(ctl) + " " + spec);
	}

	static String s2(String t) {
		// Unlike ClientFactsTest.s2, this returns hex text for ClientSession.bytes rather than
		// bytes: s2("hi") gives " 00 02 'hi'".
		return String.format(" %02X %02X '%s'", t.length() >> 8, t.length() & 255, t);
	}

	/** A grid at column 2, line 2, 40 columns by 6 lines, cell separator ','. */
	static PvxGrid grid(int ctl, String format) throws Exception {
		assertEquals("", send(ctl, '&', "00 C8 00 C8 0F A0 02 58 00 2C" + s2("") + s2("") + s2("") + s2(format) + s2("") + " 00 00"));
		s.text("\\e!w");
		// sync lets the client and the Swing event queue finish the creation before the lookup;
		// the control is kept under "Ctl" plus its number as a scroll pane whose view is the grid.
		s.sync();
		return (PvxGrid) ((JScrollPane) ClientSession.manager().getHighActiveCtrls().get("Ctl" + ctl)).getViewport().getView();
	}

	/** A cell record: EOM, row, column, text. */
	static String rec(int eom, int row, int col, String text) throws Exception {
		// Row and column each take one byte after a zero byte, so rec(0, 3, 2, "hi") is 00 00 03
		// 00 02 'hi'; EOM is 13 after an edit ended with Enter.
		return new String(ClientSession.bytes(String.format("%02X 00 %02X 00 %02X '%s'", eom, row, col, text)), "ISO-8859-1");
	}

	/** A grid packet for ctl; the data of its ACK. */
	static String send(int ctl, char min, String spec) throws Exception {
		// ack fails on a CAN, so tests that expect a refusal call packet and can themselves.
		s.packet('G', min, cmd(ctl, spec));
		return s.ack();
	}

	/** A property packet (MAJ 89 'Y') for grid 22: the name, then the value's spec for 'W'. */
	static String prop(char min, String name, String value) throws Exception {
		// 4E is 'N' and 00 16 is control 22, so only the grid of coloursAndFontThroughProperties
		// is reached.
		s.packet('Y', min, ClientSession.bytes("4E 00 00 00 16" + s2(name) + value));
		return s.ack();
	}

	static String read(int ctl, char mode) throws Exception {
		return send(ctl, 'R', String.format("%02X", (int) mode));
	}

	/** Waits for the control event of ctl, skipping other events such as window resizes. */
	static void signal(int ctl) throws Exception {
		byte[] e;
		do
			e = s.event(10);
		while (e != null && !(e.length == 4 && e[1] == (byte) 0x80 && e[3] == ctl));
		assertArrayEquals(new byte[] { 0, (byte) 0x80, 0, (byte) ctl }, e);
	}

	static void waitFocus(Component c) throws Exception {
		for (int i = 0; i < 50 && !c.hasFocus(); i++)
			Thread.sleep(100);
		assertTrue(c.hasFocus());
	}

	static void key(Component c, int code) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Each key listener is called directly on the event thread with a KEY_PRESSED event,
			// bypassing the system event queue.
			for (KeyListener l : c.getKeyListeners())
				l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	@Test
	public void createsColumnsFromFormat() throws Exception {
		PvxGrid g = grid(11, "[Name]L10 [Qty]N5");
		assertEquals(3, g.getColumnCount());
		assertEquals("Name", g.getColumnName(1));
		assertEquals("Qty", g.getColumnName(2));
		assertEquals(6, g.getRowCount());
		assertEquals("6", g.getValueAt(5, 0));
		assertTrue(g.isShowing());
	}

	@Test
	public void loadsCells() throws Exception {
		PvxGrid g = grid(12, "L8,L8,L8");
		// Protocol (2, 2) lands in table cell (1, 2), and the next value goes to the next column.
		assertEquals("", send(12, '=', n(2, 2) + s2("a,b")));
		assertEquals("a", g.getValueAt(1, 2));
		assertEquals("b", g.getValueAt(1, 3));
		// Row -1 replaces all rows: ';' ends each row, so "x,y;z;" leaves two rows.
		assertEquals("", send(12, '=', n(-1, 0) + s2("x,y;z;")));
		assertEquals(2, g.getRowCount());
		assertEquals("y", g.getValueAt(0, 2));
		assertEquals("z", g.getValueAt(1, 1));
		assertEquals("2", g.getValueAt(1, 0));

		// a last column B takes no data
		PvxGrid b = grid(23, "L8 B2");
		assertEquals("", send(23, '=', n(1, 1) + s2("a,b")));
		assertEquals("a", b.getValueAt(0, 1));
	}

	@Test
	public void writesCellAndGoesThere() throws Exception {
		PvxGrid g = grid(13, "L8 L8");
		assertEquals("", send(13, 'W', n(3, 2) + s2("hi")));
		assertEquals("", send(13, 'G', n(3, 2)));
		assertTrue(g.isEditing());
		assertEquals("hi", ((JTextArea) g.editor.editorComponent).getText());
		assertEquals(rec(0, 3, 2, "hi"), read(13, ' '));
		s.packet('G', 'W', cmd(13, n(9, 1) + s2("x")));
		assertEquals(11, s.can());
	}

	@Test
	public void goToZeroZeroFocusesGridAndEndsEditing() throws Exception {
		PvxGrid g = grid(14, "L8");
		send(14, 'G', n(2, 1));
		waitFocus(g.editor.editorComponent);
		assertEquals("", send(14, 'G', n(0, 0)));
		waitFocus(g);
		assertFalse(g.isEditing());
	}

	/** A new grid whose cell (2, 1) the server opens and the user fills with text, ending with key. */
	static PvxGrid edit(int ctl, String text, int key) throws Exception {
		PvxGrid g = grid(ctl, "L8 L8");
		send(ctl, 'G', n(2, 1));
		Component area = g.editor.editorComponent;
		SwingUtilities.invokeAndWait(() -> ((JTextArea) area).setText(text));
		key(area, key);
		return g;
	}

	@Test
	public void userEditSignalsAndIsRead() throws Exception {
		PvxGrid g = edit(15, "typed", KeyEvent.VK_ENTER);
		signal(15);
		assertFalse(g.isEditing());
		assertEquals(rec(13, 2, 1, "typed"), read(15, ' '));
	}

	@Test
	public void readNextGivesCellsTheUserChanged() throws Exception {
		edit(16, "new", KeyEvent.VK_DOWN);
		// Down moves to (3, 1); 'N' gives the changed cell once and then nothing, while ' ' reads
		// the new current cell.
		assertEquals(rec(0, 2, 1, "new"), read(16, 'N'));
		assertEquals("", read(16, 'N'));
		assertEquals(rec(0, 3, 1, ""), read(16, ' '));
	}

	@Test
	public void locksAndUnlocksCells() throws Exception {
		PvxGrid g = grid(17, "L8 L8");
		// Column 0 locks the whole of row 2 (table row 1); the unlock at (2, 2) frees one cell of
		// it.
		assertEquals("", send(17, 'L', n(2, 0)));
		assertFalse(g.isCellEditable(1, 1));
		assertFalse(g.isCellEditable(1, 2));
		assertTrue(g.isCellEditable(2, 1));
		assertEquals("", send(17, 'U', n(2, 2)));
		assertTrue(g.isCellEditable(1, 2));
	}

	@Test
	public void addsDeletesAndClearsRowsColumnsAndRanges() throws Exception {
		PvxGrid g = grid(18, "[A]L8 [B]L8");
		send(18, '=', n(1, 1) + s2("a1,b1"));
		// Inserts a row before row 1 and a column before column 2: 6 rows become 7 and 3 columns
		// become 4, so a1 and b1 move to table (1, 1) and (1, 3).
		assertEquals("", send(18, 'a', n(1, 2)));
		assertEquals(7, g.getRowCount());
		assertEquals(4, g.getColumnCount());
		assertEquals("a1", g.getValueAt(1, 1));
		assertEquals("b1", g.getValueAt(1, 3));
		assertEquals("2", g.getValueAt(1, 0));
		// Deleting column 2 and row 1 removes what was inserted, so a1 and b1 return to table row
		// 0.
		send(18, 'd', n(0, 2));
		send(18, 'd', n(1, 0));
		assertEquals(3, g.getColumnCount());
		assertEquals("B", g.getColumnName(2));
		assertEquals("b1", g.getValueAt(0, 2));
		assertEquals("1", g.getValueAt(0, 0));
		send(18, 'c', n(1, 1, 1, 1));
		assertEquals("", g.getValueAt(0, 1));
		assertEquals("b1", g.getValueAt(0, 2));
		assertEquals("", send(18, 'd', n(0, 0)));
		assertFalse(ClientSession.manager().getHighActiveCtrls().containsKey("Ctl18"));
	}

	@Test
	public void findGoesToCellAndRefusesZeroZero() throws Exception {
		PvxGrid g = grid(19, "L8 L8");
		send(19, 'W', n(4, 2) + s2("f"));
		// Find answers with the cell's record and selects table row 3, which is protocol row 4.
		assertEquals(rec(0, 4, 2, "f"), send(19, 'F', n(4, 2)));
		assertEquals(3, g.getSelectedRow());
		s.packet('G', 'F', cmd(19, n(0, 0)));
		assertEquals(60, s.can());
	}

	@Test
	public void selectionIsHighlightedReadAndReset() throws Exception {
		PvxGrid g = grid(20, "L8 L8");
		// The first byte is an ASCII mode: 20 ' ' selects (1, 1) to (2, 2), 4E 'N' steps through
		// the selected cells, 52 'R' reads the last one again and 72 'r' resets.
		assertEquals("", send(20, '!', "20" + n(1, 1, 2, 2)));
		assertTrue(g.isCellSelected(1, 2));
		assertEquals(rec(0, 1, 1, ""), send(20, '!', "4E"));
		assertEquals(rec(0, 1, 2, ""), send(20, '!', "4E"));
		assertEquals(rec(0, 1, 2, ""), send(20, '!', "52"));
		assertEquals("", send(20, '!', "72"));
		assertFalse(g.isCellSelected(1, 2));
		assertEquals("", send(20, '!', "4E"));
	}

	@Test
	public void autoModeSignalsEachMove() throws Exception {
		PvxGrid g = grid(21, "L8 L8");
		assertEquals("", send(21, 'A', ""));
		// After 'A', a selection change made on the event thread sends a control event; table (2,
		// 2) reads back as protocol (3, 2).
		SwingUtilities.invokeAndWait(() -> g.changeSelection(2, 2, false, false));
		signal(21);
		assertEquals(rec(0, 3, 2, ""), read(21, ' '));
	}

	@Test
	public void coloursAndFontThroughProperties() throws Exception {
		PvxGrid g = grid(22, "L8");
		assertEquals("", prop('W', "BackColour", s2("RGB: 10 20 30")));
		prop('W', "TextColour", s2("RGB: 1 2 3"));
		prop('W', "Font", s2("Serif,-20,B"));
		// The row added at 7 (table row 6) comes after the property write and still takes the
		// background; reading BackColour gives the colour in JavXUtil.getStrColor form.
		send(22, 'a', n(7, 0));
		assertEquals(new Color(10, 20, 30), g.cell(6, 1).backGround);
		assertEquals(new Color(1, 2, 3), g.cell(0, 1).forGround);
		assertTrue(g.cell(0, 1).font.isBold());
		assertEquals(JavXUtil.getStrColor(new Color(10, 20, 30)), prop('R', "BackColour", ""));
	}
}
