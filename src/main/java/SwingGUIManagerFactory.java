/**
 * Creates a new SwingGUIManager bound to the given host on each call.
 */
public class SwingGUIManagerFactory implements AbstractGUIManagerFactory {

	public PvxGUIManager makeGUIManager(PvxHost pvxHost) throws Exception {
		return new SwingGUIManager(pvxHost);
	}

}
