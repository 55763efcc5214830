package com.teltatro.android.parents.model.receive.study;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.TestResultWrapper;

import java.util.ArrayList;

/**
 * Response holder whose result is a list of TestResultWrapper entries, returned through the list
 * accessor.
 */
public class ReceiveTestResultByAssignmentIds extends BaseReceiveList {
    public ArrayList<TestResultWrapper> result;

    /**
     * Exposes the field through the base list accessor; null when no list was set, so check first.
     */
    @Override
    public ArrayList<TestResultWrapper> getResult() {
        return result;
    }
}
