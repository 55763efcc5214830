/*
 * Message detail screen that, when closed, launches this app by package name unless
 * Util.isNoNeedOpenApp returns true.
 */
package com.teltatro.android.parents.activity.message;

import com.teltatro.android.parents.common.Util;

/**
 * 直接用于通知展示的消息详情
 *
 */
public class OnNotifactionShowedResultMessageDetail extends MessageDetail {

    @Override
    public void finish() {
        if (!Util.isNoNeedOpenApp(mContext)) {
            Util.startAPP(mContext, mContext.getPackageName());
        }
        super.finish();
    }
}
