package com.teltatro.android.parents.model.receive.study;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.EfficiencyEvaluationWrapper;

import java.util.ArrayList;

/**
 * Response holder whose result is a list of EfficiencyEvaluationWrapper entries, returned through
 * the list accessor.
 */
public class ReceiveGetEfficiencyEvaluations extends BaseReceiveList {
    public ArrayList<EfficiencyEvaluationWrapper> result;

    /**
     * Overrides the list accessor so base-typed callers get this typed field; it can be null
     * rather than empty.
     */
    @Override
    public ArrayList<EfficiencyEvaluationWrapper> getResult() {
        return result;
    }
}
