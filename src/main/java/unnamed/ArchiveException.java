/*
 * Checked exception carrying an integer error code and a detail string beside its message.
 */
package unnamed;

public class ArchiveException extends Exception {

    public int errorCode;
    public String detail;

    public ArchiveException(int i, String s, String s1) {
        super(s);
        errorCode = i;
        detail = s1;
    }
}
