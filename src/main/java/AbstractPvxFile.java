/**
 * A local file opened for the server. Errors are thrown as exceptions; an IOException
 * "PVXERROR: n" carries the error number to send.
 */
public interface AbstractPvxFile {

	public void open(byte[] b) throws Exception;

	public void close(byte[] b) throws Exception;

	public byte[] read(byte[] b) throws Exception;

	public void write(byte[] b) throws Exception;

	public String getName() throws Exception;

	public String getAbsolutePath() throws Exception;
}
