import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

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
		// a child window, then a button in it
		s.text("\\emn\u0002\u000f\u0000\u0005\u0000\u0003\u0014\u0006\u0000\u0004Demo\u0000\u0001C");
		s.packet('B', '&', ClientSession.bytes("00 64 00 00 64 00 64 04 B0 00 64 00 03 '&OK' 00 00 00 00 00 00 00 00 00 00 00 00"));
		s.reply();
		s.sync();
		PvxGUIManager manager = applet.nwClient.getPvxGuiManager();
		assertTrue(SwingUtilities.isDescendingFrom((Component) manager.getHighCanvas(), applet));
		assertTrue(SwingUtilities.isDescendingFrom((Component) manager.getHighActiveCtrls().get("Ctl100"), applet));
		s.session.close();
		for (int i = 0; i < 100 && !destroyed; i++)
			Thread.sleep(50);
		assertTrue("the end of the session destroys the applet", destroyed);
	}
}
