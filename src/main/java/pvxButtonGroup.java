/*
 * A ButtonGroup that answers the PvxComponent calls with fixed values (no message, control 0, no
 * properties, major 'R') and ignores their setters; its only state is curId.
 */
import javax.swing.ButtonGroup;

public class pvxButtonGroup extends ButtonGroup implements PvxComponent{
	/**
	 * Holds -32000 until setCurId stores a value; getCurId returns it unchanged.
	 */
	private int curId = -32000;

	public boolean isManagingFocus(){
		return true;
	}

	public boolean isFocusTraversable(){
		return true;
	}

	public String getMessage(){
		return "";
	}

	public void setMessage(String message){}

	public boolean getAuto(){
		return false;
	}

	public int getCtl(){
		return 0;
	}

	public String getProps(){
		return "";
	}

	public String getPropVal(String prop, boolean lstUse){
		return "";
	}

	public void setPropVal(String prop, String propValue, boolean lstUse){}

	public String getCtlString(){
		return "0";
	}

	public byte getMajor(){
		return (byte)'R';
	}

	public void setFocusVal(int focusVal){}

	public int getFocusVal(){
		return 0;
	}

	public boolean getSignalOnly(){
		return false;
	}

	public void setSignalOnly(boolean value){}

	public boolean hasFocus(){
		return false;
	}

	public byte getEOM(){
		return 0;
	}

	public void setEOM(byte eom){}

	public void setCurId(int curId){
		this.curId = curId;
	}

	public int getCurId(){
		return curId;
	}
}
