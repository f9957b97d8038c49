/*
 * Writes a JavX.properties with server, port and program next to the compiled test class, then
 * starts the client with no arguments. The test checks that the port request names the program
 * from the file and that text on the session then opened reaches the screen.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** localNetworkClientTest with no argument connects with the keys of JavX.properties beside the classes. */
public class PropertiesStartTest {

	@Test
	public void noArgumentReadsJavXProperties() throws Exception {
		ClientSession.blockExit();
		// Port 0 lets the system pick a free loopback port, which is then written into the file.
		ServerSocket portServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		File props = new File(new File(PropertiesStartTest.class.getResource("PropertiesStartTest.class").toURI()).getParentFile(), "JavX.properties");
		try (FileWriter w = new FileWriter(props)) {
			w.write("server=127.0.0.1\nport=" + portServer.getLocalPort() + "\nprogram=FROMFILE\n");
		}
		try {
			ClientSession.launch(() -> localNetworkClientTest.main(new String[0]));
			ClientSession s = new ClientSession();
			s.answerPortRequest(portServer);
			assertEquals("V2\u008aFROMFILE\u008aT0\u008a", new String(s.portRequest, "ISO-8859-1"));
			s.accept(s.sessionServer);
			s.startReader();
			s.text("From the file\\e!w");
			s.sync();
			assertEquals("From the file", ClientSession.row(0));
		} finally {
			// The file is deleted even when an assert fails, so it cannot steer later no-argument
			// starts.
			props.delete();
		}
	}
}
