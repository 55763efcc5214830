/*
 * Stand-in for the push service's receiver base (com.tencent.android.tpush), not the real SDK: turns the
 * PUSH_MESSAGE broadcast that XGPushManager's deliver methods send into onTextMessage / onNotifactionShowedResult.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String customContent = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
        if (intent.getBooleanExtra(XGPushManager.EXTRA_SHOWED, false)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(customContent));
        } else {
            onTextMessage(context, new XGPushTextMessage(customContent));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
