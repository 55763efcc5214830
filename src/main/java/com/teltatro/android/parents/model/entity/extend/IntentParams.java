/*
 * Collects parameters for launching an Intent. Plain values go into a string map, Serializable
 * objects go into a Bundle, and putExtra copies both onto the Intent. Call the add methods first,
 * then putExtra once the Intent exists. The Bundle is attached only if addSerializable has been
 * called.
 */
package com.teltatro.android.parents.model.entity.extend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.common.NumberUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IntentParams {
    /**
     * A repeated name replaces the earlier string value, since a HashMap keeps one value per key.
     */
    private HashMap<String, String> hashMap = new HashMap<>();
    private Bundle bundle = new Bundle();
    private int putSerializableCount = 0;

    public boolean add(String name, int value) {
        hashMap.put(name, NumberUtil.intToString(value));
        return true;
    }

    /**
     * Converts the number with NumberUtil.doubleToString and stores it through the string
     * overload; like every add method, it returns true.
     */
    public boolean add(String name, double value) {
        add(name, NumberUtil.doubleToString(value));
        return true;
    }

    public boolean add(String name, String value) {
        hashMap.put(name, value);
        return true;
    }

    public boolean add(String name, Boolean isTrue) {
        add(name, BaseBll.booleanConvertIntCheckFlag(isTrue));
        return true;
    }

    public void putExtra(Intent intent) {
        if (hashMap != null && hashMap.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> keyValue = iterator.next();
                intent.putExtra(keyValue.getKey(), keyValue.getValue());
            }
        }
        // Runs after the string loop, so a Bundle entry with the same name as a string entry
        // overwrites it on the Intent.
        this.putExtrasBundle(intent);
    }

    /**
     * 对象需要实现Serializable接口
     */
    public void addSerializable(@Nullable String name, @Nullable Serializable value) {
        // Counting calls lets putExtrasBundle skip a Bundle that was never filled; a repeated name
        // still adds to the count.
        this.putSerializableCount++;
        bundle.putSerializable(name, value);
    }

    private void putExtrasBundle(Intent intent) {
        if (bundle == null || this.putSerializableCount <= 0) return;
        intent.putExtras(bundle);
    }
}
