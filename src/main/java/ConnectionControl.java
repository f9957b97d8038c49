/*
 * Runs the client side of a framed byte protocol over one socket session. connect opens the
 * socket, retrying as needed, and may complete an application-server handshake through AppClient;
 * handleConnection then calls readSyncPkt until readLoop is cleared. readSyncPkt separates framed
 * packets from loose input bytes. A framed packet is three bytes of 22 followed by 2, then
 * command, sub-command, length and payload; loose bytes go to the high canvas's scanRead. For a
 * packet it stores major, minor and dta and passes this object to guiManager.invokeInEventQue. run
 * dispatches on those fields to GUI, file, print, media and local-execution handlers and answers
 * with synAck, synAckFile or synCan, with the err and turbo flags deciding whether its closing
 * acknowledgement goes out. Stream failures in rawRead, read, write and writeflush go to
 * freeUpFrame, which either resumes the session through AppClient or closes it and, when spawnCtr
 * reaches zero, ends the applet or the process.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each instance carries one connection; the static fields below are shared by every session in the
 * JVM.
 */
public class ConnectionControl extends PvxHost {
	/**
	 * Command and sub-command bytes of the packet last framed by readSyncPkt. run treats a command
	 * above 127 as the same command with turbo set, and writeCtrl and setFocusFlg also read major.
	 */
	int major;
	int minor;
	int retcode;

	/**
	 * Number behind the key "Ctl100001", under which WINDOW HANDLE registers the media player's
	 * view and PUT and WINDOW STATE look it up.
	 */
	int MEDIA_PLAYER_CTL = 100001;

	/**
	 * Handle table that getFileNumber creates with 255 slots. A nonzero entry marks a handle taken
	 * by a local file or a print job, and a close resets it to 0. getOpenLocalFileNumber reads it
	 * without creating it, so getFileNumber must run first, as the open handler does.
	 */
	int fileHandles[]; /* 255 */

	/**
	 * Payload of the current packet. readSyncPkt rebuilds it only for a nonzero length and a
	 * command other than 0x50 or 0xd0; otherwise the previous packet's bytes stay. Print handling
	 * replaces it with reformatted data.
	 */
	byte[] dta; // message buffer
	/**
	 * When non-null, holds the most recent bytes written, at most SENT_BUF_SIZE, oldest dropped
	 * first. freeUpFrame hands it to appClient.reConnect and tries no resume without it.
	 */
	byte sentBuffer[];
	char[] dataBuf;
	/////////////////////////////////////////////

    public static boolean pvx_frms;
    /**
     * Set when a spawn_rmt call passes #EMBED as its second item.
     */
    public static boolean spwEmbed;
    public static boolean DEBUG;
    public static boolean RECORDING;
	static public boolean tabAsEnter;
	/**
	 * Count of open sessions. handleConnection treats a value above 1 as a spawned session;
	 * freeUpFrame decrements it and ends the applet or process when it reaches 0.
	 */
	public static int spawnCtr = 1;

	private AppClient appClient;
	public String host;
	public int port;

	/**
	 * May arrive from the constructor already connected; connect opens a new socket only when it
	 * is null.
	 */
	private Socket client;
	private SocketUtil socketUtil;
	public BufferedReader intry;
	public BufferedOutputStream out;
	private URL urlConnection;
	public boolean webstart;
	public boolean Jkio;

	/**
	 * Keeps handleConnection's packet loop running; freeUpFrame clears it to stop the loop once
	 * the session closes.
	 */
	public boolean readLoop;
	/**
	 * True once the current packet has been answered or cancelled. synCan sets it and then sends
	 * nothing more, handlers that send their own reply set it, and run clears it in its finally
	 * block so each packet starts with it false.
	 */
	public boolean err;
	public boolean printIt;
    /**
     * Set by a force_quit call or by command 122; once true, freeUpFrame no longer tries to resume
     * the session.
     */
    public boolean endSession;
	private boolean freedUp;
	/**
	 * Set by run for a command with its high bit set or for command 80. While set, run sends no
	 * closing acknowledgement and synCan sends no cancel.
	 */
	private boolean turbo;

	/**
	 * Margins parsed from the ml_padding parameter as top,left,bottom,right; unchanged when the
	 * value does not have exactly four comma-separated parts.
	 */
	static Insets mlPad = null;

	/**
	 * Capacity of sentBuffer in bytes.
	 */
	final static int SENT_BUF_SIZE = 65000;

	Hashtable pvxBMPs = new Hashtable();

	/**
	 * Launch parameters. setParams replaces this table with the one passed to the constructor, and
	 * later steps add hthostspawn and callArgs to it for spawned sessions.
	 */
	Hashtable params = new Hashtable(15);

	/**
	 * Print jobs opened through *winprt*, keyed "Printable" plus the handle number; the table is
	 * created on the first such open.
	 */
	Hashtable printPlanes;

	/**
	 * Byte counters, kept only while appClient is set (sentBytes also while sentBuffer is set).
	 * Bytes that are rewound and read again are subtracted so each byte counts once.
	 */
	public int recvBytes;
	public int sentBytes;

	public PvxWindow applet;
	PvxWindow spwner;

	/**
	 * Open local files by handle; slot 0 is never handed out because the handle search starts at
	 * 1.
	 */
	AbstractPvxFile[] localFiles = new AbstractPvxFile[255];

	/**
	 * File factories, created on first use from the configured class names and shared by all
	 * sessions.
	 */
	static AbstractPvxFileFactory serialFactory;
	static AbstractPvxFileFactory kioFactory;
	static AbstractPvxFileFactory objectFactory;

	/**
	 * Class names set by setParams; since they are static, the last connection constructed sets
	 * them for all.
	 */
	static String guiFactoryClassName;
	static String kioFactoryClassName;
	static String serialFactoryClassName;
	static String multiMediaPlayerClassName;
	static String objectReaderFactoryClassName;

	/**
	 * Created once from guiFactoryClassName by the first connect. Later sessions only make their
	 * own GUI manager from it.
	 */
	static AbstractGUIManagerFactory guiManagerFactory;

	PvxGUIManager guiManager;

	/**
	 * Created on the first media command (109) from multiMediaPlayerClassName, with this object
	 * added as an observer of its control events.
	 */
	AbstractMultiMediaPlayer multiMediaPlayer;

	public static JavXUtil javXUtil = JavXUtil.getInstance();

	/**
	 * Records the endpoint and parameters only; nothing is opened until connect. JavXUtil.isApplet
	 * is static, so the latest construction decides it for every session, and a null applet leaves
	 * the applet field unset.
	 */
	public ConnectionControl(String h, int p, PvxWindow _applet, Hashtable params, PvxWindow _spwner, Socket _client) {

		if (_applet == null) {
			JavXUtil.isApplet = false;
		} else {
			JavXUtil.isApplet = true;
			applet = _applet;
		}
		client = _client;
		host = h;
		port = p;
		spwner = _spwner;
		setParams(params);
	}
	
	static public final void printReleaseInfo() {
		System.out.println("Starting JavX ");
	    System.out.println("JavX Version: 2000001");
	    System.out.println("Release Date: 04 June 2004");
	}

	/**
	 * Reads launch parameters into fields and statics. Boolean values go through new
	 * Boolean(String), which is true only for "true" in any case, so "yes" or "1" give false. A
	 * non-numeric ml_padding part throws NumberFormatException out of the constructor.
	 */
	private void setParams(Hashtable params) {
		this.params = params;
		
		if (this.params.containsKey("ml_padding")) {
			String s = (String)this.params.get("ml_padding");
			StringTokenizer st = new StringTokenizer(s, ",");
			if (st.countTokens() == 4) {
				int top = Integer.parseInt(st.nextToken());
				int left = Integer.parseInt(st.nextToken());
				int bottom = Integer.parseInt(st.nextToken());
				int right = Integer.parseInt(st.nextToken());
				mlPad = new Insets(top, left, bottom, right);
			}
		}
		if (this.params.containsKey("pvx_frms")) {
			pvx_frms = (new Boolean((String)this.params.get("pvx_frms"))).booleanValue();
		} else {
            pvx_frms = true;
        }

		// startdebug is read after debug, so when both are present it decides DEBUG. It also sets
		// JavXUtil.TRACE, which turns on the hex traces in the read and write methods.
		if (this.params.containsKey("debug"))
			DEBUG = (new Boolean(((String)this.params.get("debug")).trim())).booleanValue();

        if (this.params.containsKey("startdebug")) {
			DEBUG = (new Boolean(((String)this.params.get("startdebug")).trim())).booleanValue();
            JavXUtil.TRACE = DEBUG;
		}
		
		if (this.params.containsKey("webstart"))
			webstart = (new Boolean(((String)this.params.get("webstart")).trim())).booleanValue();

		// Each factory class name falls back to a default when its parameter is absent. The GUI
		// factory's placeholder tells connect to choose a factory itself.
		if (this.params.containsKey("kiofactoryclassname"))
			kioFactoryClassName = ((String)this.params.get("kiofactoryclassname")).trim();
		else
			kioFactoryClassName = "JkioFileFactory";

		if (this.params.containsKey("serialfactoryclassname"))
			serialFactoryClassName = ((String)this.params.get("serialfactoryclassname")).trim();
		else
			serialFactoryClassName = "PvxSerialFileFactory";

		if (this.params.containsKey("guifactoryclassname"))
			guiFactoryClassName = ((String)this.params.get("guifactoryclassname")).trim();
		else
			guiFactoryClassName = "NO_GUI_MANGER_CLASSNAME";

		if (this.params.containsKey("multimediaplayerclassname"))
			multiMediaPlayerClassName = ((String)this.params.get("multimediaplayerclassname")).trim();
		else
			multiMediaPlayerClassName = "";
		// objectreaderfactoryclassname has no default and keeps whatever value the static already
		// held.
		if (this.params.containsKey("objectreaderfactoryclassname"))
			objectReaderFactoryClassName = ((String)this.params.get("objectreaderfactoryclassname")).trim();
	}
	
	/**
	 * Needs guiManager from connect. The applet, when there is one, becomes the GUI manager's top
	 * container.
	 */
	private void initSession() {
		guiManager.initSession(applet);
		if (applet != null)
			guiManager.setTopContainer((java.awt.Container)applet);
	}

	/**
	 * Synchronized because the retry pause uses wait, which needs this object's monitor. The GUI
	 * factory is resolved before the socket so that connection errors can be shown in a message
	 * box.
	 */
	public synchronized void connect() {
		err = false;

		try {
			if (guiManagerFactory == null) {
				// With no class named, the Swing factory is chosen when its class file is found
				// beside this class, otherwise the AWT one.
				if (guiFactoryClassName.equals("NO_GUI_MANGER_CLASSNAME")) {
					if (getClass().getResource("SwingGUIManagerFactory.class") != null) {
						guiFactoryClassName = "SwingGUIManagerFactory";
					} else {
						guiFactoryClassName = "AWTGUIManagerFactory";
					}
				}
				guiManagerFactory = (AbstractGUIManagerFactory) Class.forName(guiFactoryClassName).newInstance();
			}

			guiManager = guiManagerFactory.makeGUIManager(this);

		} catch (Exception e) {
			System.out.println("Can\'t run without a GUIManager Factory");
			System.out.println("guiFactoryClassName: " + guiFactoryClassName + " not found");
			
			if (applet != null)
				applet.destroy();
			else
				System.exit(-1);
		}

		try {
			int i = 0;

			// Only ConnectException is retried: up to 100 attempts 250 ms apart, about 25 seconds
			// in all. UnknownHostException and other IOExceptions leave at once through the outer
			// catch.
			while (client == null && i < 100) {
				try {
					client = new Socket(host, port);
				} catch (ConnectException e) {				
					System.out.println("Trying to connect on Socket = " + port + " Attempt Number " + i);
					try {
						wait(250);
					} catch (InterruptedException ie) {}
				}
				i++;	
			}
			if (client == null) {
				System.out.println(" Could not connect to host");
				guiManager.messageBox("Connection Error", "Unable to connect to host on Socket " + port);
				freeUpFrame();
				return;
			}

			// Disables Nagle buffering so short control packets such as acknowledgements are sent
			// without delay.
			client.setTcpNoDelay(true);

            handleConnection();

		} catch (UnknownHostException e) {
			System.out.println("Unknown host: " + host);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("IOException: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the socket in SocketUtil's buffered streams, runs the application-server handshake
	 * when asked, then loops on readSyncPkt until freeUpFrame clears readLoop. params must hold
	 * applicationserver, because its value is compared without a null check.
	 */
	private void handleConnection() throws IOException {
		socketUtil = new SocketUtil(client);
		out = socketUtil.getBufferdOutputStream();
		intry = socketUtil.getBufferdReader();
		
		if (((String)params.get("applicationserver")).equalsIgnoreCase("true")) {
			// A session started by spawn_rmt carries hthostspawn and skips the handshake; the flag
			// is removed so it is honoured only once.
			if (!params.containsKey("hthostspawn") || !((String)params.get("hthostspawn")).equals("true")) {
				appClient = new AppClient(out, intry, params, this);
				boolean appServerConnected = false;
				if (spawnCtr > 1) {
					/*
					 * Applet spawning will come here. Get the call arguments
					 * from params and send the call request to the server.
					 */
					appServerConnected = appClient.launch((Vector)params.get("callArgs"));
				} else {
					/*
					 * stand alone applications and first applet connection will
					 * come here. Initial call arguments for the call are obtained
					 * from params and sent to AppClient.
					 */
					appServerConnected = appClient.connectToAppServer(); 
				}
	
				if (!appServerConnected) {
					System.out.println("Attempt to connect to ProvideX Application Server failed");
					guiManager.messageBox("Error", appClient.retMsg);
					freeUpFrame();
					return;
				} else {
					System.out.println("Connected to ProvideX Application Server");
				}
			}
            else {
                params.remove("hthostspawn");
            }
		}
		// initSession must follow the handshake and come before the first packet, since every
		// dispatch goes through guiManager.
		initSession();		
		
		readLoop = true;
		while (readLoop) {
			if (JavXUtil.TRACE)
				System.out.println("");
			readSyncPkt();
		}		
	}

	/**
	 * Replaces the streams that the read and write methods use, without touching the socket.
	 */
	public void setPipe(BufferedReader i, BufferedOutputStream o, SocketUtil s) {
		intry = i;
		out = o;
		socketUtil = s;
	}

	/**
	 * Empty acknowledgement: the lead byte, the acknowledge code and a zero two-byte length, with
	 * no checksum.
	 */
	public void synAck() {
		write(22);
		write(6);
		write(0);
		write(0);
		writeflush();

	}

	/**
	 * Fixed eight-byte acknowledgement with a length field of 2, written as constants rather than
	 * through synAck(byte[]). It is used after file writes and print-job additions.
	 */
	public void synAckFile() {
		write(22);
		write(6);
		write(0);
		write(2);
		write(-80);
		write(1);
		write(-1);
		write(-1);
		writeflush();
	}

	/**
	 * Frames a reply. It writes lead byte 22, then 6 with a two-byte length for up to 32767 bytes,
	 * or -122 (0x86, the 6 with its high bit set) with a four-byte length, then a two-byte CRC and
	 * the data. For 300 bytes the header is 22, 6, 0x01, 0x2C; for 40000 bytes it is 22, 0x86,
	 * 0x00, 0x00, 0x9C, 0x40.
	 */
	public void synAck(byte[] dta) {
		short sl;
		int len = dta.length;

		if (len > 32767) {
			write(22);
			write(-122);
			write((byte)((len >> 24) & 0xFF));
			write((byte)((len >> 16) & 0xFF));
			write((byte)((len >> 8) & 0xFF));
			write((byte)(len & 0xFF));
		} else {
			sl = (short)len;
			write(22);
			write(6);
			write((byte)((sl >> 8) & 0xFF));
			write((byte)(sl & 0xFF));
		}
		// An empty body gets no checksum, so synAck(new byte[0]) writes the same four bytes as
		// synAck().
		if (len > 0) {
			int crc = getCrc16(dta, len, 0);
			write((byte)((crc >> 8) & 0xFF));
			write((byte)(crc & 0xFF));
		}
		write(dta);
		writeflush();
	}

	/**
	 * Two-byte negative acknowledgement; waitForData sends it before giving up on a stalled read.
	 */
	public void synNak() {
		write(22);
		write(21);
		writeflush();
	}

	/**
	 * Cancels the current packet with a one-byte reason, at most once per packet because it sets
	 * err, which run clears afterwards. Nothing is sent in turbo mode or for JavXUtil.ignErr, and
	 * a reason above 255 keeps only its low byte.
	 */
	public void synCan(int reason) {
		if (!turbo && !err && reason != JavXUtil.ignErr) {
			write(22);
			write(24);
			write((byte)(reason));
			writeflush();
			err = true;
		}
	}

	/**
	 * Polls ready every 100 ms for up to 400 rounds, about 40 seconds, and returns false on
	 * timeout or interrupt. Synchronized because wait needs the monitor.
	 */
	public synchronized boolean waitForSynChar() throws IOException {

		if (intry.ready())
			return true;
		try {
			for (int i = 0; i < 400; i++) {
				wait(100);
				if (intry.ready())
					return true;
			}
			return false;
		} catch (InterruptedException ie) {
			return false;
		}
	}

	/**
	 * Peeks without consuming: it marks the stream, checks for two 22 bytes followed by 2, and
	 * resets in finally so the next read sees the same bytes.
	 */
	public boolean isSynPacket() {
		int num_syns, b;
		try {
			intry.mark(3);
			for (num_syns = 0; num_syns < 2; ++num_syns) {
				if (waitForSynChar() && (b = rawRead()) == 22)
					continue;
				return false;
			}
			if (waitForSynChar() && (b = rawRead()) == 2)
				return true;
		} catch (IOException e) {
			return false;
		} finally {	
			try {
				intry.reset();
			} catch (IOException e) {

			}
		}
		return false;

	} //isSynPacket

	/**
	 * Reads one data byte of a packet being parsed. Three 22 bytes followed by 2 mean a
	 * continuation header: its command, sub-command and two two-byte fields are skipped, and the
	 * first byte after them is returned. A shorter run of 22 bytes is ordinary data, so the stream
	 * is rewound and only the first byte is returned.
	 */
	public int read() {
		int  b, num_syns = 1;

		try {
			intry.mark(4);
			b = rawRead();
			// The run is followed only while more bytes are already buffered, so a header split
			// across arrivals is returned as data.
			while (b == 22 && num_syns < 4 && intry.ready()) {
				++num_syns;
				b = rawRead();
			}
			if (num_syns == 4 && b == 2) {
				// ignore sub code, length ....
				if (JavXUtil.TRACE)
					System.out.print("-Split Packet ");
				b = rawRead();
				b = rawRead();
				b = ((rawRead() & 0xFF) << 8) | rawRead();
				b = ((rawRead() & 0xFF) << 8) | rawRead();
				b = rawRead();
			} else if (num_syns > 1) {
				// The bytes read so far were counted by rawRead. For 22, 22, 'x' the counter drops
				// by 3 and the reread 22 adds 1 back; the other two bytes are counted when read
				// later.
				if (appClient != null)
					recvBytes -= num_syns;
				reset();
				b = rawRead();
			}
			return (b);
		} catch (IOException e) {
			return (freeUpFrame());
		}
	}

	/**
	 * Returns a buffered byte at once; otherwise it waits through waitForData, which can throw
	 * after about 10 seconds.
	 */
	public int nonBlockingRawRead() throws IOException {
		int b = -1;

		if (intry.ready()) {
			b = rawRead();
		} else {
			b = waitForData();
		}
		return (b);
	}

	/**
	 * Polls ready every 500 ms for up to 20 rounds, about 10 seconds. If nothing arrives it sends
	 * synNak and throws IOException, so callers must treat the exception as a timeout.
	 */
	public synchronized int waitForData() throws IOException {
		boolean  b = false;
		int ib = -1;

		try {
			for (int i = 0; i < 20; i++) {
				wait(500);
				b = intry.ready();				
				if (b)
					break;
			}
		} catch (InterruptedException  io) {
		}
		if (b)
			return (rawRead());

		synNak();
		throw new IOException();
	}

	/**
	 * Peeks at the next four characters and reports whether all of them are spaces; the finally
	 * block rewinds so nothing is consumed.
	 */
	public boolean checkForTab() {
		try {
			intry.mark(4);
			if (intry.read() == (byte)' ' && intry.read() == (byte)' ' && intry.read() == (byte)' ' && intry.read() == (byte)' ')
				return true;
			return false;
		} catch (IOException e) {
			freeUpFrame();
		} finally {
			try {
				intry.reset();
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * Reads and counts one byte. The trace shows it as two hex digits: 0x100 | b forces three
	 * digits, so 0x0A gives "10a" and substring(1) leaves "0a". On IOException it returns
	 * freeUpFrame's value: -1, or the next byte when the session is resumed.
	 */
	public int rawRead() {
		try {
			int b = intry.read();
			if (appClient != null && b != -1)
				recvBytes++;
			if (JavXUtil.TRACE) {
				String s = Integer.toString((0x100 | ((byte)b) & 0xFF), 16).substring(1);
				System.out.print(s);
				if (Character.isLetterOrDigit((char)b))
					System.out.print("-(" + (char)b + ") ");
			}
			return (b);
		} catch (IOException e) {
			return (freeUpFrame());
		}
	}

	/**
	 * Blocks until len characters are stored from cbuf[cur] on, looping over partial reads. End of
	 * stream inside the data becomes EOFException, which is handled by freeUpFrame. Returns len,
	 * or freeUpFrame's value on failure.
	 */
	public int read(char[] cbuf, int cur, int len) {
		int count;

		try {
			count = 0;
			while (count < len) {
				int n = intry.read(cbuf, cur + count, len - count);
				// the server closed the connection within the data
				if (n == -1)
					throw new EOFException();
				count = count + n;
			}
			if (appClient != null)
				recvBytes = recvBytes + count;
			if (JavXUtil.TRACE) {
				for (int k = 0; k < len; k++) {
					String s = Integer.toString((0x100 | ((byte)cbuf[k]) & 0xFF), 16).substring(1);
					System.out.print(s);
					if (Character.isLetterOrDigit((char)cbuf[k]))
						System.out.print("-(" + (char)cbuf[k] + ") ");
				}
				System.out.println("");
			}
			return (count);
		} catch (IOException e) {
			return (freeUpFrame());
		}
	}

	/**
	 * Wraps mark so that a stream failure goes to freeUpFrame.
	 */
	public void mark(int r) {
		try {
			intry.mark(r);
		} catch (IOException e) {
			freeUpFrame();
		}
	}

	/**
	 * Rewinds to the last mark; readSyncPkt and read() use it to hand non-header bytes back as
	 * data.
	 */
	public void reset() {

		try {
			intry.reset();
		} catch (IOException e) {
			freeUpFrame();
		}
	}

	/**
	 * Sends one byte and records it in sentBuffer when there is one. Once 65000 bytes are held,
	 * the buffer shifts left by one and the new byte goes last, so it keeps the latest bytes;
	 * sentBytes keeps counting past the capacity. Bytes stay in the BufferedOutputStream until
	 * writeflush or until that buffer fills.
	 */
	public void write(int b) {
		try {
			if (sentBuffer != null) {
				if (sentBytes > (SENT_BUF_SIZE - 1)) {
					System.arraycopy(sentBuffer, 1, sentBuffer, 0, SENT_BUF_SIZE - 1);
					sentBuffer[SENT_BUF_SIZE - 1] = (byte)b;
				} else {
					sentBuffer[sentBytes] = (byte)b;
				}
				sentBytes++;
			} else if (appClient != null) {
				sentBytes++;
			}
			out.write(b);
			if (JavXUtil.TRACE) {
				byte bb = (byte)b;
				System.out.println("");
				String s = Integer.toString((0x100 | bb & 0xFF), 16).substring(1);
				System.out.print("<< " + s);
				if (Character.isLetterOrDigit((char)bb))				
					System.out.println("-(" + (char)bb + ") ");
				else
					System.out.println("");			
			}
		} catch (IOException e) {
			freeUpFrame();
		}

	}

	/**
	 * Array form of write. An array longer than the capacity keeps only its last 65000 bytes;
	 * otherwise the oldest bytesAdded bytes are shifted out and the array is appended. With a full
	 * buffer and 100 new bytes, bytes 100..64999 move to 0..64899 and the new bytes fill
	 * 64900..64999.
	 */
	public void write(byte[] b) {
		int bytesAdded;

		try {
			if (sentBuffer != null) {
				bytesAdded = b.length;
				if (sentBytes + bytesAdded > SENT_BUF_SIZE) {
					if (bytesAdded > SENT_BUF_SIZE) {
						System.arraycopy(b, bytesAdded - SENT_BUF_SIZE, sentBuffer, 0, SENT_BUF_SIZE);
					} else {
						System.arraycopy(sentBuffer, bytesAdded, sentBuffer, 0, SENT_BUF_SIZE - bytesAdded);
						System.arraycopy(b, 0, sentBuffer, SENT_BUF_SIZE - bytesAdded, bytesAdded);
					}
				} else {
					System.arraycopy(b, 0, sentBuffer, sentBytes, bytesAdded);
				}
				sentBytes += b.length;
			} else if (appClient != null) {
				sentBytes += b.length;
			}

			if (JavXUtil.TRACE) {
				byte bb;
				int i = b.length;

				System.out.println("");
				System.out.print("<< ");
				for (int k = 0; k < i; k++) {
					bb = b[k];
					String s = Integer.toString((0x100 | bb & 0xFF), 16).substring(1);
					System.out.print(s);
					if (Character.isLetterOrDigit((char)bb))				
						System.out.print("-(" + (char)bb + ") ");
				}
				System.out.println("");
			}
			
			out.write(b);

			
		} catch (IOException ioe) {
			freeUpFrame();
		}

	}

	/**
	 * Pushes buffered bytes to the socket; each framed reply ends with this call.
	 */
	public void writeflush() {
		try {
			out.flush();
		} catch (IOException e) {
			freeUpFrame();
		}

	}

	/**
	 * Ends or resumes the session after a stream failure. A resume is tried only when the session
	 * was not ended on purpose, a sent-byte history exists and AppClient allows it. On success it
	 * returns the next byte of the resumed stream so the failed read can carry on. Otherwise it
	 * closes both streams, ends the GUI session, stops the read loop and decrements spawnCtr,
	 * returning -1.
	 */
	public int freeUpFrame() {

		// a session is torn down once, however many of its reads and writes fail
		if (freedUp)
			return (-1);
		if (!endSession && sentBuffer != null && appClient.allowReconnect != 0) {
			if (appClient.reConnect(sentBuffer))
				return (read());
		}
		freedUp = true;
		try {
			intry.close();
			out.close();
			if (guiManager != null)
				guiManager.endSession(applet);

		} catch (IOException e) {
			System.out.println("IOException: " + e);
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			// The finally block runs even when closing fails, so the count and the loop flag are
			// updated regardless. The last session ends the applet or exits with status 0; others
			// return focus to the spawning frame.
			spawnCtr--;
			readLoop = false;
			if (spawnCtr == 0) {
				if (applet != null) {
					applet.destroy();
				} else {
					System.exit(0);
				}
			} else { // still some topframes open
                if (spwner != null && applet != null) {
                    applet.setSelectedFrame(spwner);
                }
            }
		}
		return (-1);
	}

	/**
	 * Reports false instead of throwing when the stream check fails.
	 */
	public boolean ready() {
		try {
			return (intry.ready());
		} catch (IOException e) {
			return (false);
		}
	}

	/**
	 * Handles one unit of input: a whole framed packet, dispatched through the GUI manager, or one
	 * loose byte passed to the high canvas's scanRead. After 22, 22, 22, 2 the header holds the
	 * command, the sub-command, two length bytes (two more when the sub-command is above 127), two
	 * further bytes, and then the payload.
	 */
	public void readSyncPkt() {
		int b, num_syns = 0;

		try {
			PvxCanvas highCanvas = guiManager.getHighCanvas();

			// Repaints are put off while input is waiting, so a burst of packets is painted once
			// it has been read.
			if (!intry.ready() && highCanvas.repaintRequired())
				highCanvas.doPaint();
				
			intry.mark(3);
			b = rawRead();
			num_syns = 1;
			// Unlike read(), this waits up to waitForSynChar's limit for each further header byte,
			// so a header that arrives in pieces is still recognized.
			while (b == 22 && waitForSynChar()) {
				++num_syns;
				b = rawRead();
			}
			if (num_syns == 4 && b == 2) {
				major = read(); // get cmd byte
				minor = read(); // get sub command byte
				int l = ((read() & 0xFF) << 8) | read();

				// a sub command above 127 flags a 3 byte length
				if (minor > 127) {
					minor = minor - 128;
					// The two length bytes already read become the high half. Sub-command 0xC3
					// with length bytes 0x00 0x01 then 0x86 0xA0 gives minor 67 and l = 0x10000 |
					// 0x86A0 = 100000.
					l = (((l & 0XFFFF) << 16) | ((read() & 0xFF) << 8) | read());					
				}
				// These two header bytes are consumed so that the payload starts at the next read.
				int tl = ((read() & 0xFF) << 8) | read();

				// Commands 0x50 and 0xd0 (0x50 with the turbo bit) get no buffered payload,
				// because run's case 80 reads its byte straight from the stream. Payload chars are
				// narrowed to their low 8 bits.
				if (l != 0 && major != 0xd0 && major != 0x50) {
					dta = new byte[l];
					char[] ca = new char[l];
					read(ca, 0, l);
					for (int k = 0; k < l; k++)
						dta[k] = (byte)ca[k];
					highCanvas.addToChrCtr(l);
				}
				try {
					// Exceptions from handing the packet over are ignored, and the loop goes on to
					// the next packet.
					guiManager.invokeInEventQue(this);
				} catch (Exception e) {
				}
            }
			else if (num_syns == 1) {
				// End of stream: freeUpFrame either closes the session, returning -1, or resumes
				// it.
				if (b == -1) {
					// a resumed session gives what it read back to the stream, counted when read again
					int received = recvBytes;
					if (freeUpFrame() != -1) {
						reset();
						recvBytes = received;
					}
				} else {
					// A lone byte outside any header goes to the canvas's scanRead.
					guiManager.getHighCanvas().scanRead(b);
				}
			} else {
				// A partial header such as 22, 'A' (num_syns 2) is rewound. Only the first 22 goes
				// to scanRead here, and the 'A' is read on the next call; the subtraction keeps
				// the reread bytes from being counted twice.
				if (appClient != null)
					recvBytes -= num_syns;
				reset();
				b = rawRead();
				guiManager.getHighCanvas().scanRead(b);
			}
		} catch (OutOfMemoryError e) {
			System.out.println("OutOfMemoryError: " + e);
		} catch (IOException e) {
			System.out.println("IOException: " + e);
			e.printStackTrace();
			freeUpFrame();
		}
	}

	/**
	 * Dispatches the packet held in major, minor and dta. Each handler leaves its answer in reply,
	 * or sends its own answer and sets err, or calls synCan. At the end a reply gets
	 * synAck(reply), no reply gets an empty synAck, and nothing is sent when turbo or err is set.
	 * A NullPointerException becomes cancel 65 and any other exception cancel 11; err is cleared
	 * in finally for the next packet.
	 */
	public void run() {
		try {
			int l, m;
			byte b, subb;
			byte[] reply = null;
			turbo = false;
			boolean specialFlag = false;

            // Major 0xA4 (164), for example, runs command 36 with turbo on, so no acknowledgement
            // follows.
            if (major > 127) {
				b = (byte)(major - 128);
				turbo = true;
			} else
				b = (byte)major;
			subb = (byte)minor;

			switch (b) {
				// The reply is the byte 74 followed by the raw local address, 4 bytes for IPv4 or
				// 16 for IPv6. A local host that cannot be resolved ends in cancel 11.
				case 32 : { // Get_Addr
					byte[] ba = InetAddress.getLocalHost().getAddress();
					byte[] oa = new byte[ba.length + 1];
					oa[0] = 74;
					for (int k = 0; k < ba.length; k++)
						oa[k + 1] = ba[k];
					reply = oa;
					break;
				}
				// Payload: a two-byte length, that many bytes of call string read as ISO-8859-1,
				// then argument items. ls is the lowercased call string that the branches below
				// match, and nextOff marks where the argument bytes start, which several branches
				// echo back.
				case 36 : { // local execution
					l = JavXUtil.byteToInt(dta[0], dta[1]);
					Vector items = new Vector();
					String s = new String(dta, 2, l, "ISO-8859-1");
					String ls = s.toLowerCase(JavXUtil.local);
					int offset = l + 2;
					int nextOff = offset;
					// Each item starts with a type byte and a two-byte length: 83 gives a String,
					// any other type an Integer parsed from the text. Type 83 with length 3 reads
					// a 3-character String from offset+3 and moves 6 bytes on. A zero type byte is
					// read as the high byte of the length and advances 2 past the length, and a
					// zero length adds a null item. Non-numeric text under a non-83 type throws,
					// ending in cancel 11.
					while (offset < dta.length) {		
						if (dta[offset] == 0)
							m = JavXUtil.byteToInt(dta[offset], dta[offset + 1]);
						else
							m = JavXUtil.byteToInt(dta[offset + 1], dta[offset + 2]);
						if (m != 0) {
							if (dta[offset] == 83) {
								String s1 = new String(dta, offset + 3, m);
								items.addElement(s1);
							} else {								
								Integer i1 = new Integer(new String(dta, offset + 3, m));
								items.addElement(i1);
							}
						} else
							items.addElement(null);
						if (dta[offset] == 0)
							offset = offset + m + 2;
						else
							offset = offset + m + 3;
					}
					
					switch (subb) {
						case 67 :
							if (ls.equals("*windx.utl;get_val")) {
								String vs = "";
								if (!items.isEmpty() && items.firstElement() instanceof String) {
									// l becomes the number of argument bytes, which are echoed
									// ahead of a String item holding the value. For who and ssn
									// the echo is cut to 6 bytes, one 3-character item with its
									// type and length. In an applet or webstart session who yields
									// javx, so the reply is 6 + 3 + 4 = 13 bytes.
									l = (dta.length - 2) - l;
									if (!((String)items.elementAt(0)).equalsIgnoreCase("arg(-1)")) {
										if (((String)items.elementAt(0)).equalsIgnoreCase("who")) {
											if (JavXUtil.isApplet || webstart) {
												l = 6;
												vs = "javx";
											} else {
												// Reading user.name can be refused by a security
												// manager; the error is printed and the value stays
												// empty.
												try {
													l = 6;
													vs = System.getProperty("user.name");
												} catch (Exception e) {
													System.out.println(" e =" + e.getMessage());
												}
											}
										} else if (((String)items.elementAt(0)).equalsIgnoreCase("ssn")) {
											l = 6;
											vs = "01500010000000";
										}
									}
									// Reply layout: the echoed argument bytes, then 83, a two-byte
									// length and the value bytes.
									byte[] ba = new byte[l + vs.length() + 3];
									System.arraycopy(dta, nextOff, ba, 0, l);										
									byte[] b1 = vs.getBytes();
									ba[l] = (byte)83;
									ba[l + 1] = (byte)((b1.length >> 8) & 0xff);
									ba[l + 2] = (byte)(b1.length & 0xFF);
									System.arraycopy(b1, 0, ba, l + 3, b1.length);
									reply = ba;
								}
							}
							else if (ls.equals("*windx.utl;get_num") && !items.isEmpty()
									&& items.firstElement() instanceof String
									&& ((String)items.elementAt(0)).equalsIgnoreCase("tcb(29)")) {
								// Fixed 20-byte reply: a String item (type 'S', length 7, the text
								// tcb(29)) followed by a numeric item (type 'N', length 7, seven
								// digit characters). Both length fields are written high byte
								// first.
								byte[] ba = new byte[20];
								ba[0] = 'S';
								ba[1] = (byte)((7 >> 8) & 0xff);
								ba[2] = (byte)(7 & 0xFF);
								ba[3] = 't';
								ba[4] = 'c';
								ba[5] = 'b';
								ba[6] = '(';
								ba[7] = '2';
								ba[8] = '9';
								ba[9] = ')';
								ba[10] = 'N';
								ba[11] = (byte)((7 >> 8) & 0xff);
								ba[12] = (byte)(7 & 0xFF);
								ba[13] = '1';
								ba[14] = '5';
								ba[15] = '0';
								ba[16] = '1';
								ba[17] = '0';
								ba[18] = '0';
								ba[19] = '0';

								reply = ba;
							} else if (ls.equals("*windx.utl;spawn_rmt")) {
								
								// Item 0 is the port as text. A second String item of #EMBED sets
								// spwEmbed, a second String item with other text leaves it
								// unchanged, and any other case clears it.
								String portStr = (String)items.elementAt(0);
								if (items.size() > 1 && items.elementAt(1) instanceof String) {
									if(((String)items.elementAt(1)).equals("#EMBED")) {
										spwEmbed = true;
									}
								} else
									spwEmbed = false;
								
								// The echo goes out first and err is set, so run adds no second
								// reply. hthostspawn tells the new session to skip the
								// application-server handshake before spawnClient starts it on the
								// new port.
								reply = new byte[dta.length - nextOff];
								System.arraycopy(dta, nextOff, reply, 0, reply.length);
								synAck(reply);
								err = true;
								params.put("hthostspawn", "true");
								int newPort = Integer.parseInt(portStr);
								
								spawnClient(newPort, null);

							} else if (ls.equals("*windx.utl;get_tcb")) {
								
								// Item 0 must be an Integer, or the cast fails and run sends
								// cancel 11. The value goes back as a numeric item of type 78:
								// index 7, for instance, gives 78, 0, 1, '0'.
								int tcbIndex = ((Integer)items.elementAt(0)).intValue();
								String tcbV = "0";
								switch (tcbIndex) {
									case 25 :
										tcbV = "500";
										break;
									case 29 :
										tcbV = "2000001";
										break;
								}
								l = tcbV.length();
								byte[] ba = new byte[l + 3];
								ba[0] = 78;
								ba[1] = (byte)((l >> 8) & 0xff);
								ba[2] = (byte)(l & 0xFF);
								System.arraycopy(tcbV.getBytes(), 0, ba, 3, l);
								reply = ba;

							} else if (ls.equals("*windx.utl;get_addr")) {
								
								String s1 = InetAddress.getLocalHost().toString();
								int firstSlash = s1.indexOf('/');
								if (firstSlash > 0) {
									s1 = s1.substring(firstSlash + 1) + ";" + port + ";" + s1.substring(0, firstSlash);
								}
								l = s1.length();
								byte[] ba = new byte[l + 3];
								ba[0] = (byte)'S';
								ba[1] = (byte)((l >> 8) & 0xff);
								ba[2] = (byte)(l & 0xFF);
								for (int k = 0; k < l; k++)
									ba[k + 3] = (byte)s1.charAt(k);
								reply = ba;
							}
							else if (ls.equals("*starttimer")) {
								Stopwatch.start(); //Start the timer.
							}
							else if (ls.equals("*stoptimer")) {
								Stopwatch.stop(); //Stop the timer.
							}
							else if (ls.equals("*gettime")) {
								Stopwatch.getElapsedTime();
							}
							else if (ls.startsWith("[system.out.println]")){
								System.out.println(s.substring(20));
							}
							else if (ls.equals("*client;getclientinformation")) {
								// The client calls need an application-server session; without
								// appClient they are cancelled with 65.
								if (appClient == null) {
									synCan(65);
								} else {
									reply = appClient.getclientinformation(items);
								}
							} else if (ls.equals("*client;setclientinformation")) {
								if (appClient == null) {
									synCan(65);
								} else {
									appClient.setclientinformation(items);
									reply = new byte[dta.length - nextOff];
									System.arraycopy(dta, nextOff, reply, 0, reply.length);
								}
							} else if (ls.equals("*client;launch")) {
								// As with spawn_rmt, the echo is sent and err set before spawning.
								// The items travel in params as callArgs, which handleConnection
								// passes to appClient.launch when spawnCtr is above 1, and the new
								// session uses this session's port.
								if (appClient == null) {
									synCan(65);
								}
								else {
									reply = new byte[dta.length - nextOff];
									System.arraycopy(dta, nextOff, reply, 0, reply.length);
									synAck(reply);
									err = true;
									spawnClient(getPort(), items);
								}
							} else if (ls.startsWith("[java]")) {
								// "[java]" is 6 characters, so substring(7) also drops one
								// separator: "[java] Foo" names class Foo, which is created
								// through its no-argument constructor. Any failure is cancel 18.
								try {
									String className = s.substring(7);
									System.out.println("className :" + className);
									Class.forName(className).newInstance();
								} catch (ClassNotFoundException ce) {
									synCan(18);
								} catch (Exception ie) {
									synCan(18);
								}
							} else {
								// Any other call string is cancelled with 98.
								System.out.println("Local Execution callStr: " + ls + " not recognized");
								synCan(98);
							}
							break;
						case 69 :
							// The echo is sent before any teardown, and endSession blocks a later
							// resume in freeUpFrame.
							if (ls.startsWith("perform") && ls.endsWith(";force_quit\"")) {
								endSession = true;
								reply = new byte[dta.length - nextOff];
								System.arraycopy(dta, nextOff, reply, 0, reply.length);
								synAck(reply);
								err = true;
							} else if (ls.startsWith("set_param")) {
								// The local params shadows the field here. Comma-separated tokens
								// are compared whole, quotes included, and a 'bx' or 'b0' token
								// updates JavXUtil.b0.
								String params = ls.substring(9);
								StringTokenizer st = new StringTokenizer(params, ",");		    		
								while (st.hasMoreTokens()) {
									params = st.nextToken().trim();
									if (params.equalsIgnoreCase("'bx'") || params.equalsIgnoreCase("'b0'")) {
										int setting = 0;
										if (params.indexOf('=') > -1) {
											StringTokenizer innerTokenizer = new StringTokenizer(params, "=");
											if (innerTokenizer.countTokens() > 0) {
												String pm = innerTokenizer.nextToken();
												if (!pm.equals("0")) {
													setting = 1;
												}
											}
										} else {
											setting = 1;
										}
										JavXUtil.b0 = setting;
									}
								}
							} else if (ls.startsWith("on event")) {

								// substring(9) drops "on event ". The rest is read as event name,
								// from, control number, listener type and class name, so "on event
								// X from 12 preinput L" adds listener class L for event X to
								// Ctl12. Only preinput listeners on DefaultPvxComponent controls
								// are attached, and too few tokens end in cancel 11.
								String params = s.substring(9);
								StringTokenizer st = new StringTokenizer(params, " ");

								String event = st.nextToken();
								String fromBy = st.nextToken();
								if (fromBy.equalsIgnoreCase("from")) {
									String ctl = "Ctl" + st.nextToken();
									String listenerType = st.nextToken();
									if (listenerType.equalsIgnoreCase("preinput")) {
										String listenerClassName = st.nextToken();
										Object obj = guiManager.getHighActiveCtrls().get(ctl);
										if (obj instanceof DefaultPvxComponent) {
											DefaultPvxComponent pc = (DefaultPvxComponent)obj;
											pc.addPvxListener(event, listenerClassName);
										}
									}
								}
							} else if (ls.startsWith("erase")) {
								// The verb and one more character are dropped, and double quotes
								// become spaces before trimming, so erase "a.txt" names a.txt. A
								// missing file is cancel 12.
								s = s.substring(6).replace('\"', ' ').trim();
								File file = new File(s);
								if (file.exists()) {
									file.delete();
								} else {
									synCan(12);
								}
							}
							else if (ls.startsWith("serial")) {
								// serial creates an empty file and refuses an existing one with
								// cancel 12; "serial" is 6 characters, so the trim removes the
								// separating space.
								s = s.substring(6).replace('\"', ' ').trim();
								File file = new File(s);		
								if (file.exists()) {
									synCan(12);
								}
								else {
									file.createNewFile();
								}									
							}
							else if (ls.startsWith("refile")) {
								// refile empties an existing file by deleting and recreating it. A
								// missing path is cancel 12 and a directory is cancel 13.
								s = s.substring(6).replace('\"', ' ').trim();								
								File file = new File(s);									
								if (!file.exists()) {
									synCan(12);
								} else {
									if (file.isDirectory()) {
										synCan(13);
									}
									else {
										file.delete();
										file.createNewFile();
									}
								}	
							}
							break;
						// The whole call string runs as an operating-system command outside
						// applets; an applet gets cancel 98.
						case 73 :
							if (JavXUtil.isApplet) {
								synCan(98);
							} else {
								Runtime.getRuntime().exec(s);
							}
							break;
						default :
							synCan(98);
							break;
                    }
                    break;
				}
				case 42 :
					// called when mouse is requested again
					reply = guiManager.getHighCanvas().getMse().getMseValue();
					break;
				case 43 :
					switch (subb) {
						case 82 : // Read
							reply = getPvxGuiManager().clipBoardRead();
							break;

						case 87 : // Write
							getPvxGuiManager().clipBoardWrite(dta);
							break;
					}
					break;
				// Groups 45/124, 71 and 68 fall through: a sub-command a group does not handle
				// leaves specialFlag false and drops into the next group, ending in the 66 group.
				// Command 45 with sub-command 69, for example, passes through all three and
				// enables the control there.
				case 45 :
				case 124 :
					switch (subb) {
						case 82 : // Read
							reply = readScrollBar(dta);
							specialFlag = true;
							break;
						case 87 : // Write
							writeScrollBar(dta);
							specialFlag = true;
							break;
						case 38 : // add scrollbar
							guiManager.addScrollBar(dta, b);
							specialFlag = true;
							break;
                        default:
                            break;
                    }
					if (specialFlag)
						break;
                case 71 :
					switch (subb) {
						case 65 : // Auto_load
							guiManager.gridAuto(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls());
							specialFlag = true;
							break;

						case 70 : // Grid_find
							reply = guiManager.gridFind(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls(), JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]));
							specialFlag = true;
							break;

						case 82 : // Grid_read
							reply = guiManager.gridRead(dta, guiManager.getHighActiveCtrls());
							specialFlag = true;
							break;
						case 87 : // Grid_write
							guiManager.gridWrite(dta, guiManager.getHighActiveCtrls());
							specialFlag = true;
							break;

						case 61 : // read text entry
							guiManager.loadTxtCtrl(dta, JavXUtil.getCtlString(dta, b));
							specialFlag = true;
							break;
						case 71 : // Grid_goto
							guiManager.gridGoto(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls(), JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]));
							specialFlag = true;
							break;
						case 85 : // Lock grid row
							guiManager.gridLock(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls(), JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]), true);
							specialFlag = true;
							break;
						case 76 : // UNLock grid row
							guiManager.gridLock(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls(), JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]), false);
							specialFlag = true;
							break;

						case 33 : // grid select
							reply = guiManager.gridSelect(dta, guiManager.getHighActiveCtrls());
							specialFlag = true;
							break;

						case 97 : // grid add
							guiManager.gridAdd(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls(), JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]));
							specialFlag = true;
							break;
						case 99 : // grid clear
							guiManager.gridClear(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls(), JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]), JavXUtil.byteToInt(dta[6], dta[7]), JavXUtil.byteToInt(dta[8], dta[9]));
							specialFlag = true;
							break;
						case 100 : // grid delete
							guiManager.gridDel(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls(), JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]));
							specialFlag = true;
							break;
                        default:
                            break;
                    }
					if (specialFlag)
						break;
				case 68 :
				case 76 :
                case 77 :
				case 100 :
				case 108 :
                    switch (subb) {
                        case 38 : // add redirection
                            guiManager.addTextCtrl(dta, b);
                            specialFlag = true;
                            break;

                        case 70 : // find in ctrl
                            reply = guiManager.findInCtrl(JavXUtil.getCtlString(dta, b), JavXUtil.byteToInt(dta[2], dta[3]));
                            specialFlag = true;
                            break;
                        case 82 : // read string ctrl
                            // The third payload byte selects the form. 'S' reads the text, and a
                            // missing value is replaced by the fixed bytes 0, 0xFF, 0xFF; 'N'
                            // reads the bytes form. Any other byte leaves reply null, which run
                            // answers with an empty acknowledgement.
                            if (dta[2] == (byte)'S') {
                                reply = guiManager.readTxtCtrl(JavXUtil.getCtlString(dta, b));
                                if (reply == null) {
                                    reply = new byte[3];
                                    reply[0] = 0;
                                    reply[1] = (byte)0xFF;
                                    reply[2] = (byte)0xFF;
                                }
                            } else if (dta[2] == (byte)'N')
                                reply = guiManager.readTxtCtrlBytes(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls());
                            specialFlag = true;
                            break;
                        case 87 : // write string ctrl							
                            guiManager.writeTxtCtrl(dta, JavXUtil.getCtlString(dta, b));
                            specialFlag = true;
                            break;

                        case 83 : // set focus flg
                            setFocusFlg(dta, false);
                            specialFlag = true;
                            break;
						default:
                            break;
                    }
					if (specialFlag)
						break;
				// Last group of the chain: sub-commands not listed here are acknowledged without
				// any action.
				case 66 :
				case 67 :
				case 82 :
				case 84 :
                    switch (subb) {
						case 45 :
                            guiManager.removeCtrl(JavXUtil.getCtlString(dta, b), guiManager.getHighWindow());
                            break;
                        case 61 : // read text entry
                            guiManager.loadTxtCtrl(dta, JavXUtil.getCtlString(dta, b));
                            break;
                        case 69 :
                            guiManager.enableCtrl(JavXUtil.getCtlString(dta, b), true, guiManager.getHighActiveCtrls());
                            break;
                        case 68 :
                            guiManager.enableCtrl(JavXUtil.getCtlString(dta, b), false, guiManager.getHighActiveCtrls());
                            break;
                        case 104 :
                            guiManager.hideCtrl(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls());
                            break;
                        case 115 :
                            guiManager.showCtrl(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls());
                            break;
                        case 71 :
                            guiManager.gotoCtrl(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls());
                            break;
                        case 76 :
                            guiManager.lockCtrl(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls(), false);
                            break;
                        case 85 :
                            guiManager.lockCtrl(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls(), true);
                            break;
                        case 87 :
                            writeCtrl(dta, guiManager.getHighActiveCtrls());
                            break;
                        case 82 :
                            reply = guiManager.getTriState(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls());
                            break;
                        case 70 : {
                            String id = JavXUtil.getCtlString(dta, b);
							guiManager.radioButtonOff(id);
                            break;
                        }
                        case 78 :
                            clickButton(JavXUtil.getCtlString(dta, b), guiManager.getHighActiveCtrls());
                            break;
                        case 83 :
                            setFocusFlg(dta, true);
                            break;
						case 38 : // add redirection
                            guiManager.addCtrl(dta, b);
                            break;
						default:
                            break;
                    }
					break;
				case 46 : // Force exit
					break;
				// A two-byte byte count, then entries three bytes apart whose first two bytes name
				// a control: k reads dta[k+2] and dta[k+3] and then steps by 3. With a count of 6,
				// the controls at dta[2..3] and dta[5..6] are enabled. While the active-control
				// table is empty, nothing is done.
				case 60 : {
					l = JavXUtil.byteToInt(dta[0], dta[1]);
					for (int k = 0; k < l; k++) {
						if (!guiManager.getHighActiveCtrls().isEmpty()) {							
							m = JavXUtil.byteToInt(dta[k + 2], dta[k + 3]);
							String ctl = "Ctl" + Integer.toString(m);							
							guiManager.enableCtrl(ctl, true, guiManager.getHighActiveCtrls());
							k += 2;
						}
					}
					break;
				}
				// Same list layout as command 60, disabling each control.
				case 62 : {
					l = JavXUtil.byteToInt(dta[0], dta[1]);
					for (int k = 0; k < l; k++) {
						if (!guiManager.getHighActiveCtrls().isEmpty()) {
							m = JavXUtil.byteToInt(dta[k + 2], dta[k + 3]);
							String ctl = "Ctl" + Integer.toString(m);
							guiManager.enableCtrl(ctl, false, guiManager.getHighActiveCtrls());
							k += 2;
						}
					}
					break;
				}
				case 63 :
					switch (subb) {
						case 32 : // get_msg_box 
							// The option chosen in the message box comes back as the reply text.
							reply = addMsgBox(dta, b).getBytes();
							break;
					}
					break;
				case 70 :
					try {
						switch (subb) {
							case 67 : // close file
								// Closing a handle frees it in fileHandles. A handle with no local
								// file may be a print job, which is printed and then removed.
								l = JavXUtil.byteToInt(dta[0], dta[1]);
								if (localFiles[l] != null) {
									localFiles[l].close(dta);
									localFiles[l] = null;
								} else {
									if (printPlanes != null && printPlanes.containsKey("Printable" + Integer.toString(l))) {
										((PrintPlane)printPlanes.get("Printable" + Integer.toString(l))).printOut();
										if (webstart) {

										}
										printPlanes.remove("Printable" + Integer.toString(l));
									}
								}
								fileHandles[l] = 0;
								break;

							case 82 : // serial in
							case 75 : // keyed read
								l = JavXUtil.byteToInt(dta[0], dta[1]);
								if (localFiles[l] == null)
									synCan(11);
								else {
									byte[] inbytes = localFiles[l].read(dta);

									// An empty or failed read is cancel 11; otherwise the data
									// goes back after two 0xFF bytes.
									if (inbytes == null || inbytes.length < 1)
										synCan(11);
									else {
										int len = inbytes.length;
										reply = new byte[len + 2];
										System.arraycopy(inbytes, 0, reply, 2, len);
										reply[0] = (byte)0xFF;
										reply[1] = (byte)0xFF;
									}
								}
								break;

							case 79 : { // open file
								// getFileNumber gives the lowest free handle from 1 and creates
								// the table on first use. dta[0] is the mode byte, and the name
								// runs from byte 5 to two bytes before the end.
								int handle = getFileNumber();
								int openIt = 0;
								b = dta[0];
								reply = new byte[4];
								String path;
								File file;

								// Each branch below leaves the switch with break, so the cancel 98
								// after this block is reached only for a payload of 5 bytes or
								// fewer, or when no handle below 255 is free.
								if (dta.length > 5 && handle < 255) {
									StringBuffer sb = new StringBuffer();
									for (int k = 0; k < dta.length; k++)
										sb.append((char)dta[k]);
									String s1 = sb.substring(5, sb.length() - 2);
									String ls = s1.toLowerCase(JavXUtil.local);								
									// Outside applets, *winprt* opens a print job instead of a
									// file. Its reply is the two-byte handle followed by 4 and 0,
									// the same shape as a file open.
									if (ls.equals("*winprt*") && !JavXUtil.isApplet) {
										reply[0] = (byte)((handle >> 8) & 0xFF);
										reply[1] = (byte)(handle & 0xFF);
										reply[2] = 4;
										reply[3] = 0;
										fileHandles[handle] = handle;
										if (printPlanes == null)
											printPlanes = new Hashtable();
										printPlanes.put("Printable" + Integer.toString(handle), new PrintPlane(this));
										if (webstart) {

										}
										break;
									}
									// Only mode bytes 32, 80, 76 and 73 are accepted; any other is
									// cancel 12.
									if (b != 32 && b != 80 && b != 76 && b != 73) {
										synCan(12);
										break;
									}
									Object fileObj = null;
									AbstractPvxFileFactory factory;

									// A [java object] name goes to the object factory. Other names
									// must exist on disk and go to a file factory. A factory whose
									// class is missing stays null, and the open is cancelled with
									// 98.
									if (ls.startsWith("[java object]")) 	{
										if (objectFactory == null) {
											try {
												objectFactory = (AbstractPvxFileFactory)Class.forName(objectReaderFactoryClassName).newInstance();
											} catch (ClassNotFoundException e) {
												System.out.println("objectReaderFactoryClassName: " + objectReaderFactoryClassName + " not found");
											}
										}
										factory = objectFactory;
									} else {
										path = s1;
										file = new File(path);

										if (!file.exists()) {
											synCan(12);
											break;
										}
										if (file.isFile() && JavXUtil.byteToInt(reply[1], reply[2]) < 0) {
										}
										if (openIt != 0) {
											if (kioFactory == null) {
												try {
													kioFactory = (AbstractPvxFileFactory)Class.forName(kioFactoryClassName).newInstance();
												} catch (ClassNotFoundException e) {
													System.out.println("KioFactoryClass: " + kioFactoryClassName + " not found");
												}
											}
											factory = kioFactory;
										} else {
											if (serialFactory == null) {
												try {
													serialFactory = (AbstractPvxFileFactory)Class.forName(serialFactoryClassName).newInstance();
												} catch (ClassNotFoundException e) {
													System.out.println("serialFactoryClass: " + serialFactoryClassName + " not found");
												}
											}
											factory = serialFactory;
										}
									}

									if (factory == null) {
										if (!err)
											synCan(98);
										break;
									}
									// getOpenLocalFileNumber returns 256 when slots 1 to 254 are
									// all taken, hence this test.
									l = getOpenLocalFileNumber();
									if (l > 255) {
										synCan(12);
										break;
									}
									// The factory builds and opens the file from the full payload.
									// The handle is recorded only after open succeeds, so a failed
									// open leaves both tables free and answers cancel 12.
									AbstractPvxFile file2 = factory.makeFile(dta);
									if (file2 == null) {
										synCan(12);
										break;
									}
									try {
										file2.open(dta);
										localFiles[l] = file2;
										fileHandles[l] = l;
										reply[0] = (byte)((l >> 8) & 0xFF);
										reply[1] = (byte)(l & 0xFF);
										reply[2] = 4;
										reply[3] = 0;
									} catch (Exception e) {
										synCan(12);
									}
									break;
								}
								synCan(98);
								break;
							}

							case 112 : { //print to printer
								// A handle that is a print job collects the data and is
								// acknowledged at once. Otherwise the data is reformatted and
								// given a 10-byte header (handle, two 32 bytes, six 0xFF bytes)
								// before falling through to the file write.
								l = JavXUtil.byteToInt(dta[0], dta[1]);
								if (printPlanes != null && printPlanes.containsKey("Printable" + Integer.toString(l))) {
									((PrintPlane)printPlanes.get("Printable" + Integer.toString(l))).add(dta);
									synAckFile();
									err = true;
									break;
								}
								dta = formatDataForPrint(dta);
								byte[] tmp = new byte[dta.length + 8];
								tmp[0] = dta[0];
								tmp[1] = dta[1];
								tmp[2] = 32;
								tmp[3] = 32;
								tmp[4] = (byte)0xFF;
								tmp[5] = (byte)0xFF;
								tmp[6] = (byte)0xFF;
								tmp[7] = (byte)0xFF;
								tmp[8] = (byte)0xFF;
								tmp[9] = (byte)0xFF;
								System.arraycopy(dta, 2, tmp, 10, dta.length - 2);
								dta = tmp;
							}
								// the formatted print data is written like a file write
							case 87 : { //write to file
								// A write is acknowledged with synAckFile and then err is set so
								// run sends nothing more. When synCan has already answered, only
								// err is set.
								int handle = JavXUtil.byteToInt(dta[0], dta[1]);
								if (localFiles[handle] == null)
									synCan(11);
								else
									localFiles[handle].write(dta);
								if (!err)
									synAckFile();							
								err = true;
								break;
							}
							default :
								break;
						}
					} catch (IOException e) {
						// File errors carry their code in the message, after a 10-character
						// prefix, so "PVXERROR: 12" becomes cancel 12. Code 2 alone is sent back
						// as a two-byte reply instead of a cancel. Other IOExceptions are cancel
						// 11, and other exceptions cancel 18.
						if (e.getMessage().startsWith("PVXERROR: ")) {
							String message = e.getMessage();
							if (message.equals("PVXERROR: 2")) {
								int errNum = JavXUtil.stringToInt(message.substring(10));
								reply = new byte[2];
								reply[0] = (byte)((errNum >> 8) & 0xFF);
								reply[1] = (byte)(errNum & 0xFF);
							} else {
								synCan(JavXUtil.stringToInt(message.substring(10)));
							}
						} else {
							synCan(11);
						}
					} catch (Exception e) {
						synCan(18);
					}
					break;
				case 72 : {
					// A length-prefixed string. http, https and ftp addresses go to the GUI
					// manager, and anything else runs as a command outside applets. Failures are
					// only printed, and the packet is still acknowledged.
					StringBuffer sb = new StringBuffer();
					int len = JavXUtil.byteToInt(dta[0], dta[1]);
					for (int k = 0; k < len; k++)
						sb.append((char)dta[k + 2]);
					String con = sb.toString();
					String lcon = con.toLowerCase(JavXUtil.local);
				
					try {
						if (lcon.startsWith("http://") || lcon.startsWith("https://") || lcon.startsWith("ftp://")) {
							getPvxGuiManager().getURLResource(con);
						} else {
							if (!JavXUtil.isApplet)
								Runtime.getRuntime().exec(con);
						}
					} catch (Exception e) {
						System.out.println("System_Help error");
					}
					break;
				}
                case 78 :
					switch (subb) {
						case 82 : // read menu bar
							reply = guiManager.readMenuBar();
							break;
						case 114 : // remove menu bar
							guiManager.addMenuBar(null);
							break;
						case 45 : // remove entire Menu bar
							guiManager.removeMenuBar();
							break;
						case 38 : // add to menu bar
							guiManager.addMenuBar(dta);
							break;
						case 99 : // clear menu bar
							guiManager.clearMenuBar();
							break;
						case 71 : // goto menu bar
							guiManager.gotoMenuBar();
							break;
						case 89 : // turn menu bar on
							menuBarOnOff(dta, true);
							break;
						case 78 : // turn menu bar off
							menuBarOnOff(dta, false);
							break;
						case 69 : // turn menu enable on
							menuBarEnable(dta);
							break;
						case 68 : // turn menu disable on
							menuBarDisable(dta);
							break;
						case 64 : // add popup menu
							guiManager.addPopupMenu(dta);
							break;
                        default:
                            break;
                    }
					break;
				case 79 : {
					// Length 0 reads the value of the high window itself; otherwise the named
					// control must be active, or the request is cancel 65.
					String ctl = JavXUtil.getCtlString(dta, b);
					guiManager.getHighCanvas().speedVisible();
					l = JavXUtil.byteToInt(dta[0], dta[1]);
					if (l == 0) {
						reply = guiManager.getObj((PvxComponent)guiManager.getHighWindow(), 0).getValue();
					} else {
						if (guiManager.getHighActiveCtrls().containsKey(ctl))
							reply = guiManager.getObj((PvxComponent)guiManager.getHighActiveCtrls().get(ctl), 0).getValue();
						else
							synCan(65);
					}
					break;
				}
				case 80 : /* allow turbo key to sync */
					// readSyncPkt buffered no payload for this command, so the key byte is read
					// here and passed to scanRead; turbo keeps run from acknowledging.
					turbo = true;
					guiManager.getHighCanvas().scanRead(read());
					break;
				case 83 :
					switch (subb) {
						// The reply is the high control's number in two bytes, or 0, 0 when there
						// is none.
						case 82 : // read high order ctl and sub
							reply = new byte[2];
							if (guiManager.getHighCtrl() != null) {
								int hctl = guiManager.getHighCtrl().getCtl();
								reply[0] = (byte)((hctl >> 8) & 0xFF);
								reply[1] = (byte)(hctl & 0xFF);
							} else {
								reply[0] = 0;
								reply[1] = 0;
							}
							break;

						case 32 : { // goto ctl
							String dctl = JavXUtil.getCtlString(dta, b);
							// Ctl0 means the canvas itself takes focus.
							if (dctl.equals("Ctl0"))
								((Component)guiManager.getHighCanvas()).requestFocus();
							else							
								if (!guiManager.getHighActiveCtrls().isEmpty())
									  guiManager.gotoCtrl(dctl, guiManager.getHighActiveCtrls());
                            break;
						}
						default:
                            break;
                    }
					break;
				case 89 : {
					// the control number takes 4 bytes; with a zero high word the low word is a
					// signed 2-byte number, as control numbers are elsewhere
					if (subb == 45) {
						l = JavXUtil.byteToInt(dta[0], dta[1]) == 0 ? JavXUtil.byteToInt(dta[2], dta[3]) : JavXUtil.fourBytesToInt(dta[0], dta[1], dta[2], dta[3]);
						String ctlstr = "Ctl" + l;
						if (guiManager.getHighActiveCtrls().containsKey(ctlstr))
							guiManager.removeCtrl(ctlstr, guiManager.getHighWindow());
						else
							synCan(65);
					} else {
						// Here a type byte comes first, so the control number starts at dta[1].
						// Type 'N' selects the double-byte form of the attribute calls.
						l = JavXUtil.byteToInt(dta[1], dta[2]) == 0 ? JavXUtil.byteToInt(dta[3], dta[4]) : JavXUtil.fourBytesToInt(dta[1], dta[2], dta[3], dta[4]);
						
                        boolean doublebyteflag = false;
                        if ((char)dta[0] == 'N')
                            doublebyteflag = true;
						
						switch (subb) {
							case 82 : // get_attrb
								reply = getAttrb(l, dta, false, doublebyteflag).getBytes("ISO-8859-1");
								break;
							case 87 : // set_attrb
								getAttrb(l, dta, true, doublebyteflag);
								break;
							case 38 : // add inputting ctl
								{
									// Layout: a two-byte length and the type name, then four
									// four-byte values in order: raster, color, options, position.
									// Java evaluates the offset++ arguments left to right, so each
									// call takes the next four bytes.
									int offset = 2;
									l = JavXUtil.byteToInt(dta[0], dta[1]);																		
									String ctlType = JavXUtil.getString(dta, offset, l);
									offset += l;
								    int raster = JavXUtil.fourBytesToInt(dta[offset++], dta[offset++], dta[offset++], dta[offset++]);
								    int color = JavXUtil.fourBytesToInt(dta[offset++], dta[offset++], dta[offset++], dta[offset++]);
								    int options = JavXUtil.fourBytesToInt(dta[offset++], dta[offset++], dta[offset++], dta[offset++]);
								    int position = JavXUtil.fourBytesToInt(dta[offset++], dta[offset++], dta[offset++], dta[offset++]);
									Object obj = null;
									// *ARRAY,type,length builds an array (*ARRAY,int,10 gives an
									// int[10]), with other element types loaded by class name.
									// *VARIANT builds a PvxVariant, and any name without a * is
									// instantiated by class. The reply is the new control number
									// in four bytes, high byte first.
									if (ctlType.startsWith("*")) {
										if (ctlType.toUpperCase(JavXUtil.local).startsWith("*ARRAY,")) {
											StringTokenizer st = new StringTokenizer(ctlType, ",");
											st.nextToken();
											String arrayType = st.nextToken();
											int arrayLen = Integer.parseInt(st.nextToken());
											String lowerType = arrayType.toLowerCase();
											if (lowerType.equals("int"))
												obj = Array.newInstance(Integer.TYPE, arrayLen);
											else if (lowerType.equals("byte"))
												obj = Array.newInstance(Byte.TYPE, arrayLen);
											else if (lowerType.equals("double"))
												obj = Array.newInstance(Double.TYPE, arrayLen);
											else if (lowerType.equals("float"))
												obj = Array.newInstance(Float.TYPE, arrayLen);
											else if (lowerType.equals("short"))
												obj = Array.newInstance(Short.TYPE, arrayLen);
											else if (lowerType.equals("long"))
												obj = Array.newInstance(Long.TYPE, arrayLen);
											else if (lowerType.equals("boolean"))
												obj = Array.newInstance(Boolean.TYPE, arrayLen);
											else {
												Class c = Class.forName(arrayType);
												obj = Array.newInstance(c, arrayLen);
											}
										} else if (ctlType.toUpperCase(JavXUtil.local).startsWith("*VARIANT"))
											obj = new PvxVariant();
									} else {
										Class c = Class.forName(ctlType);
										obj = c.newInstance();
									}
									int ctlInt = guiManager.addDefObject(obj, raster, color, options, position);
									reply = new byte[4];
									reply[0] = (byte)((ctlInt >> 24) & 0xFF);
									reply[1] = (byte)((ctlInt >> 16) & 0xFF);
									reply[2] = (byte)((ctlInt >> 8) & 0xFF);
									reply[3] = (byte)(ctlInt & 0xFF);
								}
								break;
						}
					}
					break;
				}
				case 116 :
				case 114 :
				case 99 :
				case 98 :			
					// Same sub-commands as the 66 group, applied to the global controls instead of
					// the high window's.
					switch (subb) {
						case 38 : // add redirection
							guiManager.addCtrl(dta, b);
							break;
						case 45 :
							guiManager.removeCtrl(JavXUtil.getCtlString(dta, b), null);
							break;
						case 69 :
							guiManager.enableCtrl(JavXUtil.getCtlString(dta, b), true, guiManager.getGlobalCtrls());
							break;
						case 68 :
							guiManager.enableCtrl(JavXUtil.getCtlString(dta, b), false, guiManager.getGlobalCtrls());
							break;
						case 71 :
							guiManager.gotoCtrl(JavXUtil.getCtlString(dta, b), guiManager.getGlobalCtrls());
							break;
						case 76 :
							guiManager.lockCtrl(JavXUtil.getCtlString(dta, b), guiManager.getGlobalCtrls(), false);
							break;
						case 85 :
							guiManager.lockCtrl(JavXUtil.getCtlString(dta, b), guiManager.getGlobalCtrls(), true);
							break;
						case 78 :
							clickButton(JavXUtil.getCtlString(dta, b), guiManager.getGlobalCtrls());
							break;
						case 115 :
							guiManager.showCtrl(JavXUtil.getCtlString(dta, b), guiManager.getGlobalCtrls());
							break;
						case 104 :
							guiManager.hideCtrl(JavXUtil.getCtlString(dta, b), guiManager.getGlobalCtrls());
							break;
                        case 87 :
                            writeCtrl(dta, guiManager.getGlobalCtrls());
                            break;
                        case 82 :
                            reply = guiManager.getTriState(JavXUtil.getCtlString(dta, b), guiManager.getGlobalCtrls());
                            break;
						default:
                            break;
                    }
					break;
				case 102 :
                    switch (subb) {
						case 98 :
							reply = new FIB(guiManager.getHighCanvas()).getFIBValue();
							break;
						case 102 : // read_obj
							{
								// With a zero selector the reply lists font family names, each
								// followed by a comma, leaving out names with a dot or containing
								// BOLD or ITALIC. Otherwise it is the sizes 4,5,...,127, also
								// comma-terminated.
								if (JavXUtil.byteToInt(dta[2], dta[3]) == 0) {
									String Str = "";
									String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
									int nActual = fontNames.length;
									StringBuffer sb = new StringBuffer();
									for (int k = 0; k < nActual; k++) { 
										if (fontNames[k].indexOf('.') < 0
										        && fontNames[k].toUpperCase(JavXUtil.local).indexOf("BOLD") < 0
										        && fontNames[k].toUpperCase(JavXUtil.local).indexOf("ITALIC") < 0) {
												sb.append(fontNames[k] + ",");	
										        }
									}
									Str = sb.toString();
									reply = Str.getBytes();
								}
								else {									
									StringBuffer sb = new StringBuffer();
									
									for (int k = 4; k < 128; k++) {
										sb.append(Integer.toString(k));
										sb.append(',');
									}									
									String Str = sb.toString();	
								    reply = Str.getBytes(); 									
								}
							}				
                            break;
						case 104 : // get_text_height
							{
								// Text height and width go back as four-byte values in the
								// server's graphic units.
								l = getTxWorH(dta, false);
								reply = new byte[4];
								reply[0] = (byte)((l >> 24) & 0xFF);
								reply[1] = (byte)((l >> 16) & 0xFF);
								reply[2] = (byte)((l >> 8) & 0xFF);
								reply[3] = (byte)(l & 0xFF);
							}
							break;
						case 119 : // Text_width
							{
								l = getTxWorH(dta, true);
								reply = new byte[4];
								reply[0] = (byte)((l >> 24) & 0xFF);
								reply[1] = (byte)((l >> 16) & 0xFF);
								reply[2] = (byte)((l >> 8) & 0xFF);
								reply[3] = (byte)(l & 0xFF);
							}
							break;

						case 110 : // get_info
							if (dta.length > 2) {
								// Payload: a two-byte file handle, then an expression that is
								// uppercased before matching.
								int handle = JavXUtil.byteToInt(dta[0], dta[1]);
								String s = JavXUtil.getStrExprs(dta, 2).toUpperCase(JavXUtil.local);
								if (s.startsWith("GETPARAM")) {
									// GETPARAM plus one separator is 9 characters. The name is
									// lowercased to match the parameter keys, so GETPARAM DEBUG
									// reads debug; an unknown name leaves reply null, which gets
									// an empty acknowledgement.
									String param = s.substring(9).toLowerCase(JavXUtil.local);
									if (params.containsKey(param)) {
										reply = ((String)params.get(param)).getBytes();
									}
								}
								else {
									if (s.startsWith("COLOR")) {					
										String colorValue = s.substring(5).trim();
										reply = JavXUtil.getColourAtIndex(colorValue).getBytes("ISO-8859-1");
									}
									else {
										if (s.startsWith("COLOUR")) {
											String colourValue = s.substring(6).trim();
											reply = JavXUtil.getColourAtIndex(colourValue).getBytes("ISO-8859-1");
										}
										else {
											if (s.startsWith("FILENAME")) {
												if (localFiles[handle] == null) {
													synCan(11);
												} else {
													reply = JavXUtil.getBytes(localFiles[handle].getName());
												}
											}
											else {
												// PATHNAME and NAME must match exactly, while the
												// other keywords match as prefixes. A handle with no
												// open file is cancel 11.
												if (s.equals("PATHNAME") || s.equals("NAME") ) {
													if (localFiles[handle] == null) {
														synCan(11);
													} else {
														reply = JavXUtil.getBytes(localFiles[handle].getAbsolutePath());
													}
												}
												else {
													if (s.startsWith("GETVMVENDOR")) {
														reply = System.getProperty("java.vm.vendor").getBytes();
													} else if (s.startsWith("GETVMVERSION")) {
														reply = System.getProperty("java.vm.version").getBytes();
													} else if (s.startsWith("GETVMNAME")) {
														reply = System.getProperty("java.vm.name").getBytes();
													} else if (s.startsWith("GETCLIENTVM")) {
														reply = System.getProperty("java.vm.name").getBytes();
													} else if (s.startsWith("GETCLIENTOS")) {
														reply = JavXUtil.clientOS.getBytes();
													} else if (s.startsWith("GETLOOKANDFEEL")) {
														reply = guiManager.getLookAndFeelName().getBytes();
													} else if (s.startsWith("GETCLASSPATH")) {
														reply = System.getProperty("java.class.path").getBytes();
													} else if (s.startsWith("GETLIBRARYPATH")) {
														reply = System.getProperty("java.library.path").getBytes();
													} else if (s.startsWith("GETJAVAHOME")) {
														reply = System.getProperty("java.home").getBytes();
													} else if (s.startsWith("GETJAVAPROPERTY")) {													
														// GETJAVAPROPERTY is 15 characters long. * lists
														// every property as "[Key: k] = v," entries; any
														// other name is looked up in lowercase, and an
														// absent one gives an empty reply.
														String param = s.substring(15).trim();
														Properties prop = System.getProperties();
														String propVal = "";
														if (param.equals("*")) {
															StringBuffer prop2 = new StringBuffer();
															Enumeration propEnum = prop.propertyNames();
															while (propEnum.hasMoreElements()) {
																Object key = propEnum.nextElement();
																Object value = prop.get(key);	
																prop2.append("[Key: " + key + "] = " + value + ",");														
															}
															propVal = prop2.toString();
														} else {
															if (prop.containsKey(param.toLowerCase(JavXUtil.local)))
																propVal = (String)prop.get(param.toLowerCase(JavXUtil.local));
									 					}
														reply = propVal.getBytes("ISO-8859-1");
													} else if (s.startsWith("ISAPPLET")) {
														// The reply is 2 for a signed applet, 1 for an
														// unsigned one and 0 outside applets.
														if (JavXUtil.isApplet)
															if (guiManager.isSigned())
																reply = "2".getBytes(); //signed
													 		else
														  		reply = "1".getBytes(); //applet										
														else
													 		reply = "0".getBytes();
													} else {
														// Any other expression, and a payload of two bytes
														// or fewer, is answered by FIN.
														FIN fin = new FIN(guiManager);
														reply = fin.getValue();
													}
												}
											}
										}	
									}
								}
							} else {
								FIN fin = new FIN(guiManager);
								reply = fin.getValue();
							}							
							break;
						default:
							break;
					}
					break;
				// Same list layout as command 60, hiding each control.
				case 104 : {
					l = JavXUtil.byteToInt(dta[0], dta[1]);
					for (int k = 0; k < l; k++) {
						if (!guiManager.getHighActiveCtrls().isEmpty()) {
							m = JavXUtil.byteToInt(dta[k + 2], dta[k + 3]);
							String ctl = "Ctl" + Integer.toString(m);
							guiManager.hideCtrl(ctl, guiManager.getHighActiveCtrls());
							k += 2;
						}
					}
					break;
				}
				case 109 :
                    // The player is created on first use from its class name; with no class name
                    // set, nothing is done beyond the reply below.
                    if (!multiMediaPlayerClassName.equals("")) {
						if (multiMediaPlayer == null) {
							try {
								multiMediaPlayer = (AbstractMultiMediaPlayer)Class.forName(multiMediaPlayerClassName).newInstance();
								if (multiMediaPlayer instanceof PvxCtlEventSubject) {
									multiMediaPlayer.addPvxCtlEventObservers(this);
								}
							} catch (ClassNotFoundException e) {
								System.out.println("MultiMediaPlayer: " + multiMediaPlayerClassName + " not found");
							}
						}

						switch (subb) {
							case 32 : {
								int retVal = 0;
								// The command is a space-separated string: a verb, a file name,
								// then verb-specific words. A nonzero result from the player
								// becomes the cancel reason.
								String s = JavXUtil.getString(dta, 2, JavXUtil.byteToInt(dta[0], dta[1]));
								StringTokenizer st = new StringTokenizer(s, " ");

								int tknCount = st.countTokens();

								if (tknCount > 0) {
									String cmd = st.nextToken().toUpperCase();
									if (tknCount > 1) {
										String fileName = st.nextToken().trim();

										// OPEN name [ALIAS a] opens the file under the given
										// alias, which is empty when missing.
										if (cmd.equals("OPEN")) {
											String alias = "";
											if (tknCount > 2) {
												alias = st.nextToken().trim();
												if (alias.equalsIgnoreCase("alias")) {
													if (tknCount > 3) {
														alias = st.nextToken().trim();
													} else {
														alias = "";
													}
												}
											}
											retVal = multiMediaPlayer.open(fileName, alias);
										} else if (cmd.equals("CLOSE")) {
											retVal = multiMediaPlayer.close(fileName);
											((Component)guiManager.getHighCanvas()).requestFocus();
										} else if (cmd.equals("PAUSE")) {
											retVal = multiMediaPlayer.stop(fileName);
										} else if (cmd.equals("PLAY")) {
											// PLAY name NOTIFY takes the control to notify from
											// the last two payload bytes; without NOTIFY the
											// control is -33000.
											String alias = "";
											int ctl = -33000;
											if (tknCount > 2) {
												alias = st.nextToken().trim();
												if (alias.equalsIgnoreCase("NOTIFY")) {
													ctl = JavXUtil.byteToInt(dta[dta.length - 2], dta[dta.length - 1]);
												}
											}
											retVal = multiMediaPlayer.play(fileName, ctl);					
										} else if (cmd.equals("PUT")) {
											//put <name of file> destination at x,y,wdth,ht;
											String alias = "";
											if (tknCount > 2) {
												alias = st.nextToken().trim();
												if (alias.equalsIgnoreCase("DESTINATION")) {
													if (tknCount > 3) {
														alias = st.nextToken().trim();
														if (alias.equalsIgnoreCase("AT")) {
															int x = 0;
															int y = 0;
															int wdth;
															int ht;
															// PUT needs more than 7 tokens (PUT name DESTINATION
															// AT x y w h) to carry a position and size; with
															// fewer it covers the high canvas from 0, 0. A
															// registered media control is moved if there is one,
															// else the player's frame; if neither exists the
															// result is 11.
															if (tknCount > 7) {
																String x1 = st.nextToken().trim();
																x = Integer.parseInt(x1);
																String y1 = st.nextToken().trim();
																y = Integer.parseInt(y1);
																String wdth1 = st.nextToken().trim();
																wdth = Integer.parseInt(wdth1);
																String ht1 = st.nextToken().trim();
																ht = Integer.parseInt(ht1);
															}
															else {
																wdth = getPvxGuiManager().getHighWindow().getCanvas().getMaxColumnIx();
																ht = getPvxGuiManager().getHighWindow().getCanvas().getMaxLineIx();
															}
														
															Component c;
															if (getPvxGuiManager().highActiveCtrls.containsKey("Ctl" + MEDIA_PLAYER_CTL)) {
																c = (Component)getPvxGuiManager().highActiveCtrls.get("Ctl" + MEDIA_PLAYER_CTL);
															} else {
																c = multiMediaPlayer.getPlayerFrame(fileName);
															}
															if (c != null) {
																c.setBounds(x, y, wdth, ht);
																if (!c.isVisible()) {
																	c.setVisible(true);
																}
																c.validate();
																c.repaint();
															} else {
																retVal = 11;
															}
														
														}
													}
												}
											}	
										} else if (cmd.equals("WHERE")) {
											// WHERE replies with two zero bytes followed by the
											// player's location text.
											String s1 = multiMediaPlayer.getLocationOfPlayer(fileName);
											int len = s1.length();
											reply = new byte[len + 2];
											reply[0] = 0;
											reply[1] = 0;
											System.arraycopy(s1.getBytes("ISO-8859-1"), 0, reply, 2, len);
										}
										else if (cmd.equals("WINDOW")) {
											String alias = "";
											if (tknCount > 2) {
												alias = st.nextToken().trim();
												// WINDOW HANDLE embeds the viewable component as
												// control Ctl100001, at least 100 wide and 14 high,
												// less the control panel's height, passing position
												// and size negated. The control panel is then
												// hidden.
												if (alias.equalsIgnoreCase("HANDLE")) {
													int x = 0;
													int y = 0;
														
													Component c = multiMediaPlayer.getViewablePlayerComponet(fileName);
													
													int wdth = Math.max(c.getPreferredSize().width, 100);	
													int ht = Math.max(c.getPreferredSize().height, 14);
													
													Component ctl = multiMediaPlayer.getControlPanelComponent(fileName);
													
													if (ctl != null) {
														int y1 = ctl.getPreferredSize().height;
														ht = ht - y1;
													}
																										
													if (c != null) {
														getPvxGuiManager().addJavaComponent(c, "Ctl" + MEDIA_PLAYER_CTL, x*(-1), y*(-1), wdth*(-1), ht*(-1));

														if (ctl != null) {
															ctl.setVisible(false);
															Container cn = ctl.getParent();															
															if (cn!=null) {
																cn.validate();
																cn.repaint();
															}
														}
														
														c.validate();
														c.repaint();
													}
												}
												else {													
													// WINDOW STATE SHOW or HIDE shows or hides the
													// player, or only its control panel when
													// CONTROLPANELCOMPONENT follows.
													if (alias.equalsIgnoreCase("STATE")) {
														if (tknCount > 3) {
														
															boolean visible = true;
															alias = st.nextToken().trim();
															if (alias.equalsIgnoreCase("HIDE")) {
																visible = false;
															}
															
															String controlpanel = "";
															if (tknCount > 4) controlpanel = st.nextToken().trim();
														
															Component c;
															if (getPvxGuiManager().highActiveCtrls.containsKey("Ctl" + MEDIA_PLAYER_CTL)) {
																c = (Component)getPvxGuiManager().highActiveCtrls.get("Ctl" + MEDIA_PLAYER_CTL);
															} else {
																c = multiMediaPlayer.getPlayerFrame(fileName);
															}
															if(controlpanel.equalsIgnoreCase("CONTROLPANELCOMPONENT")) {
																Component ctl = multiMediaPlayer.getControlPanelComponent(fileName);
																if (ctl != null) {
																	ctl.setVisible(visible);
																	ctl.validate();
																	Container cn = ctl.getParent();
																	if (cn!=null) {
																		cn.validate();
																		cn.repaint();
																	}
																}
																c.validate();
																c.repaint();																
															}
															else {
																if (c != null) {
																	c.setVisible(visible);
																}		
															}														
														}
													}
												}												
											}
										}
										else if (cmd.equals("REWIND")) {
											// REWIND seeks to 0 and SEEK name TO n seeks to n;
											// STOP and PAUSE both stop.
											retVal = multiMediaPlayer.seek(fileName, 0);
										} 
										else if (cmd.equals("SEEK")) {
											if (tknCount > 2) {
												String to = st.nextToken().trim();
												if (to.equalsIgnoreCase("TO")) {
													int seekTo = 0;
													if (tknCount > 3) {
														String to1 = st.nextToken().trim();
														seekTo = Integer.parseInt(to1);
														retVal = multiMediaPlayer.seek(fileName, seekTo);
													}
												}
											}
										} 
										else if (cmd.equals("STOP")) {
											retVal = multiMediaPlayer.stop(fileName);
										} 
									}
								}
								
								if (retVal != 0)
									synCan(retVal);
								break;
							}
							default :
								break;
						}
					}
					// Media requests with no other reply are answered with two zero bytes.
					if (reply == null) {
						reply = new byte[2];
						reply[0] = 0;
						reply[1] = 0;
					}
                    break;
				// Same list layout as command 60, showing each control.
				case 115 : {
					l = JavXUtil.byteToInt(dta[0], dta[1]);
					for (int k = 0; k < l; k++) {
						if (!guiManager.getHighActiveCtrls().isEmpty()) {						
							m = JavXUtil.byteToInt(dta[k + 2], dta[k + 3]);
							String ctl = "Ctl" + Integer.toString(m);							
							guiManager.showCtrl(ctl, guiManager.getHighActiveCtrls());
							k += 2;
						}
					}
					break;
				}
				case 122 :
					// Only marks the session as ended, which stops freeUpFrame from resuming it;
					// the packet is still acknowledged.
					endSession = true;
					break;
				case 126 :
					if (subb == 43) { // Drag_Drop
						// Three two-byte control numbers: the source, the target and the dropped
						// control.
						int dragFrom = JavXUtil.byteToInt(dta[0], dta[1]);
						int dropOn = JavXUtil.byteToInt(dta[2], dta[3]);
						int droppedCtl = JavXUtil.byteToInt(dta[4], dta[5]);
						guiManager.getHighCanvas().setDragDrop(dragFrom, dropOn, droppedCtl);
					}
					break;
				// Unknown commands are cancel 98.
				default:
                    synCan(98);
                    break;
            }

			if (!turbo && !err) {
				if (reply != null) synAck(reply);
				else synAck();
            } //end of if

		} catch (NullPointerException e) {
			synCan(65);
		} catch (Exception e) {
			synCan(11);
		} finally {
			err = false;
		}
	} //run

	public void spawnClient(final int newPort, Vector callArgs) {
		// callArgs, when given, are left in params for the new session's handshake.
		if (callArgs != null)
			params.put("callArgs", callArgs);
		// every spawned session runs its own connection on a separate thread
		new SpawnThread(this, newPort).start();
	}
	
	public boolean getIsApplet() {
		return JavXUtil.isApplet;
	}

	/**
	 * Table-driven 16-bit checksum over the first len bytes, seeded with crc (synAck passes 0).
	 * Each byte is XORed with the low byte of crc, crc shifts right by 8, and entries from two
	 * 16-entry tables, picked by the low and high nibble of that XOR, are folded in. idx is a
	 * byte, so idx >> 4 can sign-extend; the & 0xf keeps the index in 0..15. A length of 0 returns
	 * the masked seed.
	 */
	private int getCrc16(byte[] buffer, int len, int crc) {
		int i;
		byte idx;
		crc = crc & 0xffff;
		if (len == 0) {
			return crc;
		}
		i = 0;
		do {
			idx = (byte)(buffer[i++] ^ crc);
			crc = crc >> 8;
			crc = crc ^ lown[idx & 0xf];
			crc = crc ^ highn[((idx >> 4) & 0xf)];
			crc = crc & 0xffff;
		} while (--len != 0);
		return (crc);
	}	

	/**
	 * Lookup tables for getCrc16, one entry per nibble value; each must keep 16 entries.
	 */
	static final int[] lown = { //CRC Net table
		0x0000, 0xc0c1, 0xc181, 0x0140, 0xc301, 0x03c0, 0x0280, 0xc241, 0xc601,
			0x06c0, 0x0780, 0xc741, 0x0500, 0xc5c1, 0xc481, 0x0440 };
	static final int[] highn = { 0X0000, 0Xcc01, 0Xd801, 0X1400, 0Xf001,
	    0X3c00, 0X2800, 0Xe401, 0Xa001, 0X6c00, 0X7800, 0Xb401, 0X5000, 0X9c01,
	    0X8801, 0X4400 };
	

	/**
	 * Loads an image by name. A leading ! asks getBMP for a bundled or system image, an http or
	 * https address is fetched as a URL, and anything else is read as a file path. A malformed URL
	 * or an interrupted wait is cancel 12 and yields null.
	 */
	public Image uniGetImage(String name, boolean doTrns) {
		Image image = null;
		
		if (name.charAt(0) == '!') {
			image = getBMP(name.substring(1), doTrns);
		} else if (name.regionMatches(0, "http://", 0, 7) || name.regionMatches(0, "https://", 0, 7)) {
			try {
				URL url = new URL(name);
				image = waitForImage(url);
			} catch (Exception e) {
				synCan(12);
			}
		} else {			
			image = waitForImage(name);
		}

		return image;
	}
	
	/**
	 * Blocks until the MediaTracker finishes loading. A load error is only printed, so the
	 * returned image may not be usable.
	 */
	private Image waitForImage(URL url) throws Exception {	
        Image image = null;
        image = ((Component)guiManager.getHighCanvas()).getToolkit().getImage(url);
        MediaTracker mediaTracker = new MediaTracker((Component)guiManager.getHighCanvas());
        mediaTracker.addImage(image, 1);
        mediaTracker.waitForID(1);
        if (mediaTracker.isErrorAny()) 
        	System.out.print("Error in MediaTracker: " + url);
        return image;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
	
	public int getNumBytesSent() {
		return sentBytes;
	}
	
	public int getNumBytesRecvd() {
		return recvBytes;
	}
	
	/**
	 * Lowest handle from 1 whose slot is 0; handle 0 is never returned.
	 */
	public int getFileNumber() {
		if (fileHandles == null) {
			fileHandles = new int[255];
			Arrays.fill(fileHandles, 0);
		}
		int index = 1;
		while (fileHandles[index] != 0 && index < 255)
			index++;
		return index;
	}
	
	/**
	 * First slot from 1 that is free in both localFiles and fileHandles, or length + 1 (256) when
	 * none is.
	 */
	public int getOpenLocalFileNumber() {
		int len = localFiles.length;
		for (int k = 1; k < len; k++) {
			if (localFiles[k] == null && fileHandles[k] == 0)
				return k;
		}
		return len + 1;
	}
	
	/**
	 * A name without a dot is lowercased. sys_ names come from the GUI manager's system images,
	 * and others get .gif, so Save becomes save.gif. The image is looked up as a class resource
	 * first, then under the applet's image base or, outside applets, in the relative images
	 * directory.
	 */
	public Image getBMP(String name, boolean doTrns) {
		Image objectBMP = null;
		URL url;
		String ls;
			
		if (name.indexOf('.') < 0) {
			ls = name.toLowerCase(JavXUtil.local);
			if (ls.startsWith("sys_")) {
				return getPvxGuiManager().getSysImage(ls.substring(4));
			}
			StringBuffer sb = new StringBuffer();
			sb.append(ls);
			sb.append(".gif");
			name = sb.toString();
		}

		url = this.getClass().getResource(name);			
		
		try {
		if (url != null) {
			objectBMP = Toolkit.getDefaultToolkit().getImage(url);									
			MediaTracker mediaTracker = new MediaTracker((Component)guiManager.getHighCanvas());
			mediaTracker.addImage(objectBMP, 1);
			mediaTracker.waitForID(1);
			if (mediaTracker.isErrorAny()) 
				System.out.println(" cannot find image: " + name);
			} 
			else {
			if (JavXUtil.isApplet) { 				
				objectBMP = waitForImage(new URL(JavXUtil.getImageBase() + name));
			}
			else {
				objectBMP = waitForImage("images/" + name);
			}
		}
		} catch (Exception e) {
			synCan(12);
		}
		return (objectBMP);
	}
		
	/**
	 * Same as the URL form but for a file path; failures are handled here with cancel 12 and a
	 * null image.
	 */
	private Image waitForImage(String name) {
		Image image = null;		
		try {
			image = ((Component)guiManager.getHighCanvas()).getToolkit().getImage(name);
			MediaTracker mediaTracker = new MediaTracker((Component)guiManager.getHighCanvas()); 
	  		mediaTracker.addImage(image, 1);
	  		mediaTracker.waitForID(1);
	  		if (mediaTracker.isErrorAny()) 
			    System.out.println(" Can't find image: " + name);
		} catch (Exception e) {
			synCan(12);
	  		System.out.println(" Error finding image: " + name);
		}
	    return image;
	}	

	/**
	 * Payload: three length-prefixed strings. Each offset advances by the string's length plus its
	 * two-byte prefix, measured before the tab expansion below changes the message length.
	 * Character 138 becomes a newline and a tab four spaces wherever they appear after the first
	 * character. An empty second string becomes Error, and the text returned by addOptionMsgBox is
	 * the reply.
	 */
	private String addMsgBox(byte[] dta, byte b) {
		int inx = 0;

		String s = JavXUtil.getStrExprs(dta, inx);
		inx += s.length() + 2;

		while (s.indexOf((char)138) > 0)
			s = s.substring(0, s.indexOf((char)138))
					+ "\n"
					+ s.substring(s.indexOf((char)138) + 1);

		while (s.indexOf((char)9) > 0)
			s = s.substring(0, s.indexOf((char)9))
					+ "    "
					+ s.substring(s.indexOf((char)9) + 1);

		String s1 = JavXUtil.getStrExprs(dta, inx);
		inx += s1.length() + 2;

		String s2 = JavXUtil.getStrExprs(dta, inx);
		inx += s2.length() + 2;

		if (s1.equals(""))
			s1 = "Error";
		
		return guiManager.addOptionMsgBox(s2, s, s1);
	}
	
	/**
	 * Closes each open local file, ignoring errors, and clears its slot.
	 */
	public void closeAllFiles() {
		for (int i = 0; i < localFiles.length; i++) {
			if (localFiles[i] != null) {
				try {
					localFiles[i].close(null);
				} catch (Exception e) {
				}
				localFiles[i] = null;
			}
		}
	}

	/**
	 * When finalizeUpPopup returns 'N', the reply is the control value in two bytes; otherwise it
	 * is the menu item id text, or an empty acknowledgement when the id is empty.
	 */
	public void sendPopupResponse(int ctlValue, String menuItemId) {
		if (guiManager.finalizeUpPopup() == 'N') {
			byte[] ba = new byte[2];
			ba[0] = (byte)((ctlValue >> 8) & 0xFF);
			ba[1] = (byte)(ctlValue & 0xFF);
			synAck(ba);
		} else if (menuItemId.equals(""))
			synAck();
		else
			synAck(menuItemId.getBytes());
	}
	
	public void menuBarOnOff(byte[] dta, boolean enable) {
		String menuId = JavXUtil.arrayToString(dta, 0);		
		guiManager.setMenuBarOn(menuId, enable);
	}
	
	/**
	 * The payload is a comma-separated list of menu ids, each of which is disabled; a single id
	 * without commas is used whole. StringTokenizer skips empty entries.
	 */
	public void menuBarDisable(byte[] dta) {
		String ctlList = JavXUtil.arrayToString(dta, 0);
		if (ctlList.indexOf(',') != -1) {
			StringTokenizer st = new StringTokenizer(ctlList, ",");
			int countStrings = st.countTokens();
			while (countStrings > 0) {
				String s1 = st.nextToken();
				guiManager.menuEnable(s1, false);
				countStrings--;				
			}
		} else {
			guiManager.menuEnable(ctlList, false);
		}
	}
	
	/**
	 * Same list handling as menuBarDisable, enabling each id.
	 */
	public void menuBarEnable(byte[] dta) {
		String ctlList = JavXUtil.arrayToString(dta, 0);
		if (ctlList.indexOf(',') != -1) {
			StringTokenizer st = new StringTokenizer(ctlList, ",");
			int countStrings = st.countTokens();
			while (countStrings > 0) {
				String s1 = st.nextToken();
				guiManager.menuEnable(s1, true);
				countStrings--;				
			}
		} else {
			guiManager.menuEnable(ctlList, true);
		}
	}

    /**
     * The control must be active, else cancel 65. It must also be a PvxButtonComponent, or the
     * cast throws and run turns that into cancel 11.
     */
    public void clickButton(String ctl, Hashtable activeControls) throws NullPointerException {
		if (activeControls.containsKey(ctl)) {
            PvxButtonComponent button = (PvxButtonComponent)activeControls.get(ctl);
			button.doClick(500);
		} else {
            synCan(65);
        }
    }

    /**
     * Sets a button's state from the character at data[3]. Controls that are missing or are not
     * buttons are left alone without a cancel.
     */
    public void writeCtrl(byte[] data, Hashtable activeControls) throws NullPointerException {
		String ctl = JavXUtil.getCtlString(data, major);

        if (activeControls.containsKey(ctl)) {
            PvxComponent comp = (PvxComponent)activeControls.get(ctl);
			if (comp instanceof PvxButtonComponent) {
				PvxButtonComponent button = (PvxButtonComponent)comp;
				String state = "" + (char)data[3];
				button.setPvxState(state);
			}
        }
    }

	/**
	 * Payload: the text length at dta[2..3], the text itself, and a two-byte font option at 8 +
	 * len. Option 0 measures with the font of the canvas's last graphics entry; otherwise it uses
	 * the font the payload describes, sized from the current font. The pixel width or height is
	 * converted to server graphic units.
	 */
	private int getTxWorH(byte[] dta, boolean width) {
		int len = JavXUtil.byteToInt(dta[2], dta[3]);
		int opt = JavXUtil.byteToInt(dta[8 + len], dta[9 + len]);
		String nd = JavXUtil.arrayToString(dta, 2);
		Font font;
		int l = 0;
		
		if (opt == 0) {
			String fntOpt = guiManager.getHighCanvas().getGraphicsList().end.val.getFntSpecs();
			font = Font.decode(fntOpt);
		} else {
			String fntOpt = JavXUtil.getFntOpt(dta, null, 8 + len, guiManager.getHighCanvas().getCurFont().getSize());
			font = Font.decode(fntOpt);
		}
		FontMetrics fntMet = ((Component)guiManager.getHighCanvas()).getFontMetrics(font);
		if (width)
			l = guiManager.getHighCanvas().getGraphUnitsForServer(fntMet.stringWidth(nd));
		else 
			l = guiManager.getHighCanvas().getGraphUnitsForServer(fntMet.getHeight());
		return l;
	}

    /**
     * The control number comes from dta[0..1]. For command 82 the key gains ":" and the byte
     * dta[2], so control 5 with 1 there gives Ctl5:1. The flag word is at dta[3..4] from the 66
     * group (button true) or at dta[2..3] from the 68 group, and a key not among the active
     * controls is cancel 65.
     */
    private void setFocusFlg(byte[] dta, boolean button) throws Exception {
        int l, flg;
        String t;
        Hashtable activeControls = guiManager.getHighActiveCtrls();

		l = JavXUtil.byteToInt(dta[0], dta[1]);
		t = "Ctl" + Integer.toString(l);
		if (this.major == 82) {
			t = t + ":" + dta[2];
        }
		if (button)
			flg = JavXUtil.byteToInt(dta[3], dta[4]);
		else
			flg = JavXUtil.byteToInt(dta[2], dta[3]);
		if (activeControls.containsKey(t)) {
            guiManager.setFocusFlag(t, flg);
        } else {
            synCan(65);
        }
    }

    /**
     * Expects exactly 14 bytes: a two-byte control index and three four-byte values (y, x,
     * raster). Returns the GUI manager's result in four bytes, high byte first. Any other length
     * returns null, which gets an empty acknowledgement, and an unknown control is cancel 65.
     */
    private byte[] readScrollBar(byte[] dta) {
        int scrlBarIx;
		int scrlBarYpos, scrlBarXpos;
		Hashtable activeControls = guiManager.getHighActiveCtrls();
		byte[] reply = null;

		if (dta.length == 14) {
			scrlBarIx = JavXUtil.byteToInt(dta[0], dta[1]);
			scrlBarYpos = JavXUtil.fourBytesToInt(dta[2], dta[3], dta[4], dta[5]);
			scrlBarXpos = JavXUtil.fourBytesToInt(dta[6], dta[7], dta[8], dta[9]);
			int rasterPos = JavXUtil.fourBytesToInt(dta[10], dta[11], dta[12], dta[13]);
			
			String ctl2 = "Ctl" + scrlBarIx;
			Object obj = activeControls.get(ctl2);
			
            if (obj != null) {
                reply = new byte[4];
                PvxComponent pc = (PvxComponent)obj;
				scrlBarXpos = guiManager.readScrollBar(pc, scrlBarYpos, scrlBarXpos, rasterPos);
                reply[0] = (byte)((scrlBarXpos >> 24) & 0xFF);
                reply[1] = (byte)((scrlBarXpos >> 16) & 0xFF);
                reply[2] = (byte)((scrlBarXpos >> 8) & 0xFF);
                reply[3] = (byte)(scrlBarXpos & 0xFF);
			} else {
                synCan(65);
            }
		}

		return reply;
	}
	
    /**
     * Expects exactly 10 bytes: control index, value and maximum. Any other length, or an unknown
     * control, is cancel 65.
     */
    private void writeScrollBar(byte[] dta) {
        int scrlBarValue, scrlBarMax;
        Hashtable activeControls = guiManager.getHighActiveCtrls();

        if (dta.length == 10) {
            int scrlBarIx = JavXUtil.byteToInt(dta[0], dta[1]);
			scrlBarValue = JavXUtil.fourBytesToInt(dta[2], dta[3], dta[4], dta[5]);
			scrlBarMax = JavXUtil.fourBytesToInt(dta[6], dta[7], dta[8], dta[9]);
			String ctl2 = "Ctl" + scrlBarIx;
			
			Object obj = activeControls.get(ctl2);

            if (obj != null) {
                PvxComponent pc = (PvxComponent)obj;
                guiManager.writeScrollBar(pc, scrlBarValue, scrlBarMax);
            } else {
                synCan(65);
            }
        } else {
            synCan(65);
        }
    }

	/**
	 * The attribute name is at dta[7], with its length at dta[5..6]. In single-byte mode the name
	 * is trimmed: without a ( before a ) its last character goes (Text$ becomes Text); otherwise
	 * the first $ is removed (Item$(3) becomes Item(3)). A set takes its value from the bytes
	 * after the name and ignores the name *, and a get returns the value text. An unknown control
	 * is cancel 65 with an empty result.
	 */
	private String getAttrb(int control, byte[] dta, boolean set, boolean doubleByte) {
        Hashtable activeControls = guiManager.getHighActiveCtrls();

		String controlStr = "Ctl" + control;
		String attributes;
		String res = "";
		if (activeControls.containsKey(controlStr)) {
			attributes = new String(dta, 7, JavXUtil.byteToInt(dta[5], dta[6]));
			if (!doubleByte) {
				if (attributes.length() > 1) {
					int a = attributes.indexOf('(');
					int b = attributes.indexOf(')');
					if (a == -1 || a > b) {
					    attributes = attributes.substring(0, attributes.length() - 1);
					} else {
						int o = attributes.indexOf('$');
						attributes = attributes.substring(0, o) + attributes.substring(o + 1);
					}
				}
			}
			if (set) {
				if (attributes.equals("*"))
					return("");

				String value = JavXUtil.arrayToString(dta,  (7 + JavXUtil.byteToInt(dta[5], dta[6])));
				guiManager.setComponentPropertyValue(attributes, value, activeControls.get(controlStr), doubleByte);
			} else {
				res = guiManager.getComponentPropertyValue(attributes, activeControls.get(controlStr), doubleByte);
			}
		} else {
			synCan(65);
		}
        return res;
    }

    public void callObjectMethod(String method, String argsSignature, Object obj, boolean set) {
        method.toUpperCase(JavXUtil.local);
    }

	public AppClient getAppClient() {
		return appClient;
	}

	/**
	 * Observer callback from the media player, forwarded as a control event.
	 */
	public void ctlEventUpdate(int ctlIx) {
		sendCtl(ctlIx);	
	}
	
	/**
	 * Sends an unsolicited control event: 0, -128, then the control index in two bytes. Nothing is
	 * sent while an option pane is shown, and an open popup is first answered through
	 * sendPopupResponse.
	 */
	public void sendCtl(int ctlIx) {
        if (guiManager.optionPanVis) {
            return;
		}
		if (guiManager.popupVis) {
			sendPopupResponse(0, "");
		}
						
		write(0);
		write(-128);
		write((byte)((ctlIx >> 8) & 0xFF));
		write((byte)(ctlIx & 0xFF));
		writeflush();
	}

    public PvxGUIManager getPvxGuiManager() {
        return guiManager;
    }

	/**
	 * Lets other code set err, so run skips its closing acknowledgement for the current packet.
	 */
	public void doNotSynAck(boolean err) {
		this.err = err;
	}
	
	public Hashtable getParams() {
		return params;		
	}
	
	/**
	 * Replaces two-letter escape sequences after byte 27 and drops other pairs. CR becomes a
	 * carriage return, FF a form feed, and LF the platform line end: \n on Linux, \r\n on Windows,
	 * \r on Mac, nothing elsewhere. Bytes 2 and 3 are then rewritten as the new length minus the 4
	 * leading bytes, so handle, handle, two length bytes, 'A', 27, 'L', 'F' on Linux becomes 6
	 * characters with length 2.
	 */
	public byte[] formatDataForPrint(byte[] dta) {
		int len = dta.length;
		StringBuffer sb = new StringBuffer();
		int i;
		for (int k = 0; k < len; k++) {
			if (dta[k] == 27) {				
				i = dta[++k];
				int j = dta[++k];
				switch(i) {
					case 'C' :
						switch (j) {
							case 'R' :
								sb.append('\r');
								break;
						}
						break;
					case 'F' :
						switch (j) {
							case 'F' :
								sb.append('\f');
								break;
						}
						break;
					case 'L' :
						switch (j) {
							case 'F' :
							    if (JavXUtil.isLinux) {
									sb.append('\n');
								} else if (JavXUtil.isWindows) {
									sb.append('\r');
									sb.append('\n');			
								} else if (JavXUtil.isMac) {
									sb.append('\r');
								}
								
								break;
						}
						break;
				}				
			}
			else {
				sb.append((char)dta[k]);
			}
		}
		
		int len2 = sb.length() - 4;
		byte data[] = JavXUtil.getBytes(sb.toString());
		data[2] = (byte) ((len2 >> 8) & 0xFF);
		data[3] = (byte) (len2 & 0xFF);
		return data;
		
	}

} //end of class
