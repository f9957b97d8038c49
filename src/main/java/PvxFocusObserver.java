/*
 * Callback that receives an AWT focus event together with the component it concerns.
 */
import java.awt.event.FocusEvent;

public interface PvxFocusObserver {

	public void focusUpdate(FocusEvent event, PvxComponent comp);

}
