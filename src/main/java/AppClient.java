import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The client side of the application server's start-up exchange.
 */
public class AppClient {
	public String retMsg = "";
	public int allowReconnect;
	BufferedOutputStream out;
	BufferedReader in;
	Hashtable params;
	ConnectionControl conCon;

	public AppClient(BufferedOutputStream out, BufferedReader in, Hashtable params, ConnectionControl conCon) {
		this.out = out;
		this.in = in;
		this.params = params;
		this.conCon = conCon;
	}

	public boolean connectToAppServer() throws IOException {
		return false;
	}

	public boolean launch(Vector callArgs) throws IOException {
		return false;
	}

	public boolean reConnect(byte[] sentBuffer) {
		return false;
	}

	public byte[] getclientinformation(Vector items) {
		return new byte[0];
	}

	public void setclientinformation(Vector items) {
	}
}
