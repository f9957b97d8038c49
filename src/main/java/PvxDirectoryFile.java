/*
 * Presents a directory as a read-only file of names. open snapshots the listing into a
 * newline-separated string, and each read returns the next name from it. Calls must go open, read,
 * close; the value arguments are ignored, and write does nothing.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

public class PvxDirectoryFile implements AbstractPvxFile {
	BufferedReader br;
	File file;
	String dir;
	String[] dirList;

	public PvxDirectoryFile(File file)
	{
		this.file = file;
	}
	
	public void open(byte[] value) throws Exception 
	{
		// If the path is not a readable directory, File.list returns null and the loop throws
		// NullPointerException.
		this.dirList = this.file.list();
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<this.dirList.length;i++){
			sb.append(this.dirList[i]);
			sb.append('\n');
		}
		this.dir = sb.toString();
		this.br = new BufferedReader(new StringReader(this.dir));
		
	}

	public void close(byte[] value) throws Exception {
		try {
			this.br.close();
		} finally{
			this.br = null;
			this.file = null;
		}
	}

	public void write(byte[] value) throws Exception {
		return;
	}

	public byte[] read(byte[] value) throws Exception {
		// After the last name the read ends with error 2 (end of file). Names are ISO-8859-1
		// encoded, and unmappable characters become '?'.
		String name = this.br.readLine();
		if (name == null)
			throw new IOException("PVXERROR: 2");
		return name.getBytes("ISO-8859-1");
	}

	public String getAbsolutePath() throws Exception {
		return this.file.getAbsolutePath();
	}

	public String getName() throws Exception {
		return this.file.getName();
	}

}
