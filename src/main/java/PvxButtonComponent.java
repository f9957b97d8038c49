/**
 * Button control contract; Obj reads isSelected for b and B majors to set a flag bit.
 */
public interface PvxButtonComponent extends PvxComponent{
	
	public PropertyListHelper getPropertyListHelper();
	public void setPropertyListHelper(PropertyListHelper pvxProps);
	public void doClick(int pressTime);
	public boolean getSignalOnly();
	public void setSignalOnly(boolean value);
	public boolean isSelected();
	public void setPvxState(String pvxState);

}
