/*
 * Tests the client's window handling: each test sends ESC m n sequences built by mn through the
 * shared session s, then checks the Swing frames, the plane's window number, text rows and the
 * control events that user actions send back. start runs before every test and leaves window 1
 * selected with no events queued. open returns the manager's high window after a sync, and close
 * syncs once after its sequences. User actions run on the event thread through invokeAndWait, and
 * expectCtl then reads the event they caused.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** Windows and dialogues: create, switch, move, resize, close, clone, and the window record. */
public class WindowsTest {
	ClientSession s;

	@Before
	public void start() throws Exception {
		// Selecting window 1 before each test gives every test the same starting window, whatever
		// earlier tests opened.
		s = ClientSession.start();
		s.text("\\e!w" + mn(4, "01"));
		s.sync();
		// Queued events are discarded here so that expectCtl sees only the events of the test
		// itself.
		drain();
	}

	void drain() throws Exception {
		// Polls with a timeout of 1 until no event is left.
		while (s.event(1) != null)
			;
	}

	/** ESC m n id len data, the data as ClientSession.bytes reads it. */
	static String mn(int id, String spec) throws Exception {
		byte[] d = ClientSession.bytes(spec);
		// The id and the length are each sent as one char, and ISO-8859-1 maps each byte to one
		// char; for example, mn(3, "02") gives "\\emn", then chars 3, 1 and 2.
		return "\\emn" + (char) id + (char) d.length + new String(d, "ISO-8859-1");
	}

	/** Opens a window with ESC m n id, writes text into it and shows it; returns the high window. */
	Object open(int id, String spec, String text) throws Exception {
		s.text(mn(id, spec) + text + "\\e!w");
		s.sync();
		return high();
	}

	/** Closes the windows with ESC m n 3. */
	void close(int... numbers) throws Exception {
		// Each number goes out as one hex byte, and a single sync covers all of them.
		for (int n : numbers)
			s.text(mn(3, String.format("%02x", n)));
		s.sync();
	}

	static Object high() {
		return ClientSession.manager().getHighWindow();
	}

	static Object window(int n) {
		return ClientSession.manager().ActiveWindows.get("Window" + n);
	}

	void expectCtl(int ctl) throws Exception {
		byte[] e;
		do
			e = s.event(10);
		while (e != null && e.length == 4 && ctl != -1105 && (e[2] << 8 | e[3] & 0xFF) == -1105);
		// A null from the timeout fails this assertion, as does any event that is not exactly 0,
		// 0x80 and the two code bytes.
		assertArrayEquals(new byte[] { 0, (byte) 0x80, (byte) (ctl >> 8), (byte) ctl }, e);
	}

	/** The button of the window's title bar that a user clicks, by its name (Close, Iconify, ...). */
	static AbstractButton titleButton(JavXInternalFrame w, String name) {
		// The north pane holds the title bar's buttons; the method returns null if no button has
		// that accessible name.
		for (Component c : ((javax.swing.plaf.basic.BasicInternalFrameUI) w.getUI()).getNorthPane().getComponents())
			if (name.equals(c.getAccessibleContext().getAccessibleName()))
				return (AbstractButton) c;
		return null;
	}

	@Test
	public void childWindowTakesTextSwitchesAndCloses() throws Exception {
		JavXInternalFrame two = (JavXInternalFrame) open(2, "00 0a 00 05 28 0a 02 04 'Demo' 00 01 'C'", "In two");
		assertEquals("Demo", two.getTitle());
		// The x of 0x0a in the spec is in character cells, so getX is 10 character widths, and
		// 0x28 gives winWidth 40.
		assertEquals(10 * two.canvas.w, two.getX());
		assertEquals(40, two.canvas.winWidth);
		assertEquals(2, ClientSession.plane().getWinNumber());
		assertEquals(" In two", ClientSession.row(1));

		s.text(mn(4, "01"));
		s.sync();
		assertEquals(1, ClientSession.plane().getWinNumber());

		// Clicking Close only reports -1999; the window stays open until close(2) removes it.
		SwingUtilities.invokeAndWait(() -> titleButton(two, "Close").doClick());
		expectCtl(-1999);

		close(2);
		assertNull(window(2));
		assertFalse(two.isShowing());
		assertEquals(1, ClientSession.plane().getWinNumber());
	}

	@Test
	public void dialogueIsTopLevelFrameWithMenuAndStatusBar() throws Exception {
		JavXDialogFrame d = (JavXDialogFrame) open(20, "00 0a 00 05 28 0a 03 06 'Dialog' 00 05 'MS-ZC'", "In dialogue");
		assertTrue(d.isShowing() && d.isResizable());
		assertEquals("Dialog", d.getTitle());
		assertEquals(" In dialogue", ClientSession.row(1));
		assertTrue(d.statusBar.isShowing());
		// four sections and the width left over
		s.text(mn(29, "00 05 00 0a 00 0f 00 14"));
		s.sync();
		// Four section values give five components, the last one taking the width left over.
		assertEquals(5, d.statusBar.getComponentCount());
		// the plane starts below the dialogue's own menu bar
		assertEquals(d.getJMenuBar().getHeight(), d.canvas.getY());

		// A WINDOW_CLOSING on the dialogue reports the same -1999 as an internal frame's Close
		// button.
		SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		expectCtl(-1999);
		close(3);
		assertFalse(d.isDisplayable());
		assertEquals(1, ClientSession.plane().getWinNumber());
	}

	@Test
	public void dialoguesWithoutTitleBar() throws Exception {
		SwingNoTitleBarDialogue child = (SwingNoTitleBarDialogue) open(20, "00 0a 00 05 28 0a 04 00 00 02 'hc'", "Child");
		assertTrue(child.isUndecorated() && child.isShowing());
		assertSame(ClientSession.manager().getMainWindow(), child.getOwner());
		assertEquals(" Child", ClientSession.row(1));

		JavXDialogFrame top = (JavXDialogFrame) open(20, "00 0a 00 05 28 0a 05 01 'T' 00 01 'h'", "Top");
		assertTrue(top.isUndecorated() && top.isShowing());
		// a plain plane, with no text-window border drawn on it
		assertEquals("", ClientSession.row(0));
		assertEquals(" Top", ClientSession.row(1));

		close(5, 4);
		assertFalse(child.isDisplayable() || top.isDisplayable());
	}

	@Test
	public void moveResizeAndFrameState() throws Exception {
		// resizable (Z) and without a title
		JavXInternalFrame w = (JavXInternalFrame) open(2, "00 0a 00 05 28 0a 06 ff 00 01 'Z'", "");
		int cw = w.canvas.w, ch = w.canvas.fntHLine;
		s.text(mn(5, "00 14 00 02") + mn(30, "00 14 00 05"));
		s.sync();
		// Position and size are in cells: x and width are 20 * cw, and height is 5 lines plus 19.
		assertEquals(20 * cw, w.getX());
		assertEquals(20 * cw, w.getWidth());
		assertEquals(5 * ch + 19, w.getHeight());
		// Events from the move and resize are dropped so that expectCtl finds the user's resize,
		// -1105.
		drain();
		SwingUtilities.invokeAndWait(() -> w.setSize(w.getWidth() + cw, w.getHeight()));
		expectCtl(-1105);

		Frame main = (Frame) ClientSession.manager().getMainWindow();
		// mn 22 sets the main frame's state: 2 fills the screen, FF FF hides it, 0 iconifies it, 1
		// restores it.
		s.text(mn(22, "00 02"));
		s.sync();
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), main.getSize());
		s.text(mn(22, "FF FF"));
		s.sync();
		assertFalse(main.isVisible());
		s.text(mn(22, "00 00"));
		s.sync();
		assertEquals(Frame.ICONIFIED, main.getState());
		s.text(mn(22, "00 01"));
		// The restore from 1 is only checked after close(6), whose sync also covers it.
		close(6);
		assertTrue(main.isVisible() && main.getState() == Frame.NORMAL);
	}

	@Test
	public void textWindowTitleStopsAtTheRightCorner() throws Exception {
		open(27, "00 02 00 02 0a 04 09 0a 'ABCDEFGHIJ' ff 00", "");
		// Row 0 shows the title cut after H, so it stops short of the right corner.
		assertEquals("AABCDEFGHB", ClientSession.row(0));
		close(9);
	}

	@Test
	public void cloneCopiesTheCurrentWindow() throws Exception {
		// \eWC clones window 7; the copy becomes the current window under a new number.
		JavXInternalFrame copy = (JavXInternalFrame) open(2, "00 0a 00 05 28 0a 07 04 'Orig' 00 00", "Cloned text\\eWC");
		assertEquals("Orig", copy.getTitle());
		int n = ClientSession.plane().getWinNumber();
		assertTrue(n != 7 && window(n) == copy && window(7) != copy);
		assertEquals(" Cloned text", ClientSession.row(1));
		close(n, 7);
	}

	@Test
	public void windowRecordIsThatOfTheTopWindow() throws Exception {
		JavXInternalFrame w = (JavXInternalFrame) open(2, "00 0a 00 05 28 0a 08 04 'Iron' 00 01 '-'", "");
		s.packet('O', ' ', ClientSession.bytes("00 00"));
		byte[] r = s.reply();
		// type 0, then columns and rows at 8-11
		assertArrayEquals(new byte[] { 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 40, 0, 10 }, java.util.Arrays.copyOf(r, 13));
		// the user iconifies it: off the screen, it is placed at 0,0 (bytes 20-23)
		SwingUtilities.invokeAndWait(() -> titleButton(w, "Iconify").doClick());
		s.packet('O', ' ', ClientSession.bytes("00 00"));
		r = s.reply();
		assertEquals(6, r[0]);
		assertArrayEquals(new byte[4], java.util.Arrays.copyOfRange(r, 21, 25));
		close(8);
		s.packet('O', ' ', ClientSession.bytes("00 00"));
		r = s.reply();
		// Once window 8 is closed, the record is that of the main window: 80 columns and 25 rows.
		assertEquals(80, r[10]);
		assertEquals(25, r[12]);
	}
}
