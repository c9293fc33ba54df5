/*
 * Each test puts a document into a Swing text component, sets text, and checks what the document
 * let through.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The documents that filter what the surf-set editor's fields take: set names become file names,
 * URL filter lists keep one keyword per line, ports keep digits.
 */
public class SurfSetDocumentsTest {

    @Test
    public void setNameKeepsOnlyFileNameCharacters() {
        JTextField name = new JTextField(new FileNameSanitizer(null), "", 10);
        name.setText("../Work Set?.txt (2)/\u00e4");
        // Dots, slashes, the question mark and the non-ASCII letter are dropped; letters, spaces
        // and parentheses stay.
        assertEquals("Work Settxt (2)", name.getText());
    }

    @Test
    public void domainListIsLowerCasedAndKeepsItsLines() {
        JTextArea domains = new JTextArea(new DomainListDocument(), "", 1, 1);
        domains.setText("Stra\u00dfe/1\nAds.Example, Tracker:80");
        // ß becomes ss, slash and colon are dropped, and the comma with its space becomes one
        // space; the newline stays.
        assertEquals("strasse1\nads.example tracker80", domains.getText());
    }

    @Test
    public void portKeepsDigitsAndFallsBackWhenEmptyOrTooLarge() {
        JTextField port = new JTextField(new DigitsDocument(80), null, 5);
        assertEquals("80", port.getText());
        port.setText("31x28");
        // 31x28 keeps its digits, giving 3128.
        assertEquals(3128, ((DigitsDocument) port.getDocument()).getValueOrDefault(21));
        port.setText("");
        assertEquals(21, ((DigitsDocument) port.getDocument()).getValueOrDefault(21));
        // Eleven digits exceed int, so the default 21 is returned, as for empty text.
        port.setText("99999999999");
        assertEquals(21, ((DigitsDocument) port.getDocument()).getValueOrDefault(21));
    }
}
