package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adds HTTP chunked transfer decoding on top of the plain stream; chunked and chunkRemaining carry
 * the decoding state from one readChunk call to the next. A gzip body is decoded above the chunk
 * decoding.
 */
public class HttpStreamReader extends StreamReader {

	public boolean chunked;
	public int chunkRemaining;
	/** set by enableGzip; the gzip stream is made at the first body read, once chunked is known */
	public boolean gzip;
	public InputStream unzipped;

	public HttpStreamReader(InputStream in) {
		super(in);
		this.chunked = false;
		this.chunkRemaining = 0;
	}

	// clears the chunked and gzip state

	public final void reset() {
		chunked = false;
		chunkRemaining = 0;
		gzip = false;
		unzipped = null;
	}

	/** upgrade the body to gzip-compressed input; readChunk then returns it decoded */

	public final void enableGzip() throws Exception {
		gzip = true;
	}

	/** the gzip stream over the body that a second reader of the same stream takes the chunk framing off */

	private InputStream unzipped() throws IOException {
		if (unzipped == null) {
			HttpStreamReader framed = new HttpStreamReader(stream);
			framed.chunked = chunked;
			unzipped = new java.util.zip.GZIPInputStream(new FramedBody(framed));
		}
		return unzipped;
	}

	/** a reader's body, read through its readChunk, as an input stream */

	private static final class FramedBody extends InputStream {
		private final HttpStreamReader reader;

		FramedBody(HttpStreamReader reader) {
			this.reader = reader;
		}

		public int read() throws IOException {
			byte[] one = new byte[1];
			return reader.readChunk(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
		}

		public int read(byte[] buf, int src, int length) throws IOException {
			return reader.readChunk(buf, src, length);
		}
	}

	// reads a line and cuts off CR and NL at the end

	public final String readLine() throws Exception {
		// Grows the shared buffer by 100 bytes whenever a line fills it, and stores the larger
		// array back so later lines start with it.
		byte[] b = buffer;
		int pos = 0;
		int ch, max = b.length;
		while ((ch = stream.read()) != -1) {
			if (ch == '\r') continue;
			if (ch == '\n') break;
			if (pos == max) {
				max += 100;
				byte[] bb = new byte[max];
				System.arraycopy(b, 0, bb, 0, pos);
				b = bb;
				buffer = b;
			}
			b[pos++] = (byte) ch;
		}
		// An empty line returns null, which marks the end of a header block; end of stream with
		// nothing read throws instead.
		if (pos == 0) {
			if (ch == -1) throw new Exception((String) null);
			return null;
		}
		return new String(b, 0, pos, "ISO-8859-1");
	}

	// reads up to length bytes - if the stream is chunked, no more than the rest of the current chunk

	public final int readChunk(byte[] buf, int length) throws IOException {
		if (gzip) return unzipped().read(buf, 0, length);
		if (!chunked) return stream.read(buf, 0, length);
		// At a chunk boundary the next size line is read; a size of 0 is the last chunk and ends
		// the body with -1.
		if (chunkRemaining == 0) {
			chunkRemaining = readChunkSize();
			if (chunkRemaining == 0) return -1;
		}
		// Never asks for more than the rest of the current chunk, so the next size line is not
		// taken as data.
		int read = stream.read(buf, 0, (chunkRemaining > length) ? length : chunkRemaining);
		chunkRemaining -= read;
		if (chunkRemaining == 0) {
			// consume the trailing CRLF
			stream.read();
			stream.read();
		}
		return read;
	}

	public final int readChunk(byte[] buf, int offset, int length) throws IOException {
		if (gzip) return unzipped().read(buf, offset, length);
		if (!chunked) return stream.read(buf, offset, length);
		if (chunkRemaining == 0) {
			chunkRemaining = readChunkSize();
			if (chunkRemaining == 0) return -1;
		}
		int read = stream.read(buf, offset, (chunkRemaining > length) ? length : chunkRemaining);
		chunkRemaining -= read;
		if (chunkRemaining == 0) {
			// consume the trailing CRLF
			stream.read();
			stream.read();
		}
		return read;
	}

	public final void setChunked() {
		chunked = true;
	}

	public final boolean isChunked() {
		return chunked;
	}

	// parses the hex chunk size line, ignoring any extension after ';'

	private int readChunkSize() throws IOException {
		// Characters that are not hex digits, such as spaces, are skipped; for example "1A;name=x"
		// gives 26.
		int v, n = 0, ch, extension = 0;
		while ((ch = stream.read()) != -1) {
			if (ch == '\r') continue;
			if (ch == '\n') break;
			if (ch == ';') {
				extension = 1;
			} else if (extension == 0) {
				v = -1;
				if ((ch <= '9') && (ch >= '0')) v = ch - '0';
				else if ((ch <= 'F') && (ch >= 'A')) v = ch - 'A' + 10;
				else if ((ch >= 'a') && (ch <= 'f')) v = ch - 'a' + 10;
				if (v != -1) {
					// Checked before the shift so n stays non-negative: at most 0x7FFFFFF may be
					// shifted, giving at most 0x7FFFFFFF.
					if (n > (Integer.MAX_VALUE >> 4)) throw new IOException("chunk size too large");
					n <<= 4;
					n |= v & 0xf;
				}
			}
		}
		return n;
	}
}
