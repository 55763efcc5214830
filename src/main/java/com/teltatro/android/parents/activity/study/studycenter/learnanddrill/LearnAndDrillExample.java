/*
 * Fragment that shows one example question for the current knowledge point in a web page, along
 * with its reference answers. On load it queues a question-sample request and chains to it a
 * reference-answers request built from that result. postResult then picks the question at
 * currentQuestionIndex and loads the page with a JavaScript interface that carries the question
 * and its answers. The OK button moves to the next sample question and fetches its answers
 * directly. The button stays unclickable while a load is pending, and apiFinish or the request's
 * onFinish makes it clickable again.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview.LearnAndDrillExampleWebView;
import com.teltatro.android.parents.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetQuestionSampleByLoId;
import com.teltatro.android.parents.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetQuestionSampleByLoId;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

public class LearnAndDrillExample extends LearnAndDrillMainActivityFragment {
	private KnowledgeBll knowledgeBll = new KnowledgeBll();
	private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
	private PcxWebView pcxWebView;
	/**
	 * These keys link each Parallel to the result that postResult looks up with
	 * handler.getReceive, so the two uses must match.
	 */
	private String keyGetQuestionSampleByLoId = "keyGetQuestionSampleByLoId";
	private String keyGetReferenceAnswersList = "keyGetReferenceAnswersList";
	/**
	 * Kept across refreshes, so a reload reopens the same question. It is reset to 0 whenever it
	 * falls outside the current sample list.
	 */
	private int currentQuestionIndex = 0;
	private ArrayList<QuestionWrapper> exampleQuestionWrappers = new ArrayList<QuestionWrapper>();
	private Button btnOk;

	@Override
	public int getMustLoginCode() {
		return 10006;
	}

	@Override
	public int getInflateLayout() {
		return R.layout.activity_learn_and_drill_example;
	}

	@Override
	protected void addParallels() {
		addGetQuestionSampleByLoIdParallel();
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
		ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList = (ReceiveGetReferenceAnswersList)handler.getReceive(pResults, keyGetReferenceAnswersList);
		ArrayList<ReferenceAnswersWrapper> referenceAnswersWrappers = null;
		if(listReceiveNoError(receiveGetReferenceAnswersList))
		{
			// The reference answers may be missing. The page still loads, with a null answer list.
			referenceAnswersWrappers = receiveGetReferenceAnswersList.result;
		}
		QuestionWrapper exampleQuestionWrapper = null;
		ReceiveGetQuestionSampleByLoId receiveGetQuestionSampleByLoId = (ReceiveGetQuestionSampleByLoId)handler.getReceive(pResults, keyGetQuestionSampleByLoId);
		if(listReceiveNoError(receiveGetQuestionSampleByLoId))
		{
			exampleQuestionWrappers = questionWrapperBll.initQuestions(receiveGetQuestionSampleByLoId.result, false);
			// For example, with 3 samples and a stored index of 5, the index drops to 0 and the
			// first sample is shown. The serial request applies the same clamp, so the question
			// shown matches the one whose answers were fetched.
			if(currentQuestionIndex < 0 || currentQuestionIndex >= receiveGetQuestionSampleByLoId.result.size())
				currentQuestionIndex = 0;
			exampleQuestionWrapper = exampleQuestionWrappers.get(currentQuestionIndex);
		}
		if(exampleQuestionWrapper != null)
		{
			pcxWebView.addJavascriptInterface(new LearnAndDrillExampleWebView(mContext, currentKnowledgeGradesWrapper(), exampleQuestionWrapper, referenceAnswersWrappers));
			pcxWebView.loadFile("page/learnanddrill/example.html");
			mContentView.hideEmptyView();
		}
		else
		{
			// The empty view shows when the sample reply did not pass listReceiveNoError.
			mContentView.showEmptyView();
		}
	}

	@Override
	protected void apiFinish() {
		btnOk.setClickable(true);
	}

	private void addGetQuestionSampleByLoIdParallel()
	{
		// The sample is requested by knowledge item id, together with a key that scoreToKey
		// derives from the personal knowledge score.
		SendGetQuestionSampleByLoId send = new SendGetQuestionSampleByLoId(mValues.userExtend, currentKnowledgeGradesWrapper().itemId, knowledgeBll.scoreToKey(currentKnowledgeGradesWrapper().personalKnowledgeScore));
		Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId> parallel = new Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId>(send, ReceiveGetQuestionSampleByLoId.class, keyGetQuestionSampleByLoId);
		addAnswersListSerial(parallel);
		mParallels.add(parallel);
	}
	
	private void addAnswersListSerial(Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId> pGetQuestionSampleByLoId)
	{
		pGetQuestionSampleByLoId.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestionSampleByLoId>() {
			@Override
			public Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList> createParallel(ReceiveGetQuestionSampleByLoId receiveT) {
				Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList> pGetReferenceAnswersList = null;
				if(listReceiveNoError(receiveT))
				{
					if(currentQuestionIndex < 0 || currentQuestionIndex >= receiveT.result.size())
						currentQuestionIndex = 0;
					QuestionWrapper temp = receiveT.result.get(currentQuestionIndex);
					SendGetReferenceAnswersList sendGetReferenceAnswersList = new SendGetReferenceAnswersList(mValues.userExtend, temp.id, temp.qpvSeedId);
					pGetReferenceAnswersList = new Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList>(sendGetReferenceAnswersList, ReceiveGetReferenceAnswersList.class, keyGetReferenceAnswersList);
				}
				return pGetReferenceAnswersList;
			}
		});
	}
	
	private void changeExampleQuestion()
	{
		if(Util.listNoEmpty(exampleQuestionWrappers))
		{
			// The button stays blocked until onFinish, so repeated taps cannot start overlapping
			// requests.
			btnOk.setClickable(false);
			currentQuestionIndex++;
			// The index wraps around. With 3 questions and index 2, the increment gives 3, and 3 %
			// 3 brings it back to 0. The index has already moved even if the request then fails.
			currentQuestionIndex = (currentQuestionIndex % exampleQuestionWrappers.size());
			final QuestionWrapper temp = exampleQuestionWrappers.get(currentQuestionIndex);
			SendGetReferenceAnswersList sendGetReferenceAnswersList = new SendGetReferenceAnswersList(mValues.userExtend, temp.id, temp.qpvSeedId);
			sendGetReferenceAnswersList.send(new ApiReceiveHandler<ReceiveGetReferenceAnswersList>(mFragment) {
				@Override
				public void onSuccess(ReceiveGetReferenceAnswersList receive) {
					ArrayList<ReferenceAnswersWrapper> referenceAnswersWrappers = null;
					if(listReceiveNoError(receive))
					{
						referenceAnswersWrappers = receive.result;
					}
					// Attaches a new interface and reloads the page for the newly chosen question.
					// The answers may be null when the reply did not pass listReceiveNoError.
					pcxWebView.addJavascriptInterface(new LearnAndDrillExampleWebView(mContext, currentKnowledgeGradesWrapper(), temp, referenceAnswersWrappers));
					pcxWebView.loadFile("page/learnanddrill/example.html");
					mContentView.hideEmptyView();
				}
				@Override
				public void onFailure(String responseString, Throwable error) {
					super.onFailure(responseString, error);
					showError(pcxGetString(R.string.change_question_fail));
				}
				@Override
				public void onFinish() {
					btnOk.setClickable(true);
					super.onFinish();
				}
			});
		}
		else
		{
			Util.toastMakeText(mContext, "没有可切换的题目", Toast.LENGTH_LONG);
		}
	}
	
	@Override
	protected void initView() {
		mContentView.hideEmptyView();
		btnOk = (Button)mView.findViewById(R.id.btnOk);
		// Stays unclickable until the first load ends in apiFinish.
		btnOk.setClickable(false);
		btnOk.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				changeExampleQuestion();
			}
		});
		// The progress bar and web view are set up only when currentKnowledgeGradesWrapper is not
		// null.
		if(currentKnowledgeGradesWrapper() != null)
		{
			createProgressBar();
			pcxWebView = new PcxWebView(mFragment);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden && mActivity.isNeedReFreshExampleFlag())
		{
			// The flag is cleared before the refresh, so showing the fragment again later does not
			// reload it a second time.
			mActivity.setIsNeedReFreshExampleFlag(false);
			refreshAll();
		}
	}
}
