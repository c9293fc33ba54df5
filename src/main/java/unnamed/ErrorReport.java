package unnamed;

import javax.swing.JOptionPane;

/**
 * Reports a fatal error before the text table is loaded, in English or German as the language
 * set, and ends the program with the given exit code.
 */
public class ErrorReport {

	public ErrorReport(int exitCode, String[] texts) {
		String text = texts[AppState.isGerman() && texts.length > 1 ? 1 : 0];
		System.err.println(text);
		try {
			JOptionPane.showMessageDialog(null, text, null, JOptionPane.ERROR_MESSAGE);
		} catch (Throwable e) {
			// no display: the text went to the error stream
		}
		System.exit(exitCode);
	}
}
