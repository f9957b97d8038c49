import java.awt.Font;
import java.awt.Point;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree control (major 101, a list box with option e).
 */
public class pvxTree extends JTree implements SwingListTextComponent {
	int options;
	int ctl;
	byte major;
	byte eom;
	int focusVal;
	String message;
	boolean auto, signalOnLostFocus;
	PropertyListHelper propertyListHelper;
	RightMouseListener rml;
	ConcretePvxFocusSubject focusSubject;

	public pvxTree(int ctlValue, String title, Font font, int options, String tip, KeyStroke hotKey, byte major,
	               String format, int sep, MainWindow mw, DefaultMutableTreeNode root, int rightButton) {
		super(root);
		this.ctl = ctlValue;
		this.options = options;
		this.major = major;
		this.message = title;
	}

	public int getPvxMaxSelectionRow() { return 0; }
	public byte[] findTxt(int row) { return null; }
	public byte[] getSelectTxt(int i) { return null; }
	public byte[] getSelectedPvxRow() { return null; }
	public void loadTxt(String data, int row0) { }
	public void setSelectedVal(String val) { }

	public byte getMajor() { return major; }
	public int getCtl() { return ctl; }
	public byte getEOM() { return eom; }
	public int getFocusVal() { return focusVal; }
	public String getProps() { return ""; }
	public String getCtlString() { return "Ctl" + ctl; }
	public String getMessage() { return message; }
	public String getPropVal(String name, boolean useTemp) { return null; }
	public void setEOM(byte eom) { this.eom = eom; }
	public void setFocusVal(int value) { focusVal = value; }
	public void setMessage(String message) { this.message = message; }
	public void setPropVal(String name, String value, boolean useTemp) { }
	public PropertyListHelper getPropertyListHelper() { return propertyListHelper; }
	public void setPropertyListHelper(PropertyListHelper p) { propertyListHelper = p; }
	public boolean getAuto() { return auto; }
	public boolean getSignalOnLostFocus() { return signalOnLostFocus; }
	public void setAuto(boolean auto) { this.auto = auto; }
	public void setSignalOnLostFocus(boolean s) { signalOnLostFocus = s; }
	public void addRightMouseListener(int colNum) { }
	public RightMouseListener getRightMouseListener() { return rml; }
	public void load(MNEM_WSubject mnemWSubject) { }
	public boolean isLoading() { return false; }
	public void setDroppedOn(Point p) { }
	public ConcretePvxFocusSubject getFocusSubject() { return focusSubject; }
}
