/*
 * Reply model whose result is a UserExtend object instead of a plain flag.
 */
package com.teltatro.android.parents.model.receive.account;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.UserExtend;

public class ReceiveUserLoginCheck extends BaseReceive {
    public UserExtend result;
}
