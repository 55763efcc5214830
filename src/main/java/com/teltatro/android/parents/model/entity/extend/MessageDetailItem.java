/*
 * Pairs a name with its text for one message detail row.
 */
package com.teltatro.android.parents.model.entity.extend;

public class MessageDetailItem {
    public String name;
    public String text;

    public MessageDetailItem(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
