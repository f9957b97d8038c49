/**
 * Makes the local file object for an open request; ConnectionControl loads it by class name.
 */
public interface AbstractPvxFileFactory {

	public AbstractPvxFile makeFile(byte[] b) throws Exception;

}
