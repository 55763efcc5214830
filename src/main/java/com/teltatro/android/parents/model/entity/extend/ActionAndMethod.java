/*
 * Pairs an action string with a method string, both starting empty.
 */
package com.teltatro.android.parents.model.entity.extend;

public class ActionAndMethod {
    public String action = "";
    public String method = "";
}
