/**
 * Contract for text controls that hold a property list helper and two flags, auto and signal on
 * lost focus, each readable and settable.
 */
public interface PvxTextComponent extends PvxComponent{
	public PropertyListHelper getPropertyListHelper();
	public void setPropertyListHelper(PropertyListHelper p);
	public boolean getAuto();
	public boolean getSignalOnLostFocus();
	public void setAuto(boolean auto);
	public void setSignalOnLostFocus(boolean signalOnLostFocus);
}
