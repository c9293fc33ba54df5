package unnamed;

import java.io.BufferedReader;

/**
 * Reads the "key=value" lines that follow a settings file's header into QueryParams. Lines of two
 * characters or fewer and lines starting with '#' are skipped.
 */
public class SettingsReader {

	public final QueryParams read(final BufferedReader r, final boolean close) throws Exception {
		final QueryParams params = new QueryParams(0);
		try {
			String line;
			while((line = r.readLine()) != null) {
				if((line = line.trim()).length() > 2 && line.charAt(0) != '#')
					params.parseLine(line, '=');
			}
		} finally {
			if(close) r.close();
		}
		return params;
	}
}
