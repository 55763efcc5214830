/*
 * String helpers that tolerate null: most map null to "" through nullToEmpty, and some write
 * straight into TextView and EditText widgets. The span helpers build small font-tag HTML
 * fragments for displayHtml, which renders them with Html.fromHtml. split and join go in opposite
 * directions, and both treat a null input as empty.
 */
package com.teltatro.android.parents.common;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串处理
 */
public class StringUtil {

    public static String getString(Context context, @StringRes int resId) {
        return context.getString(resId);
    }

    public static String nullToEmpty(String input) {
        return input == null ? "" : input;
    }

    /**
     * 两个字符串相等，null和任何字符串都不相等
     */
    public static boolean noNullEquals(String a, String b) {
        return a != null && a.equals(b);
    }

    public static void setText(TextView textView, String text) {
        textView.setText(nullToEmpty(text));
    }

    /**
     * 按Html显示文本
     */
    public static void displayHtml(TextView textView, String html) {
        textView.setText(Html.fromHtml(nullToEmpty(html)));
    }

    /**
     * 主题色(#26a59a)文字的Html
     */
    public static String span26a59a(String text) {
        return "<font color='#26a59a'>" + nullToEmpty(text) + "</font>";
    }

    /**
     * 红色文字的Html
     */
    public static String spanRed(String text) {
        return "<font color='#ff0000'>" + nullToEmpty(text) + "</font>";
    }

    /**
     * 去掉Html标签，只留文字
     */
    public static String delHTMLTag(String html) {
        // The regex deletes everything from a < to the next >. Entities such as &nbsp; stay as
        // text, and a lone < with no closing > is kept.
        return nullToEmpty(html).replaceAll("<[^>]*>", "").trim();
    }

    public static String removeLastChar(String input) {
        // Null and "" come back unchanged; otherwise the last char is cut off.
        if (input == null || input.length() == 0) {
            return input;
        }
        return input.substring(0, input.length() - 1);
    }

    /**
     * 光标移到输入框的最后
     */
    public static void cursorEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * 分割字符串
     *
     * @param isKeepEmpty 是否保留空项（保留时各项的位置不变）
     */
    public static ArrayList<String> split(String input, String separator, boolean isKeepEmpty) {
        ArrayList<String> result = new ArrayList<String>();
        if (input == null) {
            return result;
        }
        // Pattern.quote makes the separator literal, so "." or "|" split as plain text. Limit -1
        // keeps trailing empty items: "a,,b," split by "," gives [a, "", b, ""] with isKeepEmpty
        // and [a, b] without it.
        for (String item : input.split(Pattern.quote(separator), -1)) {
            if (isKeepEmpty || item.length() > 0) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 用separator连接各项
     *
     * @param isSkipEmpty 是否跳过空项
     */
    public static String join(String separator, List<String> list, boolean isSkipEmpty) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        if (list != null) {
            for (String item : list) {
                // stringIsEmpty also treats whitespace-only items as empty, so with isSkipEmpty,
                // ["a", " ", "b"] joined by "," gives "a,b". Without it, a null item is written as
                // "null".
                if (isSkipEmpty && Util.stringIsEmpty(item)) {
                    continue;
                }
                // The separator goes before each item except the first one written, so skipped
                // items leave no doubled separators.
                if (!isFirst) {
                    sb.append(separator);
                }
                sb.append(item);
                isFirst = false;
            }
        }
        return sb.toString();
    }
}
