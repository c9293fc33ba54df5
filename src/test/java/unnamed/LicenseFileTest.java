/*
 * Checks how LicenseManager reads the licence file under a fresh temporary data directory. A keyed
 * licence loads all its fields but still ends with the flags of an unverified registration. An
 * older key file in the config directory is moved into the licence directory in the current
 * layout. Personal texts come back after a save and reload only in forms the file's character set
 * can hold. Each test points AppState.dataDir at its own directory before constructing
 * LicenseManager, whose constructor reads the file and sets the static fields the assertions
 * inspect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The licence file: read, rewritten in the current format, and never verified without the
 * signer's key, so every licence runs as the private edition.
 */
public class LicenseFileTest {

    /**
     * Per-test data root; licenceFile and the old key path in the migration test both resolve
     * under it.
     */
    private File base;
    private SavedState saved;

    @Before
    public void setUp() throws Exception {
        // Built before AppState.dataDir is reassigned, so whatever it records is the state from
        // before this test; tearDown puts it back.
        saved = new SavedState();
        base = Files.createTempDirectory("licence").toFile();
        AppState.dataDir = base;
    }

    @After
    public void tearDown() {
        saved.restore();
    }

    private File licenceFile() {
        // The one path the manager reads and writes: data root, then the licence directory prefix,
        // then the fixed file name.
        return new File(base, PathConstants.licenseDir + "MM3-WebAssistant.license");
    }

    @Test
    public void keyedProfessionalLicenceStaysUnverifiedAndPrivate() throws Exception {
        // A current-format file: a "Register 5" header, a comment line and a blank line, then
        // key=value lines with CRLF endings, including a key entry that cannot be verified here.
        SettingsFilesTest.write(licenceFile(), "MM3-WebAssistant Register 5\r\n#comment\r\n\r\ncompany=Example Ltd\r\naddress=Mrs.\r\n"
            + "firstName=Ann\r\nlastName=Lee\r\nemail=ann@example.org\r\nlanguage=de\r\n"
            + "license=MM3-WebAssistant Professional (Single)\r\nregisterDate=2005.06.01\r\nupdateDate=2099.12.31\r\nkey=ABCDefgh\r\n");
        // The constructor alone does the reading; results are visible only through
        // LicenseManager's static fields.
        new LicenseManager();

        // signature not verified, e-mail valid: registered but not keyed
        assertEquals(2, LicenseManager.licenseFlags);
        assertFalse(LicenseManager.proEdition);
        assertFalse(LicenseManager.limitedFeatures);
        assertTrue(LicenseManager.plusEdition);
        assertEquals("Private", LicenseManager.licensedName);
        assertEquals("Professional", LicenseManager.editionName);
        assertEquals("Example Ltd", LicenseManager.licenseData.getCompany());
        // Worked example: the stored language "de" is read back as language index 1.
        assertEquals(1, LicenseManager.licenseData.getLanguage());
        assertEquals("2099.12.31", LicenseManager.licenseData.getUpdateDate());
    }

    @Test
    public void oldKeyFileIsMovedToTheCurrentLicenceFile() throws Exception {
        // The older layout: a .key file in the config directory, header version 3, underscore
        // field names and register=yes instead of a licence line.
        File old = new File(base, PathConstants.configDir + "MM3-WebAssistant.key");
        SettingsFilesTest.write(old, "MM3-WebAssistant Register 3\r\nfirst_name=Bo\r\nlast_name=Berg\r\nemail=not-an-address\r\nregister=yes\r\n");
        new LicenseManager();

        // no language entry: an old key, treated as a first start
        assertEquals(1, LicenseManager.licenseFlags);
        // Migration deletes the old file rather than leaving both copies.
        assertFalse(old.exists());
        String text = new String(Files.readAllBytes(licenceFile().toPath()), "ISO-8859-1");
        // Rewritten with the current header and a comment line, the field names converted to
        // firstName and lastName, and the register=yes entry turned into the Private licence line.
        assertTrue(text.startsWith("MM3-WebAssistant Register 5\r\n#"));
        assertTrue(text.indexOf("firstName=Bo\r\nlastName=Berg\r\n") > 0);
        assertTrue(text.indexOf("license=MM3-WebAssistant Private\r\n") > 0);
    }

    @Test
    public void personalTextsAreStoredInTheFilesCharacterSet() throws Exception {
        // No licence file exists in this directory, yet the constructor still leaves a licenseData
        // object that can be filled and saved.
        LicenseManager manager = new LicenseManager();
        // Three kinds of character: é exists in ISO-8859-1, the euro sign does not, and the tab is
        // a control character.
        LicenseManager.licenseData.setCompany("Caf\u00e9 \u20ac\tNord");
        manager.saveLicense();
        new LicenseManager();

        // Worked example after the reload: é is kept, the euro sign becomes the reference &#8364;,
        // and the tab becomes a space.
        assertEquals("Caf\u00e9 &#8364; Nord", LicenseManager.licenseData.getCompany());
        StringBuffer post = new StringBuffer();
        LicenseManager.licenseData.appendPostParams(post);
        // The POST form encodes bytes as ISO-8859-1: é becomes %E9, a space becomes +, and & # ;
        // become %26 %23 %3B. Company is the first parameter, so it is followed by &.
        assertTrue(post.toString().startsWith("company=Caf%E9+%26%238364%3B+Nord&"));
    }
}
