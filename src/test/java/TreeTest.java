import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The tree control: a list box with option 'e' (L & ... "e"), loaded, read and picked. */
public class TreeTest {
	static final String FRUIT = "'1Fruit;2Apple;2Pear;1Veg;'";

	/** Creates tree ctl with the options, loads it with FRUIT and shows the window. */
	static pvxTree tree(int ctl, String opts) throws Exception {
		ClientSession s = ClientSession.start();
		s.packet('L', '&', ClientSession.bytes(String.format("00 %02X 03 E8 01 F4 05 DC 03 E8 00 00 00 00 00 00 00 00 %02X '%s' 00 00 00 00 00 00 00 00 00 00 00",
				ctl, opts.length(), opts)));
		s.ack();
		s.packet('L', '=', ClientSession.bytes(String.format("00 %02X FF FF 00 19 %s", ctl, FRUIT)));
		s.ack();
		s.text("\\e!w");
		s.sync();
		return (pvxTree) ((JScrollPane) ClientSession.manager().getHighActiveCtrls().get("Ctl" + ctl)).getViewport().getView();
	}

	static String rows(pvxTree t) {
		StringBuilder b = new StringBuilder();
		for (int r = 0; r < t.getRowCount(); r++)
			b.append(t.getPathForRow(r).getPathCount() - 1).append(t.getPathForRow(r).getLastPathComponent()).append(' ');
		return b.toString().trim();
	}

	/** The next control event other than the window's own (resize, 0xFBxx). */
	static int ctlEvent(ClientSession s) throws Exception {
		for (byte[] e; (e = s.event(10)) != null;)
			if (e[1] == (byte) 0x80 && e[2] != (byte) 0xFB)
				return (e[2] & 0xff) << 8 | e[3] & 0xff;
		return -1;
	}

	@Test
	public void createLoadAndShowLevels() throws Exception {
		pvxTree t = tree(0x70, "e|");
		assertEquals(101, t.getMajor());
		assertEquals(true, t.isShowing());
		assertEquals("1Fruit 2Apple 2Pear 1Veg", rows(t));
		ClientSession s = ClientSession.start();
		// insert before row 2, append a level 3 (it goes under Veg), then delete row 1 with the nodes under it
		s.packet('L', '=', ClientSession.bytes("00 70 00 02 00 05 '2Kiwi'"));
		s.ack();
		s.packet('L', '=', ClientSession.bytes("00 70 00 00 00 04 '3Pip'"));
		s.ack();
		s.sync();
		assertEquals("1Fruit 2Kiwi 2Apple 2Pear 1Veg 2Pip", rows(t));
		s.packet('L', '=', ClientSession.bytes("00 70 00 01 00 00"));
		s.ack();
		s.sync();
		assertEquals("1Veg 2Pip", rows(t));
	}

	@Test
	public void selectReadAndFind() throws Exception {
		pvxTree t = tree(0x71, "e");
		ClientSession s = ClientSession.start();
		s.packet('L', 'W', ClientSession.bytes("00 71 00 02 00 00"));
		s.ack();
		s.packet('L', 'R', ClientSession.bytes("00 71 'S'"));
		assertEquals("\0\u00ff\u00ffApple", s.ack());
		s.packet('L', 'W', ClientSession.bytes("00 71 FF FF 00 03 'Veg'"));
		s.ack();
		s.packet('L', 'R', ClientSession.bytes("00 71 'N'"));
		assertEquals("\0\0\4", s.ack());
		s.packet('L', 'F', ClientSession.bytes("00 71 00 03"));
		assertEquals("Pear", s.ack());
		s.packet('L', 'F', ClientSession.bytes("00 71 00 09"));
		assertEquals(11, s.can());
		s.packet('L', 'W', ClientSession.bytes("00 71 FF FF 00 04 'Plum'"));
		assertEquals(11, s.can());
		// the list box's properties of rows
		assertTrue(prop(0x71, "*", null).contains(",ItemCount,ItemText,"));
		assertEquals("4", prop(0x71, "ItemCount", null));
		assertEquals("4", prop(0x71, "SelectIndex", null));
		prop(0x71, "SelectItem", "2");
		prop(0x71, "Item", "3");
		assertEquals("Pear", prop(0x71, "ItemText", null));
		prop(0x71, "ItemText", "Plum");
		s.sync();
		assertEquals("1Fruit 2Apple 2Plum 1Veg", rows(t));
		assertEquals("2", prop(0x71, "CurrentItem", null));
	}

	/** Y R of a property by name, or Y W with a value; the ACK's data. */
	static String prop(int ctl, String name, String value) throws Exception {
		ClientSession s = ClientSession.start();
		s.packet('Y', value == null ? 'R' : 'W', JavaObjectTest.prop(ctl, name, value));
		return s.ack();
	}

	// Enter and double click are signalled by SwingListKeyEventHandler, which issue 6 writes.
	@Test
	public void userPicksWithEnterAndDoubleClick() throws Exception {
		pvxTree t = tree(0x72, "e");
		ClientSession s = ClientSession.start();
		SwingUtilities.invokeAndWait(() -> {
			t.setSelectionRow(1);
			t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals(0x72, ctlEvent(s));
		s.packet('L', 'R', ClientSession.bytes("00 72 'N'"));
		assertEquals("\r\0\2", s.ack());
		SwingUtilities.invokeAndWait(() -> {
			Rectangle r = t.getRowBounds(3);
			for (int n = 1; n <= 2; n++)
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
					t.dispatchEvent(new MouseEvent(t, id, 0, id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
							r.x + 2, r.y + 2, n, false, MouseEvent.BUTTON1));
		});
		assertEquals(0x72, ctlEvent(s));
		s.packet('L', 'R', ClientSession.bytes("00 72 'S'"));
		assertEquals("\2\u00ff\u00ffVeg", s.ack());
	}

	@Test
	public void linesAndExpandStateFollowOptionsAndUser() throws Exception {
		pvxTree lines = tree(0x73, "e|"), plain = tree(0x74, "e");
		assertEquals("Angled", lines.getClientProperty("JTree.lineStyle"));
		assertEquals("None", plain.getClientProperty("JTree.lineStyle"));
		// a node the user closed stays closed when the tree is loaded again
		SwingUtilities.invokeAndWait(() -> plain.collapseRow(0));
		ClientSession s = ClientSession.start();
		s.packet('L', '=', ClientSession.bytes("00 74 00 00 00 05 '1Nuts'"));
		s.ack();
		s.sync();
		assertEquals("1Fruit 1Veg 1Nuts", rows(plain));
	}
}
