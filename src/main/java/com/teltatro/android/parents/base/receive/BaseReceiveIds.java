/*
 * Response carrying a list of string results alongside the inherited state and error.
 */
package com.teltatro.android.parents.base.receive;

import java.util.ArrayList;

public class BaseReceiveIds extends BaseReceive {
    public ArrayList<String> result;
}
