/*
 * Wraps a server reply whose result is a list of string ids, returned unchanged through the list
 * base type's getResult.
 */
package com.teltatro.android.parents.model.receive.account;

import com.teltatro.android.parents.base.receive.BaseReceiveList;

import java.util.ArrayList;

public class ReceivInstituteIdsMyList extends BaseReceiveList {
    public ArrayList<String> result;
    @Override
    public ArrayList<String> getResult() {
        return result;
    }
}
