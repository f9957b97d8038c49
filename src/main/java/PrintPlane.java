import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * The surface that printed output is laid out on: a text plane in print mode, one sheet of 66
 * lines of 80 columns, for text printed to a *winprt* handle. Closing the handle prints it.
 */
public class PrintPlane extends JavXTextPlane {

	PrintPlane(PvxHost app) {
		super(80, 66, 0, null, 0, false, null, app, true);
		setScroll(false);
	}

	/**
	 * Lays out the text of a print packet (handle, two length bytes, then text and escapes) as
	 * the constructor lays out a tag list.
	 */
	public void add(byte[] dta) {
		int[] text = new int[dta.length - 4];
		for (int k = 0; k < text.length; k++)
			text[k] = dta[k + 4] & 0xFF;
		for (int di = 0; di < text.length; di = scanR(text, di), di++);
	}

	/**
	 * Prints the sheet on the default printer.
	 */
	public void printOut() throws PrinterException {
		createComponentImage();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		job.print();
	}
}
