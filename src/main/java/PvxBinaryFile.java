import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Fixed-size record file. Each write pads a record to itemSize with zeros, except itemSize 1,
 * which writes the payload exactly.
 */
public class PvxBinaryFile implements AbstractPvxFile {

	File file;
	RandomAccessFile raf;
	int openmode;
	int itemSize;
	byte[] buffer;

	public PvxBinaryFile(File file, int itemSize) {
		this.file = file;
		this.itemSize = itemSize;
		this.buffer = new byte[this.itemSize];
	}

	/**
	 * Mode 'I' opens read-only. Any other mode opens read-write, creating the file if it is
	 * missing, and 'P' also empties it.
	 */
	public void open(byte[] value) throws Exception {
		this.openmode = value[0];
		String rafMode;

		if (this.openmode == 'I') {
			rafMode = "r";
		} else
			rafMode = "rw";

		this.raf = new RandomAccessFile(this.file, rafMode);

		if (this.openmode == 'P') {
			this.raf.setLength(0);
		}
		this.raf.seek(0);

	}

	/**
	 * The file and handle are cleared even when close fails, so this object cannot be reopened.
	 */
	public void close(byte[] value) throws Exception {
		IOException savedException = null;
		try {
			this.raf.close();
		} catch (IOException e) {
			savedException = e;
		} finally {
			this.raf = null;
			this.file = null;
			if (savedException != null) {
				throw savedException;
			}
		}

	}

	public void write(byte[] value) throws Exception {
		if (this.openmode == 'I') {
			throw new IOException("PVXERROR: 13");
		}

		int offset = 0;
		int fid = -1;
		int filetype = -1;
		int buflen = -1;
		int pos = 2;

		// An optional '*' header carries two four-byte values, the first divided by 100.
		if (value[pos] == '*') {
			pos++;
			fid = JavXUtil.fourBytesToInt(value[pos++], value[pos++],
					value[pos++], value[pos++]);
			fid /= 100;
			filetype = JavXUtil.fourBytesToInt(value[pos++], value[pos++],
					value[pos++], value[pos++]);
		}

		// Read the record type field to check whether we
		// can just go ahead and write the data or need to seek
		// to an explicit location within the random
		// access file
		if (value[pos] == 'I') {
			// Record numbers start at zero: record 3 with itemSize 128 seeks to byte 384.
			pos += 2; // Skip key and length
			offset = JavXUtil.byteToInt(value[pos++], value[pos++]);
			offset = JavXUtil.fourBytesToInt(value[pos++], value[pos++],
					value[pos++], value[pos++]);

			// Note: itemSize is the physical
			// size the record being read - assume that
			// recordnumber starts with zero here as in java
			offset *= this.itemSize;
			this.raf.seek(offset);
		} else {
			// Without 'I' the write goes to the current position, just after the previous read or
			// write.
			pos += 8; // 4 * (1+1) bytes
		}

		buflen = JavXUtil.byteToInt(value[pos++], value[pos++]);

		if (this.itemSize == 1) {
			byte[] bValues = new byte[buflen];
			System.arraycopy(value, pos, bValues, 0, buflen);
			this.raf.write(bValues);
		} else {
			// Zero-filling keeps a short payload from carrying bytes of an earlier record. A
			// buflen above itemSize throws.
			Arrays.fill(this.buffer, (byte) 0);
			System.arraycopy(value, pos, this.buffer, 0, buflen);
			this.raf.write(buffer);
		}
	}

	public byte[] read(byte[] value) throws Exception {

		int fid = -1;
		int toread = -1;

		int pos = 2;
		if (value[pos] == '*') {
			pos++;
			fid = JavXUtil.fourBytesToInt(value[pos++], value[pos++],
					value[pos++], value[pos++]);
			fid /= 100;
			toread = JavXUtil.fourBytesToInt(value[pos++], value[pos++],
					value[pos++], value[pos++]);

		}

		if (value[pos] == 'I') {

			pos += 2; // Skip key and length

			int readBytes = JavXUtil.byteToInt(value[pos++], value[pos++]);

			int offset = JavXUtil.fourBytesToInt(value[pos++], value[pos++],
					value[pos++], value[pos++]);

			// Note: itemSize is the physical
			// size the record being read - assume that
			// recordnumber starts with zero here as in java
			offset *= this.itemSize;

			// Seeking exactly to the end is allowed, and the read then fails with error 2.
			if (offset > this.raf.length())
				throw new IOException("PVXERROR: 2");
			this.raf.seek(offset);
		}

		// A size below 1 means one whole record.
		if (toread < 1) {
			toread = this.buffer.length;
		}

		byte[] ret = null;

		// The shared buffer is returned, so callers must copy it before the next read or write.
		if (toread <= this.buffer.length)
			ret = this.buffer;
		else
			ret = new byte[toread];

		Arrays.fill(ret, (byte) 0);
		// A short read leaves the rest zero, and the array is not trimmed.
		int num = this.raf.read(ret, 0, toread);

		if (num == -1)
			throw new IOException("PVXERROR: 2");

		return ret;

	}

	public String getAbsolutePath() throws Exception {
		return this.file.getAbsolutePath();
	}

	public String getName() throws Exception {
		return this.file.getName();
	}

}
