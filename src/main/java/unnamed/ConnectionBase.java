package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.GZIPOutputStream;

/**
 * Base of the upstream connections: the request sent, the response read, and the cache file of
 * the requested URL, which receives the body (gzipped when the surf set compresses stored pages)
 * followed by the reversed response trailer.
 */
public class ConnectionBase {

	public SurfSettings profile;
	public Socket socket;
	public HttpRequest request;
	public HttpResponse response;
	public RequestTarget currentUrl;

	/** reusable read buffer, never empty */
	public byte[] readBuffer = new byte[32768];

	/** the cache file under the compressing stream that openOutput returned */
	public OutputStream fileOutput;

	public ConnectionBase(SurfSettings profile) {
		this.profile = profile;
	}

	/** takes the surf set of the next request */

	public final void reset(SurfSettings profile) {
		this.profile = profile;
	}

	public final HttpResponse getResponse() {
		return response;
	}

	/** sets the response's content type and charset from its content-type header */

	public final void afterHeaders() {
		String value = response.getHeader("content-type");
		if (value == null) {
			response.setContentType(null, null);
			return;
		}
		String type = value, charset = null;
		int pos;
		if ((pos = value.indexOf(';')) != -1) {
			type = value.substring(0, pos);
			String params = value.substring(pos + 1);
			int cs;
			if ((cs = params.toLowerCase().indexOf("charset=")) != -1) {
				charset = params.substring(cs + 8);
				if ((pos = charset.indexOf(';')) != -1) charset = charset.substring(0, pos);
				charset = charset.trim();
				if (charset.startsWith("\"") && charset.endsWith("\"") && charset.length() > 1) charset = charset.substring(1, charset.length() - 1);
				if (charset.length() == 0) charset = null;
			}
		}
		type = type.trim().toLowerCase();
		response.setContentType(type.length() > 0 ? type : null, charset);
	}

	/** opens the cache file of the requested URL; throws if the answer is not to be stored */

	public final OutputStream openOutput() throws Exception {
		if (!(currentUrl instanceof HostUrl) || request == null || !request.isMethod(HttpRequest.GET)) throw new Exception((String) null);
		File file = ((HostUrl) currentUrl).getFile();
		if (file == null) throw new Exception((String) null);
		File dir = file.getParentFile();
		if (dir != null) dir.mkdirs();
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 32768);
		response.gzipped = profile.zipEnabled;
		if (!profile.zipEnabled) return out;
		fileOutput = out;
		return new GZIPOutputStream(out, 32768);
	}

	/** appends the reversed response trailer and closes the cache file */

	public final void closeOutput(OutputStream sink) throws Exception {
		try {
			if (sink instanceof GZIPOutputStream) {
				((GZIPOutputStream) sink).finish();
				sink = fileOutput;
			}
			sink.write(response.toResponseHeaderBytes());
			sink.flush();
		} finally {
			sink.close();
		}
	}
}
