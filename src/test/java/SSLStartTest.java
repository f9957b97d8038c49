/*
 * Makes a server key and a trust store holding its certificate with the running JDK's keytool, and
 * points the javax.net.ssl trust properties at the store. The TLS client is then run against
 * loopback TLS listeners. One test answers the port request over TLS and accepts the session on
 * the port it offers. The other, with applicationserver and hthostspawn, runs the session on that
 * first socket. SSLRefusalTest reuses the helpers and the directory.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/** SSLlocalNetworkClientTest with ssl: the first connection is TLS, trusted through javax.net.ssl.trustStore. */
public class SSLStartTest {
	/**
	 * keytool runs with this as its working directory, so the relative store names it writes
	 * resolve here, as serverContext expects.
	 */
	static File dir;

	/** A server key and a trust store holding its certificate, made with keytool. */
	@BeforeClass
	public static void makeKeys() throws Exception {
		dir = Files.createTempDirectory("ssl").toFile();
		keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
				"-validity", "2", "-keystore", "server.p12", "-storepass", "secret");
		keytool("-exportcert", "-alias", "server", "-keystore", "server.p12", "-storepass", "secret", "-file", "server.cer");
		keytool("-importcert", "-noprompt", "-alias", "server", "-file", "server.cer", "-keystore", "trust.p12", "-storepass", "secret");
		// The default trust manager reads these properties when the default SSL context is first
		// built, so they are set before any client starts.
		System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.p12").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		ClientSession.blockExit();
	}

	static void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		// keytool is taken from java.home so that it comes from the JDK running the tests.
		// inheritIO shows its output, and a non-zero exit status fails the setup.
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		assertEquals(0, new ProcessBuilder(cmd).directory(dir).inheritIO().start().waitFor());
	}

	/** A server's TLS context with a key store of dir. */
	static SSLContext serverContext(String store) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The store and its key share the password secret; KeyStore.getInstance with a File
		// detects the store type itself.
		kmf.init(KeyStore.getInstance(new File(dir, store), "secret".toCharArray()), "secret".toCharArray());
		SSLContext sc = SSLContext.getInstance("TLS");
		// Null trust managers and a null random take the defaults; the server is given only its
		// own key.
		sc.init(kmf.getKeyManagers(), null, null);
		return sc;
	}

	/** A TLS listener on loopback with a key store of dir. */
	static ServerSocket tlsServer(String store) throws Exception {
		return serverContext(store).getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
	}

	static void start(ServerSocket server, String params) {
		// params is appended as it is, so callers start it with a semicolon.
		String args = "server=127.0.0.1;port=" + server.getLocalPort() + ";program=TEST;ssl=true" + params;
		ClientSession.launch(() -> SSLlocalNetworkClientTest.main(new String[] { args }));
	}

	@Test
	public void portRequestOverTlsThenSession() throws Exception {
		ServerSocket server = tlsServer("server.p12");
		start(server, "");
		ClientSession s = new ClientSession();
		s.answerPortRequest(server);
		// The port request must name TEST from the arguments; answerPortRequest also sets up
		// sessionServer, which is accepted next.
		assertEquals("V2\u008aTEST\u008aT0\u008a", new String(s.portRequest, "ISO-8859-1"));
		s.accept(s.sessionServer);
		s.startReader();
		s.text("Secure\\e!w");
		s.sync();
		assertEquals("Secure", ClientSession.row(0));
	}

	@Test
	public void appServerSessionRunsOnTheTlsSocket() throws Exception {
		ServerSocket server = tlsServer("server.p12");
		start(server, ";applicationserver=true;hthostspawn=true");
		ClientSession s = new ClientSession();
		// No port request here: the session is accepted straight on the first TLS listener.
		s.accept(server);
		s.startReader();
		s.text("Direct\\e!w");
		s.sync();
		assertEquals("Direct", ClientSession.row(0));
	}
}
