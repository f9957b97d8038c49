/**
 * A PvxButtonComponent that can also install a RightMouseListener from an int and return it.
 */
public interface SwingButtonComponent extends PvxButtonComponent {

	    public void addRightMouseListener(int menuCtl);

	    public RightMouseListener getRightMouseListener();
	
}
