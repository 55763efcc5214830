/*
 * Request base whose payload holds only what the subclass's createContainer adds; no user is
 * appended.
 */
package com.teltatro.android.parents.base.send;

import com.teltatro.android.parents.model.send.SendDataContainer;

/**
 * @描述: Send基类
 */
public abstract class BaseSendNoUserExtend extends BaseSend {
    @Override
    public SendDataContainer createContainerEnd() {
        createContainer();
        return sendData;
    }
}
