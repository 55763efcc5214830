/*
 * Response holder whose result is a single UserExtend object, and is null until it is set.
 */
package com.teltatro.android.parents.model.receive.study;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.UserExtend;

public class ReceiveUsersByUserIdSectionId extends BaseReceive {
    public UserExtend result;
}
