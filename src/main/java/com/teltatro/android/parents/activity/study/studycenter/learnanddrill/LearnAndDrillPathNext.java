/*
 * Activity that shows one sample question, with its reference answers, for a knowledge item passed
 * in through the intent. getIntentExtra reads the item and ends the screen with an error when it
 * is missing. initView then loads the page once with an empty bridge that is marked as initial.
 * addParallels queues a sample-question request chosen by the item's id and score, chained to a
 * reference-answers request built from the first sample question. postResult loads the page again
 * with a bridge holding the item, the question and the answers, or shows the empty view when no
 * question came back.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview.LearnAndDrillExampleWebView;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetQuestionSampleByLoId;
import com.teltatro.android.parents.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetQuestionSampleByLoId;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

public class LearnAndDrillPathNext extends BaseStudyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_and_drill_path_next,
				R.string.title_activity_learn_and_drill_path_next);
	}

	/**
	 * Set from the intent in getIntentExtra and read later by addParallels and postResult; a null
	 * value is reported and ends the activity.
	 */
	private KnowledgeGradesWrapper knowledgeGradesWrapper = null;

	@Override
	public boolean getIntentExtra(Intent intent) {
		boolean result = true;
		knowledgeGradesWrapper = (KnowledgeGradesWrapper) intent
				.getSerializableExtra("intentPutExtraNameKnowledgeGradesWrapper");
		if (knowledgeGradesWrapper == null) {
			// When the item is missing, getIntentExtra shows the parameter error, finishes the
			// activity and returns false.
			showErrorAndFinish(pcxGetString(R.string.error_param));
			result = false;
		}
		return result;
	}

	private PcxWebView pcxWebView;

	@Override
	protected void initView() {
		pcxWebView = new PcxWebView(mActivity);
		// A placeholder bridge with no item, question or answers, flagged as initial, lets the
		// page load before any data has been fetched.
		LearnAndDrillExampleWebView tempLearnAndDrillExampleWebView = new LearnAndDrillExampleWebView(
				mContext, null, null, null);

		tempLearnAndDrillExampleWebView.setIsInit(true);
		pcxWebView.addJavascriptInterface(tempLearnAndDrillExampleWebView);
		pcxWebView.loadFile("page/learnanddrill/path_next.html");
	}

	@Override
	protected void addParallels() {
		addGetQuestionSampleByLoIdParallel();
	}

	private KnowledgeBll knowledgeBll = new KnowledgeBll();
	private String keyGetQuestionSampleByLoId = "keyGetQuestionSampleByLoId";

	private void addGetQuestionSampleByLoIdParallel() {
		// Samples are selected by the item id together with the key that KnowledgeBll.scoreToKey
		// derives from the personal knowledge score on that item.
		SendGetQuestionSampleByLoId sendGetQuestionSampleByLoId = new SendGetQuestionSampleByLoId(
				mValues.userExtend,
				knowledgeGradesWrapper.itemId,
				knowledgeBll
						.scoreToKey(knowledgeGradesWrapper.personalKnowledgeScore));
		Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId> parallel = new Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId>(
				sendGetQuestionSampleByLoId,
				ReceiveGetQuestionSampleByLoId.class,
				keyGetQuestionSampleByLoId);
		// ----------- 继续添加串行操作 ----------
		addAnswersListSerial(parallel);
		// 将该 Parallel 加入并行操作
		mParallels.add(parallel);
	}

	private String keyGetReferenceAnswersList = "keyGetReferenceAnswersList";

	private void addAnswersListSerial(
			Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId> pGetQuestionSampleByLoId) {
		pGetQuestionSampleByLoId
				.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestionSampleByLoId>() {
					@Override
					public Parallel createParallel(
							ReceiveGetQuestionSampleByLoId pGetQuestionSampleByLoId) {
						// Stays null when the sample reply reports an error, and then no answers
						// request follows.
						Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList> pGetReferenceAnswersList = null;
						if (listReceiveNoError(pGetQuestionSampleByLoId)) {
							// Only the first sample question is used; its id and its qpvSeedId
							// select the reference answers.
							QuestionWrapper temp = pGetQuestionSampleByLoId.result
									.get(0);
							SendGetReferenceAnswersList sendGetReferenceAnswersList = new SendGetReferenceAnswersList(
									mValues.userExtend, temp.id,
									temp.qpvSeedId);
							pGetReferenceAnswersList = new Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList>(
									sendGetReferenceAnswersList,
									ReceiveGetReferenceAnswersList.class,
									keyGetReferenceAnswersList);
						}
						return pGetReferenceAnswersList;
					}
				});
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		// Stays null when the answers reply is missing or has errors, and is then passed to the
		// bridge as null.
		ArrayList<ReferenceAnswersWrapper> answersList = null;
		ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList = (ReceiveGetReferenceAnswersList) handler
				.getReceive(pResults, keyGetReferenceAnswersList);
		if (listReceiveNoError(receiveGetReferenceAnswersList)) {
			answersList = receiveGetReferenceAnswersList.result;
		}
		QuestionWrapper questionWrapper = null;
		ReceiveGetQuestionSampleByLoId receiveGetQuestionSampleByLoId = (ReceiveGetQuestionSampleByLoId) handler
				.getReceive(pResults, keyGetQuestionSampleByLoId);
		if (listReceiveNoError(receiveGetQuestionSampleByLoId)) {
			// The same first question that drove the answers request is the one displayed.
			questionWrapper = receiveGetQuestionSampleByLoId.result.get(0);
		}
		// Only the question decides between content and the empty view; missing answers alone do
		// not hide the page.
		if (questionWrapper != null) {
			// The bridge filled with data is added after the placeholder, and the page is loaded
			// again so it starts with that data.
			pcxWebView.addJavascriptInterface(new LearnAndDrillExampleWebView(
					mContext, knowledgeGradesWrapper, questionWrapper,
					answersList));
			pcxWebView.loadFile("page/learnanddrill/path_next.html");
			mContentView.hideEmptyView();
		} else {
			// 无数据时显示无数据提示
			mContentView.showEmptyView();
		}
	}
}
