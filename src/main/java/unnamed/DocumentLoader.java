package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

/**
 * Loads a document with its response: a cache file (the body, maybe gzipped, followed by the
 * reversed trailer that ConnectionBase.closeOutput appends), a plain file, or a URL fetched from
 * the web.
 */
public class DocumentLoader {

	/** closing marker of a cache trailer, as read backward from the end of the file */
	public static final String TRAILER_END = "\n*/\n--!<";

	public HttpResponse response;
	public File file;

	/** length of the body, unzipped */
	public int bodyLength;

	/** true when the cache file holds the body gzipped */
	public boolean zipped;

	/** body of a fetched URL */
	public byte[] body;

	public DocumentLoader() {
	}

	/**
	 * Reads the response of a file; cached tells that it is a cache file with a trailer. A plain
	 * file, or a cache file without a valid trailer, is a 200 answer with a type guessed from its
	 * first bytes or name.
	 */
	public final void load(File source, boolean cached) throws Exception {
		file = source;
		body = null;
		long length = source.length();
		if (!source.isFile()) throw new Exception(source.getPath());
		String trailer = cached ? readTrailer(source, length) : null;
		String type = null, charset = null, lastModified = null;
		int status = 200;
		zipped = false;
		if (trailer != null) {
			bodyLength = (int) (length - trailer.length() - TRAILER_END.length());
			String[] lines = trailer.split("\n");
			status = Integer.parseInt(lines[0].trim());
			for (int i = 1; i < lines.length; i++) {
				String line = lines[i];
				int pos = line.indexOf(':');
				if (pos == -1) continue;
				String name = line.substring(0, pos);
				String value = line.substring(pos + 1);
				if ("last-modified".equals(name)) lastModified = value;
				else if ("content-encoding".equals(name)) zipped = true;
				else if ("content-length".equals(name)) bodyLength = Integer.parseInt(value);
				else if ("content-type".equals(name)) {
					if ((pos = value.indexOf("; charset=")) != -1) {
						charset = value.substring(pos + 10);
						value = value.substring(0, pos);
					}
					type = value;
				}
			}
		} else {
			bodyLength = (int) length;
			type = guessType(source);
			lastModified = HttpResponse.DATE_FORMAT.format(new java.util.Date(source.lastModified()));
		}
		response = new HttpResponse(1, status);
		response.setContentType(type, charset);
		response.setLastModified(lastModified);
		response.setContentLength(bodyLength);
		if (type != null) response.addHeader("content-type", charset == null ? type : new StringBuffer(50).append(type).append("; charset=").append(charset).toString());
		response.addIntHeader("content-length", bodyLength);
		if (lastModified != null) response.addHeader("last-modified", lastModified);
	}

	/** the trailer text before its closing marker, or null if the file has none */

	private static String readTrailer(File source, long length) throws Exception {
		int size = (int) Math.min(length, 2048);
		byte[] tail = new byte[size];
		RandomAccessFile in = new RandomAccessFile(source, "r");
		try {
			in.seek(length - size);
			in.readFully(tail);
		} finally {
			in.close();
		}
		StringBuffer sb = new StringBuffer(size);
		for (int i = size; i-- > 0;) {
			sb.append((char) (tail[i] & 0xff));
			if (sb.length() >= TRAILER_END.length() && sb.charAt(sb.length() - 1) == '<' && sb.toString().endsWith(TRAILER_END)) {
				return sb.substring(0, sb.length() - TRAILER_END.length());
			}
		}
		return null;
	}

	private static String guessType(File source) throws Exception {
		byte[] head = new byte[16];
		InputStream in = new FileInputStream(source);
		int n;
		try {
			n = in.read(head);
		} finally {
			in.close();
		}
		String type = n > 0 ? HtmlPages.guessMimeType(new String(head, 0, n, "ISO-8859-1").toLowerCase()) : null;
		if (type != null) return type;
		String name = source.getName().toLowerCase();
		if (name.endsWith(".css")) return "text/css";
		if (name.endsWith(".js")) return "application/x-javascript";
		if (name.endsWith(".txt")) return "text/plain";
		return "text/html";
	}

	/**
	 * Loads url from the web through the current surf set, following at most the URL's redirect
	 * limit of redirects (its callers pass false for fromCache).
	 */
	public final void load(HostUrl url, boolean fromCache) throws Exception {
		SurfSettings profile = AppState.currentSurfSet;
		int redirects = url.redirectLimit;
		while (true) {
			HttpRequest request = new HttpRequest(HttpRequest.GET, url, 1);
			request.addHeader("accept", "*/*");
			request.addHeader("host", url.getHostHeader());
			request.addHeader("connection", "close");
			HttpConnection connection = "https".equals(url.getScheme()) ? new SslConnection(profile) : new HttpConnection(profile);
			String host = url.getHost();
			int port = url.getPort();
			if (connection.matchesKind(1) && profile.proxyHttpEnabled) {
				request.useAbsoluteForm();
				host = profile.proxyHttpHost;
				port = profile.proxyHttpPort;
			}
			try {
				connection.connectWith(request, host, port);
				response = connection.getResponse();
				String location;
				if (response.isStatus(302) && redirects-- > 0 && (location = response.getHeader("location")) != null) {
					url = new HostUrl(location.indexOf("://") == -1 ? new StringBuffer(100).append(url.getBaseUrl()).append(location.startsWith("/") ? location.substring(1) : location).toString() : location, url.folders, url.state);
					continue;
				}
				body = connection.readBodyObject().getContent();
				bodyLength = body.length;
				return;
			} finally {
				connection.close();
			}
		}
	}

	/** the body, with the charset of the response */

	public final EncodedContent readBodyObject() throws Exception {
		if (body != null) return new EncodedContent(body, response.getCharset());
		byte[] bytes = new byte[bodyLength];
		InputStream in = open();
		try {
			int count = 0, n;
			while (count < bytes.length && (n = in.read(bytes, count, bytes.length - count)) != -1) count += n;
		} finally {
			in.close();
		}
		return new EncodedContent(bytes, response.getCharset());
	}

	/** the file's body, unzipped */

	private final InputStream open() throws Exception {
		InputStream in = new FileInputStream(file);
		return zipped ? new GZIPInputStream(in, 32768) : in;
	}

	/** writes the file's body to out */

	public final void writeTo(OutputStream out) throws Exception {
		InputStream in = open();
		try {
			byte[] buffer = new byte[32768];
			int left = bodyLength, n;
			while (left > 0 && (n = in.read(buffer, 0, Math.min(left, buffer.length))) != -1) {
				out.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			in.close();
		}
		out.flush();
	}
}
