/*
 * Exercises three helpers without a client session. PvxDriverManager gives a JDBC connection to an
 * in-memory H2 database that must store and query a row. DownloadResource fetches a body from a
 * loopback HTTP server and saves it to a file. XRecorder buffers characters into a file and reads
 * them back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The public helper classes a caller uses: PvxDriverManager, DownloadResource, XRecorder. */
public class HelperClassesTest {

	@Test
	public void driverManagerGivesAWorkingConnection() throws Exception {
		// The in-memory database is named "helper"; try-with-resources closes the connection even
		// when an assertion fails.
		try (Connection c = PvxDriverManager.getConnection("jdbc:h2:mem:helper", "sa", "")) {
			c.createStatement().execute("CREATE TABLE item (id INT, name VARCHAR(20))");
			PreparedStatement insert = c.prepareStatement("INSERT INTO item VALUES (?, ?)");
			insert.setInt(1, 7);
			insert.setString(2, "seven");
			insert.executeUpdate();
			PreparedStatement select = c.prepareStatement("SELECT name FROM item WHERE id = ?");
			select.setInt(1, 7);
			ResultSet rs = select.executeQuery();
			rs.next();
			assertEquals("seven", rs.getString(1));
		}
	}

	@Test
	public void downloadSavesTheBody() throws Exception {
		byte[] body = "resource body \u00e9".getBytes("ISO-8859-1");
		// Port 0 lets the system pick a free port, which the URL below reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/res", x -> {
			// The length is exact because ISO-8859-1 makes the accented letter a single byte.
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		File file = File.createTempFile("download", ".bin");
		try {
			DownloadResource r = new DownloadResource(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/res"));
			r.download();
			r.save(file);
			assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		} finally {
			server.stop(0);
			file.delete();
		}
	}

	@Test
	public void recorderWritesAndReadsBack() throws Exception {
		// The recorder keeps its buffer in BufferINI.txt in the working directory, as the delete
		// before readArray shows; finally removes it after a failed run too.
		File file = new File("BufferINI.txt");
		try {
			XRecorder rec = new XRecorder(new BufferedReader(new StringReader("")));
			rec.startRecording();
			rec.addToBuffer('A');
			// Offset 1 and length 2 add "BC" from "xBCx".
			rec.addToBuffer("xBCx".toCharArray(), 1, 2);
			rec.stopRecording();
			assertArrayEquals("ABC".getBytes("ISO-8859-1"), rec.readFromFile());
			assertEquals("ABC", rec.readArray().readLine());
			rec.clearBuffer();
			// After clearBuffer, the file read back holds only "D", so the earlier "ABC" is gone.
			rec.addToBuffer('D');
			rec.stopRecording();
			assertArrayEquals("D".getBytes("ISO-8859-1"), rec.readFromFile());
			file.delete();
			assertNull("no buffer file, no reader", rec.readArray());
		} finally {
			file.delete();
		}
	}
}
