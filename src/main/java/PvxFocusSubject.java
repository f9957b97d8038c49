/*
 * Registers and removes focus observers and passes AWT focus events on to them.
 */
import java.awt.event.FocusEvent;

public interface PvxFocusSubject {
	
	public void addPvxFocusObserver(PvxFocusObserver pvxFocusObs);

	public void removePvxFocusObserver(PvxFocusObserver pvxFocusObs);

	public void notifyFocusObservers(FocusEvent event);
}
