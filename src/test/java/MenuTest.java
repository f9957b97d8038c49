/*
 * Builds a menu bar on the client's main window from an N & definition and checks its labels,
 * mnemonics, separators, bold and disabled items. A click arrives as a control event carrying the
 * item's number, and N R then reports the mnemonic path of the pick. Further N commands enable,
 * disable, check and clear items. N @ popups answer a pick or a dismissal, and + W and + R move
 * text through the system clipboard. A dialogue window keeps a bar of its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Menu bars, popup menus and the clipboard (N & ... N @, + R / + W). */
public class MenuTest {
	/**
	 * The assertions bear out this format: top-level entries in brackets, then item lists keyed by
	 * mnemonic path (F for File, FR for File's Recent submenu). =n is the number a click sends, an
	 * empty entry becomes a separator (getItem gives null), B makes an item bold and D disables
	 * it.
	 */
	static final String BAR = "[&File,&Help],F:[&Open=201,&Recent,,E&xit=B202,&Save=D203],FR:[&One=210]";

	static JMenuBar bar() {
		return ((JFrame) ClientSession.manager().getMainWindow()).getJMenuBar();
	}

	static ClientSession shown() throws Exception {
		ClientSession s = ClientSession.start();
		s.text("\\e!w");
		s.sync();
		return s;
	}

	/**
	 * Each install starts a fresh shown session, then waits for the ACK and a sync, so the bar
	 * exists before the caller looks at it.
	 */
	static ClientSession install(int ctl, String def) throws Exception {
		ClientSession s = shown();
		// The control number and the definition length each go out as two bytes, written as 00 and
		// one hex byte; for example ctl 0xC8 gives 00 C8. Both must therefore be below 256.
		s.packet('N', '&', ClientSession.bytes(String.format("00 %02X 00 %02X '%s'", ctl, def.length(), def)));
		s.ack();
		s.sync();
		return s;
	}

	static void click(JMenuItem m) throws Exception {
		// invokeAndWait runs the click on the event thread and returns only after it, so the
		// control event is already queued when the test reads it.
		SwingUtilities.invokeAndWait(() -> m.doClick(0));
	}

	@Test
	public void menuBarFromDefinition() throws Exception {
		ClientSession s = install(0xC8, BAR);
		JMenuBar b = bar();
		JMenu file = b.getMenu(0);
		assertEquals("File", file.getText());
		assertEquals('F', file.getMnemonic());
		assertEquals("Help", ((JMenuItem) b.getComponent(1)).getText());
		assertEquals(5, file.getItemCount());
		assertEquals(null, file.getItem(2));
		JMenu recent = (JMenu) file.getItem(1);
		assertEquals("One", recent.getItem(0).getText());
		assertTrue(file.getItem(3).getFont().isBold());
		assertFalse(file.getItem(4).isEnabled());
		click(file.getItem(0));
		assertEquals(201, TreeTest.ctlEvent(s));
		s.packet('N', 'R', new byte[0]);
		// N R answers with the mnemonics of the path picked: FO for File then Open, and below FRO
		// for File, Recent, One.
		assertEquals("FO", s.ack());
		click(recent.getItem(0));
		assertEquals(210, TreeTest.ctlEvent(s));
		s.packet('N', 'R', new byte[0]);
		assertEquals("FRO", s.ack());
	}

	/**
	 * The sync after the ACK lets the client apply the change to the Swing components before the
	 * caller asserts on them.
	 */
	static void command(ClientSession s, int min, String data) throws Exception {
		s.packet('N', min, ClientSession.bytes(data));
		s.ack();
		s.sync();
	}

	@Test
	public void changeTheBar() throws Exception {
		ClientSession s = install(0xD0, "[&Edit,&View],E:[&Cut=301,&Copy=302,&Paste=303]");
		JMenu edit = bar().getMenu(0);
		// Items are named by #number in a comma list. Y with EP checks Paste (menu E, item P),
		// which then shows a 12-pixel icon, and N with the label unchecks it.
		command(s, 'D', "00 09 '#301,#302'");
		assertFalse(edit.getItem(0).isEnabled());
		assertFalse(edit.getItem(1).isEnabled());
		command(s, 'E', "00 04 '#302'");
		assertTrue(edit.getItem(1).isEnabled());
		command(s, 'Y', "00 02 'EP'");
		assertTrue(edit.getItem(2).isSelected());
		assertEquals(12, edit.getItem(2).getIcon().getIconWidth());
		command(s, 'N', "00 05 'Paste'");
		assertFalse(edit.getItem(2).isSelected());
		command(s, 'G', "");
		assertTrue(edit.isSelected());
		// r leaves one blank top entry, c empties the bar, and - on the already empty bar keeps it
		// empty.
		command(s, 'r', "");
		assertEquals(1, bar().getMenuCount());
		assertEquals(" ", ((JMenuItem) bar().getComponent(0)).getText());
		command(s, 'c', "");
		assertEquals(0, bar().getComponentCount());
		command(s, '-', "");
		assertEquals(0, bar().getComponentCount());
	}

	static PvxPopup popup(ClientSession s, String head, String def) throws Exception {
		// The head is sent as given, then a two-byte length and the definition. The popup must be
		// showing once the client has synced.
		s.packet('N', '@', ClientSession.bytes(head + String.format(" 00 %02X '%s'", def.length(), def)));
		s.sync();
		PvxPopup p = ClientSession.manager().popup;
		assertTrue(p.isShowing());
		return p;
	}

	@Test
	public void popupRepliesWhenPickedOrDismissed() throws Exception {
		ClientSession s = shown();
		PvxPopup p = popup(s, "'N' 03 E8 01 F4", "[Copy,Paste]");
		// poll does not wait, so null shows that nothing is answered before a pick.
		assertEquals(null, s.replies.poll());
		click((JMenuItem) p.getComponent(1));
		// With head N, picking the second entry answers its position as two bytes, 0 then 2.
		assertEquals("\0\2", s.ack());
		p = popup(s, "' ' 00 00 00 00", "[&Copy,&Paste]");
		click((JMenuItem) p.getComponent(0));
		// With a blank head, the answer is the picked entry's mnemonic letter.
		assertEquals("C", s.ack());
		p = popup(s, "'N' 00 00 00 00", "[Copy,Paste]");
		// the user dismisses it with Escape
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_ESCAPE);
		r.keyRelease(KeyEvent.VK_ESCAPE);
		// A dismissal answers two zero bytes.
		assertEquals("\0\0", s.ack());
	}

	@Test
	public void clipboardWriteAndRead() throws Exception {
		ClientSession s = shown();
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		s.packet('+', 'W', ClientSession.bytes("00 05 'hello'"));
		s.ack();
		assertEquals("hello", c.getData(DataFlavor.stringFlavor));
		c.setContents(new StringSelection("one\ntwo"), null);
		s.packet('+', 'R', new byte[0]);
		// Text read from the clipboard has each LF turned into CR LF.
		assertEquals("one\r\ntwo", s.ack());
		// Contents that offer no flavour read back as an empty reply, not a refusal.
		c.setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[0];
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return false;
			}

			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
				throw new UnsupportedFlavorException(f);
			}
		}, null);
		s.packet('+', 'R', new byte[0]);
		assertEquals("", s.ack());
	}

	@Test
	public void windowsKeepTheirOwnBars() throws Exception {
		ClientSession s = install(0xF0, "[&Main]");
		// a dialogue window (mnemonic 20) with flag M gets the next bar
		s.text(new String(ClientSession.bytes("1B 6D 6E 14 0F 00 05 00 03 28 0A 00 04 'Dlg1' 00 01 'M'"), "ISO-8859-1"));
		// This second bar goes to the dialogue's frame, and the main window keeps Main.
		install(0xF1, "[&Dlg]");
		JavXDialogFrame d = (JavXDialogFrame) ClientSession.plane().getTopFrame();
		JMenuItem item = (JMenuItem) d.getJMenuBar().getComponent(0);
		assertEquals("Dlg", item.getText());
		assertEquals("Main", ((JMenuItem) bar().getComponent(0)).getText());
		click(item);
		// A click on the dialogue's item sends the number of the bar it was installed with.
		assertEquals(0xF1, TreeTest.ctlEvent(s));
		// The sequence ends with the top plane's window number; afterwards the main window still
		// holds Main.
		s.text(new String(ClientSession.bytes("1B 6D 6E 03 01"), "ISO-8859-1") + (char) ClientSession.plane().getWinNumber());
		s.sync();
		assertEquals("Main", ((JMenuItem) bar().getComponent(0)).getText());
	}
}
