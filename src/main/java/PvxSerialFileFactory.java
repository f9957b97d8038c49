/*
 * Builds a file object from a request buffer and returns null if the path is missing or is neither
 * readable nor writable. Bytes 1–2 hold a record length and bytes 3–4 the path length, each
 * combined by JavXUtil.byteToInt, and the path is read from offset 5 as ISO-8859-1. A directory
 * comes back as a directory file, a nonzero record length as a binary file, and anything else as a
 * text file.
 */
import java.io.File;

public class PvxSerialFileFactory implements AbstractPvxFileFactory {

	public AbstractPvxFile makeFile(byte[] b) throws Exception {
		AbstractPvxFile f;
		int recordlen, len;
		File file;

		recordlen = JavXUtil.byteToInt(b[1],b[2]);
		len = JavXUtil.byteToInt(b[3],b[4]);
		String pathName = new String(b,5,len,"ISO-8859-1");
		file = new File(pathName);

		f=null;
		if(!file.exists())
		return null;
		if(file.isDirectory())
		f = new PvxDirectoryFile(file);
		else if(!file.canRead() && !file.canWrite())
		return null;
		else if(recordlen!=0)				// Inbuilt record length overrules
		f = new PvxBinaryFile(file,recordlen);
		else 							// Otherwise treated as text
		f = new PvxTextFile(file);
		return f;
	}

}
