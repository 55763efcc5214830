/*
 * Stand-in for the push service's client (com.tencent.android.tpush), not the real SDK. Registering and
 * unregistering report success to the callback at once. A test delivers a push with deliverTextMessage or
 * deliverShowedNotification: they broadcast PUSH_MESSAGE to the app, where the receiver declared in the manifest
 * (an XGPushBaseReceiver) gets it as onTextMessage / onNotifactionShowedResult. An activity started with the
 * extra EXTRA_CUSTOM_CONTENT counts as opened from a notification click (onActivityStarted).
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushManager {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_SHOWED = "showed";
    private static final String TOKEN = "stand-in-token";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    /**
     * The account is ignored here, unlike the real SDK, which binds the registered token to it.
     */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess(TOKEN, 0);
        }
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess(null, 0);
        }
    }

    /** The click that opened the activity, or null when it was not opened from a notification. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        return new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT), 0L);
    }

    /** For tests: a pass-through message with this custom content (JSON text). */
    public static void deliverTextMessage(Context context, String customContent) {
        deliver(context, customContent, false);
    }

    /** For tests: a notification shown with this custom content (JSON text). */
    public static void deliverShowedNotification(Context context, String customContent) {
        deliver(context, customContent, true);
    }

    private static void deliver(Context context, String customContent, boolean showed) {
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        intent.putExtra(EXTRA_SHOWED, showed);
        context.sendBroadcast(intent);
    }
}
