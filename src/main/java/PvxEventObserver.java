/**
 * Receives control event notifications as an int event type code.
 */
public interface PvxEventObserver {
	
	public void ctlEventUpdate(int pvxCtlEvTyp);

}
