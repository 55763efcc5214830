/*
 * Reply model holding a list of Users; getResult returns it as a raw ArrayList, so callers see
 * untyped elements.
 */
package com.teltatro.android.parents.model.receive.account;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.Users;

import java.util.ArrayList;

public class ReceiveUsersByIds extends BaseReceiveList {
    public ArrayList<Users> result;
    @Override
    public ArrayList getResult() {
        return result;
    }
}
