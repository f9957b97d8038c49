/*
 * Wraps a component in a scroll pane so it can stand where the program expects a
 * SwingBasicTextComponet, while keeping its own major value and control number. The property,
 * message, auto, focus-value and click methods are fixed stubs. The signal-on-lost-focus, EOM,
 * right-mouse and property-list-helper calls go to the viewport's current view when that view
 * implements the needed interface. Otherwise they fall back to false, 0, null or doing nothing.
 */
import java.awt.Component;

import javax.swing.JScrollPane;

/* Simply a ScrollPane with some additional methods from PVX that are
 * delegated to the view of its viewport.
 */

public class pvxScrollPane extends JScrollPane implements
  SwingBasicTextComponet {
	byte major;
	int ctl;

	public pvxScrollPane(Component child, byte major, int ctl) {
		super(child);
		
		this.major = major;
		this.ctl = ctl;
	}
	
	public byte getMajor() {
		
		return major;
	}
		
	public int getCtl() {
		
		return ctl;
	}
	
	public String getProps(){
		return "";
	}
	
	public String getPropVal(String propertyKey, boolean ID){
		return "";
	}
	
	public void setPropVal(String propertyKey, String propertyVal, boolean ID){
	}	
	
	public void doClick(int seq){
	}

	public void setAuto(boolean value) {
	}

	public String getMessage() {
		return "";
	}

	public void setMessage(String mess) {
	}

	public boolean getAuto() {
		return false;
	}

	/**
	 * Builds the control name from the number, so ctl 5 gives "Ctl5".
	 */
	public String getCtlString() {
		return "Ctl"+ctl;
	}
	
	public void setFocusVal(int v) {
	}
	
	public int getFocusVal(){
	  return 0;
	}
	
	public boolean getSignalOnLostFocus() {
		
		if (getViewport().getView() instanceof PvxTextComponent)
		  return ((PvxTextComponent)
		    getViewport().getView()).getSignalOnLostFocus();
		else
		  return false;
	}
	
	public void setSignalOnLostFocus(boolean B) {
		
		if (getViewport().getView() instanceof PvxTextComponent)
		  ((PvxTextComponent)
		    getViewport().getView()).setSignalOnLostFocus(B);
	}
	
	public boolean isLoading() {
		
		return false;
	}
	
	public byte getEOM() {
		
		// The view is looked up on every call, so a view placed in the viewport later is the one
		// these delegating methods use.
		if (getViewport().getView() instanceof PvxComponent)
		  return ((PvxComponent) getViewport().getView()).getEOM();
		else
		  return 0;
	}

	public void setEOM(byte eom) {
		
		if (getViewport().getView() instanceof PvxComponent)
		  ((PvxComponent) getViewport().getView()).setEOM(eom);
	}
	
	public RightMouseListener getRightMouseListener() {
	  	  
		if (getViewport().getView() instanceof SwingBasicTextComponet)
		  return ((SwingBasicTextComponet)
		    getViewport().getView()).getRightMouseListener();
		else
		  return null;
	}
	
	public void addRightMouseListener(int i) {
	  
		// The view creates and keeps the listener first; the pane then registers that same
		// listener on itself so clicks landing on the pane rather than on the view also reach it.
		if (getViewport().getView() instanceof SwingBasicTextComponet) {
		  ((SwingBasicTextComponet)
		    getViewport().getView()).addRightMouseListener(i);
		  addMouseListener(((SwingBasicTextComponet)
		    getViewport().getView()).getRightMouseListener());
		}
	}
	
	public PropertyListHelper getPropertyListHelper() {
	  
		if (getViewport().getView() instanceof PvxTextComponent)
		  return ((PvxTextComponent)
		    getViewport().getView()).getPropertyListHelper();
		else
		  return null;
	}
	
	public void setPropertyListHelper(PropertyListHelper h) {
		  
		if (getViewport().getView() instanceof PvxTextComponent)
		  ((PvxTextComponent)
		    getViewport().getView()).setPropertyListHelper(h);
	}
}
