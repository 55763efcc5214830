/*
 * Reply model whose result is a single CheckMsgResult object rather than a plain flag.
 */
package com.teltatro.android.parents.model.receive.account;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.CheckMsgResult;

public class ReceiveSendCheckMsgForRegister extends BaseReceive {
    public CheckMsgResult result;
}
