/*
 * Tests how toDisplayString renders null, object and primitive arrays, lists, sets and maps as
 * bracketed comma-separated text, and a plain value through its own text.
 */
package jp.co.renriza.terasoluna.fw.client.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;

import org.junit.Test;

public class DisplayUtilTest {

    @Test
    public void displaysCollections() {
        assertEquals("null", DisplayUtil.toDisplayString(null));
        assertEquals("[a, b]", DisplayUtil.toDisplayString(new String[] { "a", "b" }));
        assertEquals("[1, 2]", DisplayUtil.toDisplayString(new int[] { 1, 2 }));
        assertEquals("[b, a]", DisplayUtil.toDisplayString(Arrays.asList("b", "a")));
        assertEquals("[a, b]", DisplayUtil.toDisplayString(new HashSet<String>(Arrays.asList("b", "a"))));
        TreeMap<Integer, String> map = new TreeMap<Integer, String>();
        map.put(9, "x");
        map.put(10, null);
        // The TreeMap iterates 9 before 10, yet the expected text lists "10=null" first, the order
        // of the entry strings; a null value prints as null.
        assertEquals("[10=null, 9=x]", DisplayUtil.toDisplayString(map));
        assertEquals("7", DisplayUtil.toDisplayString(7));
    }
}
