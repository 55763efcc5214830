package com.teltatro.android.parents.model.receive.study;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.Section;

import java.util.ArrayList;

/**
 * Response holder whose result is a list of Section entries, returned through the list accessor.
 */
public class ReceiveSectionActivationMyInCourse extends BaseReceiveList {
    public ArrayList<Section> result;

    /**
     * Returns the field itself, so callers that modify the list change this response.
     */
    @Override
    public ArrayList<Section> getResult() {
        return result;
    }
}
