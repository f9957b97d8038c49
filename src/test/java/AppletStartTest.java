import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** The applet start: the session runs in the applet's desktop pane, and its end destroys the applet. */
public class AppletStartTest {
	static volatile boolean destroyed;

	public static class RecordedApplet extends NetworkClientApplet {
		public void destroy() {
			destroyed = true;
		}
	}

	@Test
	public void sessionRunsInTheAppletAndItsEndDestroysIt() throws Exception {
		ClientSession.blockExit();
		ServerSocket portServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		RecordedApplet applet = new RecordedApplet();
		String args = "server=127.0.0.1;port=" + portServer.getLocalPort() + ";program=TEST;onapplet=true";
		ClientSession.launch(() -> AppletHost.host(applet, args));
		ClientSession s = new ClientSession();
		s.answerPortRequest(portServer);
		s.accept(s.sessionServer);
		s.startReader();
		s.text("In the applet\\e!w");
		// a child window
		s.text("\\emn\u0002\u000f\u0000\u0005\u0000\u0003\u0014\u0006\u0000\u0004Demo\u0000\u0001C");
		// a button, a text field and a scroll bar in it, each answered with an ACK as on the desktop
		s.packet('B', '&', ClientSession.bytes("00 64 00 00 64 00 64 04 B0 00 64 00 03 '&OK' 00 00 00 00 00 00 00 00 00 00 00 00"));
		assertEquals("", s.ack());
		s.packet('M', '&', ClientSession.bytes("00 65 03 E8 01 2C 07 D0 00 64 00 00 14" + " 00".repeat(17)));
		assertEquals("", s.ack());
		s.packet('|', '&', ClientSession.bytes("00 66 1E 78 00 00 00 C8 03 E8 00 00"));
		assertEquals("", s.ack());
		s.sync();
		PvxGUIManager manager = applet.nwClient.getPvxGuiManager();
		assertTrue(SwingUtilities.isDescendingFrom((Component) manager.getHighCanvas(), applet));
		assertTrue(SwingUtilities.isDescendingFrom((Component) manager.getHighActiveCtrls().get("Ctl100"), applet));
		// a help call saves a resource in the working directory, and nowhere else
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/res", x -> {
			x.sendResponseHeaders(200, 4);
			x.getResponseBody().write("body".getBytes());
			x.close();
		});
		http.start();
		File kept = new File("resource-kept.txt"), outside = File.createTempFile("resource", ".txt");
		outside.delete();
		try {
			for (File f : new File[] { kept, outside }) {
				String help = "http://127.0.0.1:" + http.getAddress().getPort() + "/res~[resource]" + f.getPath();
				s.packet('H', ' ', ClientSession.bytes(String.format("%04X", help.length()).replaceAll("(..)", "$1 ") + "'" + help + "'"));
				assertEquals("", s.ack());
			}
			assertTrue(kept.isFile());
			assertTrue(!outside.exists());
		} finally {
			http.stop(0);
			kept.delete();
			outside.delete();
		}
		s.session.close();
		for (int i = 0; i < 100 && !destroyed; i++)
			Thread.sleep(50);
		assertTrue("the end of the session destroys the applet", destroyed);
	}

	/** No server: the applet is destroyed, and the browser's next start, on a return to the page, finds no session. */
	@Test
	public void failedConnectionDestroysAndALaterStartDoesNothing() throws Exception {
		ServerSocket gone = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		gone.close();
		destroyed = false;
		RecordedApplet applet = new RecordedApplet();
		AppletHost.host(applet, "server=127.0.0.1;port=" + gone.getLocalPort() + ";program=TEST;onapplet=true");
		assertTrue(destroyed);
		destroyed = false;
		applet.start();
	}
}
