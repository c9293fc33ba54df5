/*
 * Pins the QueryParams rules: parse splits on a given separator, keeps values undecoded and
 * collects repeated keys into a list, and the typed getters return the default for missing or
 * unreadable values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The parameter rules that start arguments, URL queries and every settings file rest on.
 */
public class QueryParamsTest {

    @Test
    public void queryKeepsRepeatedKeysBareWordsAndRawValues() {
        QueryParams qp = new QueryParams(0);
        // Traced: q stays a%20b, word has no = so it is present with null, the empty segment
        // between && adds nothing, only the first = splits so k is x=y, and the keys come to five.
        qp.parse("q=a%20b&word&tag=1&&tag=2&empty=&k=x=y", '&');

        assertEquals("a%20b", qp.getString("q"));
        assertTrue(qp.has("word"));
        assertNull(qp.getString("word"));
        assertEquals(Arrays.asList(new String[] {"1", "2"}), (List) qp.getObject("tag"));
        assertEquals("1", qp.getString("tag"));
        assertEquals("", qp.getString("empty"));
        assertEquals("x=y", qp.getString("k"));
        assertEquals(5, qp.size());
    }

    @Test
    public void linesAreTrimmedAndBlankKeysDropped() {
        QueryParams qp = new QueryParams(0);
        // parseLine trims key and value, including the trailing carriage return, and a line whose
        // key is blank is dropped.
        qp.parseLine("  name = Surf Set \r", '=');
        qp.parseLine(" = lost", '=');

        assertEquals("Surf Set", qp.getString("name"));
        assertEquals(1, qp.size());
        qp.removeParam("name");
        assertTrue(qp.isEmpty());
    }

    @Test
    public void typedReadsFallBackToTheDefault() {
        QueryParams qp = new QueryParams(0);
        qp.parse("on=yes&off=no&t=TRUE&odd=maybe&n= 42 &bad=4x&big=290304000000", '&');

        assertTrue(qp.getBoolean("on", false));
        assertFalse(qp.getBoolean("off", true));
        assertTrue(qp.getBoolean("t", false));
        assertTrue(qp.getBoolean("odd", true));
        assertFalse(qp.getBoolean("missing", false));
        // " 42 " reads as 42 despite the spaces, while 4x and a missing key both give the default
        // 7.
        assertEquals(42, qp.getInt("n", 7));
        assertEquals(7, qp.getInt("bad", 7));
        assertEquals(7, qp.getInt("missing", 7));
        assertEquals(290304000000L, qp.getLong("big", 0L));
    }

    @Test
    public void putReplacesWhatParsingCollected() {
        QueryParams qp = new QueryParams(0);
        qp.parse("tag=1&tag=2", '&');
        // putInt replaces the parsed two-item list with the single string "3", and put stores a
        // Boolean that getBoolean reads directly.
        qp.putInt("tag", 3);
        qp.put("download", Boolean.TRUE);

        assertEquals("3", qp.getObject("tag"));
        assertTrue(qp.getBoolean("download", false));
    }
}
