/*
 * Serializable key with a text value and three extra texts; the texts start empty and the Integer
 * key starts null.
 */
package com.teltatro.android.parents.model.entity;

import java.io.Serializable;

/**
 * Key, Value 组合对象
 */
@SuppressWarnings("serial")
public class KeyValuePair implements Serializable {
    public Integer key;
    public String value = "";
    public String ext1 = "";
    public String ext2 = "";
    public String ext3 = "";
}
