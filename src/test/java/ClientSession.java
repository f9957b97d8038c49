import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Test side of a session: a loopback server that answers the client's port request, then plays
 * bytes to the client started as localNetworkClientTest starts it, and reads back what it sends.
 * The client's end of session calls System.exit, which is refused here.
 */
public class ClientSession {
	static ClientSession current;

	ServerSocket portServer, sessionServer;
	Socket session;
	OutputStream out;
	InputStream in;
	byte[] portRequest;
	/** Bytes read from the client on the session connection since startReader. */
	volatile int received;
	/** Bytes written to the client on the session connection since startReader. */
	volatile int sent;
	/** Replies: {0x06, data...} for ACK, {0x18, n} for CAN. Events: the raw bytes (00 80 hi lo, 00 FF b, 00 m k, or one key). */
	BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>(), events = new LinkedBlockingQueue<>();
	/** The exits the client asked for and was refused, e.g. "exitVM.-1". */
	static BlockingQueue<String> exits = new LinkedBlockingQueue<>();

	/** The one session of this test JVM, started with extra ';'-separated parameters. */
	static synchronized ClientSession start(String extraParams) throws Exception {
		if (current == null) {
			current = new ClientSession();
			current.open(extraParams);
		}
		return current;
	}

	static ClientSession start() throws Exception {
		return start("");
	}

	void open(String extraParams) throws Exception {
		blockExit();
		portServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		String args = "server=127.0.0.1;port=" + portServer.getLocalPort() + ";program=TEST" + extraParams;
		launch(() -> localNetworkClientTest.main(new String[] { args }));
		answerPortRequest(portServer);
		accept(sessionServer);
		startReader();
	}

	/** The client's end of session may not end the test JVM. */
	static void blockExit() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
				if (perm.getName().startsWith("exitVM") && !Thread.currentThread().getName().equals("main")) {
					exits.add(perm.getName());
					throw new SecurityException("the client may not end the test JVM");
				}
			}
		});
	}

	/** Runs a start of the client on a thread of its own (the session's read loop runs on it). */
	static void launch(Runnable start) {
		Thread client = new Thread(start, "client");
		client.setDaemon(true);
		client.start();
	}

	/** Reads the client's port request on the listener and answers with the port of a new session listener. */
	void answerPortRequest(ServerSocket listener) throws Exception {
		sessionServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		try (Socket s = listener.accept()) {
			s.setSoTimeout(20000);
			InputStream pin = s.getInputStream();
			ByteArrayOutputStream req = new ByteArrayOutputStream();
			do {
				req.write(pin.read());
			} while (pin.available() > 0 || req.size() < 2);
			portRequest = req.toByteArray();
			OutputStream pout = s.getOutputStream();
			pout.write(Integer.toString(sessionServer.getLocalPort()).getBytes("ISO-8859-1"));
			pout.flush();
			Thread.sleep(200);
		}
	}

	/** Takes the client's session connection; the test may use in and out before startReader. */
	void accept(ServerSocket listener) throws Exception {
		session = listener.accept();
		session.setTcpNoDelay(true);
		out = new FilterOutputStream(session.getOutputStream()) {
			public void write(int b) throws IOException {
				out.write(b);
				sent++;
			}

			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				sent += len;
			}
		};
		in = new FilterInputStream(session.getInputStream()) {
			public int read() throws IOException {
				int b = super.read();
				received += b < 0 ? 0 : 1;
				return b;
			}

			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				received += Math.max(n, 0);
				return n;
			}
		};
	}

	void startReader() {
		received = 0;
		sent = 0;
		Thread reader = new Thread(this::readLoop, "test-reader");
		reader.setDaemon(true);
		reader.start();
	}

	void readLoop() {
		try {
			for (int b = in.read(); b != -1; b = in.read()) {
				if (b == 0x16) {
					int t = in.read();
					if (t == 0x06 || t == 0x86) {
						int len = t == 0x06 ? (in.read() << 8 | in.read())
								: (in.read() << 24 | in.read() << 16 | in.read() << 8 | in.read());
						byte[] r = new byte[len + 1];
						r[0] = 0x06;
						if (len > 0) {
							in.read();
							in.read();
							readFully(r, 1, len);
						}
						replies.put(r);
					} else if (t == 0x18) {
						replies.put(new byte[] { 0x18, (byte) in.read() });
					} else if (t == 0x15) {
						replies.put(new byte[] { 0x15 });
					} else {
						events.put(new byte[] { 0x16, (byte) t });
					}
				} else if (b == 0) {
					int k = in.read();
					events.put(k == 0x80 ? new byte[] { 0, (byte) k, (byte) in.read(), (byte) in.read() }
							: new byte[] { 0, (byte) k, (byte) in.read() });
				} else {
					events.put(new byte[] { (byte) b });
				}
			}
		} catch (Exception e) {
		}
	}

	void readFully(byte[] b, int off, int len) throws Exception {
		while (len > 0) {
			int n = in.read(b, off, len);
			off += n;
			len -= n;
		}
	}

	/** Raw bytes to the terminal stream; ISO-8859-1, "\e" may stand for ESC. */
	void text(String s) throws Exception {
		out.write(s.replace("\\e", "\u001b").getBytes("ISO-8859-1"));
		out.flush();
	}

	/** One framed packet: three SYNs and STX start it, as readSyncPkt reads them. */
	void packet(int maj, int min, byte[] data) throws Exception {
		int l = data.length;
		out.write(new byte[] { 0x16, 0x16, 0x16, 0x02, (byte) maj, (byte) min, (byte) (l >> 8), (byte) l, (byte) (l >> 8), (byte) l });
		out.write(data);
		out.flush();
	}

	void packet(int maj, int min, String data) throws Exception {
		packet(maj, min, data.getBytes("ISO-8859-1"));
	}

	/** The next reply: {0x06, data...} for ACK, {0x18, n} for CAN. */
	byte[] reply() throws Exception {
		byte[] r = replies.poll(30, TimeUnit.SECONDS);
		if (r == null)
			throw new AssertionError("no reply from the client");
		return r;
	}

	/** The data of the next reply, which must be an ACK, as text. */
	String ack() throws Exception {
		byte[] r = reply();
		if (r[0] != 0x06)
			throw new AssertionError("expected ACK, got CAN " + (r.length > 1 ? r[1] : -1));
		return new String(r, 1, r.length - 1, "ISO-8859-1");
	}

	/** The error code of the next reply, which must be a CAN. */
	int can() throws Exception {
		byte[] r = reply();
		if (r[0] != 0x18)
			throw new AssertionError("expected CAN, got reply type " + r[0]);
		return r[1];
	}

	/** The next event the client sends on its own, or null after the timeout. */
	byte[] event(int seconds) throws Exception {
		return events.poll(seconds, TimeUnit.SECONDS);
	}

	/** Waits until the client has handled all that was sent, with a packet that always answers. */
	void sync() throws Exception {
		packet(' ', ' ', new byte[0]);
		reply();
		SwingUtilities.invokeAndWait(() -> { });
	}

	static ConnectionControl client() {
		return localNetworkClientTest.nwClient;
	}

	static SwingGUIManager manager() {
		return (SwingGUIManager) client().getPvxGuiManager();
	}

	static JavXTextPlane plane() {
		return (JavXTextPlane) manager().getHighCanvas();
	}

	/** The text of one row of the current text plane, right-trimmed. */
	static String row(int line) {
		return new String(plane().screenBuffer[line]).replaceAll("[\\s\\u0000]+$", "");
	}

	/** Bytes given as hex pairs and quoted text, e.g. hex("00 64 'OK'"). */
	static byte[] bytes(String spec) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		boolean quoted = false;
		for (String part : spec.split("'", -1)) {
			if (quoted)
				b.write(part.getBytes("ISO-8859-1"));
			else
				for (String h : part.trim().split("\\s+"))
					if (!h.isEmpty())
						b.write(Integer.parseInt(h, 16));
			quoted = !quoted;
		}
		return b.toByteArray();
	}
}
