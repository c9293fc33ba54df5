/*
 * Loads a license file from the data directory and checks its DSA signature against a public key
 * taken from HtmlPages string 5. The result is published through static fields: licenseFlags and
 * the edition booleans, which other code such as SurfSettings.resetSession reads. The constructor
 * loads the file at once, so the statics describe it as soon as an instance exists. applyLicense
 * parses the key=value lines that follow a "MM3-WebAssistant Register <version>" header into the
 * shared licenseData, then computes flags and editions, and rewrites older formats through
 * saveLicense. importRegistration lets the user pick a file, can DES-decrypt it with a password,
 * and reloads the stored file whenever the import is rejected.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LicenseManager {
  /**
   * Shared by every instance; applyLicense resets and refills it on each load or import.
   */
  public static RegistrationInfo licenseData = new RegistrationInfo();
  public static int edition;

  /**
   * basicEdition, standardEdition and plusEdition accumulate downward: basic holds when unlicensed
   * or at edition 1, standard also at 2, plus also at 3.
   */
  public static boolean basicEdition;

  public static boolean standardEdition;

  public static boolean plusEdition;

  /**
   * limitedFeatures and restrictedFeatures accumulate upward and hold only when licensed:
   * restricted at editions 3 and 4, limited at 2, 3 and 4.
   */
  public static boolean limitedFeatures;

  public static boolean restrictedFeatures;

  public static boolean proEdition;

  public static String editionName;

  public static String licensedName;

  /**
   * Replaced by the lower-cased editionName as soon as the constructor applies a license.
   */
  public static String editionKey = "professional";

  /**
   * Bit set of the F2 constants below, rebuilt from zero by applyLicense and tested through
   * hasFlag.
   */
  public static int licenseFlags = 0;

  private final static int F2KEYFILE = 1;

  private final static int F2EVALUATION = 8;

  private final static int F2PUBKEY = 2;

  /**
   * The only flag that makes a license count as licensed; it is set only after a valid signature
   * and an accepted date check.
   */
  private final static int F2OK = 4;

  private final static int F2EXPIRED = 16;

  public LicenseManager() {
    loadLicenseFile();
    // Keeps the license string read at start-up, before any import can replace licenseData.
    licenseData.previousLicense = licenseData.getLicense();
  }

  public final void loadLicenseFile() {
    // Tries the current ".license" file first, then the ".key" names in the license and config
    // directories. If no file exists, readLicenseFile returns an empty string, and applyLicense
    // runs with no parameters and version 0.
    File file = new File(AppState.dataDir, PathConstants.licenseDir +"MM3-WebAssistant.license");
    if (!file.isFile()) {
      file = new File(AppState.dataDir, PathConstants.licenseDir +"MM3-WebAssistant.key");
      if (!file.isFile()) {
        file = new File(AppState.dataDir, PathConstants.configDir + "MM3-WebAssistant.key");
      }
    }

    String content = readLicenseFile(file);
    applyLicense(content, false);
  }

  /**
   * Feeds licenseData.getHashBytes() to a SHA1withDSA verifier. The verifier checks it against the
   * signature from getKeySuffix, which is passed through Base64.filterAlphabet and then decoded.
   * The public key is an X.509-encoded DSA key decoded from HtmlPages string 5. Any exception,
   * such as a malformed key or signature, yields false.
   */
  private final boolean verifySignature() {
    try {
      Signature dsa = Signature.getInstance("SHA1withDSA");
      KeyFactory keyFactory = KeyFactory.getInstance("DSA");

      String source = HtmlPages.getStringDefault(5);
      String keyString = source;
      KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(keyString));
      PublicKey publicKey = keyFactory.generatePublic(keySpec);

      dsa.initVerify(publicKey);
      dsa.update(licenseData.getHashBytes());
      String signature = licenseData.getKeySuffix();
      String publicKey0 = signature;
      String publicKeyX = Base64.filterAlphabet(publicKey0);
      byte[] data = Base64.decode(publicKeyX);
      return dsa.verify(data);
    }
    catch (Exception e) {
      return false;
    }
  }

  private final boolean applyLicense(String content, boolean verifyFile) {
    boolean licensed = false;
    int version = 0;
    // Resetting first keeps fields that are absent from the new content from keeping values of an
    // earlier load or import.
    licenseData.reset();
    // The system language is only a starting value; it is set again below from the file's
    // "language" entry.
    licenseData.setLanguage(AppState.parseLanguage(System.getProperty("user.language")));

    QueryParams params = new QueryParams(0);
    version = parseHeader(content, params);

    licenseData.setCompany(params.getString("company"));
    licenseData.setSalutation(params.getString("address"));
    licenseData.setFirstName(params.getString("firstName"));
    licenseData.setLastName(params.getString("lastName"));

    // The underscore keys are read only when the camel-case keys gave no name.
    if (!licenseData.hasFirstName()) {
      licenseData.setFirstName(params.getString("first_name"));
    }
    if (!licenseData.hasLastName()) {
      licenseData.setLastName(params.getString("last_name"));
    }

    licenseData.setEmail(params.getString("email"));
    licenseData.setLanguage(AppState.parseLanguage(params.getString("language")));

    // A file with a "register" entry but no "license" entry gets the private license name.
    if (params.has("register") && !params.has("license")) {
      params.put("license", "MM3-WebAssistant Private");
    }

    licenseData.setLicense(params.getString("license"));
    licenseData.setRegisterDate(params.getString("registerDate"));
    licenseData.setUpdateDate(params.getString("updateDate"));
    licenseData.setMessage(params.getString("message"));
    licenseData.setCoupon(params.getString("coupon"));
    licenseData.setKey(params.getString("key"));

    licenseFlags = 0;

    // old key files carry no language entry
    if (params.getObject("language") == null){
      licenseFlags |= F2KEYFILE;
    }

    // With a valid signature, a license whose name contains "Evaluation" gets F2OK only while the
    // current time lies between a fixed lower bound and its update time. Any other license gets
    // F2EXPIRED when its update time precedes a fixed cutoff, unless isLicense(6) is true.
    if (verifySignature()) {
      long compDate = licenseData.getUpdateTime();
      long nowDate = System.currentTimeMillis();

      if (licenseData.getLicenseName().indexOf("Evaluation") != -1) {
        licenseFlags |= F2EVALUATION;
        licenseFlags |= (1116021600962L <= nowDate && nowDate <= compDate)? F2OK : F2EXPIRED;
      }
      else {
        licenseFlags |= (!licenseData.isLicense(6) && compDate < 1118613600962L)? F2EXPIRED : F2OK;
      }
    }
    else {
      // Without a valid signature F2OK is never set; only F2PUBKEY may be set, when the email
      // passes isValidEmail.
      TextSanitizer instance = new TextSanitizer();
      if (instance.isValidEmail(licenseData.getEmail())) {
        licenseFlags |= F2PUBKEY;
      }
    }

    // When not licensed, licensedName is "Private", the three lower edition booleans are true and
    // the feature flags are false. A licensed edition 3 gives plusEdition, restrictedFeatures and
    // limitedFeatures true and the rest false.
    LicenseManager.edition = licenseData.getLicenseLevel();
    LicenseManager.editionName = licenseData.getLicenseTypeName(LicenseManager.edition);
    LicenseManager.editionKey = LicenseManager.editionName.toLowerCase();
    licensed = (licenseFlags & F2OK) == F2OK;
    LicenseManager.licensedName = (!licensed)? "Private" : LicenseManager.editionName;
    LicenseManager.basicEdition = !licensed || LicenseManager.edition == 1;
    LicenseManager.standardEdition = LicenseManager.basicEdition || (licensed && LicenseManager.edition == 2);
    LicenseManager.plusEdition = LicenseManager.standardEdition || (licensed && LicenseManager.edition == 3);
    LicenseManager.proEdition = licensed && LicenseManager.edition == 4;
    LicenseManager.restrictedFeatures = LicenseManager.proEdition || (licensed && LicenseManager.edition == 3);
    LicenseManager.limitedFeatures = LicenseManager.restrictedFeatures || (licensed && LicenseManager.edition == 2);

    // rewrite older formats as a current license file and drop the old key file; an import is
    // kept only when it verifies
    if ((verifyFile ? licensed : version < 5) && saveLicense()) {
      try {
        // For version 3 or lower the config directory's key file is deleted, and for version 4 the
        // license directory's. Version 5 deletes nothing, and deletion errors are ignored.
        if (version <= 3) {
          (new File(AppState.dataDir, PathConstants.configDir +"MM3-WebAssistant.key")).delete();
        }
        else if (version <= 4) {
          (new File(AppState.dataDir, PathConstants.licenseDir +"MM3-WebAssistant.key")).delete();
        }
      }
      catch (Exception e) {
      }
    }

    return licensed;
  }

  /**
   * Reads the version that follows the 26-character "MM3-WebAssistant Register " prefix on the
   * first line. Each later line that is longer than two characters and does not start with '#'
   * goes to params.parseLine with '=' as the separator. A non-numeric version, for example a
   * "Crypto" header, leaves 0 and no parameters. An error on a later line keeps the version and
   * the lines parsed before it.
   */
  private final int parseHeader(String content, QueryParams params) {
    int version = 0;

    try {
      StringTokenizer tokenizer = new StringTokenizer(content, "\n");
      if (tokenizer.hasMoreTokens()) {
        String line = tokenizer.nextToken();
        if (line.startsWith("MM3-WebAssistant Register ")) {
          version = Integer.parseInt(line.substring(26).trim());

          while (tokenizer.hasMoreTokens()) {
            if ((line = tokenizer.nextToken()).length() > 2 && line.charAt(0) != '#') {
              params.parseLine(line, '=');
            }
          }
        }
      }
    }
    catch (Exception e) {
    }

    return version;
  }

  /**
   * Reads the file as ISO-8859-1, trims each line, drops blank and '#' lines and joins the rest
   * with '\n'. The result is empty unless it starts with "MM3-WebAssistant ", and any I/O error
   * also gives an empty string.
   */
  private final String readLicenseFile(File file) {
    String content = "";

    try {
      StringBuffer buffer = new StringBuffer(1000);
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));

      for (String line;(line = reader.readLine()) != null;) {
        if ((line = line.trim()).length() > 0 && line.charAt(0) != '#') {
          buffer.append(line).append('\n');
        }
      }

      reader.close();

      content = buffer.toString();
      if (!content.startsWith("MM3-WebAssistant ")) {
        content = "";
      }
    }
    catch (Exception e) {
      content = "";
    }

    return content;
  }

  /**
   * Writes a version-5 header, a '#' line with the current time and edition names, a blank line,
   * and whatever licenseData.appendAll adds. The returned text goes first to a dated backup named
   * after the license type, then to the main license file. A failed backup is ignored; only an
   * exception while writing the main file returns false.
   */
  public final boolean saveLicense() {
    StringBuffer buffer = new StringBuffer(1000).append("MM3-WebAssistant Register 5").append("\r\n").append('#');

    buffer.append(new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.ENGLISH).format(new Date()));
    buffer.append(" - ");

    if (LicenseManager.editionName != null) {
      buffer.append(LicenseManager.editionName);
      // An unlicensed file, for example, shows its edition name followed by " (Private)".
      if (!LicenseManager.editionName.equals(LicenseManager.licensedName)) {
        buffer.append(" (").append(LicenseManager.licensedName).append(')');
      }
    }

    buffer.append(" 2005/240");

    buffer.append("\r\n\r\n");
    String licenseText = licenseData.appendAll(buffer);

    try {
      File dir = new File(AppState.dataDir, PathConstants.licenseDir);
      dir.mkdirs();

      // dated backup copy
      try {
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(dir,
          licenseData.getLicenseTypeName(licenseData.getLicenseLevel()) +' '+
          (new SimpleDateFormat("yyyy.MM.dd-HH.mm", Locale.ENGLISH).format(new Date())))),
          "ISO-8859-1"
        );

        writer.write(licenseText);
        writer.flush();
        writer.close();
      }
      catch (Exception e) {
      }

      OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "MM3-WebAssistant.license")), "ISO-8859-1");
      writer.write(licenseText);
      writer.flush();
      writer.close();

      return true;
    }
    catch (Exception e) {
    }
    return false;
  }

  public final boolean importRegistration(Component owner) {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(HtmlPages.getStringDefault(153));
    fileChooser.setDialogType(0);              // javax.swing.JFileChooser.OPEN_DIALOG
    fileChooser.setFileSelectionMode(2);       // javax.swing.JFileChooser.FILES_AND_DIRECTORIES
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.setCurrentDirectory(AppState.dataDir);
    fileChooser.setSelectedFile(new File(AppState.dataDir, "MM3-WebAssistantRegister.txt"));
    fileChooser.addChoosableFileFilter(new RegisterFileFilter(this));

    // Cancelling the chooser returns false and leaves the current license in place.
    if (fileChooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
      return false;
    }

    String content = readLicenseFile(fileChooser.getSelectedFile());
    int index;

    if (content.length() <= 0) {
      JOptionPane.showMessageDialog(owner, HtmlPages.getStringDefault(149),
        HtmlPages.getStringDefault(150), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    boolean decrypted = true;

    // A first line starting with "MM3-WebAssistant Register Crypto " marks an encrypted file.
    // Everything from the first newline onward is decrypted with the entered password.
    if ((index = content.indexOf('\n')) != -1
        && content.substring(0, index).startsWith("MM3-WebAssistant Register Crypto ")) {
      decrypted = false;

      // ask for the password until decryption succeeds or the user cancels
      do {
        try {
          String dpassword = JOptionPane.showInputDialog(owner, HtmlPages.getStringDefault(151),
            HtmlPages.getStringDefault(152), JOptionPane.QUESTION_MESSAGE
          );
          // Cancelling the password dialog leaves decrypted false, so the stored file is reloaded
          // and the error dialog is shown. A failed decryption throws and asks again.
          if (dpassword == null) {
            break;
          }
          content = decryptLicense(content.substring(index), dpassword);
          decrypted = true;
          break;
        }
        catch (Exception e) {
        }
      } while (!decrypted);
    }

    if (decrypted && applyLicense(content, true)) {
      return !showExpiredNotice(owner);
    }
    // Reloading makes the static fields describe the stored file again rather than the rejected
    // import.
    loadLicenseFile();
    JOptionPane.showMessageDialog(owner, HtmlPages.getStringDefault(149),
      HtmlPages.getStringDefault(150), JOptionPane.ERROR_MESSAGE);

    return false;
  }

  /**
   * Returns true after showing an error dialog when F2EXPIRED is set, using the evaluation texts
   * if F2EVALUATION is also set. Otherwise it shows nothing and returns false.
   */
  public final boolean showExpiredNotice(Component owner) {
    if (hasFlag(F2EXPIRED)) {
      int msgi;
      int titlei;

      if (hasFlag(F2EVALUATION)) {
        msgi = 190;
        titlei = 191;
      }
      else {
        msgi = 188;
        titlei = 189;
      }

      JOptionPane.showMessageDialog(owner, HtmlPages.getStringDefault(msgi),
        HtmlPages.getStringDefault(titlei), JOptionPane.ERROR_MESSAGE);
      return true;
    }
    return false;
  }

  /**
   * Keeps only ASCII letters and digits of the password and appends a fixed suffix; a null
   * password uses the suffix alone. DESKeySpec uses the first eight bytes, so "ab-12" becomes
   * "ab12MM3WAPro" and keys on "ab12MM3W". With eight or more letters and digits, the suffix plays
   * no part.
   */
  private final String decryptLicense(String content, String password) throws Exception {
    String dpassword;

    if (password == null) {
      dpassword = "MM3WAPro";
    }
    else {
      int len = password.length();
      StringBuffer buffer = new StringBuffer(len + 8);

      // only letters and digits of the password are used
      for (int i = 0; i < len; i++) {
        char ch = password.charAt(i);
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch <= '9' && ch >= '0')) {
          buffer.append(ch);
        }
      }

      dpassword = buffer.append("MM3WAPro").toString();
    }

    Cipher cipher = Cipher.getInstance("DES");
    SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
    SecretKey secretKey = factory.generateSecret(new DESKeySpec(dpassword.getBytes("ISO-8859-1")));

    // Mode 2 is Cipher.DECRYPT_MODE. The ciphertext is Base64 after filterAlphabet, and the plain
    // bytes are read back as ISO-8859-1; exceptions propagate to importRegistration.
    cipher.init(2, secretKey);

    return new String(cipher.doFinal(Base64.decode(Base64.filterAlphabet(content))), "ISO-8859-1");
  }

  public final String toString() {
    return "";
  }

  public final String getEditionLabel() {
    return HtmlPages.getStringDefault(licenseData.getLanguage() == 1? 310 : 309);
  }

  /**
   * Saves and then reloads so the static fields match what was written, then returns the result of
   * sending the registration with the given settings.
   */
  public final int applySettings(SurfSettings state) throws Exception {
    saveLicense();
    loadLicenseFile();

    return WebAssistantHandler.sendRegistration(state);
  }

  /**
   * True when any bit of flag is set in licenseFlags, so ORed flags test for any one of them.
   */
  public final static boolean hasFlag(int flag) {
    return (licenseFlags & flag) > 0;
  }
}
