package com.teltatro.android.parents.model.receive.pay;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.AliPayOrderState;

/**
 * Response holder whose result is a single AliPayOrderState object.
 */
public class ReceiveQueryAliPayOrderState extends BaseReceive {
    /**
     * Stays null unless the reply sets it; check before reading state.
     */
    public AliPayOrderState result;
}
