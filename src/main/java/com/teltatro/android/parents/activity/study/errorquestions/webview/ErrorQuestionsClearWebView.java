/*
 * Bridges a question page's JavaScript to the ErrorQuestions screen. The page reads the question,
 * its reference answers and its knowledge grades as JSON, and it reports an answer back through
 * submitSingleAnswer. For the multiple-input question type, that report is relayed through a
 * posted runnable, a worker thread and setItemHandler. As a result,
 * ErrorQuestions.submitSingleAnswer runs on the handler's thread rather than on the thread of the
 * bridge call.
 */
package com.teltatro.android.parents.activity.study.errorquestions.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltatro.android.parents.activity.study.errorquestions.ErrorQuestions;
import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.model.entity.extend.StudyCenterFirstValue;

import java.util.ArrayList;

/**
 * 利用webjavascript接口，完成网页与android的交互
 * 
 */
public class ErrorQuestionsClearWebView extends BaseWebViewJs {

	private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
	private KnowledgeBll knowledgeBll = new KnowledgeBll();

	private StudyCenterFirstValue mValues = null;
	private ErrorQuestions mFragment = null;
	private QuestionWrapper mItem;
	private ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;
	private ArrayList<KnowledgeGradesWrapper> mKnowledgeList;
	private WebView mWebView;

	/**
	 * Null answer or knowledge lists become empty ones, so the JSON getters never touch null;
	 * non-null lists are kept by reference and shared with the caller.
	 */
	public ErrorQuestionsClearWebView(
			com.teltatro.android.parents.activity.study.errorquestions.ErrorQuestions errorQuestions,
			WebView webView, QuestionWrapper item,
			ArrayList<ReferenceAnswersWrapper> answersWrappers,
			ArrayList<KnowledgeGradesWrapper> knowledgeList) {
		super(errorQuestions.mContext);

		this.mFragment = errorQuestions;
		this.mWebView = webView;
		this.mValues = mFragment.mValues;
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

	public QuestionWrapper getCurrentQuestionWrapper() {
		return this.mItem;
	}

	private String currentAnswerId = "";

	public String getCurrentAnswerId() {
		return this.currentAnswerId;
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
	public String toKnowledgeListJson() {

		// changeKnowledgeScoreAndStateName is applied to every item on each call and its return is
		// unused, so any change it makes stays on the shared items for later calls.
		for (KnowledgeGradesWrapper temp : mKnowledgeList) {
			knowledgeBll.changeKnowledgeScoreAndStateName(temp);
		}
		return Util.toJson(mKnowledgeList);
	}

	/**
	 * @JavascriptInterface 切记加此标注
	 */
	@JavascriptInterface
	public void submitSingleAnswer(String sAnswer) {
		// The page's answer is stored for every question type, although only the multiple-input
		// type triggers a submit; callers read it back through getCurrentAnswerId.
		this.currentAnswerId = sAnswer;

		// "16": the type with several input boxes
		if (QuestionWrapperBll.typeMultipleInput.equals(this.mItem.questionTypeId)) {
			mFragmentSubmitSingleAnswer1();
		}
	}

	/**
	 * 触发Fragment单选提交
	 */
	private void mFragmentSubmitSingleAnswer1() {

		// Posts with zero delay, and then a new thread sends an empty message; the message carries
		// no data because the handler only reacts to its arrival.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						setItemHandler.sendMessage(msg);
					}
				}).start();
			}
		}, 0);
	}

	/**
	 * Created together with this object, so this no-argument Handler delivers on the Looper of the
	 * thread that built the bridge, and that is where the fragment's submitSingleAnswer then runs.
	 */
	private Handler setItemHandler = new Handler() {
		public void handleMessage(Message msg) {
			mFragmentSubmitSingleAnswer();
		}
	};

	/**
	 * 触发Fragment单选提交 2
	 */
	private void mFragmentSubmitSingleAnswer() {
		this.mFragment.submitSingleAnswer();
	}

	@Override
	public void showError(String text) {
		super.showError(text);
	}

	@Override
	public void showSuccess(String text) {
		super.showSuccess(text);
	}

}
