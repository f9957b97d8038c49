// A plain stand-in for the business server that drives the thin client (the real one can't be had).
// It answers the client's port request with the session port PORT+1, then plays a script of bytes on
// the session connection and prints, decoded, everything the client sends back, as ConnectionControl
// reads and writes them.
// Usage: java stubs/StandInServer.java [--direct] [--ssl KEYSTORE PASSWORD] [--login USER PASSWORD] PORT SCRIPT
//   --direct serves the session straight on PORT with no port request (for client params
//   applicationserver=true, with hthostspawn=true or with --login).
//   --ssl takes the port request (with --direct, the session) over TLS with the key in KEYSTORE.
//   --login is the application server's sign-in (a stand-in too): each session first runs the
//   exchange that AppClient describes and only USER with PASSWORD is let in.
// Script: one command per line; blank lines and lines starting with # are ignored.
//   text DATA              send the bytes of DATA
//   packet MAJ MIN [DATA]  send 16 16 16 02 MAJ MIN LH LL TH TL DATA (MIN >= 0x80: 4-byte length)
//   reply                  wait (up to 60 s) until the client has answered the packets sent so far
//   sleep MS               pause
//   close                  close the session socket
//   session                the rest of the script goes to the next connection the stand-in accepts
//                          (a second session, or the client reconnecting after close)
// DATA, MAJ and MIN are ISO-8859-1 with the escapes \e (ESC), \xHH (any byte) and \\ (backslash).
// MAJ and MIN are one character each; write a space as \x20.
// Printed lines (stdout): REQUEST hex "text", ACK, ACK hex "text", CAN n, NAK, CTL 0xhhhh (n),
// MOUSE 0xhh, SPECIAL 0xmm 0xkk, KEY 'c' (0xhh), KEY (0xhh), UNKNOWN 0x00 0xhh, with [n] before them
// for the n-th session; SIGN-IN request, USER name, OK n / ERR message. Status goes to stderr.

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	// one script command: kind is text, packet, reply, sleep or close
	record Step(String kind, byte[] bytes, long ms, boolean expectsReply) {}

	static final Semaphore replies = new Semaphore(0);
	static volatile int received;	// bytes received from the client in all sessions

	public static void main(String[] args) throws Exception {
		List<String> a = new ArrayList<>(List.of(args));
		boolean direct = a.remove("--direct");
		String[] ssl = option(a, "--ssl"), login = option(a, "--login");
		if (a.size() != 2) {
			System.err.println("usage: java stubs/StandInServer.java [--direct] [--ssl KEYSTORE PASSWORD] [--login USER PASSWORD] PORT SCRIPT");
			System.exit(2);
		}
		int port = Integer.parseInt(a.get(0));
		List<Step> script = readScript(a.get(1));

		ServerSocket listener = ssl == null ? new ServerSocket(port) : tls(port, ssl[0], ssl[1]);
		System.err.println("listening on port " + listener.getLocalPort());
		if (!direct) {
			ServerSocket session = new ServerSocket(port + 1);
			try (Socket s = listener.accept()) {
				byte[] buf = new byte[4096];
				int n = s.getInputStream().read(buf);
				System.out.println("REQUEST" + hexText(Arrays.copyOf(buf, Math.max(n, 0))));
				// digits only, one write, no newline
				s.getOutputStream().write(Integer.toString(session.getLocalPort()).getBytes(StandardCharsets.ISO_8859_1));
				s.getOutputStream().flush();
				System.err.println("session port " + session.getLocalPort());
				// let the client close first, so no unread input turns our close into a reset
				if (ssl == null)
					s.shutdownOutput();
				s.setSoTimeout(5000);
				try {
					s.getInputStream().readAllBytes();
				} catch (SocketTimeoutException e) {
				}
			}
			listener.close();
			listener = session;
		}
		// each connection plays the script up to its next "session" line
		List<Thread> readers = new ArrayList<>();
		for (int from = 0, n = 1; from == 0 || from < script.size(); n++) {
			Socket sock = listener.accept();
			sock.setTcpNoDelay(true);
			System.err.println("session " + n + " connected from " + sock.getRemoteSocketAddress());
			if (login != null && !signIn(sock, login[0], login[1])) {
				sock.close();
				continue;
			}
			String prefix = n == 1 ? "" : "[" + n + "] ";
			Thread reader = new Thread(() -> readClient(sock, prefix));
			reader.start();
			readers.add(reader);
			try {
				from = play(script, from, sock);
			} catch (IOException e) {
				System.err.println("script stopped: " + e);
				from = script.size();
			}
		}
		System.err.println("script done");
		listener.close();
		for (Thread r : readers)
			r.join();
		System.err.println("session ended");
	}

	// removes "NAME a b" from the arguments and gives a and b, or null when NAME is not there
	static String[] option(List<String> a, String name) {
		int i = a.indexOf(name);
		if (i < 0 || i + 2 >= a.size())
			return null;
		String[] v = {a.get(i + 1), a.get(i + 2)};
		a.subList(i, i + 3).clear();
		return v;
	}

	// a TLS listener with the key in a PKCS12 or JKS key store
	static ServerSocket tls(int port, String store, String password) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(new File(store), password.toCharArray()), password.toCharArray());
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(kmf.getKeyManagers(), null, null);
		return sc.getServerSocketFactory().createServerSocket(port);
	}

	// the sign-in of the application server (see the client's AppClient): accepts only USER and
	// PASSWORD; a RECONNECT is answered with the number of the client's bytes received so far
	static boolean signIn(Socket sock, String user, String password) throws IOException {
		InputStream in = sock.getInputStream();
		OutputStream out = sock.getOutputStream();
		String request = line(in);
		System.out.println("SIGN-IN " + request);
		out.write("LOGIN Please log in\n".getBytes(StandardCharsets.ISO_8859_1));
		String[] u = (line(in) + "\t\t").substring(5).split("\t", -1);
		System.out.println("USER " + u[0] + (u[2].equals("1") ? " (asks to change the password)" : ""));
		boolean ok = u[0].equals(user) && u[1].equals(password);
		String answer = !ok ? "ERR Invalid user or password" : request.startsWith("RECONNECT") ? "OK " + received : "OK 1";
		out.write((answer + "\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		System.out.println(answer);
		return ok;
	}

	// one line of text, read byte by byte so that nothing after it is taken from the session
	static String line(InputStream in) throws IOException {
		StringBuilder s = new StringBuilder();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0)
				throw new EOFException();
			s.append((char)b);
		}
		return s.toString();
	}

	// plays the script from step "from" until its next "session" step; gives the step after it
	static int play(List<Step> script, int from, Socket sock) throws Exception {
		OutputStream out = sock.getOutputStream();
		int pending = 0;	// packets sent whose reply has not been waited for
		for (int i = from; i < script.size(); i++) {
			Step st = script.get(i);
			switch (st.kind()) {
			case "text", "packet" -> {
				out.write(st.bytes());
				out.flush();
				if (st.expectsReply())
					pending++;
			}
			case "reply" -> {
				if (!replies.tryAcquire(pending, 60, TimeUnit.SECONDS)) {
					System.err.println("no reply within 60 s");
					replies.drainPermits();
				}
				pending = 0;
			}
			case "sleep" -> Thread.sleep(st.ms());
			case "close" -> sock.close();
			case "session" -> {
				return i + 1;
			}
			}
		}
		return script.size();
	}

	// reader thread: prints one line per item the client sends, until the connection ends
	static void readClient(Socket sock, String prefix) {
		try {
			PushbackInputStream in = new PushbackInputStream(new BufferedInputStream(new FilterInputStream(sock.getInputStream()) {
				public int read(byte[] b, int off, int len) throws IOException {
					int n = super.read(b, off, len);
					received += Math.max(n, 0);
					return n;
				}
			}));
			int b;
			while ((b = in.read()) >= 0) {
				if (b == 0x16) {
					int t = in.read();
					if (t == 0x06 || t == 0x86) {
						int len = t == 0x06 ? next(in, 2) : next(in, 4);
						if (len > 0)
							next(in, 2);	// CRC of the data
						byte[] d = in.readNBytes(len);
						if (d.length < len)
							throw new EOFException();
						System.out.println(prefix + (len == 0 ? "ACK" : "ACK" + hexText(d)));
						replies.release();
					} else if (t == 0x18 || t == 0x15) {
						System.out.println(prefix + (t == 0x18 ? "CAN " + next(in, 1) : "NAK"));
						replies.release();
					} else {
						// a bare SYN is a typed Ctrl+V
						System.out.println(prefix + key(b));
						if (t >= 0)
							in.unread(t);
					}
				} else if (b == 0) {
					int m = next(in, 1);
					if (m == 0x80) {
						int c = next(in, 2);
						System.out.printf(prefix + "CTL 0x%04X (%d)%n", c, (short)c);
					} else if (m == 0xFF)
						System.out.printf(prefix + "MOUSE 0x%02X%n", next(in, 1));
					else if (m <= 3)
						System.out.printf(prefix + "SPECIAL 0x%02X 0x%02X%n", m, next(in, 1));
					else
						System.out.printf(prefix + "UNKNOWN 0x00 0x%02X%n", m);
				} else
					System.out.println(prefix + key(b));
			}
			System.err.println("client disconnected");
		} catch (IOException e) {
			System.err.println("connection ended: " + e.getMessage());
		}
		replies.release(1 << 20);	// the session is over: no waiting reply should hang
	}

	// reads n bytes as one big-endian unsigned number
	static int next(InputStream in, int n) throws IOException {
		int v = 0;
		for (int i = 0; i < n; i++) {
			int b = in.read();
			if (b < 0)
				throw new EOFException();
			v = (v << 8) | b;
		}
		return v;
	}

	static String key(int b) {
		return b >= 0x20 && b < 0x7F ? String.format("KEY '%c' (0x%02X)", (char)b, b) : String.format("KEY (0x%02X)", b);
	}

	// " 59 45 53 \"YES\"": the bytes in hex, then as text with non-printable bytes shown as '.'
	static String hexText(byte[] d) {
		StringBuilder hex = new StringBuilder(), txt = new StringBuilder();
		for (byte x : d) {
			int b = x & 0xFF;
			hex.append(String.format(" %02X", b));
			txt.append(b >= 0x20 && b < 0x7F ? (char)b : '.');
		}
		return hex + " \"" + txt + "\"";
	}

	static List<Step> readScript(String file) throws IOException {
		List<Step> steps = new ArrayList<>();
		List<String> lines = Files.readAllLines(Path.of(file), StandardCharsets.ISO_8859_1);
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line.isBlank() || line.startsWith("#"))
				continue;
			int sp = line.indexOf(' ');
			String cmd = sp < 0 ? line : line.substring(0, sp);
			String rest = sp < 0 ? "" : line.substring(sp + 1);
			try {
				switch (cmd) {
				case "text" -> steps.add(new Step(cmd, unescape(rest), 0, false));
				case "packet" -> steps.add(packet(rest));
				case "sleep" -> steps.add(new Step(cmd, null, Long.parseLong(rest.trim()), false));
				case "reply", "close", "session" -> steps.add(new Step(cmd, null, 0, false));
				default -> throw new IllegalArgumentException("unknown command " + cmd);
				}
			} catch (IllegalArgumentException e) {
				System.err.println(file + ":" + (i + 1) + ": " + e.getMessage());
				System.exit(2);
			}
		}
		return steps;
	}

	// "MAJ MIN data" -> 16 16 16 02 MAJ MIN LH LL [L2H L2L] TH TL data: the client's readSyncPkt
	// takes three SYNs and STX as the start of a packet
	static Step packet(String s) {
		String[] p = s.split(" ", 3);
		byte[] maj = unescape(p[0]), min = unescape(p.length > 1 ? p[1] : "");
		if (maj.length != 1 || min.length != 1)
			throw new IllegalArgumentException("packet needs MAJ MIN, one character or \\xHH each (space is \\x20)");
		byte[] data = unescape(p.length > 2 ? p[2] : "");
		int len = data.length;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(new byte[] {0x16, 0x16, 0x16, 0x02, maj[0], min[0]});
		if ((min[0] & 0xFF) >= 0x80)	// the client then reads a 4-byte length
			b.writeBytes(new byte[] {(byte)(len >> 24), (byte)(len >> 16)});
		b.writeBytes(new byte[] {(byte)(len >> 8), (byte)len, (byte)(len >> 8), (byte)len});
		b.writeBytes(data);
		// turbo packets (MAJ >= 0x80) and MAJ 'P' get no reply
		return new Step("packet", b.toByteArray(), 0, maj[0] >= 0 && maj[0] != 'P');
	}

	// the bytes of s (ISO-8859-1) with the escapes \e, \xHH and \\
	static byte[] unescape(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				String e = s.substring(i + 1, Math.min(i + 4, s.length()));
				if (e.startsWith("e") || e.startsWith("\\")) {
					c = e.charAt(0) == 'e' ? 0x1B : '\\';
					i++;
				} else if (e.matches("x\\p{XDigit}{2}")) {
					c = (char)Integer.parseInt(e.substring(1), 16);
					i += 3;
				} else
					throw new IllegalArgumentException("bad escape at " + s.substring(i));
			}
			b.write(c);
		}
		return b.toByteArray();
	}
}
