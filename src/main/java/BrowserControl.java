import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the system's browser: through the desktop where it can browse, else through
 * Debian's sensible-browser, which runs $BROWSER or the x-www-browser the system has set.
 */
public class BrowserControl {

	public static void displayURL(String url) throws Exception {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			Desktop.getDesktop().browse(new URI(url));
		else
			Runtime.getRuntime().exec(new String[] { "sensible-browser", url });
	}
}
