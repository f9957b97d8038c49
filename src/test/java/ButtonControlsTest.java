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

	/** Sends a create packet, checks the empty ACK and shows what was added. */
	static void create(int maj, byte[] data) throws Exception {
		s.packet(maj, '&', data);
		assertEquals("", s.ack());
		s.text("\\e!w");
		s.sync();
	}

	static String ask(int maj, int min, String data) throws Exception {
		s.packet(maj, min, b(data));
		return s.ack();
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

	static void key(int code) throws Exception {
		Robot r = new Robot();
		r.keyPress(code);
		r.keyRelease(code);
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

	@Test
	public void messageBoxAnswersTheUsersChoice() throws Exception {
		s.packet('?', ' ', s2("Save changes?", "Question", "YESNO"));
		JDialog d = null;
		for (int i = 0; i < 100 && d == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Question".equals(((JDialog) w).getTitle()))
					d = (JDialog) w;
		}
		assertNotNull(d);
		assertEquals("Save changes?", ((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
		assertNotNull(find(d.getContentPane(), "Yes"));
		AbstractButton no = find(d.getContentPane(), "No");
		SwingUtilities.invokeLater(no::doClick);
		assertEquals("NO", s.ack());
	}

	@Test
	public void pushButton() throws Exception {
		create('B', ctl(100, 0, 1000, 1000, 1200, image + "&OK", "", "*F", "the tip", "", 201));
		pvxButton b = (pvxButton) control("Ctl100");
		assertEquals("OK", b.getText());
		assertNotNull(b.getIcon());
		assertEquals('O', b.getMnemonic());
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
	}

	@Test
	public void checkBox() throws Exception {
		create('C', ctl(103, 0, 1000, 300, 1500, "&Agree", "", "", "", "", 0));
		assertEquals("0", ask('C', 'R', "00 67"));
		assertEquals("", ask('C', 'W', "00 67 00 31"));
		assertEquals("1", ask('C', 'R', "00 67"));
		click(control("Ctl103"), InputEvent.BUTTON1_DOWN_MASK);
		assertArrayEquals(b("00 80 00 67"), s.event(10));
		assertEquals("0", ask('C', 'R', "00 67"));
	}

	/** The read gives the state's character of the table and the key that ended the input. */
	@Test
	public void triState() throws Exception {
		create('T', ctl(105, 0, 1000, 500, 1500, "Tri", "", "", "", "abc", 0));
		assertEquals("a\0", ask('T', 'R', "00 69"));
		assertEquals("", ask('T', 'W', "00 69 00 32"));
		assertEquals("c\0", ask('T', 'R', "00 69"));
		click(control("Ctl105"), InputEvent.BUTTON1_DOWN_MASK);
		assertArrayEquals(b("00 80 00 69"), s.event(10));
		key(KeyEvent.VK_TAB);
		assertEquals("a\t", ask('T', 'R', "00 69"));
	}

	@Test
	public void radioGroup() throws Exception {
		s.packet('R', '&', ctl(104, 1, 1000, 700, 1000, "Yes", "", "", "", "", 0));
		s.ack();
		create('R', ctl(104, 2, 1000, 800, 1000, "No", "", "", "", "", 0));
		assertEquals("", ask('R', 'R', "00 68"));
		assertEquals("", ask('R', 'N', "00 68 02"));
		assertEquals("\2\0", ask('R', 'R', "00 68"));
		assertEquals("", ask('R', 'F', "00 68 02"));
		assertEquals("", ask('R', 'R', "00 68"));
		click(control("Ctl104:1"), InputEvent.BUTTON1_DOWN_MASK);
		assertArrayEquals(b("00 80 00 68"), s.event(10));
		assertEquals("\1\1", ask('R', 'R', "00 68"));
	}

	/** A radio label with an image makes a toggle button; the read gives its sub-id and the ending key. */
	@Test
	public void toggleButtons() throws Exception {
		s.packet('R', '&', ctl(106, 1, 4000, 700, 1000, image + "A", "", "", "", "", 0));
		s.ack();
		create('R', ctl(106, 2, 4000, 800, 1000, image + "B", "", "", "", "", 0));
		assertTrue(control("Ctl106:1") instanceof pvxToggle);
		assertEquals("", ask('R', 'N', "00 6A 02"));
		assertEquals("\2\0", ask('R', 'R', "00 6A"));
		click(control("Ctl106:1"), InputEvent.BUTTON1_DOWN_MASK);
		assertArrayEquals(b("00 80 00 6A"), s.event(10));
		key(KeyEvent.VK_TAB);
		assertEquals("\1\t", ask('R', 'R', "00 6A"));
		assertEquals("", ask('R', 'F', "00 6A 01"));
		assertEquals("", ask('R', 'R', "00 6A"));
	}

	@Test
	public void manageControls() throws Exception {
		s.packet('B', '&', ctl(110, 0, 100, 1500, 1000, "M1", "", "", "", "", 0));
		s.ack();
		s.packet('B', '&', ctl(111, 0, 1200, 1500, 1000, "M2", "", "", "", "", 0));
		s.ack();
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
		s.packet('M', '&', b("00 71 03 E8 05 14 07 D0 00 64 00 00 14 00 00 00 00 00 00 00 00 00 05 'hello' 00 00 00 00 00 00 00"));
		s.ack();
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
		s.packet('S', ' ', b("00 78"));
		assertEquals(13, s.can());
		s.packet('S', ' ', b("00 7F"));
		assertEquals(65, s.can());
	}

	@Test
	public void properties() throws Exception {
		s.packet('B', '&', ctl(131, 0, 4000, 1900, 1000, "PB", "", "", "", "", 0));
		s.ack();
		create('C', ctl(130, 0, 100, 1900, 1000, "P", "", "", "", "", 0));
		assertEquals("", ask('Y', 'W', "53 00 00 00 82 00 06 'Value$' 00 01 '1'"));
		assertEquals("1", ask('Y', 'R', "53 00 00 00 82 00 06 'Value$'"));
		assertEquals("", ask('Y', 'W', "4E 00 00 00 82 00 03 'Tip' 00 02 'hi'"));
		assertEquals("hi", ask('Y', 'R', "4E 00 00 00 82 00 03 'Tip'"));
		assertEquals("", ask('Y', 'W', "4E 00 00 00 82 00 03 'Tbl' 00 02 'NY'"));
		assertEquals("Y", ask('Y', 'R', "4E 00 00 00 82 00 05 'Value'"));
		assertTrue(ask('Y', 'R', "4E 00 00 00 82 00 01 '*'").contains(",Tbl,Text,TextColor,"));
		s.packet('Y', 'R', b("4E 00 00 00 99 00 03 'Tip'"));
		assertEquals(65, s.can());
		s.packet('Y', 'R', b("4E 00 00 00 83 00 05 'Value'"));
		assertEquals(88, s.can());
	}

	@Test
	public void dragAndDrop() throws Exception {
		s.packet('B', '&', ctl(140, 0, 100, 2100, 1000, "Src", "", "", "", "", 0));
		s.ack();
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
