package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Reads a file line by line through a 100-byte window, either backward from the end after open or
 * forward from the start after rewind; position is the file offset of the next byte delivered.
 */
public class FileLineReader {

	public RandomAccessFile file;
	public byte[] lineBuffer, buffer;
	public int position, bufferPos, length;
	public boolean backward;

	//--- constructor ------------------------------------------------------------

	/** constructor */

	public FileLineReader() {
		lineBuffer = new byte[100];
		buffer = new byte[100];
		backward = true;
	}

	/** open file, positioned at its end for reading backward */

	public final void open(File f) throws Exception {
		file = new RandomAccessFile(f, "r");
		length = (int) f.length();
		position = length;
		backward = true;
		bufferPos = 0;
	}

	/** switch to reading forward from the given offset (0 for the start) */

	public final void rewind(int offset) throws Exception {
		position = offset;
		// bufferPos 100 marks the forward window as used up, so the first readByte loads a new
		// block.
		bufferPos = 100;
		backward = false;
		file.seek(offset);
	}

	public final int getPosition() {
		return position;
	}

	/** close file */

	public final void close() {
		try {
			if (file == null) return;
			file.close();
		} catch (Exception ex) {
		}
	}

	/** read a short line of at most 100 bytes */

	public final String readShortLine() throws Exception {
		// Stops after 100 bytes, and the next call continues the same line. In backward mode the
		// bytes of each line come out in reverse order.
		byte[] lineBuffer = this.lineBuffer;
		int pos = 0, ch;
		while ((ch = readByte()) != -1) {
			if (ch == '\r') continue;
			if (ch == '\n') break;
			lineBuffer[pos++] = (byte) ch;
			if (pos == 100) break;
		}
		if (pos == 0) return null;
		return new String(lineBuffer, 0, pos, "ISO-8859-1");
	}

	/** read a line, throws at end of file, returns null for an empty line */

	public final String readLine() throws Exception {
		byte[] buf = lineBuffer;
		int pos = 0, ch, max = buf.length;
		while ((ch = readByte()) != -1) {
			if (ch == '\r') continue;
			if (ch == '\n') break;
			if (pos == max) {
				max += 100;
				byte[] bb = new byte[max];
				System.arraycopy(buf, 0, bb, 0, pos);
				buf = bb;
				lineBuffer = buf;
			}
			buf[pos++] = (byte) ch;
		}
		if (pos == 0) {
			if (ch == -1) throw new Exception((String) null);
			return null;
		}
		return new String(buf, 0, pos, "ISO-8859-1");
	}

	/** read next byte - returns -1 if end */

	private int readByte() throws Exception {
		if (backward) {
			if (position > 0) {
				if (bufferPos == 0) {
					// read buffer with data
					int pos = position - 100;
					if (pos < 0) {
						pos = 0;
						bufferPos = position;
					} else {
						bufferPos = 100;
					}
					file.seek(pos);
					file.read(this.buffer, 0, bufferPos);
				}
				position--;
				return this.buffer[--bufferPos] & 0xff;
			}
		} else {
			if (position < length) {
				if (bufferPos == 100) {
					// read buffer with data
					int len = 100;
					// A short last block is placed at the end of the buffer so bufferPos still
					// counts up to 100. For example, with length 230 and position 200, 30 bytes go
					// to indexes 70 to 99. There is no seek here, so the file pointer must already
					// be at position.
					if (position + 100 < length) {
						bufferPos = 0;
					} else {
						len = length - position;
						bufferPos = 100 - len;
					}
					file.read(buffer, bufferPos, len);
				}
				position++;
				return buffer[bufferPos++] & 0xff;
			}
		}
		return -1;
	}

	public final int readBytes(byte[] b, int len) throws Exception {
		int ch, pos = 0;
		if (backward) {
			// backward : just read
			while ((len-- > 0) && ((ch = readByte()) != -1))
				b[pos++] = (byte) ch;
		} else {
			// forward : read all
			file.seek(position);
			while (len > 0) {
				if ((ch = file.read(b, pos, len)) == -1) break;
				pos += ch;
				len -= ch;
			}
			position += pos;
			bufferPos = 100;
		}
		return pos;
	}
}
