/*
 * Starts one client session from a parameter string and checks the port request built from it. It
 * then sends terminal text and one empty packet, and checks the reply and the two text rows that
 * are shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

/** The desktop start: port request, session, text on the screen, a packet answered. */
public class StartTest {

	@Test
	public void sessionShowsTextAndAnswers() throws Exception {
		ClientSession s = ClientSession.start(";connectString=V2|MYPROG|T0|");
		// Each '|' of the connect string turns into a 0x8a byte. ISO-8859-1 maps each byte to one
		// char of the same value, so the comparison works byte by byte.
		assertEquals("V2\u008aMYPROG\u008aT0\u008a", new String(s.portRequest, "ISO-8859-1"));

		s.text("Hello\\eLFWorld\\e!w");
		s.packet(' ', ' ', new byte[0]);
		byte[] addr = s.reply();
		assertEquals(0x06, addr[0]);
		assertEquals('J', addr[1]);
		// After the two leading bytes comes the local host address: 4 bytes for IPv4 or 16 for
		// IPv6, so the reply is 6 or 18 bytes long.
		assertEquals(InetAddress.getLocalHost().getAddress().length, addr.length - 2);
		assertEquals("Hello", ClientSession.row(0));
		assertEquals("World", ClientSession.row(1));
		assertTrue(ClientSession.manager().getMainWindow().isShowing());
	}
}
