/*
 * Serves one question, its reference answers and one study-knowledge record to page script as
 * JSON, plus a readiness flag the page can read. The constructor keeps the objects it is given and
 * swaps a null answer list for an empty one, so toAnswerJson never serializes null.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;

import java.util.ArrayList;

public class LearnAndDrillExampleWebView extends BaseWebViewJs {
	private QuestionWrapper mItem;// 试题数据
	private ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;// 试题的资料答案数据
	private KnowledgeGradesWrapper studyKnowledgeGradesWrapper = null;
	private KnowledgeBll knowledgeBll = new KnowledgeBll();
	/**
	 * Set by Java through setIsInit and read by script through isInit; it starts false and nothing
	 * in this class sets it to true.
	 */
	private boolean isInit = false;

	public LearnAndDrillExampleWebView(Context mContext,
			KnowledgeGradesWrapper studyKnowledgeGradesWrapper,
			QuestionWrapper item,
			ArrayList<ReferenceAnswersWrapper> answersWrappers) {
		super(mContext);
		mItem = item;
		isInit = false;
		this.studyKnowledgeGradesWrapper = studyKnowledgeGradesWrapper;
		if (answersWrappers == null) {
			this.mAnswersWrappers = new ArrayList<ReferenceAnswersWrapper>();
		} else {
			this.mAnswersWrappers = answersWrappers;
		}
	}

	@JavascriptInterface
	public boolean isInit() {
		return isInit;
	}

	public void setIsInit(boolean isInit) {
		this.isInit = isInit;
	}

	@JavascriptInterface
	public String toJson() {
		return Util.toJson(mItem);
	}

	@JavascriptInterface
	public String toAnswerJson() {
		return Util.toJson(mAnswersWrappers);
	}

	/**
	 * Each call first passes the stored wrapper to KnowledgeBll.changeKnowledgeScoreAndStateName
	 * and then serializes it, so the page gets the object as that call left it.
	 */
	@JavascriptInterface
	public String studyKnowledgeItemToJson() {
		knowledgeBll
				.changeKnowledgeScoreAndStateName(studyKnowledgeGradesWrapper);
		return Util.toJson(studyKnowledgeGradesWrapper);
	}
}
