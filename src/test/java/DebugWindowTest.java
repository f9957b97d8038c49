import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** With debug=true the plane's right-click menu opens the command mode window, which takes the output. */
public class DebugWindowTest {

	@Test
	public void commandModeWindowShowsTheOutput() throws Exception {
		ClientSession s = ClientSession.start(";debug=true");
		s.text("\\e!wBase");
		s.sync();
		JavXTextPlane plane = ClientSession.plane();
		Object ctrls = ClientSession.manager().getHighActiveCtrls();
		SwingUtilities.invokeAndWait(() -> {
			plane.dispatchEvent(new MouseEvent(plane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 20, 20, 1,
					true, MouseEvent.BUTTON3));
			for (Component c : plane.popup.getComponents())
				if (((JMenuItem) c).getText().equals("Command mode window"))
					((JMenuItem) c).doClick();
		});
		JavXDialogFrame debug = plane.debugwin;
		assertTrue(debug.isShowing());
		assertSame(ctrls, ClientSession.manager().getHighActiveCtrls());

		s.text("Traced");
		s.sync();
		assertEquals("Traced", new String(debug.canvas.screenBuffer[1]).trim());
		assertEquals("Base", ClientSession.row(0));

		while (s.event(1) != null)
			;
		SwingUtilities.invokeAndWait(() -> debug.dispatchEvent(new WindowEvent(debug, WindowEvent.WINDOW_CLOSING)));
		assertFalse(debug.isDisplayable());
		assertNull(plane.debugwin);
		assertNull(s.event(1));
	}
}
