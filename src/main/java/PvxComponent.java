/**
 * Control contract: Obj maps getMajor to a type code, sets a flag from hasFocus, and casts
 * implementations to java.awt.Component.
 */
public interface PvxComponent {
	
	public byte getMajor();
	public int getCtl();
	public byte getEOM();
	public int getFocusVal();
	public String getProps();
	public String getCtlString();
	public String getMessage();
	public String getPropVal(String name, boolean useTemp);
	public void setEOM(byte eom);
	public void setFocusVal(int value);
	public void setMessage(String message);
	public void setPropVal(String name, String value, boolean useTemp);
	public boolean hasFocus();

}
