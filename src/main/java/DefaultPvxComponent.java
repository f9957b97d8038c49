import javax.swing.JPanel;

/**
 * Lets any Java object stand on a window as a control.
 */
public class DefaultPvxComponent extends JPanel implements PvxComponent {
	Object component;
	PvxGUIManager mgr;
	byte eom;
	int focusVal;
	String message;

	public DefaultPvxComponent(Object component, PvxGUIManager mgr) {
		this.component = component;
		this.mgr = mgr;
	}

	public Object getJavaComponent() { return component; }
	public void addPvxListener(String event, String listenerClassName) { }

	public byte getMajor() { return (byte)'Y'; }
	public int getCtl() { return 0; }
	public byte getEOM() { return eom; }
	public int getFocusVal() { return focusVal; }
	public String getProps() { return ""; }
	public String getCtlString() { return "Ctl0"; }
	public String getMessage() { return message; }
	public String getPropVal(String name, boolean useTemp) { return null; }
	public void setEOM(byte eom) { this.eom = eom; }
	public void setFocusVal(int value) { focusVal = value; }
	public void setMessage(String message) { this.message = message; }
	public void setPropVal(String name, String value, boolean useTemp) { }
}
