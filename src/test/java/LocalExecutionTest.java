import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Running a local program ($ I, H with text that is no URL) and opening a URL (H) in the browser. */
public class LocalExecutionTest {

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), until the file exists and holds the text.
	 * The final assert reads the file again, so a timeout fails with the file and text named.
	 * Empty text waits only for the file to exist.
	 */
	static void waitFor(File f, String content) throws Exception {
		for (int i = 0; i < 100 && !(f.exists() && new String(Files.readAllBytes(f.toPath())).contains(content)); i++)
			Thread.sleep(100);
		assertTrue(f + " holds " + content, f.exists() && new String(Files.readAllBytes(f.toPath())).contains(content));
	}

	@Test
	public void runsProgramsAsGivenForDollarIAndH() throws Exception {
		ClientSession s = ClientSession.start();
		File dir = Files.createTempDirectory("run").toFile();
		File report = new File(dir, "Report-B.txt");
		assertEquals("", ClientFactsTest.ask('$', 'I', ClientFactsTest.s2("touch " + report)));
		waitFor(report, "");
		File asGiven = new File(dir, "Ran");
		assertEquals("", ClientFactsTest.ask('H', ' ', ClientFactsTest.s2("touch " + asGiven)));
		waitFor(asGiven, "");
		// An unknown program gets no empty reply; it is refused with CAN code 11.
		s.packet('$', 'I', ClientFactsTest.s2("no-such-program"));
		assertEquals(11, s.can());
	}

	@Test
	public void opensAUrlInTheSystemsBrowser() throws Exception {
		ClientSession.start();
		// The nanoTime suffix makes the URL unique, so an older line in the log cannot satisfy the
		// wait.
		String url = "https://example.org/Page?q=" + System.nanoTime();
		assertEquals("", ClientFactsTest.ask('H', ' ', ClientFactsTest.s2(url)));
		// Expects the URL followed by a newline in the file named by the BROWSER_LOG environment
		// variable.
		waitFor(new File(System.getenv("BROWSER_LOG")), url + "\n");
	}
}
