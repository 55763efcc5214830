/*
 * Gives page script a JSON string for the TipsResult list stored at construction, serialized
 * afresh on each toJson call from JavaScript.
 */
package com.teltatro.android.parents.activity.study.studycenter.tips.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.extend.TipsResult;

import java.util.ArrayList;

public class TipsKnowledgesWebView extends BaseWebViewJs{

	private ArrayList<TipsResult> mList;
	
	public TipsKnowledgesWebView(Context mContext,ArrayList<TipsResult> list) {
		super(mContext);
		this.mList = list;
		// A null list becomes an empty one, so toJson yields an empty JSON list rather than null.
		if(this.mList==null){
			this.mList=new ArrayList<TipsResult>();
		}
	}

	@JavascriptInterface
	public String toJson() {
		return Util.toJson(mList);
	}
}
