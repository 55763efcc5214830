/*
 * Reads the result of a clicked push notification and pulls "messageId" out of its JSON custom
 * content. When an id is found, it opens the message detail screen with it. It finishes itself in
 * every case, so it never stays on screen.
 */
package com.teltatro.android.parents.activity.push;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.activity.message.OnNotifactionShowedResultMessageDetail;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String key = "";
		// This is null when the activity was not started from a notification click, which leaves
		// key empty so no detail screen is opened.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String content = click.getCustomContent();
			JSONObject jsonObj = null;
			String messageId = "";
			if (content != null && content.length() != 0) {
				try {
					jsonObj = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonObj != null) {
					try {
						messageId = jsonObj.getString("messageId");
						key = messageId;
					} catch (JSONException e) {
						Util.doException(e);
					}
				}
			}
		}

		// An empty payload, a parse failure or a missing "messageId" all leave key as "", which
		// skips the launch.
		if (!Util.stringIsEmpty(key)) {
			Intent intent = new Intent(this,
					OnNotifactionShowedResultMessageDetail.class);
			intent.putExtra("intentPutExtraNameMessageId", key);
			// CLEAR_TOP removes any activities above an existing detail screen in the task instead
			// of stacking them under the new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// This runs whether or not the detail screen was started.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initView() {
	}
}
