/*
 * Hands one TipsResult to page script as JSON: the constructor or setItem stores the item, and
 * toJson serializes whichever item is current at the moment script calls it.
 */
package com.teltatro.android.parents.activity.study.studycenter.tips.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.extend.TipsResult;

public class TipsKnowledgesDetailsWebView extends BaseWebViewJs{

	private TipsResult mItem;
	
	public TipsKnowledgesDetailsWebView(Context mContext,TipsResult item) {
		super(mContext);
		mItem = item;
	}
	
	public void setItem(TipsResult item){
		this.mItem = item;
	}

	@JavascriptInterface
	public String toJson() {
		return Util.toJson(mItem);
	}
}
