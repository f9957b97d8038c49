import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** Client facts: FIB, FIN, fonts, text measures, get_info, *windx.utl calls, bx, timers and println. */
public class ClientFactsTest {
	static ClientSession s;

	@BeforeClass
	public static void start() throws Exception {
		// a font family no system has: a copy of DejaVu Sans under another name
		byte[] font = Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
		String ttf = new String(font, "ISO-8859-1").replace("D\0e\0j\0a\0V\0u\0 \0S\0a\0n\0s", "Q\0u\0i\0r\0k\0y\0 \0S\0a\0n\0s");
		File f = File.createTempFile("external", ".ttf");
		f.deleteOnExit();
		Files.write(f.toPath(), ttf.getBytes("ISO-8859-1"));
		s = ClientSession.start(";loadexternalfonts=" + f.toURI());
	}

	static byte[] s2(String t) throws Exception {
		return LocalFilesTest.cat(new byte[] { (byte) (t.length() >> 8), (byte) t.length() }, t.getBytes("ISO-8859-1"));
	}

	/** One packet to the session of this test JVM; the data of its ACK. */
	static String ask(int maj, int min, byte[] data) throws Exception {
		ClientSession.current.packet(maj, min, data);
		return ClientSession.current.ack();
	}

	@Test
	public void fibAndFinDescribeTheWindowAndBxOffsetsTheWindowNumber() throws Exception {
		String fib = ask('f', 'b', new byte[0]);
		assertEquals(224, fib.length());
		assertEquals("WINDOWS", fib.substring(212, 219));
		assertEquals(80, fib.charAt(86));
		assertEquals(25, fib.charAt(87));
		String fin = ask('f', 'n', new byte[2]);
		assertEquals(41, fin.length());
		assertEquals("\u0050\u0019", fin.substring(2, 4));
		assertEquals("animation options 0x0A03 and 0x0710", "\n\u0003\u0007\u0010", fin.substring(20, 24));
		assertEquals("CON\u0000JAVX\u0000", fin.substring(32));
		assertEquals("", ask('$', 'E', s2("set_param 'bx'")));
		assertEquals(fib.charAt(88) - 1, (byte) ask('f', 'b', new byte[0]).charAt(88));
		assertEquals(fin.charAt(9) - 1, (byte) ask('f', 'n', new byte[2]).charAt(9));
	}

	@Test
	public void fontListsAndTextMeasures() throws Exception {
		String families = ask('f', 'f', new byte[4]);
		assertTrue(families.contains("Monospaced,"));
		assertTrue(families.contains("Quirky Sans,"));
		assertTrue(families.startsWith(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()[0] + ","));
		assertTrue(ask('f', 'f', ClientSession.bytes("00 00 00 01")).matches("4,5,6,(\\d+,)*127,"));
		int one = measure('w', "M", ""), four = measure('w', "MMMM", "");
		assertTrue(one > 0 && Math.abs(four - 4 * one) <= 4);
		assertTrue(measure('w', "M", "Monospaced,-40") > one);
		assertTrue(measure('h', "M", "") > 0);
	}

	/** Text width or height: 2 ignored bytes, S2(text), 4 ignored bytes, S2(font spec). */
	static int measure(int min, String text, String font) throws Exception {
		String r = ask('f', min, LocalFilesTest.cat(new byte[2], s2(text), new byte[4], s2(font)));
		return r.charAt(0) << 24 | r.charAt(1) << 16 | r.charAt(2) << 8 | r.charAt(3);
	}

	@Test
	public void getInfoNames() throws Exception {
		assertEquals(System.getProperty("os.name"), ask('f', 'n', LocalFilesTest.cat(new byte[2], s2("GETCLIENTOS"))));
		assertEquals("127.0.0.1", ask('f', 'n', LocalFilesTest.cat(new byte[2], s2("getparam server"))));
		assertEquals("0", ask('f', 'n', LocalFilesTest.cat(new byte[2], s2("ISAPPLET"))));
		s.packet('f', 'n', LocalFilesTest.cat(ClientSession.bytes("00 07"), s2("FILENAME")));
		assertEquals(11, s.can());
	}

	@Test
	public void windxCallsAnswerValues() throws Exception {
		String user = System.getProperty("user.name");
		assertEquals("S\u0000\u0003whoS\u0000" + (char) user.length() + user,
				ask('$', 'C', LocalFilesTest.cat(s2("*windx.utl;get_val"), ClientSession.bytes("53 00 03 'who'"))));
		assertEquals("S\u0000\u0007tcb(29)N\u0000\u00071501000",
				ask('$', 'C', LocalFilesTest.cat(s2("*WINDX.UTL;GET_NUM"), ClientSession.bytes("53 00 07 'tcb(29)'"))));
		assertEquals("N\u0000\u00072000001",
				ask('$', 'C', LocalFilesTest.cat(s2("*windx.utl;get_tcb"), ClientSession.bytes("4E 00 02 '29'"))));
		String addr = ask('$', 'C', s2("*windx.utl;get_addr")).substring(3);
		InetAddress local = InetAddress.getLocalHost();
		assertEquals(local.getHostAddress() + ";" + s.session.getLocalPort() + ";" + local.getHostName(), addr);
		s.packet('$', 'C', s2("*windx.utl;unknown"));
		assertEquals(98, s.can());
	}

	@Test
	public void timersAndPrintlnWriteToStandardOutput() throws Exception {
		PrintStream was = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			assertEquals("", ask('$', 'C', s2("*starttimer")));
			Thread.sleep(50);
			assertEquals("", ask('$', 'C', s2("*stoptimer")));
			assertEquals("", ask('$', 'C', s2("*gettime")));
			assertEquals("", ask('$', 'C', s2("[system.out.println]Hello World")));
		} finally {
			System.setOut(was);
		}
		String[] lines = out.toString().split("\n");
		assertTrue(Integer.parseInt(lines[0].replace(" ElapsedTime = ", "")) >= 50);
		assertEquals("Hello World", lines[1]);
	}
}
