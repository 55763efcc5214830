package com.teltatro.android.parents.model.receive.pay;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.extend.WeiXinPayInfo;

/**
 * Response holder whose result is a single WeiXinPayInfo object.
 */
public class ReceiveGetWeXinPayInfoForParents extends BaseReceive {
    /**
     * Stays null unless the reply sets it; check before reading fields.
     */
    public WeiXinPayInfo result;
}
