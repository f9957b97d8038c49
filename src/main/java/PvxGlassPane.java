/*
 * Routes mouse presses, clicks and releases that land on this pane either to the high window's
 * canvas or to a global control beneath it. Every forwarded event is rebuilt as a
 * SpecialMouseEvent, and processMouseEvent returns at once for that type, so an event that comes
 * back to this pane is not routed a second time.
 */
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

/**
 * <pre>
 * A glasspane that redirects mouse events either to a global control beneath it
 * or to the canvas of the high window.
 * </pre>
 */
public class PvxGlassPane extends JComponent
{
  PvxHost pvxHost;
  JDesktopPane desktop;
  
  public PvxGlassPane(PvxHost pvxHost)
  {
    this.pvxHost = pvxHost;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  /**
   * Mouse events are enabled only while the pane is visible.
   */
  public void setVisible(boolean value)
  {
    if (value)
    {
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
    else
    {
      disableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
    super.setVisible(value);
  }

  /**
   * <pre>
   * No other events than mouse events for the time being</pre>
   * @param event
   */
  public void processMouseEvent(MouseEvent event)
  {
    if (event instanceof SpecialMouseEvent)
    {
      return;
    }
    switch (event.getID())
    {
      case MouseEvent.MOUSE_PRESSED:
      case MouseEvent.MOUSE_CLICKED:
      case MouseEvent.MOUSE_RELEASED:
        Object highWindow = pvxHost.getPvxGuiManager().getHighWindow();
        if ((highWindow instanceof Window) || (highWindow == pvxHost.getPvxGuiManager().getMainWindow()))
        {
          redirectToHigh(event, (JavXTextPlane)pvxHost.getPvxGuiManager().getHighCanvas());
        }
        else
        {
          // The pane stays hidden while the target is found and the event is forwarded, and is
          // shown again afterwards.
          setVisible(false);
          if (desktop == null)
          {
            // Looked up once and kept; the cast requires the current window container to be a
            // JDesktopPane.
            desktop = (JDesktopPane)pvxHost.getPvxGuiManager().getCurrentWindowContainer();
          }

          // a global control under the pointer gets the event itself, otherwise the high canvas
          Hashtable globalCtrls =  pvxHost.getPvxGuiManager().getGlobalCtrls();
          Point point = SwingUtilities.convertPoint(this, event.getX(), event.getY(), desktop);
          Component component = SwingUtilities.getDeepestComponentAt(desktop, point.x, point.y);
          // Hashtable.contains checks values, so the component is matched against the registered
          // control objects, not against their names.
          if (component != null && globalCtrls.contains(component))
          {
            component.dispatchEvent(new SpecialMouseEvent(SwingUtilities.convertMouseEvent(this, event, component)));
          }
          else
          {
            redirectToHigh(event, (JavXTextPlane)pvxHost.getPvxGuiManager().getHighCanvas());
          }
          setVisible(true);
        }
        break;
      // Other mouse events are sent back to this pane as SpecialMouseEvent, which
      // processMouseEvent then ignores.
      default:
        dispatchEvent(new SpecialMouseEvent(SwingUtilities.convertMouseEvent(this, event, this)));
      break;
    }
  }
  
  private void redirectToHigh(MouseEvent event, JavXTextPlane canvas)
  {
    // The frame is brought forward and focused before the canvas asks for focus, so the canvas
    // holds focus when the event arrives.
    if (!canvas.hasFocus())
      {
	Window topFrame = canvas.getTopFrame();
	topFrame.toFront();
	topFrame.requestFocus();
	canvas.requestFocus();
      }
    
    canvas
      .dispatchEvent(new SpecialMouseEvent(SwingUtilities.convertMouseEvent(this, event, canvas)));  
  }
  
  /**
   * Copies source, id, time, modifiers, position, click count and popup trigger; only its type
   * differs from the event it copies.
   */
  static class SpecialMouseEvent extends MouseEvent
  {
    SpecialMouseEvent(MouseEvent event)
    {
      super((Component)event.getSource(), event.getID(), event.getWhen(), event.getModifiers(), event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger());
    }
  }
}
