package com.teltatro.android.parents.model.receive.message;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.Message;

import java.util.ArrayList;

/**
 * Response holder whose result is a list of Message entries, returned through the list accessor.
 */
public class ReceiveGetMessageByMessageIds extends BaseReceiveList {
    public ArrayList<Message> result;

    /**
     * Returns the field itself, not a copy, so callers' changes alter this response's list.
     */
    @Override
    public ArrayList<Message> getResult() {
        return result;
    }
}
