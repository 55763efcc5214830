package com.teltatro.android.parents.model.receive.pay;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.AliPayInfo;

/**
 * Response holder whose result is a single AliPayInfo object.
 */
public class ReceiveGetAliPayInfo extends BaseReceive {
    /**
     * Stays null unless the reply sets it; check before reading fields.
     */
    public AliPayInfo result;
}
