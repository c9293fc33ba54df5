package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the current input stream; subclasses may replace the stream field, for example with a gzip
 * wrapper, and every read goes through that field.
 */
public class StreamReader {

	public InputStream stream;
	public byte[] buffer;

	public StreamReader(InputStream in) {
		buffer = new byte[100];
		stream = in;
	}

	// closes the stream

	public final void close() throws IOException {
		stream.close();
	}

	// skips so many bytes

	public final int skip(int n) throws java.io.IOException {
		// Returns the number of bytes actually skipped, which is less than n only if the stream
		// ends first.
		for (int i = 0; i < n; i++)
			if (stream.read() == -1) return i;
		return n;
	}

	// straight read from the stream

	public final int read(byte[] buf, int offset, int length) throws java.io.IOException {
		return stream.read(buf, offset, length);
	}

	// reads from the stream until length bytes have been read or the stream ends

	public final int readFully(byte[] buf, int length) throws java.io.IOException {
		int pos = 0, count;
		while (length > 0) {
			if ((count = stream.read(buf, pos, length)) == -1) break;
			pos += count;
			length -= count;
		}
		return pos;
	}

	/** upgrade the stream to gzip-compressed input */

	public void enableGzip() throws Exception {
		try {
			stream = new java.util.zip.GZIPInputStream(stream);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public StreamReader(InputStream in, int unused) {
		this(in);
	}

}
