/*
 * Reply model whose result is one Users object, not a list.
 */
package com.teltatro.android.parents.model.receive.account;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.Users;

public class ReceiveUsersByUsername extends BaseReceive {
    public Users result;
}
