/*
 * Shows one wrong-answered question in a web page, together with its reference answers and its
 * knowledge-point grades. The question arrives as a serialized intent extra. addParallels
 * registers two requests under keyAnswersList and keyKnowledgeList, and postResult reads each
 * reply back by the same key. It then hands the question and both lists to an
 * ErrorQuestionsDetailsWebView bridge and loads the local details page. A result code of 10004
 * from a child activity runs refreshAll again.
 */
package com.teltatro.android.parents.activity.study.errorquestions;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.errorquestions.webview.ErrorQuestionsDetailsWebView;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题详情
 */
public class ErrorQuestionsDetails extends BaseStudyActivity {

	/**
	 * 本地参数
	 */
	String keyAnswersList = "keyClearAnswersList";
	/**
	 * Each key tags one Parallel when it is added, and postResult uses the same name to fetch that
	 * reply, so the two uses must stay equal.
	 */
	String keyKnowledgeList = "keyClearKnowledgeList";

	/**
	 * 本地参数
	 */
	private QuestionWrapper mItem;

	/**
	 * 本地参数
	 */
	private PcxWebView pcxWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_questions_details,
				R.string.title_activity_error_questions_details);
	}

	/**
	 * 获得本地参数
	 */
	@Override
	public boolean getIntentExtra(Intent intent) {
		// A missing extra leaves mItem null, and an extra of the wrong type throws, which is only
		// logged here; both cases end in the null check below, which shows an error, finishes the
		// activity and returns false.
		try {
			this.mItem = (QuestionWrapper) intent
					.getSerializableExtra("intentPutExtraNameQuestionWrapper");
		} catch (Exception e) {
			Util.doException(e);
		}
		if (mItem == null) {
			showErrorAndFinish(this.getString(R.string.error_param));
			return false;
		}

		return true;
	}

	/**
	 * 答案list
	 * 
	 * @return
	 */
	private Parallel addAnswersListParallel() {
		// Asks for the question's reference answers by its id and qpvSeedId; the Parallel is
		// appended to mParallels and also returned.
		SendGetReferenceAnswersList send = new SendGetReferenceAnswersList(
				mValues.userExtend, mItem.id, mItem.qpvSeedId);
		Parallel pArallel = new Parallel(send,
				ReceiveGetReferenceAnswersList.class, keyAnswersList);
		this.mParallels.add(pArallel);
		return pArallel;
	}

	/**
	 * 知识点list
	 * 
	 * @return
	 */
	private Parallel addKnowledgeParallel() {
		SendKnowledgeGradesByQuestionId s = new SendKnowledgeGradesByQuestionId(
				mValues.userExtend, mItem.id, false);
		s.setUserExtend(mValues.userExtend);
		Parallel pArallel = new Parallel(s,
				ReceiveKnowledgeGradesByQuestionId.class, keyKnowledgeList);
		this.mParallels.add(pArallel);
		return pArallel;
	}

	@Override
	protected void initView() {
		// The WebView is built before refreshAll, so that postResult, which attaches the bridge to
		// it, finds it already set.
		pcxWebView = new PcxWebView(this.mActivity);
		refreshAll();
	}

	@Override
	protected void addParallels() {
		addAnswersListParallel();
		addKnowledgeParallel();
	}

	/**
	 * 所有异步执行完成后
	 * 
	 */
	@Override
	protected void postResult(ParallelAllFinishHandler mResultMap,
			List<Parallel> pResults) {

		// A reply that fails listReceiveNoError leaves its list null; the bridge turns null into
		// an empty list, so the page still loads with that section empty.
		ArrayList<ReferenceAnswersWrapper> answersList = null;
		ReceiveGetReferenceAnswersList answerRv = (ReceiveGetReferenceAnswersList) mResultMap.getReceive(
				pResults, keyAnswersList);
		if (listReceiveNoError(answerRv)) {
			answersList = answerRv.result;
		}

		ArrayList<KnowledgeGradesWrapper> knowledgeList = null;
		ReceiveKnowledgeGradesByQuestionId kgRv = (ReceiveKnowledgeGradesByQuestionId) mResultMap.getReceive(
				pResults, keyKnowledgeList);
		if (listReceiveNoError(kgRv)) {
			knowledgeList = kgRv.result;
		}

		/*
		 * 暴露 WebView 的接口
		 */
		pcxWebView.addJavascriptInterface(new ErrorQuestionsDetailsWebView(
				mContext, mItem, answersList, knowledgeList));
		// The bridge is attached before loadFile, so it is in place when the page script starts.
		pcxWebView.loadFile("page/errorquestions/details.html");
		mContentView.hideEmptyView();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10004 reloads both requests and the page; every other code is ignored.
		switch (resultCode) {
		case 10004:
			refreshAll();
			break;

		default:
			break;
		}
	}
}
