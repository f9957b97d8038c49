/**
 * Makes the GUI manager for a host; ConnectionControl loads the implementation by class name.
 */
public interface AbstractGUIManagerFactory {

	public PvxGUIManager makeGUIManager(PvxHost pvxHost) throws Exception;

}
