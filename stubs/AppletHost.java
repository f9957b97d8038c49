// A plain stand-in for the browser that hosts the client as an applet (no registry serves an applet
// host): it does the host's part and no more. It gives the applet its "args" parameter and a document
// base (the working directory), puts it in a frame and calls init() and start(), whose session then
// runs on this thread, as on a browser's applet thread.
// Usage: mvn -B -q compile
//        java -cp target/classes stubs/AppletHost.java [NetworkClientApplet|SSLNetworkClientApplet] \
//            "server=127.0.0.1;port=10000;program=DEMO;onapplet=true"

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

public class AppletHost implements AppletStub {
	final String args;

	AppletHost(String args) {
		this.args = args;
	}

	public static void main(String[] a) throws Exception {
		String name = a.length > 1 ? a[0] : "NetworkClientApplet";
		host((Applet) Class.forName(name).getDeclaredConstructor().newInstance(), a[a.length - 1]);
	}

	static void host(Applet applet, String args) {
		applet.setStub(new AppletHost(args));
		JFrame frame = new JFrame("Applet");
		frame.add(applet);
		frame.setSize(900, 600);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	public String getParameter(String name) {
		return name.equals("args") ? args : null;
	}

	public URL getDocumentBase() {
		try {
			return new File("index.html").getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public URL getCodeBase() {
		return getDocumentBase();
	}

	public boolean isActive() {
		return true;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
