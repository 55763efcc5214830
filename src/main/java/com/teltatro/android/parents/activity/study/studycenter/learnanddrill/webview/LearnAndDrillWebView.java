/*
 * Supplies a learn-and-drill overview page with the study-knowledge record and its list of study
 * references as JSON. It opens a reference's detail screen when script picks one by id, and lets
 * script close the fragment's progress indicator. The fragment calls the two setters before the
 * page reads the data.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.StudyReferenceWrapperDetails;
import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.StudyReferenceWrapper;
import com.teltatro.android.parents.model.entity.extend.IntentParams;

import java.util.ArrayList;

public class LearnAndDrillWebView extends BaseWebViewJs {
	private KnowledgeGradesWrapper studyKnowledgeGradesWrapper = null;
	private ArrayList<StudyReferenceWrapper> studyReferenceWrappers = null;
	private KnowledgeBll knowledgeBll = new KnowledgeBll();
	private LearnAndDrillMainActivityFragment mFragment = null;

	public LearnAndDrillWebView(Context mContext,
			LearnAndDrillMainActivityFragment fragment) {
		super(mContext);
		mFragment = fragment;
	}

	public void setStudyReferenceWrappers(
			ArrayList<StudyReferenceWrapper> studyReferenceWrappers) {
		this.studyReferenceWrappers = studyReferenceWrappers;
	}

	/**
	 * Fills extStateName from personalKnowledgeScore by mapping the score to a key with scoreToKey
	 * and then to a name with knowledgeStateName. The argument must be non-null.
	 */
	public void setStudyKnowledgeGradesWrapper(
			KnowledgeGradesWrapper studyKnowledgeGradesWrapper) {
		studyKnowledgeGradesWrapper.extStateName = knowledgeBll
				.knowledgeStateName(knowledgeBll
						.scoreToKey(studyKnowledgeGradesWrapper.personalKnowledgeScore));
		this.studyKnowledgeGradesWrapper = studyKnowledgeGradesWrapper;
	}

	@JavascriptInterface
	public String studyKnowledgeItemToJson() {
		knowledgeBll
				.changeKnowledgeScoreAndStateName(studyKnowledgeGradesWrapper);
		return Util.toJson(studyKnowledgeGradesWrapper);
	}

	/**
	 * A null list is replaced by an empty one that stays stored, so later goStudyDetails calls see
	 * an empty list, not null.
	 */
	@JavascriptInterface
	public String studyReferenceWrappersToJson() {
		if (studyReferenceWrappers == null) {
			studyReferenceWrappers = new ArrayList<StudyReferenceWrapper>();
		}
		return Util.toJson(studyReferenceWrappers);
	}

	/**
	 * An empty id, an empty or null list, or an id with no match all show the same error.
	 * Otherwise the first reference with an equal id is passed under "studyReferenceWrapper" to
	 * StudyReferenceWrapperDetails.
	 */
	@JavascriptInterface
	public void goStudyDetails(String id) {
		if (Util.stringIsEmpty(id) || !Util.listNoEmpty(studyReferenceWrappers)) {
			showError("发生错误");
			return;
		}
		StudyReferenceWrapper tempStudyReferenceWrapper = null;
		for (StudyReferenceWrapper tempItem : studyReferenceWrappers) {
			if (id.equals(tempItem.id)) {
				tempStudyReferenceWrapper = tempItem;
				break;
			}
		}
		if (tempStudyReferenceWrapper == null) {
			showError("发生错误");
			return;
		}
		IntentParams params = new IntentParams();
		params.addSerializable("studyReferenceWrapper",
				tempStudyReferenceWrapper);
		mFragment.startStudySubActivity(StudyReferenceWrapperDetails.class,
				params);
	}

	/**
	 * Bound to the constructing thread's Looper. cancelProgress hands off to it through a worker
	 * thread, so fragment.cancelProgress runs on that thread; a null fragment is skipped.
	 */
	Handler cancelProgressHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(mFragment != null) {
				mFragment.cancelProgress();
			}
		};
	};
	@JavascriptInterface
	public void cancelProgress() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				cancelProgressHandler.sendMessage(msg);
			}
		}).start();
	}
}
