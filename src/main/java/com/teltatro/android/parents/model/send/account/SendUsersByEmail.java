/*
 * Changes only the remote method name of SendUsersByUsername, keeping its single string parameter
 * and ReceiveUsersByUsername handler type.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.model.entity.UserExtend;

/**
 * 根据Email查询用户信息
 */
public class SendUsersByEmail extends SendUsersByUsername{

    public SendUsersByEmail(UserExtend userExtend, String UserName) {
        super(userExtend, UserName);
    }

    @Override
    public String apiMethod() {
        return "client.usersByEmail";
    }
}
