// A plain stand-in for a printer (these machines have none): a print service lookup whose default
// printer is the JDK's own PostScript stream service, so each java.awt.print job is written as
// PostScript to the file named by the system property standin.printer (default printed.ps),
// one job after another. It is used where the platform names no default printer of its own;
// stubs/META-INF/services/javax.print.PrintServiceLookup registers it.

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class StandInPrinter extends PrintServiceLookup {

	public PrintService getDefaultPrintService() {
		try {
			return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
					"application/postscript")[0].getPrintService(
							new FileOutputStream(System.getProperty("standin.printer", "printed.ps"), true));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public PrintService[] getPrintServices() {
		return new PrintService[] { getDefaultPrintService() };
	}

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		return getPrintServices();
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}
}
