/*
 * Shows the answers of a finished assignment that still need marking by a parent. If none remain,
 * it submits the grade at once. A serial request, chained after the inherited test-result request,
 * fetches per-question correctness flags. childrenPostResult stores those flags, and downloadOk
 * then either binds the answer cart or submits. Tapping a cart item or the bottom button passes
 * the to-mark list and the flags to AssignmentMarking through ContextUtil shared data. A
 * "broadcastMarkingOk" broadcast closes this page. usePlace() chooses between assignment and
 * score-improvement mode, and subclasses override it.
 */
package com.teltatro.android.parents.activity.study.studycenter.markingpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.upachievement.SlideAnswerActivity;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.bll.ReportBll;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.AnswerCartItemHandler;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetQuestionCorrectFlagByTestResultId;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveSubmitOnlineTestGrade;
import com.teltatro.android.parents.model.send.study.assignment.SendGetQuestionCorrectFlagByTestResultId;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.parents.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class AssignmentMarkingPage extends SlideAnswerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marking_page);
	}

	@Override
	protected void initView() {
		// Registered here and removed in onDestroy; while the page is alive, any
		// "broadcastMarkingOk" broadcast finishes it.
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverMarkingOk,
				"broadcastMarkingOk");

		// 3: assignment, 1: score improvement
		if (usePlace() == QuestionWrapperBll.usePlaceAssignment) {
			this.setSubActivityTitle("作业阅卷");
		} else if (usePlace() == QuestionWrapperBll.usePlaceUpAchievement) {
			this.setSubActivityTitle("变式提分阅卷");
		} else {
			this.setSubActivityTitle("阅卷");
		}

		svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);
		tvAssignmentName = (TextView) findViewById(R.id.tvAssignmentName);
		tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
		tvTestTime = (TextView) findViewById(R.id.tvTestTime);
		// The button sits inside the included linearAllAnalysis layout, so it is looked up through
		// that container.
		btnAllAnalysis = findViewById(R.id.linearAllAnalysis)
				.findViewById(R.id.btnGreenBottom);
		btnAllAnalysis.setText("我要阅卷");
	}

	public void toQuestionAnalysis(boolean isAllAnalysis, int itemIndex) {
		// Continues only when goParentsLogin() returns false; otherwise nothing is launched.
		if (!goParentsLogin()) {
			IntentParams params = new IntentParams();
			params.add("isAllAnalysis", isAllAnalysis);
			params.add("totalScore", totalScore);
			// useTimeNumber is parsed from the wrapper's useTime string when a wrapper exists;
			// otherwise it keeps its earlier value.
			if (testResultWrapper != null) {
				useTimeNumber = NumberUtil
						.stringToInt(testResultWrapper.useTime);
			}
			params.add("useTimeNumber", useTimeNumber);
			params.add(
					"intentPutExtraNameMarkingPageItemIndex",
					itemIndex);
			params.add(
					"intentPutExtraNameAnswerCartUsePlace",
					usePlace());
			params.addSerializable("intentPutExtraNameAssignment",
					assignment);
			// The two lists are handed over through the ContextUtil singleton rather than as
			// intent extras, so they must be set before the activity starts.
			ContextUtil contextUtil = ContextUtil.getInstance();
			contextUtil.setShareData(needMarkingList);
			contextUtil.setShareDataOther(testResultQuestionWrappers);
			params.addSerializable("testResultWrapper", testResultWrapper);
			this.startStudySubActivity(AssignmentMarking.class, params);
		}
	}

	@Override
	protected boolean childrenGetIntentExtra(Intent data) {
		// Accepts the intent without reading any extra of its own.
		return true;
	}

	/**
	 * Holds the answer-cart entries that need manual marking; downloadOk refills it and
	 * toQuestionAnalysis shares it.
	 */
	private ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> needMarkingList = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
	
	@Override
	protected void downloadOk() {
		
		// An empty result means nothing is left to mark, which sends control to the
		// immediate-submission branch below.
		needMarkingList = questionWrapperBll.findNeedMarking(list);
		if(Util.listNoEmpty(needMarkingList)){
			// Counted from the downloaded questions against the flags stored by
			// childrenPostResult.
			correctCount = questionWrapperBll.calculationCorrectCount(questionWrappers, testResultQuestionWrappers);
			
			tvAssignmentName.setText(assignment.title);//加载作业相关信息
			tvTotalScore.setText("满分:" + NumberUtil.doubleToString(questionWrapperBll.calculationTotalScore(questionWrappers), "0") + "分");
			tvTestTime.setText("时间:" + NumberUtil.intToString(assignment.testTime, "0") + "分钟");
			
			ArrayList<QuestionWrapper> errorQuestionWrappers = new ArrayList<QuestionWrapper>();//查出来没答对的题目
			for (QuestionWrapper questionWrapper : questionWrappers) {
				if(questionWrapper.extIsCorrect == false){
					errorQuestionWrappers.add(questionWrapper);
				}
			}
			
			questionWrapperBll.bindAnswerCart(this, (PullToRefreshListView)findViewById(R.id.pullrefresh), needMarkingList, false, new AnswerCartItemHandler() {
				@Override
				public void onClick(int itemIndex) {
					// The handler's index is shifted down by one before being passed on, so a
					// reported index of 3 opens item 2.
					toQuestionAnalysis(true, itemIndex - 1);
				}
			});
			
			svMain.smoothScrollTo(0, 0);
			
			btnAllAnalysis.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					// The bottom button passes -1 instead of a list position.
					toQuestionAnalysis(true, -1);
				}
			});
		}else{
			
			
			// Nothing needs marking, so the content is hidden and the grade is submitted directly.
			mContentView.hide();
			questionWrapperBll.submitTestMarking(totalScore, usePlace(), mActivity, mValues.userExtend,
					assignment, useTimeNumber, testResultQuestionWrappers, testResultWrapper,true,
					new ApiReceiveHandler<ReceiveSubmitOnlineTestGrade>(mActivity,true) {
						public void onSuccess(
								final ReceiveSubmitOnlineTestGrade receive) {
							// On success, confirming the dialog sends the refresh broadcast, opens
							// the report and closes the page; every error path also finishes, so
							// the page never stays open after submitting.
							if (receiveNoError(receive)) {
								showSuccess("提交阅卷成功", new OpAfterHandler() {
									public void onOk(
											DialogInterface dialog) {
										super.onOk(dialog);

										int improveNum = 0;
										// improveNum stays 0 when the response carries no result;
										// otherwise it is parsed from the result's string.
										if (receive.result != null) {
											improveNum = NumberUtil
													.stringToInt(receive.result.improveNum);
										}
										CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
										new ReportBll().toReport(AssignmentMarkingPage.this, assignment, improveNum, false, usePlace());
										finish();
								
									};
								}
								);
							} else {
								showError("提交阅卷失败");
								finish();
							}
						}

						public void onFailure(String errorCode, Throwable error) {
							super.onFailure(errorCode, error);
							showError("提交阅卷失败");
							finish();
						}
					});
		}
	}

	/**
	 * The same key tags the request built in createParallel and the lookup in childrenPostResult,
	 * so the two must match.
	 */
	private String keyGetQuestionCorrectFlagByTestResultId = "keyGetQuestionCorrectFlagByTestResultId";

	protected boolean childrenPostResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {

		ReceiveGetQuestionCorrectFlagByTestResultId receiveGetQuestionCorrectFlagByTestResultId = (ReceiveGetQuestionCorrectFlagByTestResultId) handler
				.getReceive(pResults,
						keyGetQuestionCorrectFlagByTestResultId);
		// On an erroneous response an empty list is stored instead, so later code gets no flags
		// rather than null.
		if (listReceiveNoError(receiveGetQuestionCorrectFlagByTestResultId)) {
			testResultQuestionWrappers = receiveGetQuestionCorrectFlagByTestResultId.result;
		} else {
			testResultQuestionWrappers = new ArrayList<TestResultQuestionWrapper>();
		}
		return true;
	}

	@Override
	protected void addTestResultByAssignmentSerialAfter(
			Parallel pTestResultByAssignment,
			final TestResultWrapper tempTestResultWrapper,
			final Assignment tempAssignment) {
		// Runs after the test-result request and uses the id of the wrapper it returned.
		pTestResultByAssignment.addSerial(new SerialHandler() {

			public Parallel createParallel(BaseReceive receive) {
				boolean improveFlag = false;
				boolean improveReport = false;
				// improveFlag is true only in score-improvement mode; any other place leaves it
				// false.
				if (usePlace() == QuestionWrapperBll.usePlaceUpAchievement) {
					improveFlag = true;
				} else if (usePlace() == QuestionWrapperBll.usePlaceAssignment) {
					improveFlag = false;
				}

				// Resets the field to 0 before it is sent with the request.
				improveNum = 0;

				SendGetQuestionCorrectFlagByTestResultId sendGetQuestionCorrectFlagByTestResultId = new SendGetQuestionCorrectFlagByTestResultId(
						mValues.userExtend, tempTestResultWrapper.id,
						improveFlag, improveReport, improveNum);
				Parallel parallel = new Parallel<SendGetQuestionCorrectFlagByTestResultId, ReceiveGetQuestionCorrectFlagByTestResultId>(
						sendGetQuestionCorrectFlagByTestResultId,
						ReceiveGetQuestionCorrectFlagByTestResultId.class,
						keyGetQuestionCorrectFlagByTestResultId);
				return parallel;
			}
		});
	}

	private boolean isCheckMarking = false;

	private int improveNum = 1;
	private int correctCount = 0;
	
	/**
	 * Stays null until childrenPostResult runs; after that it is never null.
	 */
	ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = null;
	private BroadcastReceiver broadcastReceiverMarkingOk = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	Button btnAllAnalysis;
	PullToRefreshScrollView svMain;
	TextView tvAssignmentName,tvTotalScore,tvTestTime;
	@Override
	protected boolean isReport() {
		return false;
	}

	/**
	 * Marks this page as a marking screen; isReport above returns false.
	 */
	protected boolean isMarking(){
		return true;
	}
	@Override
	protected int usePlace() {
		return QuestionWrapperBll.usePlaceAssignment;
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the base class tears down.
		Util.unregisterReceiver(mActivity, broadcastReceiverMarkingOk);
		super.onDestroy();
	}

}
