/*
 * Runs an FTP session over a control socket and turns its outcome into an HttpResponse, so callers
 * read it like HTTP. connectWith resets state, logs in, sets binary mode, then answers in one of
 * three ways: a 302 redirect adding a slash, a parsed folder listing, or a RETR stream exposed
 * through reader. command, readReply and readReplyLine share outputStream and control, so each
 * reply must be read before the next command is sent.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Connection for ftp URLs: logs in anonymously (directly or through the surf set's FTP proxy as
 * anonymous@host), lists a folder as status 399 (the proxy turns listItems into a page) or
 * hands out a file's data like an HTTP body of unknown length.
 */
public class FtpConnection extends HttpConnection {

	/**
	 * Carries every control reply; file and listing data arrive on separate passive sockets from
	 * openData.
	 */
	public HttpStreamReader control;
	/**
	 * Cleared at the start of each connectWith and set only by a listing, so it is null after a
	 * redirect or file transfer.
	 */
	public ListingEntry[] items;

	public FtpConnection(SurfSettings profile) {
		super(profile);
	}

	public final boolean matchesKind(int kind) {
		return (3 == kind);
	}

	/** the entries of the folder listed by the last request */

	public final ListingEntry[] listItems() {
		return items;
	}

	public final boolean connectWith(HttpRequest request, String host, int port) throws Exception {
		close();
		this.request = request;
		currentUrl = request.getUrl();
		connectionClose = true;
		items = null;
		socket = new Socket(host, port);
		outputStream = socket.getOutputStream();
		control = new HttpStreamReader(socket.getInputStream());
		expect(readReply(), 2);
		String user = "anonymous";
		if (profile.proxyFtpEnabled) user = new StringBuffer(50).append(user).append('@').append(currentUrl.getHostHeader()).toString();
		int code = command(new StringBuffer(60).append("USER ").append(user).toString());
		// A 3xx reply to USER asks for a password; a direct 2xx skips PASS, and either way the
		// final code must be 2xx.
		if (code / 100 == 3) code = command(new StringBuffer(60).append("PASS ").append(password()).toString());
		expect(code, 2);
		command("TYPE I");
		String path = URLDecoder.decode(((HostUrl) currentUrl).path(), "UTF-8");
		// A path ending in / counts as a folder unchecked; otherwise a successful CWD proves it is
		// one, so /pub is answered with a redirect to the URL plus /.
		if (path.endsWith("/") || command(new StringBuffer(path.length() + 4).append("CWD ").append(path).toString()) / 100 == 2) {
			if (!path.endsWith("/")) {
				response = new HttpResponse(1, 302);
				response.addHeader("location", new StringBuffer(100).append(currentUrl).append('/').toString());
				response.addHeader("content-length", "0");
				response.setContentLength(0);
				return true;
			}
			// Repeats CWD for the trailing-slash case, where the short-circuit above sent none.
			expect(command(new StringBuffer(path.length() + 4).append("CWD ").append(path).toString()), 2);
			Socket data = openData();
			expect(command("LIST"), 1);
			ByteArrayOutputStream listing = new ByteArrayOutputStream(4096);
			InputStream in = data.getInputStream();
			int n;
			while ((n = in.read(readBuffer)) != -1) listing.write(readBuffer, 0, n);
			data.close();
			// Consumes the final reply that follows the data transfer, keeping the control stream
			// in step with later commands.
			readReply();
			items = new DirectoryListingParser().parseListing(2, listing.toString("ISO-8859-1"));
			response = new HttpResponse(1, 399);
			response.addHeader("content-type", "text/html");
			afterHeaders();
			return true;
		}
		Socket data = openData();
		expect(command(new StringBuffer(path.length() + 5).append("RETR ").append(path).toString()), 1);
		reader = new HttpStreamReader(data.getInputStream());
		response = new HttpResponse(1, 200);
		String ext = ((HostUrl) currentUrl).getExtension();
		String type = "application/octet-stream";
		// For example jpg gives image/jpeg, png gives image/png, and an unknown extension keeps
		// application/octet-stream.
		if ("html".equals(ext) || "htm".equals(ext)) type = "text/html";
		else if ("txt".equals(ext)) type = "text/plain";
		else if ("gif".equals(ext) || "png".equals(ext) || "jpeg".equals(ext)) type = new StringBuffer(10).append("image/").append(ext).toString();
		else if ("jpg".equals(ext)) type = "image/jpeg";
		response.addHeader("content-type", type);
		response.addHeader("connection", "close");
		// Uses the time of the request, not the file's time.
		response.setLastModified(HttpResponse.DATE_FORMAT.format(new java.util.Date()));
		response.setContentLength(-2);
		afterHeaders();
		return true;
	}

	/** the password for anonymous login, as the surf set's FTP login choice says */

	private final String password() {
		// Mode 1 uses the license email, 2 the typed password, any other value the product name.
		switch (profile.ftpPasswordMode) {
		case 1:
			return LicenseManager.licenseData.getEmail();
		case 2:
			return profile.ftpPasswordManual;
		default:
			return Defaults.productName;
		}
	}

	/** enters passive mode and connects the data channel */

	private final Socket openData() throws Exception {
		outputStream.write("PASV\r\n".getBytes("ISO-8859-1"));
		outputStream.flush();
		String reply = readReplyLine();
		expect(Integer.parseInt(reply.substring(0, 3)), 2);
		int open = reply.indexOf('('), close = reply.indexOf(')', open);
		String[] parts = reply.substring(open + 1, close).split(",");
		String address = new StringBuffer(20).append(parts[0].trim()).append('.').append(parts[1].trim()).append('.').append(parts[2].trim()).append('.').append(parts[3].trim()).toString();
		return new Socket(address, Integer.parseInt(parts[4].trim()) * 256 + Integer.parseInt(parts[5].trim()));
	}

	private final int command(String line) throws Exception {
		outputStream.write(new StringBuffer(line.length() + 2).append(line).append("\r\n").toString().getBytes("ISO-8859-1"));
		outputStream.flush();
		return readReply();
	}

	private final int readReply() throws Exception {
		return Integer.parseInt(readReplyLine().substring(0, 3));
	}

	/** the last line of a reply, which may span lines of the form "123-..." */

	private final String readReplyLine() throws Exception {
		String line;
		do {
			line = control.readLine();
		} while (line == null || line.length() < 4 || line.charAt(3) == '-' || !Character.isDigit(line.charAt(0)));
		return line;
	}

	private static void expect(int code, int kind) throws Exception {
		// Checks only the first digit, so kind 2 accepts 200 to 299; a 530 throws with message FTP
		// 530.
		if (code / 100 != kind) throw new Exception(new StringBuffer(20).append("FTP ").append(code).toString());
	}
}
