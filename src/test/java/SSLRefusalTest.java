import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.SSLSocket;

import org.junit.Test;

/** A server whose certificate the trust store does not hold is refused. */
public class SSLRefusalTest {

	@Test
	public void unknownServerIsRefused() throws Exception {
		SSLStartTest.makeKeys();
		SSLStartTest.keytool("-genkeypair", "-alias", "other", "-keyalg", "RSA", "-dname", "CN=other", "-validity", "2",
				"-keystore", "other.p12", "-storepass", "secret");
		ServerSocket server = SSLStartTest.tlsServer("other.p12");
		SSLStartTest.start(server, "");
		try (SSLSocket s = (SSLSocket) server.accept()) {
			s.startHandshake();
			s.getInputStream().read();
			fail("the client took a server it does not trust");
		} catch (IOException e) {
		}
	}
}
