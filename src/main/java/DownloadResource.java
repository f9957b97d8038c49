/*
 * Fetches a URL's content into memory and writes it to a file: download copies the stream byte by
 * byte until end of stream into buffer, and save writes that buffer out.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadResource {

	private URL						resourceURL;
	private byte					buffer[];
		
	public DownloadResource(URL resourceURL) {
		this.resourceURL = resourceURL;
	}

	public void download() throws IOException
	{
		URLConnection		conn;
		BufferedInputStream	inStream;
		ByteArrayOutputStream	byteStream;
		int			ch;
		
		conn = resourceURL.openConnection();
		inStream = new BufferedInputStream(conn.getInputStream());
		byteStream = new ByteArrayOutputStream();
		
		while ((ch = inStream.read()) != -1) {
			byteStream.write(ch);
		}
		
		buffer = byteStream.toByteArray();
	}
	
	/**
	 * Writes the bytes kept by the last download, so download must run before save.
	 */
	public void save(File file) throws IOException
	{
		OutputStream		out;
		
		out = new FileOutputStream(file);
		out.write(buffer);
		out.flush();
		out.close();
	}
}
