/*
 * Handles callbacks from the XG push service. Most callbacks only log their own name. When a
 * notification is shown, it sends an app-wide new-message-read broadcast. If the notification's
 * custom content is a JSON object whose "messageType" is 4, it also sends a broadcast that linking
 * to a parent succeeded.
 */
package com.teltatro.android.parents.activity.push;

import android.content.Context;

import com.teltatro.android.parents.common.Util;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		Util.loge("tag", "onRegisterResult");
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		Util.loge("tag", "onUnregisterResult");
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Util.loge("tag", "onSetTagResult");
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		Util.loge("tag", "onDeleteTagResult");
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Util.loge("tag", "onTextMessage");
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		// Returns early when either the context or the click result is null.
		if (context == null || message == null) {
			return;
		}
		// Clicked and deleted notifications are not handled
		if (message.getActionType() != 0L && message.getActionType() == 2L) {
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
		// This broadcast is sent before any check on message, so it goes out even when message is
		// null or its custom content is empty or cannot be parsed.
		Util.sendBroadcast(context, "broadcastReceiverReadNewMessageAction");
		if (message != null) {
			String content = message.getCustomContent();
			JSONObject jsonObj = null;
			if (content != null && content.length() != 0) {
				try {
					// A malformed payload is only printed and leaves jsonObj null, so the
					// messageType lookup below is skipped.
					jsonObj = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObj != null) {
					try {
						// getInt throws when the key is missing, and that is caught below, so no
						// link broadcast is sent. For example, {"messageType":4} sends it but
						// {"messageType":3} does not.
						Integer messageType = jsonObj.getInt("messageType");
						if (messageType != null && messageType == 4) {
							Util.sendBroadcast(context, "broadcastLinkToParentSuccess");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Util.loge("tag", "onNotifactionShowedResult");
	}
}
