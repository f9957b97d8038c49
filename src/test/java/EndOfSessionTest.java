import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** End of session: force_quit answers and marks the end; the server closing the socket, within a packet too, ends the client once. */
public class EndOfSessionTest {

	@Test
	public void forceQuitThenClosedSocketDisposesTheWindowsAndExits() throws Exception {
		ClientSession s = ClientSession.start();
		s.text("\\e!w");
		assertEquals("S\u0000\u0002ok", ClientFactsTest.ask('$', 'E',
				LocalFilesTest.cat(ClientFactsTest.s2("PERFORM \"*x\";FORCE_QUIT\""), ClientSession.bytes("53 00 02 'ok'"))));
		assertTrue(ClientSession.client().endSession);
		java.awt.Window main = ClientSession.manager().getMainWindow();
		assertTrue(main.isDisplayable());

		BlockingQueue<Throwable> ended = new LinkedBlockingQueue<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> ended.add(e));
		// a packet that announces ten bytes of data and brings three
		s.out.write(ClientSession.bytes("16 16 16 02 20 20 00 0A 00 0A 'abc'"));
		s.out.flush();
		Thread.sleep(300);
		s.session.close();
		Throwable exit = ended.poll(30, TimeUnit.SECONDS);
		assertTrue(exit instanceof SecurityException);
		assertTrue(Arrays.toString(exit.getStackTrace()).contains("ConnectionControl.freeUpFrame"));
		assertFalse(main.isDisplayable());
		assertFalse(ClientSession.client().readLoop);
		// a reply the client still writes after the end ends nothing more
		ClientSession.client().synAck("late".getBytes("ISO-8859-1"));
		assertEquals(0, ConnectionControl.spawnCtr);
	}
}
