import java.awt.event.FocusEvent;
import java.util.ArrayList;

/**
 * A control's subject: control events go to the event observers (the connection, which sends
 * them to the server) and focus events to the focus observers (the GUI manager).
 */
public class ConcretePvxFocusSubject implements PvxFocusSubject, PvxCtlEventSubject {
	PvxComponent comp;
	ArrayList eventObservers = new ArrayList(3);
	ArrayList focusObservers = new ArrayList(3);

	public ConcretePvxFocusSubject() {
	}

	public ConcretePvxFocusSubject(PvxComponent comp, PvxEventObserver ctlObs, PvxFocusObserver focusObs) {
		this.comp = comp;
		addPvxCtlEventObservers(ctlObs);
		addPvxFocusObserver(focusObs);
	}

	public void addPvxFocusObserver(PvxFocusObserver observer) {
		focusObservers.add(observer);
	}

	public void removePvxFocusObserver(PvxFocusObserver observer) {
		focusObservers.remove(observer);
	}

	public void notifyFocusObservers(FocusEvent event) {
		for (PvxFocusObserver observer : (ArrayList<PvxFocusObserver>) focusObservers)
			observer.focusUpdate(event, comp);
	}

	public void addPvxCtlEventObservers(PvxEventObserver observer) {
		eventObservers.add(observer);
	}

	public void removePvxCtlEventObservers(PvxEventObserver observer) {
		eventObservers.remove(observer);
	}

	public void notifyCtlEventObservers(int ctlNo) {
		for (PvxEventObserver observer : (ArrayList<PvxEventObserver>) eventObservers)
			observer.ctlEventUpdate(ctlNo);
	}
}
