import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/** Buttons, message box, managing controls, focus, properties, drag and drop, through the real client. */
public class ButtonControlsTest {
	static ClientSession s;
	static String image;

	@BeforeClass
	public static void open() throws Exception {
		File f = File.createTempFile("icon", ".png");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", f);
		image = "{" + f.getPath() + "}";
		s = ClientSession.start();
	}

	/** A '&' record: C, sub-id, X Y W H (hundredths), label, message, options, tip, extra, font "", right-click C. */
	static byte[] ctl(int c, int sub, int x, int y, int w, String label, String msg, String opts, String tip, String extra, int rc) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] { (byte) (c >> 8), (byte) c, (byte) sub });
		for (int v : new int[] { x, y, w, 100 })
			b.write(new byte[] { (byte) (v >> 8), (byte) v });
		b.write(s2(label, msg, opts, tip, extra, ""));
		b.write(new byte[] { (byte) (rc >> 8), (byte) rc });
		return b.toByteArray();
	}

	static byte[] s2(String... texts) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (String t : texts) {
			b.write(new byte[] { (byte) (t.length() >> 8), (byte) t.length() });
			b.write(t.getBytes("ISO-8859-1"));
		}
		return b.toByteArray();
	}

	static byte[] b(String spec) throws Exception {
		return ClientSession.bytes(spec);
	}

	/** Sends a create packet and checks the empty ACK. */
	static void add(int maj, byte[] data) throws Exception {
		s.packet(maj, '&', data);
		assertEquals("", s.ack());
	}

	/** Adds a control and shows what was added. */
	static void create(int maj, byte[] data) throws Exception {
		add(maj, data);
		s.text("\\e!w");
		s.sync();
	}

	static String ask(int maj, int min, String data) throws Exception {
		s.packet(maj, min, b(data));
		return s.ack();
	}

	static int can(int maj, int min, String data) throws Exception {
		s.packet(maj, min, b(data));
		return s.can();
	}

	static Component control(String key) {
		return (Component) ClientSession.manager().getHighActiveCtrls().get(key);
	}

	static Point centre(Component c) throws Exception {
		Point[] p = new Point[1];
		SwingUtilities.invokeAndWait(() -> {
			p[0] = c.getLocationOnScreen();
			p[0].translate(c.getWidth() / 2, c.getHeight() / 2);
		});
		return p[0];
	}

	/** A real mouse click (button mask) in the middle of the component, once earlier events are dropped. */
	static void click(Component c, int button) throws Exception {
		Point p = centre(c);
		s.events.clear();
		Robot r = new Robot();
		r.mouseMove(p.x, p.y);
		r.mousePress(button);
		r.delay(150);
		r.mouseRelease(button);
		r.waitForIdle();
	}

	/** Real key presses: all codes down, held a moment as a user's are, then up in reverse order. */
	static void key(int... codes) throws Exception {
		Robot r = new Robot();
		for (int c : codes)
			r.keyPress(c);
		r.delay(150);
		for (int i = codes.length - 1; i >= 0; i--)
			r.keyRelease(codes[i]);
		r.waitForIdle();
	}

	static AbstractButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			AbstractButton f = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) ? (AbstractButton) k
					: k instanceof Container ? find((Container) k, text) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** Sends a message box and waits until its dialogue shows. */
	static JDialog messageBox(String text, String title, String options) throws Exception {
		s.packet('?', ' ', s2(text, title, options));
		JDialog d = null;
		for (int i = 0; i < 100 && d == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					d = (JDialog) w;
		}
		assertNotNull(d);
		return d;
	}

	@Test
	public void messageBoxAnswersTheUsersChoice() throws Exception {
		JDialog d = messageBox("Save changes?", "Question", "YESNO");
		assertEquals("Save changes?", ((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
		assertNotNull(find(d.getContentPane(), "Yes"));
		AbstractButton no = find(d.getContentPane(), "No");
		SwingUtilities.invokeLater(no::doClick);
		assertEquals("NO", s.ack());
		// OK answers OK, in a box with Cancel and in a box with OK alone
		SwingUtilities.invokeLater(find(messageBox("Go on?", "With cancel", "CANCEL").getContentPane(), "OK")::doClick);
		assertEquals("OK", s.ack());
		SwingUtilities.invokeLater(find(messageBox("Done", "OK only", "").getContentPane(), "OK")::doClick);
		assertEquals("OK", s.ack());
	}

	@Test
	public void pushButton() throws Exception {
		create('B', ctl(100, 0, 1000, 1000, 1200, image + "&OK", "", "*F", "the tip", "", 201));
		pvxButton b = (pvxButton) control("Ctl100");
		assertEquals("OK", b.getText());
		assertNotNull(b.getIcon());
		assertEquals("the tip", b.getToolTipText());
		assertTrue(b.isDefaultButton());
		assertFalse(b.isBorderPainted());
		click(b, InputEvent.BUTTON1_DOWN_MASK);
		assertArrayEquals(b("00 80 00 64"), s.event(10));
		assertEquals("\u0001", ask('B', 'R', "00 64"));
		boolean[] clicked = new boolean[1];
		b.addActionListener(e -> clicked[0] = true);
		assertEquals("", ask('B', 'N', "00 64"));
		assertTrue(clicked[0]);
		assertNull(s.event(1));
		click(b, InputEvent.BUTTON3_DOWN_MASK);
		assertArrayEquals(b("00 80 00 C9"), s.event(10));
		ask('S', ' ', "00 00");
		s.sync();
		// keys go to the focused window: a click on the text plane gives it the focus, as a user's would
		click(ClientSession.plane(), InputEvent.BUTTON1_DOWN_MASK);
		s.sync();
		s.events.clear();
		key(KeyEvent.VK_ALT, KeyEvent.VK_O);
		assertArrayEquals(b("00 80 00 64"), s.event(10));
		// a braced image left in the label (after the first) is cut from the text
		add('B', ctl(101, 0, 6000, 1000, 1200, image + image + "Two", "", "", "", "", 0));
		assertEquals("Two", ((AbstractButton) control("Ctl101")).getText());
	}

	/** Creates a check box or tri-state button C, reads it, writes state w, reads, clicks it (its event) and reads. */
	static void writeReadClick(int maj, int c, int y, String extra, char w, String... reads) throws Exception {
		create(maj, ctl(c, 0, 1000, y, 1500, "&Box", "", "", "", extra, 0));
		String id = String.format("00 %02X", c);
		assertEquals(reads[0], ask(maj, 'R', id));
		assertEquals("", ask(maj, 'W', id + " 00 " + Integer.toHexString(w)));
		assertEquals(reads[1], ask(maj, 'R', id));
		click(control("Ctl" + c), InputEvent.BUTTON1_DOWN_MASK);
		assertArrayEquals(b("00 80 " + id), s.event(10));
		assertEquals(reads[2], ask(maj, 'R', id));
	}

	/** The tri-state read gives the state's character of the table and the key that ended the input. */
	@Test
	public void checkBoxAndTriState() throws Exception {
		writeReadClick('C', 103, 300, "", '1', "0", "1", "0");
		writeReadClick('T', 105, 500, "abc", '2', "a\0", "c\0", "a\0");
		key(KeyEvent.VK_TAB);
		assertEquals("a\t", ask('T', 'R', "00 69"));
		// Text has no braces for the state image and, written back, keeps it; a state outside 0-2 reads empty
		assertEquals("&Box", ask('Y', 'R', "4E 00 00 00 69 00 04 'Text'"));
		assertEquals("", ask('Y', 'W', "4E 00 00 00 69 00 04 'Text' 00 04 '&Box'"));
		assertNotNull(((AbstractButton) control("Ctl105")).getIcon());
		assertEquals("", ask('Y', 'W', "4E 00 00 00 69 00 05 'Value' 00 01 '5'"));
		assertEquals("", ask('Y', 'R', "4E 00 00 00 69 00 05 'Value'"));
		// "&{" makes '{' the hot key, so the braced image stays in the label
		add('C', ctl(102, 0, 6000, 300, 1500, "&" + image + "Chk", "", "", "", "", 0));
		add('T', ctl(107, 0, 6000, 500, 1500, "&" + image + "Tri", "", "", "", "", 0));
	}

	/** Adds members 1 and 2 to group C; 'N' selects 2, 'F' switches it off, a click on 1 sends C. */
	static void group(int c, int x, String label) throws Exception {
		add('R', ctl(c, 1, x, 700, 1000, label + "1", "", "", "", "", 0));
		create('R', ctl(c, 2, x, 800, 1000, label + "2", "", "", "", "", 0));
		String id = String.format("00 %02X", c);
		assertEquals("", ask('R', 'R', id));
		assertEquals("", ask('R', 'N', id + " 02"));
		assertEquals("\2\0", ask('R', 'R', id));
		assertEquals("", ask('R', 'F', id + " 02"));
		assertEquals("", ask('R', 'R', id));
		click(control("Ctl" + c + ":1"), InputEvent.BUTTON1_DOWN_MASK);
		assertArrayEquals(b("00 80 " + id), s.event(10));
	}

	@Test
	public void radioGroup() throws Exception {
		group(104, 1000, "Radio");
		assertEquals("\1\1", ask('R', 'R', "00 68"));
		add('R', ctl(108, 1, 6000, 700, 1000, "&" + image + "R", "", "", "", "", 0));
		assertTrue(control("Ctl108:1") instanceof pvxRadio);
	}

	/** A radio label with an image makes a toggle button; the read gives its sub-id and the ending key. */
	@Test
	public void toggleButtons() throws Exception {
		group(106, 4000, image);
		assertTrue(control("Ctl106:1") instanceof pvxToggle);
		key(KeyEvent.VK_TAB);
		assertEquals("\1\t", ask('R', 'R', "00 6A"));
		// after the server selects a toggle on a Mac, a click on it still sends its control
		JavXUtil.isMac = true;
		try {
			assertEquals("", ask('R', 'N', "00 6A 02"));
		} finally {
			JavXUtil.isMac = false;
		}
		click(control("Ctl106:2"), InputEvent.BUTTON1_DOWN_MASK);
		assertArrayEquals(b("00 80 00 6A"), s.event(10));
		add('R', ctl(109, 1, 6000, 900, 1000, image + image + "T", "", "", "", "", 0));
	}

	@Test
	public void manageControls() throws Exception {
		add('B', ctl(110, 0, 100, 1500, 1000, "M1", "", "", "", "", 0));
		add('B', ctl(111, 0, 1200, 1500, 1000, "M2", "", "", "", "", 0));
		create('b', ctl(112, 0, 2400, 1500, 1000, "G", "", "", "", "", 0));
		Component m1 = control("Ctl110"), m2 = control("Ctl111");
		Component g = (Component) ClientSession.manager().getGlobalCtrls().get("Ctl112");
		ask('B', 'D', "00 6E");
		assertFalse(m1.isEnabled());
		ask('B', 'E', "00 6E");
		assertTrue(m1.isEnabled());
		ask('B', 'h', "00 6E");
		assertFalse(m1.isVisible());
		ask('B', 's', "00 6E");
		assertTrue(m1.isVisible());
		ask('>', ' ', "00 06 00 6E 00 00 6F 00");
		assertFalse(m1.isEnabled() || m2.isEnabled());
		ask('<', ' ', "00 06 00 6E 00 00 6F 00");
		assertTrue(m1.isEnabled() && m2.isEnabled());
		ask('h', ' ', "00 06 00 6E 00 00 6F 00");
		assertFalse(m1.isVisible() || m2.isVisible());
		ask('s', ' ', "00 06 00 6E 00 00 6F 00");
		assertTrue(m1.isVisible() && m2.isVisible());
		ask('b', 'D', "00 70");
		assertFalse(g.isEnabled());
		ask('b', 'h', "00 70");
		assertFalse(g.isVisible());
		ask('b', '-', "00 70");
		assertFalse(ClientSession.manager().getGlobalCtrls().containsKey("Ctl112"));
		s.packet('B' | 0x80, 'D', b("00 6F"));
		assertEquals("", ask('B', '-', "00 6E"));
		assertFalse(m2.isEnabled());
		assertTrue(control("Ctl110") == null && m1.getParent() == null);
		add('M', b("00 71 03 E8 05 14 07 D0 00 64 00 00 14 00 00 00 00 00 00 00 00 00 05 'hello' 00 00 00 00 00 00 00"));
		JTextComponent t = (JTextComponent) control("Ctl113");
		ask('M', 'L', "00 71");
		assertFalse(t.isEditable());
		ask('M', 'U', "00 71");
		assertTrue(t.isEditable());
	}

	/** Going to a control sends its focus value and shows its message; leaving it puts the earlier message back. */
	@Test
	public void focus() throws Exception {
		create('B', ctl(120, 0, 100, 1700, 1000, "F1", "focus message", "", "", "", 0));
		assertEquals("", ask('B', 'S', "00 78 00 03 E9"));
		String before = ClientSession.plane().statusBar.getMessage();
		s.events.clear();
		assertEquals("", ask('S', ' ', "00 78"));
		assertArrayEquals(b("00 80 03 E9"), s.event(10));
		s.sync();
		assertEquals("\0x", ask('S', 'R', ""));
		assertEquals("focus message", ClientSession.plane().statusBar.getMessage());
		ask('S', ' ', "00 00");
		s.sync();
		assertEquals(before, ClientSession.plane().statusBar.getMessage());
		ask('B', 'D', "00 78");
		assertEquals(13, can('S', ' ', "00 78"));
		assertEquals(65, can('S', ' ', "00 7F"));
	}

	/** Writes (unless value is null) and reads a property of control 130; form 'N' takes the name as given. */
	static String prop(char form, String name, String value) throws Exception {
		String head = String.format("%02X 00 00 00 82 00 %02X '%s'", (int) form, name.length(), name);
		if (value != null)
			assertEquals("", ask('Y', 'W', head + String.format(" 00 %02X '%s'", value.length(), value)));
		return ask('Y', 'R', head);
	}

	@Test
	public void properties() throws Exception {
		add('B', ctl(131, 0, 4000, 1900, 1000, "PB", "", "", "", "", 0));
		create('C', ctl(130, 0, 100, 1900, 1000, "P", "", "", "", "", 0));
		assertEquals("1", prop('S', "Value$", "1"));
		assertEquals("hi", prop('N', "Tip", "hi"));
		prop('N', "Tbl", "NY");
		assertEquals("Y", prop('N', "Value", null));
		assertTrue(prop('N', "*", null).contains(",Tbl,Text,TextColor,"));
		assertEquals("", prop('N', "_PropList", null));
		prop('N', "_PropList", "Tip,Value");
		assertEquals("hi\u008aY\u008a", prop('N', "_PropValues", null));
		assertEquals(65, can('Y', 'R', "4E 00 00 00 99 00 03 'Tip'"));
		assertEquals(88, can('Y', 'R', "4E 00 00 00 83 00 05 'Value'"));
	}

	/** An image that can't be had answers code 12: four states (B), stretched (e), a system icon this look and feel lacks. */
	@Test
	public void missingImageAnswersCode12() throws Exception {
		for (String[] image : new String[][] { { "{!sys_none}X", "B" }, { "{!sys_none}X", "e" }, { "{!sys_stop}X", "" } }) {
			s.packet('B', '&', ctl(150, 0, 100, 2300, 1000, image[0], "", image[1], "", "", 0));
			assertEquals(12, s.can());
		}
		assertNull(control("Ctl150"));
	}

	@Test
	public void dragAndDrop() throws Exception {
		add('B', ctl(140, 0, 100, 2100, 1000, "Src", "", "", "", "", 0));
		create('B', ctl(141, 0, 3000, 2100, 1000, "Dst", "", "", "", "", 0));
		assertEquals("", ask('~', '+', "00 8C 00 8D 00 C8"));
		Point from = centre(control("Ctl140")), to = centre(control("Ctl141"));
		s.events.clear();
		Robot r = new Robot();
		r.mouseMove(from.x, from.y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++) {
			r.mouseMove(from.x + (to.x - from.x) * i / 10, from.y);
			r.delay(20);
		}
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		byte[] e;
		while ((e = s.event(5)) != null && e[1] != (byte) 0x80)
			;
		assertArrayEquals(b("00 80 00 C8"), e);
	}
}
