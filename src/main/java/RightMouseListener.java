/*
 * On a right-button press over a component, it records that component and the press position as
 * the popup invoker on mt.highCanvas. It then notifies its observers with the menu control number
 * it was built with. The connection control is registered as the only observer in the constructor.
 */
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
Mouse listener that sets the popup invoker and notifies observers on right-button presses.
*/
public class RightMouseListener extends MouseInputAdapter {
	int mnu_ctl;
	MainWindow mt;
	ConcretePvxFocusSubject focusSubject;

	public RightMouseListener(int inmnu_ctl, MainWindow mt){
		super();
		this.mnu_ctl=inmnu_ctl;
		this.mt=mt;
		this.focusSubject = new ConcretePvxFocusSubject();
		this.focusSubject.addPvxCtlEventObservers(this.mt.conCon);
	}

	public void mousePressed(MouseEvent e) {
		if(SwingUtilities.isRightMouseButton(e)){
			Object co = e.getSource();
			if(co instanceof Component){
				mt.highCanvas.setPopupInvoker((Component)(co),e.getX(), e.getY());
				this.focusSubject.notifyCtlEventObservers(this.mnu_ctl);
			}
		}
		super.mousePressed(e);
	}
}
