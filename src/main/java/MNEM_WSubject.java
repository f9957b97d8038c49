/**
*  <code>MNEM_WSubject</code> the interface implemented to add
*     <code>MNEM_WObserver</code> observers.
*/

public interface MNEM_WSubject
{
  /**
   * Registers an observer to receive updateMNEM_W calls from this subject.
   */
  void addMNEM_WObserver(MNEM_WObserver o);

  void removeMNEM_WObserver(MNEM_WObserver o);
}
