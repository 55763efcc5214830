/*
 * Reply model holding a list of ParentStudent entries and returning that same list from getResult.
 */
package com.teltatro.android.parents.model.receive.account;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.ParentStudent;

import java.util.ArrayList;

public class ReceiveQueryParentStudent extends BaseReceiveList {
    public ArrayList<ParentStudent> result;
    @Override
    public ArrayList<ParentStudent> getResult() {
        return result;
    }
}
