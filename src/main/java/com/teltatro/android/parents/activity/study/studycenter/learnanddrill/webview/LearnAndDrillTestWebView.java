/*
 * Backs one test-question page: script reads the question, its answers, the study record and a
 * knowledge list as JSON, and reports answer taps back. Each tap is stored in currentAnswerId for
 * the fragment to read. Only for the typeMultipleInput question type does a tap also trigger the
 * fragment's submitSingleAnswer, through a delayed post, a worker thread and setItemHandler. A
 * separate flag records that the user opened the analysis.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillTest;
import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.model.entity.extend.StudyCenterFirstValue;

import java.util.ArrayList;

public class LearnAndDrillTestWebView extends BaseWebViewJs {
	private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
	private KnowledgeBll knowledgeBll = new KnowledgeBll();

	private QuestionWrapper mItem;// 当前显示的题目
	private ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;// 当前题目的答案信息
	private KnowledgeGradesWrapper studyKnowledgeGradesWrapper = null;
	private ArrayList<KnowledgeGradesWrapper> mKnowledgeList;
	private StudyCenterFirstValue mValues = null;
	private LearnAndDrillTest mFragment = null;

	private WebView mWebView;// 当前webview
	private String currentAnswerId = "";// 此追记录每个页面可能会有多个答案，此变量用于记录最后一次点击的答案

	public LearnAndDrillTestWebView(LearnAndDrillTest mFragment,
			WebView mWebView,
			KnowledgeGradesWrapper studyKnowledgeGradesWrapper,
			QuestionWrapper item,
			ArrayList<ReferenceAnswersWrapper> answersWrappers,
			ArrayList<KnowledgeGradesWrapper> knowledgeList) {
		super(mFragment.mContext);
		this.mFragment = mFragment;
		this.mWebView = mWebView;
		// The fragment's mValues reference is captured once here, so a later reassignment on the
		// fragment is not seen.
		mValues = this.mFragment.mValues;
		mItem = item;
		if (answersWrappers == null) {
			this.mAnswersWrappers = new ArrayList<ReferenceAnswersWrapper>();
		} else {
			this.mAnswersWrappers = answersWrappers;
		}
		// Null lists become empty ones, so the JSON methods and the loop in toKnowledgeListJson
		// never meet null.
		if (knowledgeList == null) {
			this.mKnowledgeList = new ArrayList<KnowledgeGradesWrapper>();
		} else {
			this.mKnowledgeList = knowledgeList;
		}
		this.studyKnowledgeGradesWrapper = studyKnowledgeGradesWrapper;
	}

	public QuestionWrapper getCurrentQuestionWrapper() {
		return mItem;
	}

	public String getCurrentAnswerId() {
		return currentAnswerId;
	}

	@JavascriptInterface
	public String studyKnowledgeItemToJson() {
		knowledgeBll
				.changeKnowledgeScoreAndStateName(studyKnowledgeGradesWrapper);
		return Util.toJson(studyKnowledgeGradesWrapper);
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
	public String toKnowledgeListJson() {
		for (KnowledgeGradesWrapper temp : mKnowledgeList) {
			knowledgeBll.changeKnowledgeScoreAndStateName(temp);
		}
		return Util.toJson(mKnowledgeList);
	}

	// js调用此方法
	// param string 点击答案选项的id
	@JavascriptInterface
	public void submitSingleAnswer(String sAnswer) {
		this.currentAnswerId = sAnswer;

		// 仅题型"16"在选择后自动提交
		if (mItem.questionTypeId.equals(QuestionWrapperBll.typeMultipleInput)) {
			mFragmentSubmitSingleAnswer1();
		}
	 }

	/**
	 * Bound to the Looper of the constructing thread, so mFragment.submitSingleAnswer runs there.
	 */
	private Handler setItemHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			mFragmentSubmitSingleAnswer();
		};
	};
	/**
	 * A zero-delay post on a Handler made on the calling thread starts a worker thread. That
	 * thread sends an empty message to setItemHandler, so the fragment call ends up on
	 * setItemHandler's thread.
	 */
	private void mFragmentSubmitSingleAnswer1() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {			
					@Override
					public void run() {
						Message msg = new Message();
						setItemHandler.sendMessage(msg);
					}
				}).start();
			}
		}, 0);
		 
	}

	private void mFragmentSubmitSingleAnswer() {
		mFragment.submitSingleAnswer();
	}

	/**
	 * Both overrides only delegate to the base class.
	 */
	@Override
	public void showError(String message) {
		super.showError(message);
	}

	@Override
	public void showSuccess(String message) {
		super.showSuccess(message);
	}

	/**
	 * Starts false and is set only by clickOpenForIndependence. Nothing here resets it, so it
	 * stays true for the life of this object.
	 */
	boolean isIndependence = false;

	public boolean isIndependence() {
		return isIndependence;
	}

	@JavascriptInterface
	public void clickOpenForIndependence() {// 标记当前用户已经点击【我要解析】
		isIndependence = true;
	}
}
