/**
 * Observer subject that registers and removes PvxEventObserver instances and notifies them with an
 * int.
 */
public interface PvxCtlEventSubject {

	public void addPvxCtlEventObservers(PvxEventObserver pvxEventObserver);

	public void removePvxCtlEventObservers(PvxEventObserver pvxEventObserver);

	public void notifyCtlEventObservers(int info);

}
