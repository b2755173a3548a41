/*
 * Static helpers that turn arrays into Lists: one boxes primitive arrays through
 * java.lang.reflect.Array, and the other copies an object array while checking each element's
 * type.
 */
package jp.co.renriza.terasoluna.fw.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 型変換ユーティリティ。
 */
public class ConvertUtil {

    /**
     * プリミティブ型の配列を、ラッパ型の要素のListに変換する。
     * 
     * @param obj 対象
     * @return プリミティブ型の配列ならそのList、それ以外は引数そのもの
     */
    public static Object convertPrimitiveArrayToList(Object obj) {
        // null, non-arrays and object arrays come back unchanged; only primitive arrays are
        // converted, so int[]{1, 2} gives a List of Integer [1, 2].
        if (obj == null || !obj.getClass().isArray()
                || !obj.getClass().getComponentType().isPrimitive()) {
            return obj;
        }
        int length = Array.getLength(obj);
        List<Object> list = new ArrayList<Object>(length);
        for (int i = 0; i < length; i++) {
            list.add(Array.get(obj, i));
        }
        return list;
    }

    /**
     * 配列を、要素の型を確認しながらListに変換する。
     * 
     * @param array 配列
     * @param elementClass 要素の型
     * @return 要素のList
     * @throws ClassCastException 要素の型が違う場合
     */
    public static <E> List<E> toList(Object[] array, Class<E> elementClass) {
        List<E> list = new ArrayList<E>(array.length);
        for (Object element : array) {
            // Class.cast lets null elements through and throws ClassCastException at the first
            // element of another type.
            list.add(elementClass.cast(element));
        }
        return list;
    }
}
