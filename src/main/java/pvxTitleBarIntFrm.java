/*
 * Supplies an internal-frame UI whose border listener gates mouse handling by window state.
 * createBorderListener keeps the default listener in mia and hands Swing a BorderListener in its
 * place. On every mouse event, that listener checks whether its frame is the main window's current
 * high window before forwarding the event.
 */
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/* The border listener only passes mouse events on to the default
border listener while this frame is the main window's high window */

public class pvxTitleBarIntFrm extends BasicInternalFrameUI{
	MouseInputAdapter mia;

	public pvxTitleBarIntFrm(JInternalFrame b){
		super(b);
	}

	protected MouseInputAdapter createBorderListener(JInternalFrame
	  window) {
		// mia must be set before any event arrives, because each BorderListener method forwards to
		// it.
		mia=super.createBorderListener(window);
		return new BorderListener(this, window);
	}


	protected static class BorderListener extends MouseInputAdapter{
		JavXInternalFrame win;
		MainWindow mt;
		private final pvxTitleBarIntFrm ptbif;

		public BorderListener(pvxTitleBarIntFrm p, JInternalFrame
		  wind) {
			ptbif=p;
			// The frame must be a JavXInternalFrame; any other frame type makes this cast throw.
			win=(JavXInternalFrame) wind;
			mt=getMainWin();
		}

		public MainWindow getMainWin(){
			return (MainWindow) win.applet.getPvxGuiManager().
			  getMainWindow();
		}

		public void mouseClicked(MouseEvent e){
			// The main window may be missing when the listener is built, so each event retries the
			// lookup while mt is still null.
			if(mt==null){
				mt=getMainWin();
			}
			// Identity comparison: only the exact frame held as highWindow passes events through.
			if(win==mt.highWindow){
				ptbif.mia.mouseClicked(e);
			}
		}

		public void mouseDragged(MouseEvent e){
			if(mt==null){
				mt=getMainWin();
			}
			if(win==mt.highWindow){
				ptbif.mia.mouseDragged(e);
			}
		}

		public void mouseEntered(MouseEvent e){
			if(mt==null){
				mt=getMainWin();
			}
			if(win==mt.highWindow){
				ptbif.mia.mouseEntered(e);
			}
		}

		public void mouseExited(MouseEvent e){
			if(mt==null){
				mt=getMainWin();
			}
			if(win==mt.highWindow){
				ptbif.mia.mouseExited(e);
			}
		}

		public void mouseMoved(MouseEvent e){
			if(mt==null){
				mt=getMainWin();
			}
			if(win==mt.highWindow){
				ptbif.mia.mouseMoved(e);
			}
		}

		public void mousePressed(MouseEvent e){
			if(mt==null){
				mt=getMainWin();
			}
			if(win==mt.highWindow){
				ptbif.mia.mousePressed(e);
			}
		}

		public void mouseReleased(MouseEvent e){
			if(mt==null){
				mt=getMainWin();
			}
			if(win==mt.highWindow){
				ptbif.mia.mouseReleased(e);
			}
		}
  
	}
}
