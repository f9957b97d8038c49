/*
 * Command-line client that uses the same TLS setup as the applet version when the parameters
 * contain "ssl", and otherwise uses the parent's connection. main only builds an instance from the
 * arguments. Unlike the applet, it passes null where the applet passes itself to
 * ConnectionControl. Every failure, including access denial, is printed and gives null rather than
 * a dialog.
 */
import java.security.SecureRandom;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
<p><b>
method using SSL security layers when connecting up.
</b></p>
*/
public class SSLlocalNetworkClientTest extends localNetworkClientTest {

	public SSLlocalNetworkClientTest(String[] args){
		super(args);
	}

	public static void main(String[] args){
		new SSLlocalNetworkClientTest(args);
	}

	public ConnectionControl establishConnection(Hashtable params){
		ConnectionControl conCon = null;
		String server, program;
		int port;
		String connectString;

		try {
			if(!params.containsKey("ssl"))
				conCon = super.establishConnection(params);
			else{
				server = params.get("server").toString();
				program = params.get("program").toString();
				port = (new Integer(params.get("port").toString())).intValue();
				connectString = params.get("connectString").toString();

				SSLSocket socket = null;
				try {
					SSLContext sc = SSLContext.getInstance("SSL");
					// Default trust managers verify the server certificate, and HTTPS endpoint
					// identification checks that it was issued for the server's name
					sc.init(null, null, new SecureRandom());
					socket = (SSLSocket)sc.getSocketFactory().createSocket(
					server,
					port);
					SSLParameters sslParams = socket.getSSLParameters();
					sslParams.setEndpointIdentificationAlgorithm("HTTPS");
					socket.setSSLParameters(sslParams);
					socket.setUseClientMode(true);
					// Certificate or host-name problems appear at this handshake, and the method
					// returns null right away.
					socket.startHandshake();
				} catch (Exception e) {
					System.out.println("Unknown SSL error: "+e.getMessage());
					return null;
				}

				SocketUtil su = new SocketUtil(socket);
				if (((String)params.get("applicationserver")).equalsIgnoreCase("true")) {
					// Application-server mode keeps the TLS socket for the session and uses the
					// configured port.
					conCon = new ConnectionControl(server, port, null, params, null, socket);
				} else {
					// Otherwise the port comes from the server's reply to the negotiation sent
					// over this socket.
					conCon = new ConnectionControl(server,su.getNtPort(program, connectString), null, params, null, null);
				}
			}
		} catch(Exception e) {
			// Null is forced here, so a failure that happens after a connection object was created
			// still returns nothing.
			conCon = null;
			System.out.println("IOException: "+e);
			e.printStackTrace();
		}
		return conCon;
	}
}
