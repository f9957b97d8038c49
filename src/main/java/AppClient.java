import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The client side of the application server's start-up exchange, in lines of ISO-8859-1 text on
 * the session's own streams, before the session starts:
 * <pre>
 * client: CALL program[TAB arg...]      or, to resume a dropped session: RECONNECT id TAB bytes received
 * server: LOGIN prompt                  asks for the user and password
 * client: USER user TAB password TAB 1 or 0 (change password)
 * server: OK n                          on CALL, n is the session's id for reconnecting (0: none);
 *                                       on RECONNECT, the number of the client's bytes it received
 * server: ERR message                   refused; the message is shown
 * </pre>
 */
public class AppClient {
	static UserLogin login;
	public String retMsg = "";
	public int allowReconnect;
	BufferedOutputStream out;
	BufferedReader in;
	Hashtable params;
	ConnectionControl conCon;
	Hashtable clientInfo = new Hashtable();

	public AppClient(BufferedOutputStream out, BufferedReader in, Hashtable params, ConnectionControl conCon) {
		this.out = out;
		this.in = in;
		this.params = params;
		this.conCon = conCon;
	}

	public boolean connectToAppServer() throws IOException {
		return call("CALL " + params.get("program"));
	}

	public boolean launch(Vector callArgs) throws IOException {
		String line = "CALL";
		for (int i = 0; i < callArgs.size(); i++)
			line += (i == 0 ? " " : "\t") + callArgs.elementAt(i);
		return call(line);
	}

	/** Sends the request, logs in when asked and reads the answer, which is kept in allowReconnect. */
	int answer(String request) throws IOException {
		send(request);
		String line;
		while ((line = in.readLine()) != null && line.startsWith("LOGIN")) {
			if (login == null) {
				UserLogin uli = new UserLogin();
				conCon.getPvxGuiManager().displayLoginBox(uli, line.length() > 6 ? line.substring(6) : "Login", "User Name:", "Password:");
				login = uli;
			}
			send("USER " + login.user + "\t" + login.pass + "\t" + (login.chgPass ? 1 : 0));
		}
		if (line == null || !line.startsWith("OK")) {
			retMsg = line == null ? "The application server closed the connection" : line.substring(Math.min(4, line.length()));
			login = null;
			return -1;
		}
		return Integer.parseInt(line.substring(2).trim());
	}

	boolean call(String request) throws IOException {
		allowReconnect = answer(request);
		if (allowReconnect < 0)
			return false;
		if (allowReconnect != 0)
			conCon.sentBuffer = new byte[ConnectionControl.SENT_BUF_SIZE];
		return true;
	}

	void send(String line) throws IOException {
		out.write(JavXUtil.getBytes(line + "\n"));
		out.flush();
	}

	/** Connects again, logs in and resends what the server did not receive of sentBuffer. */
	public boolean reConnect(byte[] sentBuffer) {
		try {
			SocketUtil su = new SocketUtil(new Socket(conCon.host, conCon.port));
			out = su.getBufferdOutputStream();
			in = su.getBufferdReader();
			int received = answer("RECONNECT " + allowReconnect + "\t" + conCon.recvBytes);
			if (received < 0)
				return false;
			int kept = Math.min(conCon.sentBytes, sentBuffer.length);
			int lost = Math.min(conCon.sentBytes - received, kept);
			out.write(sentBuffer, kept - lost, lost);
			out.flush();
			conCon.setPipe(in, out, su);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Each name asked for gives one string record: 'S', its length in two bytes, the value ("" when never set). */
	public byte[] getclientinformation(Vector items) {
		String reply = "";
		for (int i = 0; i < items.size(); i++) {
			String v = String.valueOf(clientInfo.getOrDefault(items.elementAt(i), ""));
			reply += "S" + (char)(v.length() >> 8) + (char)(v.length() & 0xFF) + v;
		}
		return JavXUtil.getBytes(reply);
	}

	/** Keeps the name and value pairs given. */
	public void setclientinformation(Vector items) {
		for (int i = 0; i + 1 < items.size(); i += 2)
			clientInfo.put(items.elementAt(i), items.elementAt(i + 1));
	}
}
