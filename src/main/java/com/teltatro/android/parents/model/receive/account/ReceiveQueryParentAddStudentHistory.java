/*
 * Reply model holding a list of ParentAddStudentHistory entries, exposed with its element type
 * kept through the getResult override.
 */
package com.teltatro.android.parents.model.receive.account;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.ParentAddStudentHistory;

import java.util.ArrayList;

public class ReceiveQueryParentAddStudentHistory extends BaseReceiveList {
    public ArrayList<ParentAddStudentHistory> result;
    @Override
    public ArrayList<ParentAddStudentHistory> getResult() {
        return result;
    }
}
