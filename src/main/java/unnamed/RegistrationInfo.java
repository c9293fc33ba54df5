/*
 * Holds a user's registration record and turns it into three outputs: CRLF-separated key=value
 * text, URL form parameters, and a byte string built for hashing. Every string setter runs its
 * input through trimOrNull, so a blank value is stored as null. Getters then return "" for null,
 * and the has* methods test for null. Licenses are int codes 0 to 8, with 6 as the default and
 * fallback. Register and update dates are kept as epoch milliseconds, with 0 meaning unset, and
 * are parsed and formatted through the shared static dateFormat, which the update checker also
 * uses.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RegistrationInfo {

    /**
     * Shared by every instance and by other classes. parseDate switches it to non-lenient before
     * each parse.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
    public String company;
    public int salutation;
    public String firstName;
    public String lastName;
    public String email;
    public int language;
    public int license;
    /**
     * Compared with license in appendPostParams: an upgrade parameter is sent only when the two
     * differ.
     */
    public int previousLicense;
    public long registerTime;
    public long updateTime;
    public String message;
    public String coupon;
    public String key;

    public RegistrationInfo() {
        company = null;
        salutation = 0;
        firstName = null;
        lastName = null;
        email = null;
        language = 0;
        // Code 6 is the fallback license, which licenseName turns into the private license name.
        license = 6;
        previousLicense = 6;
        registerTime = 0L;
        updateTime = 0L;
        message = null;
        coupon = null;
        key = null;
    }

    public final void setCompany(String s) {
        company = trimOrNull(s);
    }

    public final String getCompany() {
        if(company != null)
            return company;
        else
            return "";
    }

    public final boolean hasCompany() {
        return company != null;
    }

    public final void setSalutation(int i) {
        salutation = i;
    }

    /**
     * Only the exact trimmed text "Mrs." selects 1. Any other text, including null or blank, gives
     * 0, which getSalutationText shows as "Mr.".
     */
    public final void setSalutation(String s) {
        s = trimOrNull(s);
        if("Mrs.".equals(s)) {
            salutation = 1;
            return;
        } else {
            salutation = 0;
            return;
        }
    }

    public final int getSalutation() {
        return salutation;
    }

    public final String getSalutationText() {
        if(salutation == 1)
            return "Mrs.";
        else
            return "Mr.";
    }

    public final boolean isMr() {
        return 0 == salutation;
    }

    public final void setFirstName(String s) {
        firstName = trimOrNull(s);
    }

    public final String getFirstName() {
        if(firstName != null)
            return firstName;
        else
            return "";
    }

    public final boolean hasFirstName() {
        return firstName != null;
    }

    public final void setLastName(String s) {
        lastName = trimOrNull(s);
    }

    public final String getLastName() {
        if(lastName != null)
            return lastName;
        else
            return "";
    }

    public final boolean hasLastName() {
        return lastName != null;
    }

    /**
     * When both names are set they are joined with a single space; otherwise whichever one is set
     * is returned.
     */
    public final String getFullName() {
        if(firstName != null && lastName != null)
            return (new StringBuffer(100)).append(firstName).append(' ').append(lastName).toString();
        if(firstName != null)
            return firstName;
        if(lastName != null)
            return lastName;
        else
            return "";
    }

    public final boolean hasName() {
        return firstName != null || lastName != null;
    }

    public final void setEmail(String s) {
        email = new TextSanitizer().sanitize(trimOrNull(s));
    }

    public final String getEmail() {
        if(email != null)
            return email;
        else
            return "";
    }

    public final boolean hasEmail() {
        return email != null;
    }

    public final void setLanguage(int i) {
        language = i;
    }

    public final int getLanguage() {
        return language;
    }

    /**
     * Code 1 maps to "de"; every other value maps to "en".
     */
    public final String getLanguageCode() {
        if(language == 1)
            return "de";
        else
            return "en";
    }

    public final void setKey(String s) {
        key = trimOrNull(s);
    }

    public final void setMessage(String s) {
        message = trimOrNull(s);
    }

    public final String getHtmlMessage() {
        if(message != null)
            return (new StringBuffer(100)).append("<html>").append(message).toString();
        else
            return "";
    }

    public final boolean hasMessage() {
        return message != null;
    }

    public final void setCoupon(String s) {
        coupon = trimOrNull(s);
    }

    public final String getCoupon() {
        if(coupon != null)
            return coupon;
        else
            return "";
    }

    public final boolean hasCoupon() {
        return coupon != null;
    }

    public final void setRegisterDate(String s) {
        // A blank or unparsable date gives 0, which hasRegisterDate and getRegisterDate treat as
        // unset.
        registerTime = parseDate(s);
    }

    public final String getRegisterDate() {
        if(registerTime > 0L)
            return dateFormat.format(new Date(registerTime));
        else
            return "";
    }

    public final boolean hasRegisterDate() {
        return registerTime > 0L;
    }

    public final void setUpdateDate(String s) {
        // If parsing fails, updateTime stays 0 and the end-of-day adjustment below is skipped.
        updateTime = parseDate(s);
        if(updateTime > 0L) {
            // move the time to the last millisecond of that day
            try {
                Calendar calendar;
                (calendar = Calendar.getInstance(Locale.ENGLISH)).setLenient(true);
                calendar.setTimeInMillis(updateTime);
                // Calendar fields 14, 13, 12 and 11 are MILLISECOND, SECOND, MINUTE and
                // HOUR_OF_DAY.
                calendar.set(14, 999);
                calendar.set(13, 59);
                calendar.set(12, 59);
                calendar.set(11, 23);
                updateTime = calendar.getTimeInMillis();
            }
            catch(Exception _ex) { }
        }
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final String getUpdateDate() {
        if(updateTime > 0L)
            return dateFormat.format(new Date(updateTime));
        else
            return "";
    }

    public final boolean hasUpdateDate() {
        return updateTime > 0L;
    }

    public final void setLicense(int i) {
        license = i;
    }

    /**
     * Matching is exact after trimming. Any unmatched text, null included, falls back to code 6.
     */
    public final void setLicense(String s) {
        s = trimOrNull(s);
        if("MM3-WebAssistant Basic".equals(s)) {
            license = 7;
            return;
        }
        if("MM3-WebAssistant Standard".equals(s)) {
            license = 8;
            return;
        }
        if("MM3-WebAssistant Professional (Evaluation)".equals(s)) {
            license = 0;
            return;
        }
        if("MM3-WebAssistant Professional (Single)".equals(s)) {
            license = 1;
            return;
        }
        if("MM3-WebAssistant Professional (Multi 10)".equals(s)) {
            license = 2;
            return;
        }
        if("MM3-WebAssistant Professional (Multi 20)".equals(s)) {
            license = 3;
            return;
        }
        if("MM3-WebAssistant Professional (Multi 50)".equals(s)) {
            license = 4;
            return;
        }
        if("MM3-WebAssistant Professional (Multi 100)".equals(s)) {
            license = 5;
            return;
        } else {
            license = 6;
            return;
        }
    }

    public final int getLicense() {
        return license;
    }

    public final String getLicenseName() {
        return licenseName(license);
    }

    /**
     * Reverse of setLicense(String). Code 6 and every unknown code give the private license name,
     * so an unknown code reads back as code 6.
     */
    private final String licenseName(int i) {
        switch(i) {
        case 0:
            return "MM3-WebAssistant Professional (Evaluation)";

        case 1:
            return "MM3-WebAssistant Professional (Single)";

        case 2:
            return "MM3-WebAssistant Professional (Multi 10)";

        case 3:
            return "MM3-WebAssistant Professional (Multi 20)";

        case 4:
            return "MM3-WebAssistant Professional (Multi 50)";

        case 5:
            return "MM3-WebAssistant Professional (Multi 100)";

        case 7:
            return "MM3-WebAssistant Basic";

        case 8:
            return "MM3-WebAssistant Standard";

        case 6:
        default:
            return "MM3-WebAssistant Private";
        }
    }

    public final boolean isLicense(int i) {
        return license == i;
    }

    /**
     * Groups license codes into levels. Codes 0 to 5 give level 4, code 8 gives 3, code 7 gives 2,
     * and code 6 or anything else gives 1.
     */
    public final int getLicenseLevel() {
        switch(license) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            return 4;

        case 6:
        default:
            return 1;

        case 7:
            return 2;

        case 8:
            return 3;
        }
    }

    /**
     * Takes a level from getLicenseLevel, not a license code. For example, license 3 gives level
     * 4, which gives "Professional". Unknown levels read "Private".
     */
    public final String getLicenseTypeName(int i) {
        switch(i) {
        default:
            return "Private";

        case 2:
            return "Basic";

        case 3:
            return "Standard";

        case 4:
            return "Professional";
        }
    }

    public final String toString() {
        StringBuffer stringbuffer = new StringBuffer(500);
        appendAll(stringbuffer);
        return stringbuffer.toString();
    }

    /**
     * The salutation line is always written, even when only one name is set.
     */
    public final void appendPersonName(StringBuffer stringbuffer) {
        stringbuffer.append("address=").append(getSalutationText()).append("\r\n");
        if(firstName != null)
            stringbuffer.append("firstName=").append(TextEncoder.encodeText(firstName)).append("\r\n");
        if(lastName != null)
            stringbuffer.append("lastName=").append(TextEncoder.encodeText(lastName)).append("\r\n");
    }

    /**
     * Returns the whole buffer content, including anything the caller had already put in it. The
     * email is written without encodeText. Register date, update date and key appear only when a
     * key is set.
     */
    public final String appendAll(StringBuffer stringbuffer) {
        if(company != null)
            stringbuffer.append("company=").append(TextEncoder.encodeText(company)).append("\r\n");
        if(hasName())
            appendPersonName(stringbuffer);
        if(email != null)
            stringbuffer.append("email=").append(email).append("\r\n");
        stringbuffer.append("language=").append(getLanguageCode()).append("\r\nlicense=").append(getLicenseName()).append("\r\n");
        if(hasMessage())
            stringbuffer.append("message=").append(TextEncoder.encodeText(message)).append("\r\n");
        if(hasCoupon())
            stringbuffer.append("coupon=").append(TextEncoder.encodeText(coupon)).append("\r\n");
        if(key != null) {
            if(hasRegisterDate())
                stringbuffer.append("registerDate=").append(getRegisterDate()).append("\r\n");
            if(hasUpdateDate())
                stringbuffer.append("updateDate=").append(getUpdateDate()).append("\r\n");
            stringbuffer.append("key=").append(key).append("\r\n");
        }
        return stringbuffer.toString();
    }

    /**
     * Each parameter ends with '&', so the buffer always ends with a trailing '&'.
     */
    public final void appendPostParams(StringBuffer stringbuffer) {
        if(company != null)
            stringbuffer.append("company=").append(TextEncoder.encodeUrl(company)).append('&');
        stringbuffer.append("address=").append(getSalutationText()).append('&');
        if(firstName != null) {
            String s = TextEncoder.encodeUrl(firstName);
            stringbuffer.append("firstName=").append(s).append('&');
        }
        if(lastName != null) {
            String s = TextEncoder.encodeUrl(lastName);
            stringbuffer.append("lastName=").append(s).append('&');
        }
        if(previousLicense != license)
            stringbuffer.append("upgrade=").append(licenseName(previousLicense)).append('&');
        // The email parameter is written even when no email is set.
        stringbuffer.append("email=").append(TextEncoder.encodeUrl(email)).append('&');
    }

    public final StringBuffer languageAndLicenseParams() {
        // Returns a new buffer with language and license parameters, ending with '&'.
        return (new StringBuffer(500)).append("language=").append(getLanguageCode()).append("&license=").append(getLicenseName()).append('&');
    }

    /**
     * Concatenates fields in a fixed order, so the bytes change if that order changes. The order
     * is license name, register date, the first four key characters, update date, email, encoded
     * company, salutation and names, message, and coupon. Unset dates add "". The ISO-8859-1
     * conversion is why the method declares Exception.
     */
    public final byte[] getHashBytes()
        throws Exception {
        StringBuffer stringbuffer = new StringBuffer(500);
        stringbuffer.append(getLicenseName()).append(getRegisterDate());
        // A key shorter than four characters adds nothing. getKeySuffix returns the rest, so for
        // key "ABCD1234" the hash uses "ABCD" and the suffix is "1234".
        if(key != null && key.length() >= 4)
            stringbuffer.append(key.substring(0, 4));
        stringbuffer.append(getUpdateDate());
        if(hasEmail())
            stringbuffer.append(email);
        if(company != null)
            stringbuffer.append(TextEncoder.encodeText(company));
        if(hasName()) {
            stringbuffer.append(getSalutationText());
            if(firstName != null)
                stringbuffer.append(TextEncoder.encodeText(firstName));
            if(lastName != null)
                stringbuffer.append(TextEncoder.encodeText(lastName));
        }
        if(hasMessage())
            stringbuffer.append(TextEncoder.encodeText(message));
        if(hasCoupon())
            stringbuffer.append(TextEncoder.encodeText(coupon));
        return stringbuffer.toString().getBytes("ISO-8859-1");
    }

    /**
     * Restores the constructor defaults except previousLicense, which keeps its current value.
     */
    public final void reset() {
        company = null;
        salutation = 0;
        firstName = null;
        lastName = null;
        email = null;
        language = 0;
        license = 6;
        registerTime = 0L;
        updateTime = 0L;
        message = null;
        coupon = null;
        key = null;
    }

    /**
     * Returns the trimmed text, or null when the input is null or only whitespace: "  x " gives
     * "x" and "   " gives null.
     */
    public final String trimOrNull(String s) {
        if(s != null && (s = s.trim()).length() > 0)
            return s;
        else
            return null;
    }

    /**
     * Parsing is strict against the yyyy.MM.dd pattern. A parse error is swallowed and, like blank
     * input, returns 0.
     */
    private final long parseDate(String s) {
        if((s = trimOrNull(s)) != null)
            try {
                dateFormat.setLenient(false);
                return dateFormat.parse(s).getTime();
            }
            catch(Exception _ex) { }
        return 0L;
    }

    /**
     * A key of four characters or fewer gives "", so the suffix never overlaps the four characters
     * used in getHashBytes.
     */
    public final String getKeySuffix() {
        if(key == null || key.length() <= 4)
            return "";
        else
            return key.substring(4);
    }

}
