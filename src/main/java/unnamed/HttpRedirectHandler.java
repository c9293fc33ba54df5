/*
 * Serves one accepted socket on its own thread: it reads the HTTP request line and headers, then
 * answers with a 301 redirect sending the same path to the HTTPS prefix, then closes everything.
 * The Host header is copied into the location only when it holds just letters, digits and - . : [
 * ]; otherwise the location has no host. Control characters are dropped from the path so it cannot
 * break the reply's header lines. Any exception ends processing silently, and streams and socket
 * are closed at the end of run.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class HttpRedirectHandler
extends Thread
{
	public Socket socket;
	public InputStream input;
	public OutputStream output;

	public HttpRedirectHandler(Socket socket) throws Exception
	{
		super("");

		this.socket = socket;
		this.input = socket.getInputStream();
		this.output = socket.getOutputStream();
	}

	public final void run()
	{
		try
		{
			HttpStreamReader reader;
			String requestLine;
			int firstSpace;

			reader = new HttpStreamReader(this.input);
			requestLine = reader.readLine();
			firstSpace = requestLine.indexOf(' ');
			if(firstSpace != -1)
			{
				int lastSpace;
				String uri;
				String hostHeader;
				StringBuffer sb;
				String line;
				HttpMessage httpMessage;

				lastSpace = requestLine.lastIndexOf(' ');
				// Example: "GET /a HTTP/1.0" yields "/a"; a line with one space such as "GET /a"
				// takes everything after that space.
				if(firstSpace == lastSpace)
				{
					uri = requestLine.substring(firstSpace + 1);
				}
				else
				{
					uri = requestLine.substring(firstSpace + 1, lastSpace);
				}
				httpMessage = new HttpMessage(0);
				// Each header line until readLine returns null is handed to the message for
				// parsing.
				while((line = reader.readLine()) != null)
				{
					// Parse header
					httpMessage.parseHeaderLine(line);
				}
				hostHeader = httpMessage.getHeader("host");
				// Build reply header
				sb = new StringBuffer(200);
				sb.append("HTTP/1.0 301 move\r\nlocation: ").append(HttpRequest.HTTPS_PREFIX);
				if((hostHeader != null) && isHostValue(hostHeader))
				{
					sb.append(hostHeader);
				}
				uri = stripControlChars(uri);
				// A path without a leading slash gets one, keeping host and path apart.
				if(!uri.startsWith("/"))
				{
					sb.append('/');
				}
				sb.append(uri).append("\r\nconnection: close\r\n\r\n");
				// ISO-8859-1 writes each character as one byte.
				this.output.write(sb.toString().getBytes("ISO-8859-1"));
				this.output.flush();
			}
		}
		catch(Exception e)
		{
			// Ignore all errors
		}
		// Close streams
		closeStreams();
	}

	private static boolean isHostValue(String host)
	{
		for(int i = 0; i < host.length(); i++)
		{
			char c = host.charAt(i);
			if(!(((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'))
				|| (c == '-') || (c == '.') || (c == ':') || (c == '[') || (c == ']')))
			{
				return false;
			}
		}
		return true;
	}

	private static String stripControlChars(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if((c >= 0x20) && (c != 0x7f))
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private final void closeStreams()
	{
		try
		{
			if(this.input != null)
			{
				this.input.close();
			}
		}
		catch(Exception e)
		{
		}
		try
		{
			if(this.output != null)
			{
				this.output.close();
			}
		}
		catch(Exception e)
		{
		}
		try
		{
			if(this.socket == null)
			{
				return;
			}
			this.socket.close();
		}
		catch(Exception e)
		{
		}
	}
}
