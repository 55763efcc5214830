/*
 * JavaScript interface, built on BaseWebViewJs, that StudyMainActivity attaches to its hidden
 * preloading web view.
 */
package com.teltatro.android.parents.activity.study;

import android.content.Context;

import com.teltatro.android.parents.base.BaseWebViewJs;

public class StudyMainActivityWebView extends BaseWebViewJs {

	public StudyMainActivityWebView(Context mContext) {
		super(mContext);
	}

}
