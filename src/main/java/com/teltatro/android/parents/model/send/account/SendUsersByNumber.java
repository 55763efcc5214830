/*
 * Inherits everything from SendUsersByUsername except the remote method name, so the number
 * travels in the constructor argument called UserName.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.model.entity.UserExtend;

/**
 * 通过编号（Number）查询出用户信息
 */
public class SendUsersByNumber extends SendUsersByUsername {

    public SendUsersByNumber(UserExtend userExtend, String UserName) {
        super(userExtend, UserName);
    }

    @Override
    public String apiMethod() {
        return "client.getByNumber";
    }
}
