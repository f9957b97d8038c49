/*
 * Treats a file as line-based ISO-8859-1 text. open must run before read or write: it always opens
 * a reader, and it opens a writer only for option 'L' or 'P'. read returns the next line as bytes
 * and throws "PVXERROR: 2" at end of file. write takes a length from bytes 10–11 and the text from
 * offset 12, then flushes on each call. close releases both streams and rethrows a failure.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class PvxTextFile implements AbstractPvxFile{
	File file;
	int opt;
	BufferedReader br;	// reader
	BufferedWriter bw;	// writer

	public PvxTextFile(java.io.File f) {
		file = f;
	}

	public void open(byte[] b) throws Exception {
		boolean overwrite;
		char c_opt;

		c_opt = (char)b[0];
		overwrite = false;
		if(c_opt=='P')
		overwrite = true;
		br = new BufferedReader(
		new InputStreamReader(
		new FileInputStream(file),"ISO-8859-1"));
		// 'L' appends, 'P' overwrites
		if(c_opt=='L' || c_opt=='P') {
			bw = new BufferedWriter(
			new OutputStreamWriter(
			new FileOutputStream(file, (overwrite==false)),"ISO-8859-1"));
		}

	}

	public void close(byte[] b) throws Exception {
		Exception e_return = null;

		try {
			try { br.close(); }
			catch(IOException e1) { e_return=e1; }

			// bw is null when open was given an option other than 'L' or 'P', so only the reader
			// needs closing.
			try { if (bw != null) bw.close(); }
			catch(IOException e1) { e_return=e1; }
		} finally {
			br = null;
			bw = null;
			file = null;

			// If both closes fail, the writer's exception replaces the reader's, and only that one
			// is rethrown.
			if(e_return!= null)
			throw e_return;
		}
	}

	public void write(byte[] b) throws Exception {
		String str;
		int len;

		if (bw == null)
		throw new IOException("PVXERROR: 13");
		len = JavXUtil.byteToInt(b[10],b[11]);
		str = new String(b,12,len,"ISO-8859-1");
		bw.write(str);
		if(str.length() > 0 && str.charAt(str.length()-1)=='\u008A')
		bw.newLine();
		bw.flush();
	}

	public byte[] read(byte[] b) throws Exception {
		byte[] bb;
		String str;

		str = br.readLine();
		// readLine strips the line terminator, so the returned bytes never include it.
		if(str==null)
		throw new IOException("PVXERROR: 2");
		bb = str.getBytes("ISO-8859-1");
		return bb;
	}

	public String getAbsolutePath() throws Exception {
		return file.getAbsolutePath();
	}

	public String getName() throws Exception {
		return file.getName();
	}

}
