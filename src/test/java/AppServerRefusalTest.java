/*
 * Plays the application server on a loopback socket: it reads the client's CALL line, prompts for
 * a login, takes the user and password from the login box, then refuses them with an ERR line,
 * whose text must appear in the client's Error box.
 */
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** A wrong password: the application server's message is shown and no session starts. */
public class AppServerRefusalTest {

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		ClientSession.blockExit();
		// Port 0 lets the system pick a free port, which the client then receives through the port
		// argument.
		ServerSocket appServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		String args = "server=127.0.0.1;port=" + appServer.getLocalPort() + ";program=ORDERS;applicationserver=true";
		ClientSession.launch(() -> localNetworkClientTest.main(new String[] { args }));
		ClientSession s = new ClientSession();
		s.accept(appServer);
		assertEquals("CALL ORDERS", AppServerTest.line(s.in));
		AppServerTest.send(s, "LOGIN Please log in");
		AppServerTest.fillLoginBox("alice", "guess");
		// The password reaches the server as typed, tab-separated after the user name and followed
		// by 0.
		assertEquals("USER alice\tguess\t0", AppServerTest.line(s.in));
		AppServerTest.send(s, "ERR Invalid user or password");
		assertEquals("Invalid user or password", AppServerTest.messageBox("Error").getMessage());
	}
}
