/*
 * JavaScript bridge for the knowledge-point details page. The page calls toJson to get the item as
 * JSON after KnowledgeBll has applied its score and state-name step to it.
 */
package com.teltatro.android.parents.activity.study.knowldeganalysis;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;

public class KnowledgeAnalysisDetailsWebView extends BaseWebViewJs{
	private KnowledgeGradesWrapper mItem;
	private KnowledgeBll knowledgeBll = new KnowledgeBll();
	
	public KnowledgeAnalysisDetailsWebView(Context context,KnowledgeGradesWrapper item) {
		super(context);
		mItem = item;
	}

	@JavascriptInterface
	public String toJson() {
		knowledgeBll.changeKnowledgeScoreAndStateName(mItem);
		return Util.toJson(mItem);
	}
}
