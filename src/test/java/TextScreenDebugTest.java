/*
 * Starts a session with debugging on and opens the plane's popup with a real right-click. Its
 * first item toggles packet tracing and its second opens a command-mode window. Text sent while
 * that window is open goes to the window's own canvas. Closing the window drops the plane's
 * reference to it and sends no event.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The text plane's debug aids (parameter debug=true): the right-click popup, its items, and the command mode window. */
public class TextScreenDebugTest {

	@Test
	public void popupTracesAndOpensTheDebugWindow() throws Exception {
		ClientSession s = ClientSession.start(";debug=true");
		s.text("\\e!w");
		s.sync();
		JavXTextPlane p = ClientSession.plane();
		// The click lands 20 pixels inside the plane's on-screen corner. waitForIdle and the empty
		// invokeAndWait let the popup's events finish before its visibility is read.
		Robot r = new Robot();
		Point at = p.getLocationOnScreen();
		r.mouseMove(at.x + 20, at.y + 20);
		r.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		r.waitForIdle();
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(p.popup.isVisible());
		JMenuItem trace = (JMenuItem) p.popup.getComponent(0), command = (JMenuItem) p.popup.getComponent(1);
		assertEquals("Trace Packets", trace.getText());
		assertEquals("Command mode window", command.getText());

		// Each click flips the static JavXUtil.TRACE. Two clicks restore the value read first, so
		// the shared flag is left as it was.
		boolean traced = JavXUtil.TRACE;
		SwingUtilities.invokeAndWait(trace::doClick);
		assertEquals(!traced, JavXUtil.TRACE);
		SwingUtilities.invokeAndWait(trace::doClick);
		assertEquals(traced, JavXUtil.TRACE);

		Object ctrls = ClientSession.manager().getHighActiveCtrls();
		SwingUtilities.invokeAndWait(command::doClick);
		JavXDialogFrame debug = p.debugwin;
		assertTrue(debug.isShowing());
		assertTrue(debug.canvas.isShowing());
		// assertSame checks identity: opening the window must not replace the manager's control
		// map with another object.
		assertSame("the window's controls stay", ctrls, ClientSession.manager().getHighActiveCtrls());
		s.text("Dbg");
		s.sync();
		assertTrue(new String(debug.canvas.screenBuffer[1]).contains("Dbg"));
		assertFalse(ClientSession.row(0).contains("Dbg"));

		JMenuItem clear = (JMenuItem) debug.canvas.popup.getComponent(1);
		assertEquals("Clear window", clear.getText());
		SwingUtilities.invokeAndWait(clear::doClick);
		assertFalse(new String(debug.canvas.screenBuffer[1]).contains("Dbg"));

		// Events already waiting are drained first, so the null at the end can only come from
		// closing the window.
		while (s.event(1) != null)
			;
		SwingUtilities.invokeAndWait(() -> debug.dispatchEvent(new WindowEvent(debug, WindowEvent.WINDOW_CLOSING)));
		assertFalse(debug.isDisplayable());
		assertNull(p.debugwin);
		assertNull("closing it tells the server nothing", s.event(1));
	}
}
