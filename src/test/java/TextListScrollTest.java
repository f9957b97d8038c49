import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** Text fields, list boxes, drop boxes, list views and scroll bars, driven as a server drives them. */
public class TextListScrollTest {
	static ClientSession s;

	@BeforeClass
	public static void open() throws Exception {
		s = ClientSession.start(";ml_padding=1,2,3,4");
		s.text("\\e!w");
		s.sync();
	}

	static void w2(ByteArrayOutputStream b, int v) {
		b.write(v >> 8);
		b.write(v);
	}

	static void s2(ByteArrayOutputStream b, String t) throws Exception {
		w2(b, t.length());
		b.write(t.getBytes("ISO-8859-1"));
	}

	/** The '&' layout of M, L, D and l: control, x, y, w, h (hundredths), max length, then the strings, the last the tbl. */
	static byte[] create(int c, int y, int h, int max, String msg, String font, String opts, String fmt,
			String content, int colWidth, String... tbl) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int v : new int[] { c, 1000, y, 2000, h })
			w2(b, v);
		b.write(0);
		w2(b, max);
		for (String t : new String[] { msg, font, opts, fmt, content, "", tbl.length > 0 ? tbl[0] : "" })
			s2(b, t);
		b.write(colWidth);
		w2(b, 0);
		return b.toByteArray();
	}

	/** Control number, then a 2-byte row and a 2-byte-length text, as W, = and F take them. */
	static String rowText(int c, int row, String text) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		w2(b, c);
		w2(b, row);
		s2(b, text);
		return new String(b.toByteArray(), "ISO-8859-1");
	}

	/** Creates a control as the server does: the packet, then ESC ! w to show it. */
	static void make(int maj, byte[] data) throws Exception {
		s.packet(maj, '&', data);
		assertEquals("", s.ack());
		s.text("\\e!w");
		s.sync();
	}

	/** Loads a list (row FFFF: replace, 0: append, n: insert or, with no text, delete), then ESC ! w. */
	static void load(int maj, int c, int row, String text) throws Exception {
		assertEquals("", ack(maj, '=', rowText(c, row, text)));
		s.text("\\e!w");
		s.sync();
	}

	@Before
	public void drain() throws Exception {
		s.sync();
		s.events.clear();
	}

	/** A read: 'S' the value, 'N' the index. */
	static String read(int maj, int c, String how) throws Exception {
		return ack(maj, 'R', ctl(c) + how);
	}

	static String ack(int maj, int min, String data) throws Exception {
		s.packet(maj, min, data);
		return s.ack();
	}

	static String ctl(int c) {
		return "" + (char) (c >> 8) + (char) (c & 255);
	}

	/** A property read by name (Y R with 'N': the name as given). */
	static String prop(int c, String name) throws Exception {
		return ack('Y', 'R', "N\0\0" + ctl(c) + "\0" + (char) name.length() + name);
	}

	static void setProp(int c, String name, String value) throws Exception {
		assertEquals("", ack('Y', 'W', "N\0\0" + ctl(c) + "\0" + (char) name.length() + name + "\0" + (char) value.length() + value));
	}

	static Component control(int c) {
		Component comp = (Component) ClientSession.manager().getHighActiveCtrls().get("Ctl" + c);
		return comp instanceof JScrollPane ? ((JScrollPane) comp).getViewport().getView() : comp;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The user presses a key in the component: its key listeners run as the focused component's would. */
	static void press(Component c, int code) throws Exception {
		edt(() -> {
			KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : c.getKeyListeners())
				l.keyPressed(e);
		});
	}

	/** The user clicks (count times at once) with the left button at x, y of the component. */
	static void click(Component c, int x, int y, int count) throws Exception {
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		long t = System.currentTimeMillis();
		q.postEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
		q.postEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, count, false, MouseEvent.BUTTON1));
		q.postEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, count, false, MouseEvent.BUTTON1));
		edt(() -> { });
	}

	/** Waits up to 5 s for a condition that focus, which moves on its own time, makes true. */
	static void until(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	static String event() throws Exception {
		byte[] e = s.event(10);
		assertNotNull("no event from the client", e);
		return new String(e, "ISO-8859-1");
	}

	static void noEvent() throws Exception {
		s.sync();
		byte[] e = s.event(1);
		assertNull(e == null ? "" : new String(e, "ISO-8859-1"), e);
	}

	@Test
	public void singleLine() throws Exception {
		make('M', create(101, 300, 100, 5, "Enter a name", "", "UR", "", "hello", 0));
		pvxSingleLine f = (pvxSingleLine) control(101);
		assertEquals("\0\u00ff\u00ffHELLO", read('M', 101, "S"));
		assertEquals("", ack('M', 'W', rowText(101, 0, "abc")));
		assertEquals("ABC", f.getText());
		assertEquals(SwingConstants.RIGHT, f.getHorizontalAlignment());
		assertEquals("5", prop(101, "Len"));
		setProp(101, "SelectText", "b");
		assertEquals("B", prop(101, "SelectText"));

		assertEquals("", ack('S', ' ', ctl(101)));
		until(() -> "Enter a name".equals(ClientSession.plane().statusBar.getMessage()));
		press(f, KeyEvent.VK_ENTER);
		assertEquals("\0\u0080" + ctl(101), event());
		assertEquals("\r\u00ff\u00ffABC", read('M', 101, "S"));

		ack('M', 'W', rowText(101, 0, "abcde"));
		KeyEvent typed = new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'f');
		edt(() -> f.getKeyListeners()[0].keyTyped(typed));
		assertTrue("a sixth character is refused", typed.isConsumed());

		setProp(101, "SignalOnExit", "1");
		until(f::isFocusOwner);
		assertEquals("", ack('S', ' ', ctl(0)));
		assertEquals("SignalOnExit set now signals on leaving", "\0\u0080" + ctl(101), event());
	}

	@Test
	public void lockedAndNumericFontSingleLine() throws Exception {
		make('M', create(102, 500, 100, 0, "", "SansSerif,-12,N", "L", "", "12", 0));
		assertFalse(((pvxSingleLine) control(102)).isEditable());
		assertEquals("1", prop(102, "Lock"));
	}

	@Test
	public void passwordAndMultiLine() throws Exception {
		make('M', create(103, 700, 100, 0, "", "", "$", "", "secret", 0));
		pvxPassLine p = (pvxPassLine) control(103);
		assertEquals("\0\u00ff\u00ffsecret", read('M', 103, "S"));
		press(p, KeyEvent.VK_ENTER);
		assertEquals("\0\u0080" + ctl(103), event());
		press(p, KeyEvent.VK_TAB);
		assertEquals("\t", event());
		press(p, KeyEvent.VK_A);
		edt(() -> p.replaceSelection("a"));
		press(p, KeyEvent.VK_B);
		noEvent();
		setProp(103, "SignalOnExit", "1");
		assertEquals("", ack('S', ' ', ctl(103)));
		until(p::isFocusOwner);
		assertEquals("", ack('S', ' ', ctl(0)));
		assertEquals("SignalOnExit set now signals on leaving", "\0\u0080" + ctl(103), event());

		make('M', create(104, 900, 300, 0, "", "", "", "", "one\u008atwo", 0x8a));
		pvxMultiLine m = (pvxMultiLine) control(104);
		assertEquals("one\ntwo", m.getText());
		assertEquals(new Insets(1, 2, 3, 4), m.getMargin());
		assertEquals("", ack('M', 'W', rowText(104, 0, "a\u008ab")));
		assertEquals("\0\u00ff\u00ffa\u008ab", read('M', 104, "S"));

		// the user edits up to the limit, one more character is refused, and leaving signals the edit
		setProp(104, "Len", "4");
		assertEquals("", ack('S', ' ', ctl(104)));
		until(m::isFocusOwner);
		edt(() -> m.replaceSelection("c"));
		KeyEvent typed = new KeyEvent(m, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'd');
		edt(() -> m.getKeyListeners()[0].keyTyped(typed));
		assertTrue(typed.isConsumed());
		assertEquals("", ack('S', ' ', ctl(0)));
		assertEquals("\0\u0080" + ctl(104), event());
	}

	@Test
	public void htmlLine() throws Exception {
		HttpHandler handler = x -> {
			byte[] page = "<html><body>Served here</body></html>".getBytes("ISO-8859-1");
			x.getResponseHeaders().add("Content-Type", "text/html");
			x.sendResponseHeaders(200, page.length);
			x.getResponseBody().write(page);
			x.close();
		};
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/page.html", handler);
		http.start();
		// the same page over TLS, with a key and trust store made by keytool
		SSLStartTest.makeKeys();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLStartTest.serverContext("server.p12")));
		https.createContext("/page.html", handler);
		https.start();
		try {
			showsPage(105, "http://127.0.0.1:" + http.getAddress().getPort() + "/page.html");
			assertEquals("the EOM property is the 1 that a read gives", "\u0001", prop(105, "EOM"));
			showsPage(119, "https://localhost:" + https.getAddress().getPort() + "/page.html");
			// a page that can't be loaded answers code 12
			s.packet('M', '&', create(120, 1300, 300, 0, "", "", "", "", "http://127.0.0.1:" + http.getAddress().getPort() + "/none.html", 0));
			assertEquals(12, s.can());
		} finally {
			http.stop(0);
			https.stop(0);
		}
	}

	/** Creates a text control with the address as its content; it shows the page served there. */
	static void showsPage(int c, String url) throws Exception {
		make('M', create(c, 1300, 300, 0, "", "", "", "", url, 0));
		String text = "";
		for (int i = 0; i < 50 && !text.contains("Served here"); i++) {
			Thread.sleep(100);
			text = read('M', c, "S");
		}
		assertTrue(text, text.startsWith("\u0001\u00ff\u00ff") && text.contains("Served here"));
	}

	@Test
	public void listBox() throws Exception {
		make('L', create(106, 1700, 500, 0, "", "", "", "", "", 0));
		pvxListBox l = (pvxListBox) control(106);
		load('L', 106, 0xffff, "Red;Green;Blue;");
		load('L', 106, 0, "Bl\u00e9");
		load('L', 106, 1, "White");
		load('L', 106, 2, "");
		s.sync();
		assertEquals("White,Green,Blue,Bl\u00e9", l.getModel().toString().replaceAll("[\\[\\] ]", ""));
		assertEquals("\0\0\0", read('L', 106, "N"));
		assertEquals("", ack('L', 'W', rowText(106, 2, "")));
		assertEquals("\0\0\2", read('L', 106, "N"));
		assertEquals("\0\u00ff\u00ffGreen", read('L', 106, "S"));
		assertEquals("", ack('L', 'W', rowText(106, 0xff00, "Blue")));
		assertEquals("\0\0\3", read('L', 106, "N"));
		assertEquals("Bl\u00e9", ack('L', 'F', ctl(106) + "\0\4"));

		Rectangle r = l.getCellBounds(0, 0);
		click(l, r.x + 2, r.y + 2, 1);
		click(l, r.x + 2, r.y + 2, 2);
		assertEquals("\0\u0080" + ctl(106), event());
		assertEquals("\2\u00ff\u00ffWhite", read('L', 106, "S"));
		press(l, KeyEvent.VK_ENTER);
		assertEquals("\0\u0080" + ctl(106), event());
		assertEquals("\r\0\1", read('L', 106, "N"));

		load('L', 106, 0xffff, "");
		assertEquals("0", prop(106, "ItemCount"));
		assertEquals("\0\0\0", read('L', 106, "N"));
	}

	@Test
	public void autoListBoxSignalsUserSelectionOnly() throws Exception {
		make('L', create(115, 5300, 500, 0, "", "", "A", "", "", 0));
		pvxListBox l = (pvxListBox) control(115);
		load('L', 115, 0xffff, "Red;Green;Blue;");
		assertEquals("", ack('L', 'W', rowText(115, 0xff00, "Green")));
		assertEquals("", ack('L', 'W', rowText(115, 1, "")));
		noEvent();
		Rectangle r = l.getCellBounds(2, 2);
		click(l, r.x + 2, r.y + 2, 1);
		assertEquals("\0\u0080" + ctl(115), event());
		assertEquals("\1\0\3", read('L', 115, "N"));
	}

	@Test
	public void itemTextKeepsTheSelectedRow() throws Exception {
		make('L', create(118, 7100, 500, 0, "", "", "", "", "", 0));
		load('L', 118, 0xffff, "a;b;c;");
		ack('L', 'W', rowText(118, 3, ""));
		setProp(118, "Item", "1");
		setProp(118, "ItemText", "z");
		assertEquals("\0\u00ff\u00ffc", read('L', 118, "S"));
	}

	@Test
	public void multiSelectListBox() throws Exception {
		make('L', create(107, 2300, 500, 0, "", "", "#", "", "", 0));
		load('L', 107, 0xffff, "Red;Green;Blue;");
		ack('L', 'W', rowText(107, 1, ""));
		ack('L', 'W', rowText(107, 3, ""));
		assertEquals("\0\0\2", read('L', 107, "N"));
		assertEquals("\0\u00ff\u00ffRed;Blue;", read('L', 107, "S"));
	}

	@Test
	public void varListBox() throws Exception {
		make('l', create(108, 2900, 500, 0, "", "", "", "", "", 0));
		pvxVarListBox v = (pvxVarListBox) control(108);
		load('l', 108, 0xffff, "Red;Green;Blue;");
		pvxListBox l = v.getListBox();
		Rectangle r = l.getCellBounds(1, 1);
		click(l, r.x + 2, r.y + 2, 1);
		assertEquals("Green", v.txtFld.getText());
		assertEquals("\1\0\2", read('l', 108, "N"));
		assertEquals("\0\u00ff\u00ffGreen", read('l', 108, "S"));
		assertEquals("Blue", ack('l', 'F', ctl(108) + "\0\3"));
		assertEquals("", ack('l', 'W', rowText(108, 0, "Typed")));
		assertEquals("\0\u00ff\u00ffTyped", read('l', 108, "S"));

		// with a tbl, the text field takes its character; a row past the tbl leaves the field as it is
		make('l', create(120, 8500, 500, 0, "", "", "", "", "", 0, "AB"));
		pvxVarListBox t = (pvxVarListBox) control(120);
		load('l', 120, 0xffff, "Red;Green;Blue;");
		edt(() -> t.getListBox().setSelectedIndex(0));
		assertEquals("A", t.txtFld.getText());
		edt(() -> t.getListBox().setSelectedIndex(2));
		assertEquals("A", t.txtFld.getText());
	}

	@Test
	public void dropBox() throws Exception {
		make('D', create(109, 3500, 500, 0, "", "", "", "", "", 0));
		pvxDropBox d = (pvxDropBox) control(109);
		load('D', 109, 0xffff, "\u00c9t\u00e9,Two,Three,");
		assertEquals(3, d.getItemCount());
		assertEquals("", ack('D', 'W', rowText(109, 2, "")));
		assertEquals("\0\0\2", read('D', 109, "N"));
		assertEquals("\0\u00ff\u00ffTwo", read('D', 109, "S"));
		assertEquals("", ack('D', 'W', rowText(109, 0xff00, "Three")));
		assertEquals("\0\u00ff\u00ffThree", read('D', 109, "S"));
		assertEquals("\u00c9t\u00e9", ack('D', 'F', ctl(109) + "\0\1"));
		noEvent();
		edt(() -> d.setSelectedIndex(0));
		assertEquals("\0\u0080" + ctl(109), event());
		assertEquals("\0\u00ff\u00ff\u00c9t\u00e9", read('D', 109, "S"));
		setProp(109, "Item", "2");
		setProp(109, "ItemText", "Deux");
		assertEquals(3, d.getItemCount());
		assertEquals("Deux", ack('D', 'F', ctl(109) + "\0\2"));

		// an editable box with a tbl, holding a typed value that is no item of the list
		make('d', create(121, 9100, 500, 0, "", "", "", "", "", 0, "xyz"));
		pvxDropBox e = (pvxDropBox) control(121);
		load('D', 121, 0xffff, "A,B,C,");
		edt(() -> e.setSelectedItem("Q"));
		assertEquals("\0\u0080" + ctl(121), event());
		assertEquals("\0\u00ff\u00ff", read('D', 121, "S"));
	}

	@Test
	public void reportView() throws Exception {
		make('L', create(110, 4100, 500, 0, "", "", "r", "[Name]L10 [Qty]N5", "", ','));
		pvxTable t = (pvxTable) control(110);
		load('L', 110, 0xffff, "pear,2;apple,7;fig,1;");
		s.sync();
		assertEquals(3, t.getRowCount());
		assertEquals("Name", t.getColumnName(0));
		assertEquals("Qty", t.getColumnName(1));
		assertEquals("", ack('L', 'W', rowText(110, 2, "")));
		assertEquals("\0\0\2", read('L', 110, "N"));
		assertEquals("\0\u00ff\u00ffapple,7", read('L', 110, "S"));
		assertEquals("fig,1", ack('L', 'F', ctl(110) + "\0\3"));

		click(t.getTableHeader(), 5, 5, 1);
		assertEquals("apple", t.getValueAt(0, 0));
		assertEquals("pear", t.getValueAt(2, 0));

		load('L', 110, 0xffff, "a,1.5;b,1.2;");
		setProp(110, "Sort", "2");
		assertEquals("b", t.getValueAt(0, 0));
	}

	@Test
	public void reportViewEnterAndFocusLoss() throws Exception {
		make('L', create(116, 5900, 500, 0, "", "", "r", "L10 L5", "", ','));
		pvxTable t = (pvxTable) control(116);
		load('L', 116, 0xffff, "a,1;b,2;c,3;");
		Rectangle r = t.getCellRect(0, 0, false);
		click(t, r.x + 2, r.y + 2, 1);
		until(t::isFocusOwner);
		Toolkit.getDefaultToolkit().getSystemEventQueue()
				.postEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		assertEquals("\0\u0080" + ctl(116), event());
		assertEquals("\r\0\1", read('L', 116, "N"));
		r = t.getCellRect(2, 0, false);
		click(t, r.x + 2, r.y + 2, 1);
		assertEquals("", ack('S', ' ', ctl(0)));
		assertEquals("a user's change is signalled when the table loses focus", "\0\u0080" + ctl(116), event());
	}

	@Test
	public void tableItemProperty() throws Exception {
		make('L', create(117, 6500, 500, 0, "", "", "r", "L10 L5", "", ','));
		load('L', 117, 0xffff, "a,1;b,2;");
		setProp(117, "Item", "2");
		assertEquals("b,2", prop(117, "ItemText"));
		setProp(117, "ItemText", "x,9");
		assertEquals("x,9", ack('L', 'F', ctl(117) + "\0\2"));
		pvxTable t = (pvxTable) control(117);
		setProp(117, "Fmt", "[X]L6 [Y]L6 [Z]L6");
		assertEquals(3, t.getColumnCount());
		assertEquals("Z", t.getColumnName(2));

		// a table that is no report view has no header
		make('L', create(122, 9700, 500, 0, "", "", "", "L10 L5", "", ','));
		pvxTable n = (pvxTable) control(122);
		load('L', 122, 0xffff, "b,1;a,2;");
		setProp(122, "Sort", "1");
		assertEquals("a", n.getValueAt(0, 0));
	}

	@Test
	public void listViewWithoutSorting() throws Exception {
		make('L', create(111, 4700, 500, 0, "", "", "lrq", "L10 L5", "", ','));
		pvxTable t = (pvxTable) control(111);
		load('L', 111, 0xffff, "pear,a;apple,b;");
		s.sync();
		assertEquals(0, t.getColumnModel().getColumn(1).getPreferredWidth());
		click(t.getTableHeader(), 5, 5, 1);
		assertEquals("pear", t.getValueAt(0, 0));
	}

	static String scroll(int c, int x, int y, int w, int h) {
		return ctl(c) + ctl(x) + ctl(y) + ctl(w) + ctl(h) + "\0\0";
	}

	@Test
	public void scrollBars() throws Exception {
		assertEquals("", ack('|', '&', scroll(112, 7800, 0, 200, 1000)));
		pvxScroll bar = (pvxScroll) control(112);
		assertEquals(SwingConstants.VERTICAL, bar.getOrientation());
		assertEquals("", ack('|', 'W', ctl(112) + ctl(0) + ctl(50) + ctl(0) + ctl(100)));
		assertEquals(ctl(0) + ctl(50), ack('|', 'R', ctl(112) + ctl(0) + ctl(100) + ctl(0) + ctl(0) + ctl(0) + ctl(0)));
		click(bar, 2, 40, 1);
		assertEquals("\0\u0080" + ctl(112), event());
		// positions and maximums are 4-byte numbers: 100000 of 150000
		assertEquals("", ack('|', 'W', ctl(112) + ctl(1) + ctl(0x86a0) + ctl(2) + ctl(0x49f0)));
		assertEquals(ctl(1) + ctl(0x86a0), ack('|', 'R', ctl(112) + ctl(2) + ctl(0x49f0) + ctl(0) + ctl(0) + ctl(0) + ctl(0)));
		// the Value property, read or written, keeps the maximum
		int max = bar.getMaximum();
		assertEquals("100000", prop(112, "Value"));
		setProp(112, "Value", "7");
		assertEquals("7", prop(112, "Value"));
		assertEquals(max, bar.getMaximum());

		assertEquals("", ack('|', '&', scroll(113, 7000, 0, 200, 100)));
		pvxScroll spin = (pvxScroll) control(113);
		assertTrue(spin.spinner);
		assertEquals("", ack('|', 'W', ctl(113) + ctl(0) + ctl(3) + ctl(0) + ctl(5)));
		assertEquals(14, spin.getMaximum());

		int h = ClientSession.plane().getHeight();
		assertEquals("", ack('-', '&', scroll(114, 0, 0, 0, 0)));
		pvxScroll win = (pvxScroll) control(114);
		assertTrue(win.windowScroll);
		assertEquals(SwingConstants.HORIZONTAL, win.getOrientation());
		assertEquals(h, win.getY());
	}
}
