/*
 * Static list and array helpers that treat null input as empty; join hands off to StringUtil.join
 * and keeps empty items.
 */
package com.teltatro.android.parents.common;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 数组和列表处理
 */
public class ArrayUtil {

    /**
     * 去掉重复项，保持原来的顺序
     */
    public static ArrayList<String> deduplication(List<String> list) {
        ArrayList<String> result = new ArrayList<String>();
        if (list != null) {
            // LinkedHashSet keeps the first copy of each string in its original position, e.g. [b,
            // a, b] gives [b, a]; a null element survives once.
            result.addAll(new LinkedHashSet<String>(list));
        }
        return result;
    }

    /**
     * 用separator连接各项，例如["a","b"]为"a,b"
     */
    public static String join(List<String> list, String separator) {
        return StringUtil.join(separator, list, false);
    }

    /**
     * 数组长度，null为0
     */
    public static int getLength(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
