/*
 * Request base that appends a user as the final parameter, after the subclass's createContainer
 * has run. An explicitly set user is used when present. Otherwise the current bound student of the
 * logged-in parent is read through Util.
 */
package com.teltatro.android.parents.base.send;

import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.send.SendDataContainer;

/**
 * @描述: Send基类
 */
public abstract class BaseSendYesUserExtend extends BaseSend {
    private UserExtend mUserExtend;

    public void setUserExtend(UserExtend userExtend) {
        this.mUserExtend = userExtend;
    }

    public UserExtend getUserExtend() {
        // Evaluated on each call, so setting null brings back the fallback lookup.
        return mUserExtend != null ? mUserExtend : Util.readCurrentBindStudentsInfo(Util.readParentsLoginInfo());
   }

    @Override
    public SendDataContainer createContainerEnd() {
        createContainer();
        sendData.params.add(getUserExtend());
        return sendData;
    }
}
