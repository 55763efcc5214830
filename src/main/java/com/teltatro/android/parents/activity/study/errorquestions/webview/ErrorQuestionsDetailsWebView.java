/*
 * Read-only JavaScript bridge for the details page that ErrorQuestionsDetails builds; the page
 * pulls the question, its reference answers and its knowledge grades as JSON through the three
 * annotated getters. Null lists given to the constructor are replaced by empty ones, so each
 * getter always has a list to serialize.
 */
package com.teltatro.android.parents.activity.study.errorquestions.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;

import java.util.ArrayList;

/**
 * 利用webjavascript接口，完成网页与android的交互
 * 
 */
public class ErrorQuestionsDetailsWebView extends BaseWebViewJs {

	private QuestionWrapper mItem;
	ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;
	ArrayList<KnowledgeGradesWrapper> mKnowledgeList;

	public ErrorQuestionsDetailsWebView(Context context, QuestionWrapper item,
			ArrayList<ReferenceAnswersWrapper> answersWrappers,
			ArrayList<KnowledgeGradesWrapper> knowledgeList) {
		super(context);
		this.mItem = item;
		if (answersWrappers == null) {
			this.mAnswersWrappers = new ArrayList<>();
		} else {
			this.mAnswersWrappers = answersWrappers;
		}
		if (knowledgeList == null) {
			this.mKnowledgeList = new ArrayList<>();
		} else {
			this.mKnowledgeList = knowledgeList;
		}
	}

	/**
	 * @JavascriptInterface 切记加此标注
	 */
	@JavascriptInterface
	public String toJson() {
		return Util.toJson(mItem);
	}

	/**
	 * @JavascriptInterface 切记加此标注
	 */
	@JavascriptInterface
	public String toAnswerJson() {
		return Util.toJson(mAnswersWrappers);
	}

	/**
	 * @JavascriptInterface 切记加此标注
	 */
	@JavascriptInterface
	public String toKnowledgeJson() {
		// Each call makes a fresh KnowledgeBll and reapplies changeKnowledgeScoreAndStateName to
		// every item before serializing; the items are the ones passed in, not copies, so any
		// change it makes persists between calls.
		KnowledgeBll knowledgeBll = new KnowledgeBll();
		for (KnowledgeGradesWrapper temp : mKnowledgeList) {
			knowledgeBll.changeKnowledgeScoreAndStateName(temp);
		}
		return Util.toJson(mKnowledgeList);
	}

}
