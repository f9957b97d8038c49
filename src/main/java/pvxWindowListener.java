/*
 * Relays window events to the host: closing sends control -1999, and a closed window stops being
 * the recorded top window. Iconify and deiconify resize the window by two pixels each way.
 */
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class pvxWindowListener
    implements WindowListener
{

   Window window;
   PvxHost pvxHost;

   public pvxWindowListener(Window w, PvxHost h)
   {
      window = w;
      pvxHost = h;
   }

   public void windowActivated(WindowEvent windowevent)
   {
   }

   public void windowClosed(WindowEvent windowevent)
   {
     if (JavXUtil.WINDOW_ON_TOP != null && JavXUtil.WINDOW_ON_TOP == window)
       JavXUtil.WINDOW_ON_TOP = null;
   }

   public void windowClosing(WindowEvent windowevent)
   {
      pvxHost.sendCtl(-1999);
   }

   public void windowDeactivated(WindowEvent windowevent)
   {
   }

   /**
    * Undoes the two-pixel growth added on iconify and puts the window back at its former location
    * before showing it.
    */
   public void windowDeiconified(WindowEvent windowevent)
   {
      window.getToolkit().getScreenSize();
      Point p = window.getLocation();
      window.setSize(window.getSize().width - 2, window.getSize().height - 2);
      window.setLocation(p.x, p.y);
      window.setVisible(true);
   }

   public void windowIconified(WindowEvent windowevent)
   {
      window.setSize(window.getSize().width + 2, window.getSize().height + 2);
   }

   public void windowOpened(WindowEvent windowevent)
   {
   }
}
