/*
 * Request base that builds its payload in two steps. The subclass's createContainer adds its own
 * parameters. The logged-in parent read through Util.readParentsLoginInfo is then appended as the
 * last parameter.
 */
package com.teltatro.android.parents.base.send;

import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.send.SendDataContainer;

public abstract class BaseOnlyParentsSend extends BaseSend {
    private UserExtend mParentUserExtend;

    public void setUserExtend(UserExtend parentUserExtend) {
        this.mParentUserExtend = parentUserExtend;
    }

    public BaseOnlyParentsSend(UserExtend parentUserExtend) {
        mParentUserExtend = parentUserExtend;
    }

    /**
     * Reads the login info afresh on every call rather than returning the stored field.
     */
    public UserExtend getUserExtend() {
        return Util.readParentsLoginInfo();
   }

    @Override
    public SendDataContainer createContainerEnd() {
        createContainer();
        addParam(getUserExtend());
        return sendData;
    }
}
