import javax.swing.JFrame;

/**
 * A child dialogue without a title bar, owned by the frame of the window it was opened from.
 */
public class SwingNoTitleBarDialogue extends SwingDialogue {

	public SwingNoTitleBarDialogue(int x, int y, int frmWide, int frmHigh, int fr[],
			int winNumber, boolean canvasFlag, PvxHost guiManager,
			boolean multiActive, JFrame highFrame) {
		super(highFrame);
		setUndecorated(true);
		this.multiActive = multiActive;
		DlFrameInit(x, y, frmWide, frmHigh, "", fr, winNumber, false, false,
				false, false, canvasFlag, false, guiManager, false, false, false);
		addComponentListener(new MyCompListener(this));
	}
}
