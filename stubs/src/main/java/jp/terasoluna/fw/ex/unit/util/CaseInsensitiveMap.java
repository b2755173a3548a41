/*
 * Stand-in for the maker's unit-test library, which may not be fetched: a map whose get ignores
 * the key's case.
 */
package jp.terasoluna.fw.ex.unit.util;

import java.util.Map;
import java.util.TreeMap;

public class CaseInsensitiveMap<V> extends TreeMap<String, V> {

    private static final long serialVersionUID = 1L;

    public CaseInsensitiveMap(Map<String, ? extends V> map) {
        super(String.CASE_INSENSITIVE_ORDER);
        putAll(map);
    }
}
