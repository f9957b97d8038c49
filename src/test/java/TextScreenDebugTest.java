import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The text plane's debug aids (parameter debug=true): the right-click popup and its items. */
public class TextScreenDebugTest {

	@Test
	public void popupTracesAndOpensTheDebugWindow() throws Exception {
		ClientSession s = ClientSession.start(";debug=true");
		s.text("\\e!w");
		s.sync();
		JavXTextPlane p = ClientSession.plane();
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

		boolean traced = JavXUtil.TRACE;
		SwingUtilities.invokeAndWait(trace::doClick);
		assertEquals(!traced, JavXUtil.TRACE);
		SwingUtilities.invokeAndWait(trace::doClick);
		assertEquals(traced, JavXUtil.TRACE);

		SwingUtilities.invokeAndWait(command::doClick);
		assertTrue(p.debugwin.isShowing());
		assertTrue(p.debugwin.canvas.isShowing());
		s.text("Dbg");
		s.sync();
		assertTrue(new String(p.debugwin.canvas.screenBuffer[1]).contains("Dbg"));
		assertFalse(ClientSession.row(0).contains("Dbg"));
	}
}
