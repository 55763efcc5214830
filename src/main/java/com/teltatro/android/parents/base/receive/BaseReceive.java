/*
 * Base for API responses; Gson fills state and error, and isError reports failure whenever state
 * is false.
 */
package com.teltatro.android.parents.base.receive;

import com.google.gson.annotations.SerializedName;

/**
 * @描述: Receive基类
 */
public class BaseReceive {
    @SerializedName("state")
    public boolean state;
    @SerializedName("error")
    public String error = "";
    public boolean isError() {
        return !state;
    }
}
