import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Local files (MAJ F), file directives ($ E), printing to a file and to the printer. */
public class LocalFilesTest {
	static ClientSession s;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		s = ClientSession.start();
	}

	static byte[] cat(byte[]... parts) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts)
			b.write(p);
		return b.toByteArray();
	}

	static byte[] s2(String t) throws Exception {
		byte[] b = t.getBytes("ISO-8859-1");
		return cat(new byte[] { (byte) (b.length >> 8), (byte) b.length }, b);
	}

	static byte[] h(int handle) {
		return new byte[] { 0, (byte) handle };
	}

	/** Opens path in mode with the record length; returns the handle, or the CAN code negated. */
	static int open(char mode, int reclen, String path) throws Exception {
		s.packet('F', 'O', cat(new byte[] { (byte) mode, 0, (byte) reclen }, s2(path), new byte[2]));
		byte[] r = s.reply();
		if (r[0] == 0x18)
			return -r[1];
		assertEquals(4, r[3]);
		return r[1] << 8 | r[2] & 0xFF;
	}

	/** Writes one record (text files: a line when it ends with 8A); expects the file ACK. */
	static void write(int handle, String data) throws Exception {
		s.packet('F', 'W', cat(h(handle), new byte[8], s2(data)));
		assertEquals("\u00ff\u00ff", s.ack());
	}

	static String read(int handle) throws Exception {
		s.packet('F', 'R', cat(h(handle), new byte[8]));
		return s.ack();
	}

	static void close(int handle) throws Exception {
		s.packet('F', 'C', h(handle));
		assertEquals("", s.ack());
	}

	@Test
	public void textFileInEachModeWritesAndReadsBackToEndOfFile() throws Exception {
		File f = tmp.newFile("lines.txt");
		Files.write(f.toPath(), "old\n".getBytes());
		int h = open('P', 0, f.getPath());
		write(h, "one\u008a");
		close(h);
		h = open('L', 0, f.getPath());
		write(h, "two\u008a");
		close(h);
		assertEquals("one\u008a\ntwo\u008a\n", new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));

		h = open('I', 0, f.getPath());
		assertEquals("\u00ff\u00ffone\u008a", read(h));
		assertEquals("\u00ff\u00fftwo\u008a", read(h));
		assertEquals("\u0000\u0002", read(h));
		s.packet('F', 'W', cat(h(h), new byte[8], s2("x")));
		assertEquals(13, s.can());
		close(h);
	}

	@Test
	public void binaryFileWritesAndReadsFixedRecords() throws Exception {
		File f = tmp.newFile("records.bin");
		int h = open('P', 4, f.getPath());
		write(h, "ab");
		write(h, "cdef");
		close(h);
		assertArrayEquals(ClientSession.bytes("'ab' 00 00 'cdef'"), Files.readAllBytes(f.toPath()));
		h = open('I', 4, f.getPath());
		assertEquals("\u00ff\u00ffab\u0000\u0000", read(h));
		assertEquals("\u00ff\u00ffcdef", read(h));
		assertEquals("\u0000\u0002", read(h));
		close(h);
	}

	@Test
	public void directoryReadsAsNamesToEndOfFile() throws Exception {
		tmp.newFile("only.txt");
		int h = open('I', 0, tmp.getRoot().getPath());
		assertEquals("\u00ff\u00ffonly.txt", read(h));
		assertEquals("\u0000\u0002", read(h));
		close(h);
	}

	@Test
	public void missingFileUnknownAndClosedHandlesAreRefused() throws Exception {
		assertEquals(-12, open('I', 0, new File(tmp.getRoot(), "none").getPath()));
		s.packet('F', 'R', h(200));
		assertEquals(11, s.can());
		s.packet('F', 'W', cat(h(200), new byte[8], s2("x")));
		assertEquals(11, s.can());
		int h = open('I', 0, tmp.newFile("shut.txt").getPath());
		close(h);
		s.packet('F', 'R', h(h));
		assertEquals(11, s.can());
		s.sync();
		assertTrue(s.replies.isEmpty());
	}

	@Test
	public void directivesCreateEraseAndEmptyFiles() throws Exception {
		File f = new File(tmp.getRoot(), "made.txt");
		assertEquals(0, directive("serial \"" + f + "\""));
		assertTrue(f.isFile());
		assertEquals(12, directive("serial \"" + f + "\""));
		Files.write(f.toPath(), "data".getBytes());
		assertEquals(0, directive("refile \"" + f + "\""));
		assertEquals(0, f.length());
		assertEquals(13, directive("refile \"" + tmp.getRoot() + "\""));
		assertEquals(0, directive("erase \"" + f + "\""));
		assertFalse(f.exists());
		assertEquals(12, directive("erase \"" + f + "\""));
		assertEquals(12, directive("refile \"" + f + "\""));
	}

	/** A $ E directive: 0 for the ACK, else the CAN code. */
	static int directive(String text) throws Exception {
		s.packet('$', 'E', s2(text));
		byte[] r = s.reply();
		return r[0] == 0x06 ? 0 : r[1];
	}

	@Test
	public void printToAFileConvertsTheEscapes() throws Exception {
		File f = tmp.newFile("print.txt");
		int h = open('P', 0, f.getPath());
		s.packet('F', 'p', cat(h(h), new byte[2], ClientSession.bytes("'Line1' 1B 4C 46 'Line2' 1B 43 52 1B 46 46")));
		assertEquals("\u00ff\u00ff", s.ack());
		close(h);
		assertEquals("Line1\nLine2\r\f", new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
	}

	@Test
	public void printToThePrinterLaysTextOnAPrintPlaneAndPrintsItAtClose() throws Exception {
		File printed = new File(tmp.getRoot(), "printed.ps");
		System.setProperty("standin.printer", printed.getPath());
		int p = open(' ', 0, "*WINPRT*");
		int f = open('I', 0, tmp.newFile("beside.txt").getPath());
		assertNotEquals(p, f);
		s.packet('F', 'p', cat(h(p), new byte[2], ClientSession.bytes("'Line1' 1B 43 52 1B 4C 46 'Line2' 1B 46 46")));
		assertEquals("\u00ff\u00ff", s.ack());
		PrintPlane plane = (PrintPlane) ClientSession.client().printPlanes.get("Printable" + p);
		assertEquals("Line1", new String(plane.screenBuffer[0]).trim());
		assertEquals("Line2", new String(plane.screenBuffer[1]).trim());
		close(p);
		close(f);
		String ps = new String(Files.readAllBytes(printed.toPath()), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS") && ps.contains("%%Page:"));
	}
}
