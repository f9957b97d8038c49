import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/* An internal frame without a title bar; the border listener still
follows the main window's high window */

public class noTitleBarIntFrm extends pvxTitleBarIntFrm{

	public noTitleBarIntFrm(JInternalFrame b){
		super(b);
	}

	protected JComponent createNorthPane(JInternalFrame w){
		return null;
	}
}
