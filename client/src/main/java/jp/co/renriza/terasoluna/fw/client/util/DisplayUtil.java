/*
 * Turns an object into a display string: null gives "null", object arrays and lists are joined in
 * order, sets are sorted by natural order, maps are sorted by the string form of each key, and
 * anything else uses its own toString(). Joined forms use ", " inside square brackets, e.g. a list
 * of b and a gives [b, a] while a set of the same gives [a, b].
 */
package jp.co.renriza.terasoluna.fw.client.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.renriza.terasoluna.fw.util.ConvertUtil;

public class DisplayUtil {

    public static String toDisplayString(Object obj) {
        if (obj == null) {
            return "null";
        }

        Object target = ConvertUtil.convertPrimitiveArrayToList(obj);

        if (target instanceof Object[]) {
            StringBuffer sb = new StringBuffer();
            for (Object o : (Object[])target) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                // Elements must be non-null, since toString() is called on each.
                sb.append(o.toString());
            }
            return "[" + sb.toString() + "]";
        } else if (target instanceof List) {
            StringBuffer sb = new StringBuffer();
            for (Object o : (List)target) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(o.toString());
            }
            return "[" + sb.toString() + "]";
        } else if (target instanceof Set) {
            StringBuffer sb = new StringBuffer();
            Object[] array = ((Set)target).toArray();
            // Set elements must be mutually Comparable, or the sort throws ClassCastException.
            Arrays.sort(array);
            for (Object o : array) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(o.toString());
            }
            return "[" + sb.toString() + "]";
        } else if (target instanceof Map) {
            StringBuffer sb = new StringBuffer();
            // キーの文字列表現の順に並べる
            Map.Entry[] array = ConvertUtil.toList(((Map)target).entrySet()
                    .toArray(),
                                                   Map.Entry.class)
                    .toArray(new Map.Entry[0]);
            // Keys compare as strings, so numeric keys sort lexically: {9=x, 10=y} becomes [10=y,
            // 9=x].
            Arrays.sort(array, new Comparator<Map.Entry>() {
                public int compare(Map.Entry o1, Map.Entry o2) {
                    return o1.getKey().toString().compareTo(o2.getKey()
                            .toString());
                }
            });
            for (Map.Entry o : array) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                // Values go through string concatenation, so a null value prints as null.
                sb.append(o.getKey() + "=" + o.getValue());
            }
            return "[" + sb.toString() + "]";
        } else {
            return target.toString();
        }
    }
}
