/*
 * Bridges a knowledge-path page to the app: script fetches the current study record and the full
 * knowledge list as JSON, and taps on a node come back through goKnowledgeDetailsClick. A tap is
 * moved off the calling thread by a short-lived worker thread posting to
 * goKnowledgeDetailsHandler. The handler looks up the tapped knowledge item and opens
 * LearnAndDrillPathNext for it through the fragment's activity.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillPathNext;
import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.extend.IntentParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LearnAndDrillPathWebView extends BaseWebViewJs {
	private ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers = null;
	private KnowledgeGradesWrapper studyKnowledgeGradesWrapper = null;
	private LearnAndDrillMainActivityFragment mFragment = null;
	private KnowledgeBll knowledgeBll = new KnowledgeBll();
	private WebView mWebView = null;
	private Map<String, QuestionWrapper> mDownloadQuestions = new HashMap<String, QuestionWrapper>();

	public LearnAndDrillPathWebView(
			LearnAndDrillMainActivityFragment mFragment, WebView mWebView,
			KnowledgeGradesWrapper studyKnowledgeGradesWrapper,
			ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers) {
		super(mFragment.mContext);
		this.mWebView = mWebView;
		this.mFragment = mFragment;
		this.knowledgeGradesWrappers = knowledgeGradesWrappers;
		this.studyKnowledgeGradesWrapper = studyKnowledgeGradesWrapper;
	}

	@JavascriptInterface
	public String studyKnowledgeItemToJson() {
		knowledgeBll
				.changeKnowledgeScoreAndStateName(studyKnowledgeGradesWrapper);
		return Util.toJson(studyKnowledgeGradesWrapper);
	}

	/**
	 * Runs every wrapper through changeKnowledgeScoreAndStateName before serializing the list. The
	 * list given to the constructor must be non-null, since it is iterated directly.
	 */
	@JavascriptInterface
	public String toKnowledgeJson() {
		for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
			knowledgeBll.changeKnowledgeScoreAndStateName(temp);
		}
		return Util.toJson(knowledgeGradesWrappers);
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object.
	 * goKnowledgeDetails therefore runs on that thread, not on the thread that invoked the script
	 * method. A null msg.obj would arrive as the string "null".
	 */
	private Handler goKnowledgeDetailsHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String knowledgeId = String.valueOf(msg.obj);
			goKnowledgeDetails(knowledgeId);
		};
	};
	@JavascriptInterface
	public void goKnowledgeDetailsClick(final String knowledgeId) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = knowledgeId;
				goKnowledgeDetailsHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Linear search by itemId, first match wins. For example, a tap on "42" finds the wrapper
	 * whose itemId is "42" and passes it under "intentPutExtraNameKnowledgeGradesWrapper". If no
	 * item matches, nothing happens and no error is shown.
	 */
	private void goKnowledgeDetails(final String knowledgeId) {
		KnowledgeGradesWrapper tempKnowledgeGradesWrapper = null;
		for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
			if (temp.itemId.equals(knowledgeId)) {
				tempKnowledgeGradesWrapper = temp;
				break;
			}
		}
		if (tempKnowledgeGradesWrapper != null) {
			IntentParams params = new IntentParams();
			params.addSerializable(
					"intentPutExtraNameKnowledgeGradesWrapper",
					tempKnowledgeGradesWrapper);
			mFragment.mActivity.startStudySubActivity(LearnAndDrillPathNext.class,
					params);
		}
	}
}
