/*
 * Exposes one question to page JavaScript: the answer given, the question itself, its reference
 * answers and its knowledge grades. The answer is returned as a string, and the others are
 * serialized to JSON through Util.toJson. The constructor takes the reference answers from the
 * question's extAnswers and keeps the knowledge list as passed, substituting an empty list for
 * null.
 */
package com.teltatro.android.parents.activity.study.studycenter.markingpage;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;

import java.util.ArrayList;

public class AssignmentMarkingWebView extends BaseWebViewJs {
	private QuestionWrapper mItem;
	String mYouAnswer = "";
	ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;
	ArrayList<KnowledgeGradesWrapper> mKnowledgeList;

	public AssignmentMarkingWebView(Context context, QuestionWrapper item,
			String youAnswer, ArrayList<KnowledgeGradesWrapper> knowledgeList) {
		super(context);
		this.mItem = item;
		this.mAnswersWrappers = item.extAnswers;
		// A null knowledge list becomes empty, so toKnowledgeJson can iterate without a null
		// check.
		if (knowledgeList == null) {
			this.mKnowledgeList = new ArrayList<KnowledgeGradesWrapper>();
		} else {
			this.mKnowledgeList = knowledgeList;
		}
		this.mYouAnswer = youAnswer;

	}

	@JavascriptInterface
	public String getYouAnswer() {
		return mYouAnswer;
	}

	@JavascriptInterface
	public String toJson() {
		return Util.toJson(mItem);
	}

	@JavascriptInterface
	public String toAnswerJson() {
		return Util.toJson(mAnswersWrappers);
	}

	@JavascriptInterface
	public String toKnowledgeJson() {
		KnowledgeBll knowledgeBll = new KnowledgeBll();
		// On each call, every entry is passed to changeKnowledgeScoreAndStateName before
		// serialization, and the same list objects are reused every time.
		for (KnowledgeGradesWrapper temp : mKnowledgeList) {
			knowledgeBll.changeKnowledgeScoreAndStateName(temp);
		}
		return Util.toJson(mKnowledgeList);
	}

}
