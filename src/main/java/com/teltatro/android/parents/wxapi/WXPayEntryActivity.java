/*
 * Receives the WeChat SDK's callback after a payment, turns its error code into a single result
 * code, broadcasts that code to the app and closes itself. The IWXAPI instance is built in
 * initView and reused by onNewIntent, so initView must have run first. Each response finishes the
 * activity.
 */
package com.teltatro.android.parents.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate to suppress the enter animation for this screen, which
		// closes as soon as a response arrives.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry, R.string.title_activity_wxpay_entry);
	}

	@Override
	protected void initView() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// The result stays -3 for a null response or any non-pay response type. For pay responses
		// the SDK errCode is passed through, with ERR_OK mapped to 0.
		int result = -3;
		String tips = "";
		if(baseResp != null) {
			if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
				result = baseResp.errCode;
				Util.loge("onResp1-----", "baseresp.getType = "+baseResp.getType() + "baseresp.errCode = "+baseResp.errCode+ "baseresp.errStr = "+baseResp.errStr);
				switch (baseResp.errCode) {
					case BaseResp.ErrCode.ERR_OK :
						result = 0;
						tips = "发送成功";
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL :
						tips = "发送取消";
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED :
						tips = "发送被拒绝";
						break;
					case BaseResp.ErrCode.ERR_UNSUPPORT :
						tips = "不支持错误";
						break;
					case BaseResp.ErrCode.ERR_SENT_FAILED :
						tips = "发送失败";
						break;
					default :
						tips = "发送返回";
						break;
				}
			}
		} else {
			tips = "返回了空的BaseResp";
		}
		// The tips are only logged; the broadcast carries just the numeric code.
		Util.loge("onResp2-----", tips);

		IntentParams intentParams = new IntentParams();
		intentParams.add("intentPutExtraNameWxPayBaseRespResultCode", result);
		// Receivers read the code under the extra name above, and finish follows so the activity
		// closes right after sending.
		Util.sendBroadcast(mActivity.mContext, "broadcastWxPayBaseRespResultCode", intentParams);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

}
