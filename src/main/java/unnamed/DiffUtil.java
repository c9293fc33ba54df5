/*
 * Null-tolerant inequality tests for strings, string arrays, file arrays, int arrays and string
 * matrices. Each array method returns true on a length mismatch and otherwise compares elements
 * from the last index down, stopping at the first difference. A null array and an empty array
 * count as equal. The matrix test reuses the string-array test on each row.
 */
package unnamed;

import java.io.File;

public class DiffUtil {

    /**
     * Two nulls are equal; a null and a non-null string always differ.
     */
    public final boolean stringsDiffer(String s, String s1) {
        if(s != null) {
            if(!s.equals(s1))
                return true;
        } else
        if(s1 != null)
            return !s1.equals(s);
        return false;
    }

    public final boolean stringArraysDiffer(String first[], String second[]) {
        // first[i].equals is called, so elements of the first array must not be null when both
        // arrays have the same length.
        if(first != null && second != null) {
            int i;
            if((i = first.length) == second.length) {
                for(; i-- > 0;)
                    if(!first[i].equals(second[i]))
                        return true;

                return false;
            } else {
                return true;
            }
        }
        // Only one side is null here, so they differ only if the other side has elements: null
        // against {} gives false, null against {"a"} gives true.
        if(first != null)
            return first.length != 0;
        if(second != null)
            return second.length != 0;
        return false;
    }

    public final boolean fileArraysDiffer(File first[], File second[]) {
        // Elements are compared with File.equals, which compares abstract pathnames and not file
        // contents.
        if(first != null && second != null) {
            int i;
            if((i = first.length) == second.length) {
                for(; i-- > 0;)
                    if(!first[i].equals(second[i]))
                        return true;

                return false;
            } else {
                return true;
            }
        }
        if(first != null)
            return first.length != 0;
        if(second != null)
            return second.length != 0;
        return false;
    }

    public final boolean intArraysDiffer(int first[], int second[]) {
        if(first != null && second != null) {
            int i;
            if((i = first.length) == second.length) {
                for(; i-- > 0;)
                    if(first[i] != second[i])
                        return true;

                return false;
            } else {
                return true;
            }
        }
        if(first != null)
            return first.length != 0;
        if(second != null)
            return second.length != 0;
        return false;
    }

    public final boolean stringMatrixDiffer(String first[][], String second[][]) {
        // Rows go through stringArraysDiffer, so a null row and an empty row count as equal.
        if(first != null && second != null) {
            int i;
            if((i = first.length) == second.length) {
                for(; i-- > 0;)
                    if(stringArraysDiffer(first[i], second[i]))
                        return true;

                return false;
            } else {
                return true;
            }
        }
        if(first != null)
            return first.length != 0;
        if(second != null)
            return second.length != 0;
        return false;
    }
}
