/*
 * Drives a client session the way a server would and checks the result. Terminal byte sequences go
 * in through send and keystrokes through key. The tests then check the plane's text rows,
 * attribute arrays, painted pixels, graphics list and the events the session hands back.
 * showCleanScreen runs before each test: it starts a new session, sends a setup sequence and
 * drains leftover events. Each test therefore has its own screen and an empty event queue. paint
 * renders the plane into an image, and pixels counts colours one character cell at a time.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

/** The text plane as the server drives it: terminal output, graphics, keyboard and mouse. */
public class TextScreenTest {
	/**
	 * Both fields are set again by showCleanScreen before each test.
	 */
	ClientSession s;
	JavXTextPlane p;

	@Before
	public void showCleanScreen() throws Exception {
		s = ClientSession.start();
		send("1B 21 77 1B 53 52 1B 52 4D 1B 43 53");
		s.sync();
		p = ClientSession.plane();
		// event(0) returns null once nothing is waiting, so this loop empties the queue without
		// blocking.
		while (s.event(0) != null)
			;
	}

	/** Terminal bytes given as ClientSession.bytes reads them. */
	void send(String spec) throws Exception {
		// ISO-8859-1 maps each byte to the char of the same value, so text receives exactly the
		// bytes the spec lists.
		s.text(new String(ClientSession.bytes(spec), "ISO-8859-1"));
	}

	/** The plane as it paints itself. */
	BufferedImage paint() throws Exception {
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		// paint runs on the Swing thread through invokeAndWait, so the image is complete when the
		// call returns.
		SwingUtilities.invokeAndWait(() -> {
			Graphics g = img.getGraphics();
			p.paint(g);
			g.dispose();
		});
		return img;
	}

	/** How many pixels of one character cell have the colour rgb. */
	int pixels(BufferedImage img, int col, int line, int rgb) {
		int n = 0;
		// A cell is p.w pixels wide and p.fntHLine high. With w = 8, column 3 covers x = 24 to 31.
		// The 0xffffff mask drops the alpha byte that getRGB returns.
		for (int x = col * p.w; x < (col + 1) * p.w; x++)
			for (int y = line * p.fntHLine; y < (line + 1) * p.fntHLine; y++)
				n += (img.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
		return n;
	}

	@Test
	public void textAndCursor() throws Exception {
		send("'Hello' 1B 4C 46 'World' 1B 43 52 'X' 1B 42 53 'Y' 1B 40 32 05 03 'ABCDEF' 1B 40 32 07 03 1B 43 4C"
				+ " 1B 40 32 05 03 1B 49 43 1B 40 32 00 01 1B 4C 49");
		s.sync();
		// row drops trailing blanks, as the blank row 1 comparing equal to "" shows. Leading
		// blanks stay, which is why row 7 is trimmed below.
		assertEquals("Hello", ClientSession.row(0));
		assertEquals("", ClientSession.row(1));
		assertEquals("Yorld", ClientSession.row(2));
		assertEquals("      AB", ClientSession.row(4));
		send("1B 4C 44 1B 55 50 1B 52 54 'u' 1B 44 4E 1B 4C 54 1B 4C 54 'd' 1B 40 32 00 02 1B 43 45");
		s.sync();
		assertEquals("Hullo", ClientSession.row(0));
		assertEquals("dorld", ClientSession.row(1));
		assertEquals("", ClientSession.row(3));
		// wrap is on by default; ESC E W turns it off and the rest of the line is dropped
		send("1B 40 32 4E 05 'abcd' 1B 45 57 1B 40 32 4E 07 'abcd'");
		s.sync();
		assertEquals("cd", ClientSession.row(6));
		assertEquals("ab", ClientSession.row(7).trim());
		assertEquals("", ClientSession.row(8));
		send("1B 43 53");
		s.sync();
		assertEquals("", ClientSession.row(5));
		// A sum of 0 means the home position only as long as neither index is negative.
		assertEquals(0, p.columIx + p.lineIx);
		// a line one past the screen is ignored as a column is; insert in the last column blanks it
		int last = p.maxColumIx - 1;
		// %02X writes run-time values as two hex digits: a value of 24 becomes 18.
		send(String.format("1B 40 32 03 %02X 'Z' 1B 40 32 %02X 09 'Q' 1B 40 32 %02X 09 1B 49 43", p.maxLineIx, last, last));
		s.sync();
		assertEquals("Z", ClientSession.row(0));
		assertEquals("", ClientSession.row(9));
		// a column past the screen ignores ESC @ 2 with its line byte
		send("1B 43 53 1B 40 32 FF 41 'B'");
		s.sync();
		assertEquals("B", ClientSession.row(0));
	}

	@Test
	public void coloursAndAttributes() throws Exception {
		send("1B 46 31 1B 42 3C 'Err' 1B 52 4D 1B 42 52 'rv' 1B 45 52 1B 42 55 'ul' 1B 45 55"
				+ " 1B 6D 6E 28 18 08 'COLOR 20' 0E 'RGB: 255 128 0' 1B 6D 6E 2B 02 00 14 'Or' 1B 52 4D 'n'");
		s.sync();
		assertEquals("ErrrvulOrn", ClientSession.row(0));
		// The row reads "ErrrvulOrn". Cells 3, 5, 7 and 9 are the first letters of "rv", "ul",
		// "Or" and "n", so each check reads the attribute that the sequence just before that text
		// set.
		assertEquals(0xff0000, p.attrbFGCol[0][0].getRGB() & 0xffffff);
		assertEquals(0x0000ff, p.attrbBGCol[0][0].getRGB() & 0xffffff);
		assertEquals(0x10, p.attrbOpt[0][3] & 0x10);
		assertEquals(1, p.attrbOpt[0][5] & 1);
		assertEquals(0xff8000, p.attrbFGCol[0][7].getRGB() & 0xffffff);
		assertEquals(p.attrbOpt[0][9], 0x20);
		BufferedImage img = paint();
		assertTrue(pixels(img, 0, 0, 0x0000ff) > 0 && pixels(img, 0, 0, 0xff0000) > 0);
		assertTrue(pixels(img, 3, 0, 0x000000) > pixels(img, 3, 0, 0xffffff));
		// These sample the bottom pixel row of cells 5 and 9: black under "u", white under "n".
		assertEquals(0, (img.getRGB(5 * p.w + 2, p.fntHLine - 1) & 0xffffff));
		assertEquals(0xffffff, (img.getRGB(9 * p.w + 2, p.fntHLine - 1) & 0xffffff));
		assertTrue(pixels(img, 7, 0, 0xff8000) > 0);
		// a clip that ends inside a cell of another background paints that cell's background
		send("1B 43 53 1B 40 32 05 00 1B 42 3C ' ' 1B 52 4D");
		s.sync();
		BufferedImage part = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics g = part.getGraphics();
			// The clip starts one pixel left of column 4 and is 2*w-1 wide. With w = 8 it covers x
			// = 31 to 45, while cell 5 spans 40 to 47, so the clip ends inside cell 5.
			g.setClip(4 * p.w - 1, 0, 2 * p.w - 1, p.fntHLine);
			p.paint(g);
			g.dispose();
		});
		assertTrue(pixels(part, 5, 0, 0x0000ff) > 0);
		// the information block names the custom colour while it is the current one
		send("1B 6D 6E 2B 02 00 14");
		s.sync();
		s.packet('f', 'b', new byte[0]);
		// The sequence's last byte, 14, is 20 in decimal, and that value is expected at index 21
		// of the answer string.
		assertEquals(20, s.ack().charAt(21));
		send("1B 52 4D");
	}

	@Test
	public void lineDrawingBoxesAndScrollRegion() throws Exception {
		send("1B 47 53 'AEEB' 1B 47 45 'x' 1B 6D 6E 01 13 00 05 00 03 14 06 00 05 'Title' 05 1B 40 32 FF 41");
		s.sync();
		// Cells 0 to 3 hold the letters "AEEB" and cell 4 holds the "x" that follows them. Only
		// the first four cells carry bit 8.
		assertEquals("AEEBx", ClientSession.row(0));
		assertEquals(8, p.attrbOpt[0][1] & 8);
		assertEquals(0, p.attrbOpt[0][4] & 8);
		// The box spans columns 5 to 24 and rows 3 to 8, 20 cells by 6. Its title is written into
		// the top edge right after the corner.
		assertEquals("     ATitleEEEEEEEEEEEEEB", ClientSession.row(3));
		assertEquals("     F                  F", ClientSession.row(4));
		assertEquals("     CEEEEEEEEEEEEEEEEEED", ClientSession.row(8));
		BufferedImage img = paint();
		int mid = p.fntHLine / 2;
		// Across cells 1 and 2 the middle pixel row is all black, and cell 1 holds exactly p.w
		// black pixels. That is a one-pixel horizontal line and no glyph.
		for (int x = p.w; x < 3 * p.w; x++)
			assertEquals(0, img.getRGB(x, mid) & 0xffffff);
		assertEquals("only the line, no letter", p.w, pixels(img, 1, 0, 0));

		// a scroll region from column 10, line 12, 20 wide and 3 high: text beside it stays
		send("1B 43 53 1B 40 32 20 0D 'beside' 1B 6D 6E 06 04 0A 0C 14 03 'a' 1B 4C 46 'b' 1B 4C 46 'c' 1B 4C 46 'd'");
		s.sync();
		// Four lines go into a region three lines high, so "a" scrolls out and b, c and d remain.
		// "beside" sits at column 32, past the region's last column, 29.
		assertEquals("          b", ClientSession.row(12));
		assertEquals("          c" + " ".repeat(21) + "beside", ClientSession.row(13));
		assertEquals("          d", ClientSession.row(14));
		send("1B 40 32 00 00 1B 4C 49");
		s.sync();
		// Only columns 10 to 29 move: b and c shift down one line, while "beside" stays on row 13.
		assertEquals("          b" + " ".repeat(21) + "beside", ClientSession.row(13));
		assertEquals("          c", ClientSession.row(14));
		// a line past the region stops at its last line
		send("1B 40 32 00 07 'e'");
		s.sync();
		assertEquals("          e", ClientSession.row(14));
		send("1B 53 52 'top'");
		s.sync();
		assertEquals("top", ClientSession.row(0));
		// After this sequence the text lands on row 0 again and maxLineIx is back to winHeight.
		assertEquals(p.winHeight, p.maxLineIx);
	}

	@Test
	public void frameTitleAndStatusBar() throws Exception {
		send("1B 6D 6E 15 06 00 'Hello' 1B 6D 6E 18 06 05 'Ready' 1B 6D 6E 1D 04 00 14 00 28"
				+ " 1B 6D 6E 18 06 03 'T' 09 'o' 00 01");
		s.sync();
		assertEquals("Hello", p.getTopFrame().getTitle());
		assertEquals("Ready", p.statusBar.statusLbl[0].getText());
		// The 09 byte between "T" and "o" comes out as four spaces.
		assertEquals("T    o", p.statusBar.statusLbl[1].getText());
		// 0x14 is 20, so the first status label is 20 cells wide.
		assertEquals(20 * p.w, p.statusBar.statusLbl[0].getPreferredSize().width);
	}

	@Test
	public void vectorGraphics() throws Exception {
		// An 8 by 8 all-green PNG in a temporary file. Its path is sent as quoted text, and its
		// length in hex goes in front of it.
		File f = File.createTempFile("picture", ".png");
		f.deleteOnExit();
		BufferedImage pic = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++)
			pic.setRGB(i % 8, i / 8, 0x00ff00);
		ImageIO.write(pic, "png", f);
		String name = f.getPath();
		send("1B 6D 6E 10 06 00 01 00 02 00 01 1B 6D 6E 11 04 00 01 00 04 1B 6D 6E 0A 08 00 20 00 20 01 00 00 80"
				+ " 1B 6D 6E 09 08 02 00 01 00 03 00 02 00 1B 6D 6E 0B 0C 02 80 00 20 03 00 00 80 02 00 00 80"
				+ " 1B 6D 6E 12 0D 0C 'Dialog,-12,B' 1B 6D 6E 1A 0E 00 20 00 A0 02 00 00 C0 05 'Hello'"
				+ " 1B 6D 6E 08 " + Integer.toHexString(9 + name.length()) + " 04 00 00 20 04 40 00 40 "
				+ Integer.toHexString(name.length()) + " '" + name + "'"
				+ " 1B 6D 6E 1C 10 00 20 01 00 04 00 02 00 00 02 05 'Group'");
		s.sync();
		int[] types = p.getGraphicsList().getEntry("*default*").stream().mapToInt(o -> ((graphicObj) o).getType()).toArray();
		// Six objects are listed in the order they were sent. Entry 3 is the text, drawn with the
		// font set just before it.
		assertArrayEquals(new int[] { 3, 2, 4, 8, 1, 9 }, types);
		graphicObj text = (graphicObj) p.getGraphicsList().getEntry("*default*").get(3);
		assertEquals("Hello", text.getText());
		// The spec "Dialog,-12,B" is stored in the name-style-size form that Font.decode reads.
		assertEquals("Dialog-bold-12", text.getFntSpecs());
		BufferedImage img = paint();
		// Positions are in sixteenths of a cell width: with w = 8, 0x20 gives 32 * 8 / 16 = 16
		// pixels.
		int x = 32 * p.w / 16, y = 32 * p.w / 16;
		assertEquals(0xff0000, img.getRGB(x, y + 10) & 0xffffff);
		assertEquals(0x0000ff, img.getRGB(x + 10, y + 10) & 0xffffff);
		assertEquals(0xff0000, img.getRGB(0x280 * p.w / 16, 0x180 * p.w / 16) & 0xffffff);
		assertEquals(0x0000ff, img.getRGB(0x280 * p.w / 16, 0x60 * p.w / 16) & 0xffffff);
		assertEquals(0x00ff00, img.getRGB(0x400 * p.w / 16 + 4, 0x20 * p.w / 16 + 4) & 0xffffff);
		int dark = 0;
		// The loop walks 64 sixteenths of a cell along the text's line, 8 pixels down. It counts
		// pixels whose blue channel is below 0x80, and more than five means letters were drawn.
		for (int i = 0; i < 64 * p.w / 16; i++)
			dark += (img.getRGB(0x20 * p.w / 16 + i, 0xA0 * p.w / 16 + 8) & 0xff) < 0x80 ? 1 : 0;
		assertTrue("Hello is drawn", dark > 5);

		// a ratio below 1 keeps its fraction and an arc without one is round; a courier font is
		// mapped to Monospaced; a group box title may end in '&'; a long text's length may pass
		// 16 bits, on the screen and on a print plane
		String big = "x".repeat(70000), longText = "1B 6D 78 29 00 01 11 7D 00 20 00 40 08 00 01 00 00 01 11 70";
		send("1B 43 53 1B 6D 6E 0D 08 00 40 00 40 00 40 00 32 1B 6D 6E 0C 08 00 40 00 40 00 40 00 32"
				+ " 1B 6D 6E 0E 06 00 40 00 40 00 40 1B 6D 6E 28 0E 08 'MAPFONTS' 04 'true'"
				+ " 1B 6D 6E 12 0E 0D 'courier,-12,&' 1B 6D 6E 28 0F 08 'MAPFONTS' 05 'false'"
				+ " 1B 6D 6E 1C 0F 00 20 01 00 04 00 02 00 00 02 04 'Grp&' " + longText);
		// 70000 characters are more than a 16-bit length can hold (65535).
		s.text(big);
		send("00");
		s.sync();
		ImageVector objs = p.getGraphicsList().getEntry("*default*");
		for (int i = 0; i < 2; i++)
			assertEquals(4 * ((graphicObj) objs.get(i)).x2, ((graphicObj) objs.get(i)).y2);
		assertEquals(((graphicObj) objs.get(2)).x2, ((graphicObj) objs.get(2)).y2);
		assertEquals("Monospaced", java.awt.Font.decode(((graphicObj) objs.get(3)).getFntSpecs()).getFamily());
		paint();
		assertEquals(70000, ((graphicObj) objs.get(4)).getText().length());
		// The one-element array lets the lambda hand back the PrintPlane. The plane is built and
		// fed on the Swing thread with the same long-text bytes.
		PrintPlane[] sheet = new PrintPlane[1];
		byte[] print = ClientSession.bytes("00 01 00 00 " + longText + " '" + big + "' 00");
		SwingUtilities.invokeAndWait(() -> {
			sheet[0] = new PrintPlane(ClientSession.client());
			sheet[0].add(print);
		});
		assertEquals(70000, ((graphicObj) sheet[0].getGraphicsList().getEntry("*default*").lastElement()).getText().length());

		// on the Mac look and feel a colour-15 fill is striped and a colour-15 pen draws in colour 15
		p.macPlaf = true;
		send("1B 43 53 1B 6D 6E 10 06 00 01 00 02 00 01 1B 6D 6E 11 04 00 01 00 0F 1B 6D 6E 0A 08 00 20 00 20 04 00 01 00"
				+ " 1B 6D 6E 10 06 00 01 00 04 00 0F 1B 6D 6E 09 08 00 20 02 00 04 00 02 00");
		s.sync();
		img = paint();
		// macPlaf is reset right after painting, so nothing else painted on this plane uses it.
		p.macPlaf = false;
		graphicObj rect = (graphicObj) p.getGraphicsList().getEntry("*default*").get(0);
		int[] line = ((graphicObj) p.getGraphicsList().getEntry("*default*").get(1)).getArray1();
		assertEquals(0xc0c0c0, img.getRGB(rect.getX() + rect.getA() / 2, rect.getY() + 3) & 0xffffff);
		// Neither side is masked: both values are full ARGB, alpha included.
		assertEquals(JavXUtil.extendedScreenColours[15].getRGB(), img.getRGB(line[0] + 10, line[1]));
	}

	@Test
	public void lookAndFeelAndMouseCursor() throws Exception {
		send("1B 6D 6E 28 12 0B 'LOOKANDFEEL' 05 'motif' 1B 6D 6E 17 01 01");
		s.sync();
		// Each sequence switches the look and feel, and UIManager reports it by class name. The
		// second sequence also puts back the default cursor.
		assertEquals("com.sun.java.swing.plaf.motif.MotifLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		assertEquals(Cursor.WAIT_CURSOR, p.getCursor().getType());
		send("1B 6D 6E 28 12 0B 'LOOKANDFEEL' 05 'metal' 1B 6D 6E 17 01 00");
		s.sync();
		assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		assertEquals(Cursor.DEFAULT_CURSOR, p.getCursor().getType());
	}

	@Test
	public void beepAndSound() throws Exception {
		// Only the difference from the counter's earlier value is checked, so sounds from earlier
		// tests don't count. 10380 frames at 2 bytes each make 20760.
		long before = StandInMixerProvider.bytesPlayed.get();
		send("'A' 1B 52 42 'B' 1B 6D 6E 2A 05 04 'info'");
		s.sync();
		assertEquals("AB", ClientSession.row(0));
		// the look and feel's information sound: 10380 frames of 16-bit mono
		assertEquals(20760, StandInMixerProvider.bytesPlayed.get() - before);
	}

	@Test
	public void keyboard() throws Exception {
		// Ten key events go in and six events come out. The Enter, Tab and Delete presses each
		// give one event, even though a typed event follows each of them. After Alt-F2 nothing is
		// waiting, which the null after sync shows.
		SwingUtilities.invokeAndWait(() -> {
			key(KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, 'a');
			key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ENTER, '\n');
			key(KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, '\n');
			key(KeyEvent.KEY_PRESSED, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
			key(KeyEvent.KEY_PRESSED, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
			key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_TAB, '\t');
			key(KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, '\t');
			key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_DELETE, (char) 127);
			key(KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, (char) 127);
			key(KeyEvent.KEY_PRESSED, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
		});
		for (String e : new String[] { "61", "0D", "00 01 70", "00 02 25", "09", "00 00 2E" })
			assertArrayEquals(e, ClientSession.bytes(e), s.event(10));
		s.sync();
		assertEquals(null, s.event(0));
	}

	void key(int id, int modifiers, int code, char c) {
		// The event goes straight to the plane, with no focus involved.
		p.dispatchEvent(new KeyEvent(p, id, System.currentTimeMillis(), modifiers, code, c));
	}

	@Test
	public void mouseClickAndQuery() throws Exception {
		Robot r = new Robot();
		Point at = p.getLocationOnScreen();
		r.mouseMove(at.x + 60 * p.w + 3, at.y + 15 * p.fntHLine + 3);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.waitForIdle();
		assertArrayEquals(ClientSession.bytes("00 FF 01"), s.event(10));
		assertArrayEquals(ClientSession.bytes("00 FF 81"), s.event(10));
		// a text field (control 101) takes the focus, then the server asks where the mouse was
		s.packet('M', '&', ClientSession.bytes("00 65 03 E8 01 2C 07 D0 00 64 00 00 14" + " 00".repeat(17)));
		s.reply();
		s.text("\\e!w");
		s.packet('S', ' ', ClientSession.bytes("00 65"));
		s.reply();
		s.packet('*', ' ', new byte[0]);
		byte[] mse = s.reply();
		assertEquals(33, mse.length);
		// Bytes 2 and 3 hold the cell that was clicked. Bytes 18 and 19 hold the focused control
		// as a big-endian number, which works here because both bytes are below 0x80.
		assertEquals(60, mse[2]);
		assertEquals(15, mse[3]);
		assertEquals(0x65, mse[18] << 8 | mse[19]);
		assertEquals(0x4a, mse[32]);
		s.packet('M', '-', ClientSession.bytes("00 65"));
		s.reply();
	}
}
