/*
 * Starts the TLS client against a loopback TLS server whose certificate the trust store lacks, or
 * holds under another name. It checks that the handshake fails on the server side and that the
 * desktop client exits with -1, while the applet form is destroyed and makes no exit call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import org.junit.Test;

/** A server whose certificate the trust store does not hold, or holds for another name, is refused, as a failure. */
public class SSLRefusalTest {

	@Test
	public void unknownServerIsRefused() throws Exception {
		// makeKeys is called directly because it is SSLStartTest's BeforeClass. It supplies the
		// directory, the trust store and the trust properties used here.
		SSLStartTest.makeKeys();
		// The other key pair is never exported or imported into trust.p12, so its certificate is
		// unknown to the client.
		SSLStartTest.keytool("-genkeypair", "-alias", "other", "-keyalg", "RSA", "-dname", "CN=other", "-validity", "2",
				"-keystore", "other.p12", "-storepass", "secret");
		ServerSocket server = SSLStartTest.tlsServer("other.p12");
		SSLStartTest.start(server, "");
		refused(server);
		assertEquals("the client ends with a failure status", "exitVM.-1", ClientSession.exits.poll(20, TimeUnit.SECONDS));
	}

	/** The client's TLS handshake fails on the server's side. */
	static void refused(ServerSocket server) throws Exception {
		// The handshake or the first read has to throw an IOException; reaching fail means the
		// client finished the handshake and kept the link.
		try (SSLSocket s = (SSLSocket) server.accept()) {
			s.startHandshake();
			s.getInputStream().read();
			fail("the client took a server it does not trust");
		} catch (IOException e) {
		}
	}

	/** A trusted certificate issued for another name: the desktop client refuses it, and the applet is destroyed. */
	@Test
	public void certificateForAnotherNameIsRefused() throws Exception {
		SSLStartTest.makeKeys();
		SSLStartTest.keytool("-genkeypair", "-alias", "elsewhere", "-keyalg", "RSA", "-dname", "CN=elsewhere.example",
				"-ext", "SAN=dns:elsewhere.example", "-validity", "2", "-keystore", "elsewhere.p12", "-storepass", "secret");
		SSLStartTest.keytool("-exportcert", "-alias", "elsewhere", "-keystore", "elsewhere.p12", "-storepass", "secret", "-file", "elsewhere.cer");
		SSLStartTest.keytool("-importcert", "-noprompt", "-alias", "elsewhere", "-file", "elsewhere.cer", "-keystore", "trust.p12", "-storepass", "secret");
		ServerSocket server = SSLStartTest.tlsServer("elsewhere.p12");
		SSLStartTest.start(server, "");
		refused(server);
		assertEquals("exitVM.-1", ClientSession.exits.poll(20, TimeUnit.SECONDS));

		CountDownLatch destroyed = new CountDownLatch(1);
		// The subclass only counts the latch down in destroy, recording that the applet was torn
		// down.
		SSLNetworkClientApplet applet = new SSLNetworkClientApplet() {
			public void destroy() {
				destroyed.countDown();
			}
		};
		// The same connection string as SSLStartTest.start, with onapplet=true added.
		String args = "server=127.0.0.1;port=" + server.getLocalPort() + ";program=TEST;onapplet=true;ssl=true";
		ClientSession.launch(() -> AppletHost.host(applet, args));
		refused(server);
		assertTrue(destroyed.await(20, TimeUnit.SECONDS));
		// poll without a wait: null shows that the applet path made no exit call by this time.
		assertNull("the applet ends the VM", ClientSession.exits.poll());
	}
}
