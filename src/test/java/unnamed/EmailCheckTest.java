/*
 * Checks TextSanitizer, which cleans the text of the registration form's e-mail field and decides
 * whether it is a valid address.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The e-mail rules that hold the registration form (the field's document cleans the text, the
 * check decides whether Next is enabled).
 */
public class EmailCheckTest {

    private final TextSanitizer check = new TextSanitizer();

    @Test
    public void fieldTextIsCleanedBeforeTheCheck() {
        // Surrounding spaces are trimmed and letters lower-cased.
        assertEquals("ann@example.org", check.sanitize("  Ann@Example.ORG "));
        // Characters such as '<', '>' and ';' are removed.
        assertEquals("ann.smith@example.org", check.sanitize("ann.smith<@>example.org;"));
        // Blank text gives null.
        assertNull(check.sanitize("  "));
    }

    @Test
    public void addressNeedsNameDomainAndTopLevelDomain() {
        assertTrue(check.isValidEmail("ann@example.org"));
        assertTrue(check.isValidEmail("a.b@mail.example.org"));
        // A top-level domain of digits only passes.
        assertTrue(check.isValidEmail("ann@example.123"));
        assertFalse(check.isValidEmail("ann@example"));
        assertFalse(check.isValidEmail("@example.org"));
        // A name of only underscores fails.
        assertFalse(check.isValidEmail("__@example.org"));
        assertFalse(check.isValidEmail("ann@.org"));
        // Empty labels, doubled dots and a trailing dot all fail.
        assertFalse(check.isValidEmail("ann@exa..mple.org"));
        assertFalse(check.isValidEmail("ann@example.org."));
        assertFalse(check.isValidEmail("ann@example.o"));
        // A one-letter top-level domain fails, and so does one that mixes a letter and a digit.
        assertFalse(check.isValidEmail("ann@example.o1"));
    }
}
