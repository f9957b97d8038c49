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

	public ConnectionControl establishConnection(Hashtable cppArgs){
		ConnectionControl conCon = null;
		String server, program;
		int port;
		String connectString;

		try {
			if(!cppArgs.containsKey("ssl"))
				conCon = super.establishConnection(cppArgs);
			else{
				server = cppArgs.get("server").toString();
				program = cppArgs.get("program").toString();
				port = (new Integer(cppArgs.get("port").toString())).intValue();
				connectString = cppArgs.get("connectString").toString();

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
					socket.startHandshake();
				} catch (Exception e) {
					System.out.println("Unknown SSL error: "+e.getMessage());
					return null;
				}

				SocketUtil su = new SocketUtil(socket);
				if (((String)cppArgs.get("applicationserver")).equalsIgnoreCase("true")) {
					conCon = new ConnectionControl(server, port, null, cppArgs, null, socket);
				} else {
					conCon = new ConnectionControl(server,su.getNtPort(program, connectString), null, cppArgs, null, null);
				}
			}
		} catch(Exception e) {
			conCon = null;
			System.out.println("IOException: "+e);
			e.printStackTrace();
		}
		return conCon;
	}
}
