/*
 * Captures characters into a fixed in-memory buffer and saves them to, or reloads them from, the
 * file BufferINI.txt in the working directory. Callers append with addToBuffer. stopRecording then
 * narrows each of the first pos chars to a byte and writes the array as one serialized Java
 * object. readFromFile deserializes that array, and readArray wraps it in a reader. Stream
 * failures are printed to standard error instead of being thrown.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class XRecorder
	{
	BufferedReader intry, intry_ini;
	char []  buffer;
	/**
	 * pos is the next free slot and the count of chars stored. Appending past bfrSze throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int pos, bfrSze = 650000; // buffer size in characters
	boolean record;
	FileOutputStream outputItemFile;
	ObjectOutputStream objSaveItems;
	FileInputStream inputItemFile;
	ObjectInputStream objLoadItems;
	
	/**
	 * Leaves buffer null, so addToBuffer fails until clearBuffer allocates one.
	 */
	public XRecorder()
	{
	}
	
	public XRecorder(BufferedReader intry)
		{
		this.intry = intry;
		buffer = new char[bfrSze];
		}
	/**
	 * Only sets the flag. addToBuffer appends whether or not it is set.
	 */
	public void startRecording()
		{
		record = true;
		}
	public void stopRecording()
		{
		record = false;
		// Writes the whole buffer up to pos, without resetting pos.
		writeToFile();
		}
	public void clearBuffer()
		{
		buffer = new char[bfrSze];
		pos = 0;
		}
	/**
	 * Each call creates or truncates BufferINI.txt. If opening fails, the stream fields keep their
	 * old values and the following write's exception is caught by writeToFile.
	 */
	private void openOutputStream()
		{
		try
			{
			outputItemFile = new FileOutputStream( "BufferINI.txt" );
			objSaveItems = new ObjectOutputStream( outputItemFile );
			}
		catch ( Exception e )
			{
			System.err.println( "Error opening file" );
			}
		}
	private void openInputStream()
		{
		try
			{
			inputItemFile = new FileInputStream( "BufferINI.txt" );
			objLoadItems = new ObjectInputStream( inputItemFile );
			}
		catch ( Exception e )
			{
			System.err.println( "Error opening file" );
			}
		}
	private void closeOutputStream()
		{
		try
			{
			objSaveItems.close();
			outputItemFile.close();
			}
		catch ( IOException e )
			{
			System.err.println( "Error Closing File" );
			}
		}
	private void closeInputStream()
		{
		try
			{
			objLoadItems.close();
			inputItemFile.close();
			}
		catch ( IOException e )
			{
			System.err.println( "Error Closing File" );
			}
		}
	// returns a reader over the recorded bytes, decoded as ISO-8859-1, or null when the buffer
	// file can't be read
	public BufferedReader readArray()
		{
		byte [] byteArray;
		BufferedReader in = null;
		byteArray = readFromFile();
		if (byteArray == null)
			return in;
		// ISO-8859-1 maps each byte 0 to 255 back to the same char value, so chars that fit in 8
		// bits come back unchanged.
		ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
		try {
			in = new BufferedReader(new InputStreamReader(bais, "ISO-8859-1"));
		    } catch(IOException ie) { }
		return in;
		}
	/**
	 * Returns the saved byte array. Any failure, including a missing file, is caught and gives
	 * null.
	 */
	public byte [] readFromFile()
		{
		byte [] buffer = null;
		try
			{
			openInputStream();
			buffer = (byte [])objLoadItems.readObject();
			closeInputStream();
			}
		catch(Exception e)
			{
			System.err.println( "Error writing to file" );
			}
		return buffer;	
		}	
	private void writeToFile()
		{
		try
			{
			openOutputStream();
			// The (byte) cast keeps only the low 8 bits of each char.
			byte [] temp = new byte[ pos];
			for ( int i = 0; i < pos; i++ )
				temp[ i ] = ( byte ) buffer[ i ];
			objSaveItems.writeObject(temp);
			objSaveItems.flush();
			closeOutputStream();		
			}
		catch(Exception e)
			{
			System.err.println( "Error writing to file" );
			}
		}	
	public void addToBuffer( int ch)
		{
		buffer[ pos] = (char)ch;
		pos++;
		}
	public  void addToBuffer( char[] cbuf, int off, int len ) throws IOException
		{	System.arraycopy(cbuf,off,buffer, pos, len);
			pos += len;
		}
	}
