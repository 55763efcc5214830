/*
 * Hands one study reference to a detail page as JSON.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.StudyReferenceWrapper;

public class StudyReferenceWrapperDetailsWebView extends BaseWebViewJs {
	StudyReferenceWrapper studyReferenceWrapper = null;

	public StudyReferenceWrapperDetailsWebView(Context mContext,
			StudyReferenceWrapper studyReferenceWrapper) {
		super(mContext);
		this.studyReferenceWrapper = studyReferenceWrapper;
	}

	/**
	 * Serializes whatever reference the constructor received, including null, on every call.
	 */
	@JavascriptInterface
	public String toJson() {
		return Util.toJson(studyReferenceWrapper);
	}
}
