package com.teltatro.android.parents.model.receive.pay;

import com.teltatro.android.parents.base.receive.BaseReceive;

/**
 * Response holder whose result is a primitive boolean, so a missing value reads as false.
 */
public class ReceiveOrderPayByCard extends BaseReceive {
    /**
     * Because false is also the default, false cannot tell failure from absence.
     */
    public boolean result;
}
