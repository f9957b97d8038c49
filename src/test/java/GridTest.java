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
		s = ClientSession.start();
		s.text("\\e!w");
		s.sync();
	}

	/** Two-byte numbers as hex. */
	static String n(int... nums) {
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
		return String.format(" %02X %02X '%s'", t.length() >> 8, t.length() & 255, t);
	}

	/** A grid at column 2, line 2, 40 columns by 6 lines, cell separator ','. */
	static PvxGrid grid(int ctl, String format) throws Exception {
		s.packet('G', '&', cmd(ctl, "00 C8 00 C8 0F A0 02 58 00 2C" + s2("") + s2("") + s2("") + s2(format) + s2("") + " 00 00"));
		assertEquals("", s.ack());
		s.text("\\e!w");
		s.sync();
		return (PvxGrid) ((JScrollPane) ClientSession.manager().getHighActiveCtrls().get("Ctl" + ctl)).getViewport().getView();
	}

	/** A cell record: EOM, row, column, text. */
	static String rec(int eom, int row, int col, String text) throws Exception {
		return new String(ClientSession.bytes(String.format("%02X 00 %02X 00 %02X '%s'", eom, row, col, text)), "ISO-8859-1");
	}

	static String read(int ctl, char mode) throws Exception {
		s.packet('G', 'R', cmd(ctl, String.format("%02X", (int) mode)));
		return s.ack();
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
		s.packet('G', '=', cmd(12, n(2, 2) + s2("a,b")));
		assertEquals("", s.ack());
		assertEquals("a", g.getValueAt(1, 2));
		assertEquals("b", g.getValueAt(1, 3));
		s.packet('G', '=', cmd(12, n(-1, 0) + s2("x,y;z;")));
		assertEquals("", s.ack());
		assertEquals(2, g.getRowCount());
		assertEquals("y", g.getValueAt(0, 2));
		assertEquals("z", g.getValueAt(1, 1));
		assertEquals("2", g.getValueAt(1, 0));
	}

	@Test
	public void writesCellAndGoesThere() throws Exception {
		PvxGrid g = grid(13, "L8 L8");
		s.packet('G', 'W', cmd(13, n(3, 2) + s2("hi")));
		assertEquals("", s.ack());
		s.packet('G', 'G', cmd(13, n(3, 2)));
		assertEquals("", s.ack());
		assertTrue(g.isEditing());
		assertEquals("hi", ((JTextArea) g.editor.editorComponent).getText());
		assertEquals(rec(0, 3, 2, "hi"), read(13, ' '));
		s.packet('G', 'W', cmd(13, n(9, 1) + s2("x")));
		assertEquals(11, s.can());
	}

	@Test
	public void goToZeroZeroFocusesGridAndEndsEditing() throws Exception {
		PvxGrid g = grid(14, "L8");
		s.packet('G', 'G', cmd(14, n(2, 1)));
		s.ack();
		waitFocus(g.editor.editorComponent);
		s.packet('G', 'G', cmd(14, n(0, 0)));
		assertEquals("", s.ack());
		waitFocus(g);
		assertFalse(g.isEditing());
	}

	@Test
	public void userEditSignalsAndIsRead() throws Exception {
		PvxGrid g = grid(15, "L8 L8");
		s.packet('G', 'G', cmd(15, n(2, 1)));
		s.ack();
		Component area = g.editor.editorComponent;
		SwingUtilities.invokeAndWait(() -> ((JTextArea) area).setText("typed"));
		key(area, KeyEvent.VK_ENTER);
		signal(15);
		assertFalse(g.isEditing());
		assertEquals(rec(13, 2, 1, "typed"), read(15, ' '));
	}

	@Test
	public void readNextGivesCellsTheUserChanged() throws Exception {
		PvxGrid g = grid(16, "L8 L8");
		s.packet('G', 'G', cmd(16, n(2, 1)));
		s.ack();
		Component area = g.editor.editorComponent;
		SwingUtilities.invokeAndWait(() -> ((JTextArea) area).setText("new"));
		key(area, KeyEvent.VK_DOWN);
		assertEquals(rec(0, 2, 1, "new"), read(16, 'N'));
		assertEquals("", read(16, 'N'));
		assertEquals(rec(0, 3, 1, ""), read(16, ' '));
	}

	@Test
	public void locksAndUnlocksCells() throws Exception {
		PvxGrid g = grid(17, "L8 L8");
		s.packet('G', 'L', cmd(17, n(2, 0)));
		assertEquals("", s.ack());
		assertFalse(g.isCellEditable(1, 1));
		assertFalse(g.isCellEditable(1, 2));
		assertTrue(g.isCellEditable(2, 1));
		s.packet('G', 'U', cmd(17, n(2, 2)));
		assertEquals("", s.ack());
		assertTrue(g.isCellEditable(1, 2));
	}

	@Test
	public void addsDeletesAndClearsRowsColumnsAndRanges() throws Exception {
		PvxGrid g = grid(18, "[A]L8 [B]L8");
		s.packet('G', '=', cmd(18, n(1, 1) + s2("a1,b1")));
		s.ack();
		s.packet('G', 'a', cmd(18, n(1, 2)));
		assertEquals("", s.ack());
		assertEquals(7, g.getRowCount());
		assertEquals(4, g.getColumnCount());
		assertEquals("a1", g.getValueAt(1, 1));
		assertEquals("b1", g.getValueAt(1, 3));
		assertEquals("2", g.getValueAt(1, 0));
		s.packet('G', 'd', cmd(18, n(0, 2)));
		s.ack();
		s.packet('G', 'd', cmd(18, n(1, 0)));
		s.ack();
		assertEquals(3, g.getColumnCount());
		assertEquals("B", g.getColumnName(2));
		assertEquals("b1", g.getValueAt(0, 2));
		assertEquals("1", g.getValueAt(0, 0));
		s.packet('G', 'c', cmd(18, n(1, 1, 1, 1)));
		s.ack();
		assertEquals("", g.getValueAt(0, 1));
		assertEquals("b1", g.getValueAt(0, 2));
		s.packet('G', 'd', cmd(18, n(0, 0)));
		assertEquals("", s.ack());
		assertFalse(ClientSession.manager().getHighActiveCtrls().containsKey("Ctl18"));
	}

	@Test
	public void findGoesToCellAndRefusesZeroZero() throws Exception {
		PvxGrid g = grid(19, "L8 L8");
		s.packet('G', 'W', cmd(19, n(4, 2) + s2("f")));
		s.ack();
		s.packet('G', 'F', cmd(19, n(4, 2)));
		assertEquals(rec(0, 4, 2, "f"), s.ack());
		assertEquals(3, g.getSelectedRow());
		s.packet('G', 'F', cmd(19, n(0, 0)));
		assertEquals(60, s.can());
	}

	@Test
	public void selectionIsHighlightedReadAndReset() throws Exception {
		PvxGrid g = grid(20, "L8 L8");
		s.packet('G', '!', cmd(20, "20" + n(1, 1, 2, 2)));
		assertEquals("", s.ack());
		assertTrue(g.isCellSelected(1, 2));
		s.packet('G', '!', cmd(20, "4E"));
		assertEquals(rec(0, 1, 1, ""), s.ack());
		s.packet('G', '!', cmd(20, "4E"));
		assertEquals(rec(0, 1, 2, ""), s.ack());
		s.packet('G', '!', cmd(20, "52"));
		assertEquals(rec(0, 1, 2, ""), s.ack());
		s.packet('G', '!', cmd(20, "72"));
		assertEquals("", s.ack());
		assertFalse(g.isCellSelected(1, 2));
		s.packet('G', '!', cmd(20, "4E"));
		assertEquals("", s.ack());
	}

	@Test
	public void autoModeSignalsEachMove() throws Exception {
		PvxGrid g = grid(21, "L8 L8");
		s.packet('G', 'A', cmd(21, ""));
		assertEquals("", s.ack());
		SwingUtilities.invokeAndWait(() -> g.changeSelection(2, 2, false, false));
		signal(21);
		assertEquals(rec(0, 3, 2, ""), read(21, ' '));
	}

	@Test
	public void coloursAndFontThroughProperties() throws Exception {
		PvxGrid g = grid(22, "L8");
		s.packet('Y', 'W', ClientSession.bytes("4E 00 00 00 16" + s2("BackColour") + s2("RGB: 10 20 30")));
		assertEquals("", s.ack());
		s.packet('Y', 'W', ClientSession.bytes("4E 00 00 00 16" + s2("TextColour") + s2("RGB: 1 2 3")));
		s.ack();
		s.packet('Y', 'W', ClientSession.bytes("4E 00 00 00 16" + s2("Font") + s2("Serif,-20,B")));
		s.ack();
		s.packet('G', 'a', cmd(22, n(7, 0)));
		s.ack();
		assertEquals(new Color(10, 20, 30), g.cell(6, 1).backGround);
		assertEquals(new Color(1, 2, 3), g.cell(0, 1).forGround);
		assertTrue(g.cell(0, 1).font.isBold());
		s.packet('Y', 'R', ClientSession.bytes("4E 00 00 00 16" + s2("BackColour")));
		assertEquals(JavXUtil.getStrColor(new Color(10, 20, 30)), s.ack());
	}
}
