import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** applicationserver=true: the sign-in through AppClient, client information, second sessions, reconnecting. */
public class AppServerTest {
	static ServerSocket appServer;
	static ClientSession s;

	/** The client connects to the application server and logs in through the login box, as a user would. */
	@BeforeClass
	public static void logIn() throws Exception {
		ClientSession.blockExit();
		appServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		String args = "server=127.0.0.1;port=" + appServer.getLocalPort() + ";program=ORDERS;applicationserver=true";
		ClientSession.launch(() -> localNetworkClientTest.main(new String[] { args }));
		s = new ClientSession();
		s.accept(appServer);
		assertEquals("CALL ORDERS", line(s.in));
		send(s, "LOGIN Please log in");
		fillLoginBox("alice", "secret");
		assertEquals("USER alice\tsecret\t0", line(s.in));
		send(s, "OK 1");
		s.startReader();
		s.text("Hello\\e!w");
		s.sync();
		ClientSession.current = s;
	}

	@Test
	public void sessionRunsAfterLogin() throws Exception {
		assertEquals("Hello", ClientSession.row(0));
		assertTrue(ClientSession.client().getAppClient().allowReconnect != 0);
	}

	@Test
	public void clientInformationIsKeptAndReturned() throws Exception {
		s.packet('$', 'C', dollarC("*client;setclientinformation", "S", "DEPT", "S", "sales"));
		s.reply();
		s.packet('$', 'C', dollarC("*client;getclientinformation", "S", "DEPT", "S", "NONE"));
		assertEquals("S\u0000\u0005salesS\u0000\u0000", s.ack());
	}

	@Test
	public void spawnRmtOpensASecondSession() throws Exception {
		ServerSocket second = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		int frames = mainWindows();
		s.packet('$', 'C', dollarC("*windx.utl;spawn_rmt", "S", Integer.toString(second.getLocalPort())));
		s.reply();
		ClientSession t = new ClientSession();
		t.accept(second);
		t.startReader();
		t.text("Second\\e!w");
		t.sync();
		s.sync();
		assertEquals(frames + 1, mainWindows());
	}

	@Test
	public void launchCallsThroughAppClient() throws Exception {
		s.packet('$', 'C', dollarC("*client;launch", "S", "REPORTS", "S", "2026"));
		s.reply();
		ClientSession t = new ClientSession();
		t.accept(appServer);
		assertEquals("CALL REPORTS\t2026", line(t.in));
		send(t, "LOGIN Please log in");
		assertEquals("USER alice\tsecret\t0", line(t.in));
		send(t, "OK 0");
		t.startReader();
		t.text("Reports\\e!w");
		t.sync();
	}

	/** A second session the application server refuses shows its message and ends only itself. */
	@Test
	public void refusedLaunchEndsOnlyItsOwnSession() throws Exception {
		int sessions = ConnectionControl.spawnCtr;
		UserLogin kept = AppClient.login;
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		s.packet('$', 'C', dollarC("*client;launch", "S", "REPORTS"));
		s.reply();
		ClientSession t = new ClientSession();
		t.accept(appServer);
		assertEquals("CALL REPORTS", line(t.in));
		send(t, "ERR Not today");
		JOptionPane box = messageBox("Error");
		assertEquals("Not today", box.getMessage());
		Thread session = null;
		for (Thread th : Thread.getAllStackTraces().keySet())
			if (th instanceof SpawnThread && !running.contains(th))
				session = th;
		SwingUtilities.invokeAndWait(() -> box.setValue(JOptionPane.OK_OPTION));
		session.join(10000);
		AppClient.login = kept;
		assertFalse(session.isAlive());
		assertEquals(sessions, ConnectionControl.spawnCtr);
		assertNull(ClientSession.exits.poll());
		s.sync();
	}

	/** A login box made with no caller to tell closes on OK. */
	@Test
	public void loginBoxWithoutACallerCloses() throws Exception {
		Thread box = new Thread(loginBox::new);
		box.start();
		fillLoginBox("bob", "pw");
		box.join(10000);
		assertFalse(box.isAlive());
	}

	@Test
	public void droppedConnectionIsResumed() throws Exception {
		s.packet('$', 'C', dollarC("*starttimer"));
		assertArrayEquals(new byte[] { 6 }, s.reply());
		int received = s.received;
		s.session.close();
		ClientSession t = new ClientSession();
		t.accept(appServer);
		// the client counts each byte it received once, through a second drop too
		assertEquals("RECONNECT 1\t" + s.sent, line(t.in));
		send(t, "LOGIN Please log in");
		assertEquals("USER alice\tsecret\t0", line(t.in));
		send(t, "OK " + (received - 4));
		t.startReader();
		assertArrayEquals("the empty ACK the server missed is sent again", new byte[] { 6 }, t.reply());
		t.text("Back");
		t.sync();
		assertEquals("HelloBack", ClientSession.row(0));
		t.session.close();
		ClientSession u = new ClientSession();
		u.accept(appServer);
		assertEquals("RECONNECT 1\t" + (s.sent + t.sent), line(u.in));
		send(u, "LOGIN Please log in");
		assertEquals("USER alice\tsecret\t0", line(u.in));
		send(u, "OK " + (received - 4 + t.received));
		u.startReader();
		u.text("!");
		u.sync();
		assertEquals("HelloBack!", ClientSession.row(0));
		s = u;
	}

	static int mainWindows() {
		int n = 0;
		for (Frame f : Frame.getFrames())
			n += f instanceof MainWindow && f.isShowing() ? 1 : 0;
		return n;
	}

	/** The data of a $ C packet: the command, then items of a type letter, a 2-byte length and the text. */
	static byte[] dollarC(String command, String... items) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(command.length() >> 8);
		b.write(command.length());
		b.write(command.getBytes("ISO-8859-1"));
		for (int i = 0; i < items.length; i += 2) {
			b.write(items[i].charAt(0));
			b.write(items[i + 1].length() >> 8);
			b.write(items[i + 1].length());
			b.write(items[i + 1].getBytes("ISO-8859-1"));
		}
		return b.toByteArray();
	}

	static String line(InputStream in) throws Exception {
		StringBuilder l = new StringBuilder();
		for (int b = in.read(); b != '\n'; b = in.read())
			l.append((char) b);
		return l.toString();
	}

	static void send(ClientSession c, String line) throws Exception {
		c.out.write((line + "\n").getBytes("ISO-8859-1"));
		c.out.flush();
	}

	/** The option pane of the message box with the title, once it shows. */
	static JOptionPane messageBox(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			Thread.sleep(50);
		}
		throw new AssertionError("no message box");
	}

	/** Types the user and password into the login box and presses OK. */
	static void fillLoginBox(String user, String password) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof loginBox && w.isShowing()) {
					loginBox box = (loginBox) w;
					SwingUtilities.invokeAndWait(() -> {
						box.userValue.setText(user);
						box.passValue.setText(password);
						box.okBtn.doClick();
					});
					return;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no login box");
	}
}
