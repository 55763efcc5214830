package com.teltatro.android.parents.model.receive.message;

import com.teltatro.android.parents.base.receive.BaseReceive;

/**
 * Response holder whose result is the unread message count; the field is null when the reply
 * carries no result.
 */
public class ReceiveQueryUnreadMessageTotal extends BaseReceive {
    /**
     * Boxed Integer; unboxing it while null throws NullPointerException, so check first.
     */
    public Integer result;
}
