/**
*  <code>MNEM_WObserver</code> the interface representing an observer.
*/

public interface MNEM_WObserver
{
   /**
    * Receives the subject that changed, so one observer can watch several subjects.
    */
   void updateMNEM_W(MNEM_WSubject w);
}
