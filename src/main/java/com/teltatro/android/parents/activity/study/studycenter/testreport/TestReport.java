/*
 * Shows the result report of a finished test, either a normal assignment or an "up achievement"
 * improvement attempt, on top of the answer-slide base activity. The mode comes from an intent
 * extra through usePlace() and decides which statistic rows are shown and which extra requests are
 * sent. The request hooks add a correct-flag request, a recommendation request and an
 * assignment-student request. childrenPostResult stores their responses in fields, and downloadOk
 * reads those fields to fill the header, score, answer cart and recommendation bar. The analysis
 * buttons and cart items all end in toQuestionAnalysis. It passes the question lists through
 * ContextUtil shared data and the scores through intent params.
 */
package com.teltatro.android.parents.activity.study.studycenter.testreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.upachievement.SlideAnswerActivity;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.AnswerCartItemHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.extend.AssignmentImproveHistory;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.RecommendOp;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRStudent;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRecommendByAssignmentId;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetQuestionCorrectFlagByTestResultId;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentRStudent;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentRecommendByAssignmentId;
import com.teltatro.android.parents.model.send.study.assignment.SendGetQuestionCorrectFlagByTestResultId;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.parents.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class TestReport extends SlideAnswerActivity {
	
	AssignmentBll assignmentBll = new AssignmentBll();

	PullToRefreshScrollView svMain;
	
	View linearAdjustScore;
	
	View linearCorrectCount;
	
	View linearUseTime;
	
	View linearAnsweredBase;
	
	View viewMaybeHide;
	
	Button btnErrorAnalysis;

	Button btnAllAnalysis;
	
	private View linearTitleRecommendOps;

	
	private TextView tvTitleSecond;
	
	/**
	 * These keys tag each Parallel request when it is built. childrenPostResult uses the same keys
	 * to find the matching responses, so a key must match in both places.
	 */
	private String keyGetQuestionCorrectFlagByTestResultId = "keyGetQuestionCorrectFlagByTestResultId";
	
	private String keyRecommendByAssignmentId = "keyRecommendByAssignmentId";
	
	private String keyAssignmentR = "keyAssignmentR";
	
	private TextView tvRecommendOpTips;
	
	private boolean isCheckMarking = false;
	
	/**
	 * A 1-based position in the improve history. Up-achievement mode takes it from an intent
	 * extra, and assignment mode sets it to 0. downloadOk reads entry improveNum - 1, so
	 * improveNum 2 selects the second history item.
	 */
	private int improveNum = 1;
	
	private int correctCount = 0;

	TextView tvAssignmentName;

	TextView tvCorrectCount;

	TextView tvAdjustScore;

	TextView tvTotalScore;

	TextView tvTestTime;

	TextView tvAnsweredBase;

	TextView tvUseTime;
	
	/**
	 * Stays null until childrenPostResult sets it. If the correct-flag response fails, it becomes
	 * an empty list instead, so downloadOk gets a non-null list after a failed request.
	 */
	ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = null;
	
	/**
	 * Starts empty, so toQuestionAnalysis in error mode shows the "all correct" message until
	 * downloadOk rebuilds this list.
	 */
	ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> errorList = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
	
	protected double adjustScore = 0;

	/**
	 * Recommendation entries built in childrenPostResult. downloadOk shows at most the first
	 * qualifying one in the title bar.
	 */
	private ArrayList<RecommendOp> selfTestRecommendOps = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test_report);
		// The page title is the test name for the current mode followed by "报告" (report).
		String title = questionWrapperBll.tipTestName(usePlace()) + "报告";
		setSubActivityTitle(title);
	}

	@Override
	protected void initView() {
		svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);

		tvAssignmentName = (TextView) findViewById(R.id.tvAssignmentName);

		tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);

		tvTestTime = (TextView) findViewById(R.id.tvTestTime);

		linearCorrectCount = findViewById(R.id.linearCorrectCount);

		linearAdjustScore = findViewById(R.id.linearAdjustScore);
		
		linearAnsweredBase = findViewById(R.id.linearAnsweredBase);
		
		linearUseTime = findViewById(R.id.linearUseTime);
		
		viewMaybeHide = findViewById(R.id.viewMaybeHide);
		
		// Completion-rate and time-used rows appear only in assignment mode and are hidden in
		// up-achievement mode. Any other mode value leaves the layout defaults.
		if (usePlace() == QuestionWrapperBll.usePlaceAssignment) {
			linearAnsweredBase.setVisibility(View.VISIBLE);
			linearUseTime.setVisibility(View.VISIBLE);
			viewMaybeHide.setVisibility(View.VISIBLE);
		} else if (usePlace() == QuestionWrapperBll.usePlaceUpAchievement) {
			linearAnsweredBase.setVisibility(View.GONE);
			linearUseTime.setVisibility(View.GONE);
			viewMaybeHide.setVisibility(View.GONE);
		}

		// All four statistic rows share one item layout with the same child ids. Each lookup is
		// therefore scoped to its own row view instead of the activity.
		tvCorrectCount = (TextView) linearCorrectCount
				.findViewById(R.id.completeItemValue);

		tvAdjustScore = (TextView) linearAdjustScore
				.findViewById(R.id.completeItemValue);
		
		tvAnsweredBase = (TextView) linearAnsweredBase
				.findViewById(R.id.completeItemValue);
		
		tvUseTime = (TextView) linearUseTime
				.findViewById(R.id.completeItemValue);

		((TextView) linearAdjustScore.findViewById(R.id.completeItemTitle))
				.setText("得分");

		((TextView) linearCorrectCount.findViewById(R.id.completeItemTitle))
				.setText("题正确数");
		
		((TextView) linearAnsweredBase.findViewById(R.id.completeItemTitle))
			.setText("题完成率");
		
		((TextView) linearUseTime.findViewById(R.id.completeItemTitle))
			.setText("用时");

		((ImageView) linearCorrectCount.findViewById(R.id.completeItemImage))
				.setImageResource(R.drawable.icon_test_report_correct_count);

		((ImageView) linearAdjustScore.findViewById(R.id.completeItemImage))
				.setImageResource(R.drawable.icon_test_report_adjust_score);
		
		((ImageView) linearAnsweredBase.findViewById(R.id.completeItemImage))
			.setImageResource(R.drawable.icon_test_report_answered_base);
		
		((ImageView) linearUseTime.findViewById(R.id.completeItemImage))
			.setImageResource(R.drawable.icon_test_report_use_time);

		// Both buttons have the id btnGreenBottom inside different containers. The container is
		// found first so that each button resolves to its own instance.
		btnErrorAnalysis = (Button) findViewById(R.id.linearErrorAnalysis)
				.findViewById(R.id.btnGreenBottom);
		btnErrorAnalysis.setText("错题解析");

		btnAllAnalysis = (Button) findViewById(R.id.linearAllAnalysis)
		.findViewById(R.id.btnGreenBottom);
		btnAllAnalysis.setText("全部解析");

		linearTitleRecommendOps = findViewById(
				R.id.linearTitleRecommendOps);
		
		// Stays hidden until downloadOk finds a recommendation worth showing.
		linearTitleRecommendOps.setVisibility(View.GONE);
		
		tvTitleSecond = (TextView) findViewById(R.id.tvTitleSecond);
		tvRecommendOpTips = (TextView) findViewById(R.id.tvRecommendOpTips);
	}
	
	/**
	 * Stops at the login check first. In error-only mode with no wrong answers it shows a message
	 * and returns without opening anything. The buttons pass itemIndex -1, and answer-cart items
	 * pass their shifted index.
	 */
	public void toQuestionAnalysis(boolean isAllAnalysis, int itemIndex) {
		if (goParentsLogin()) {
			return;
		}
		
		if (!isAllAnalysis) {
			if (!Util.listNoEmpty(errorList)) {
				showSuccess("全部正确,无需错题解析");
				return;
			}
		}
		ContextUtil contextUtil = ContextUtil.getInstance();
		if (isAllAnalysis) {
			// The full question list (the inherited list field) or only the wrong ones is shared
			// through ContextUtil rather than the intent. The correct-flag wrappers always go
			// along as the second shared value.
			contextUtil.setShareData(list);
		} else {
			ContextUtil.getInstance().setShareData(errorList);
		}
		contextUtil.setShareDataOther(testResultQuestionWrappers);
		IntentParams intentParams = new IntentParams();
		intentParams.add("totalScore", totalScore);
		intentParams.add("adjustScore", adjustScore);
		intentParams.addSerializable("testResultWrapper", testResultWrapper);
		intentParams.add("intentPutExtraNameMarkingPageItemIndex", itemIndex);
		intentParams.addSerializable("intentPutExtraNameAssignment", assignment);
		intentParams.addSerializable("intentPutExtraNameCourseUserExtend", mValues.userExtend);
		
		startStudySubActivity(QuestionAnalysis.class, intentParams);
	}
	
	/**
	 * Reads no extras here. usePlace() reads its intent extra again on every call.
	 */
	@Override
	protected boolean childrenGetIntentExtra(Intent intent) {
		return true;
	}

	@Override
	protected void downloadOk() {
		// The correct count comes from matching questionWrappers against the correct flags stored
		// by childrenPostResult.
		correctCount = questionWrapperBll.calculationCorrectCount(questionWrappers, testResultQuestionWrappers);
		
		tvAssignmentName.setText(assignment.title);
	
		tvTotalScore.setText("满分:"
				+ NumberUtil.doubleToString(questionWrapperBll.calculationTotalScore(questionWrappers), "0") + "分");
		tvTestTime.setText("时间:" + NumberUtil.intToString(assignment.testTime, "0") + "分钟");

		// Shown as HTML text such as "7/10题", with only the correct count wrapped in the coloured
		// span.
		StringUtil.displayHtml(tvCorrectCount,
				StringUtil.span26a59a(NumberUtil.intToString(correctCount))+ "/"
				+ NumberUtil.intToString(totalCount) + "题");
		
		if (testResultWrapper != null) {
			if (usePlace() == QuestionWrapperBll.usePlaceAssignment) {
				// Assignment mode takes its scores straight from the test result strings, using 0
				// when a value cannot be parsed. The completion fraction is multiplied by 100, so
				// 0.85 becomes 85 before it is formatted and "%" is added.
				adjustScore = NumberUtil.stringToDouble(
						testResultWrapper.adjustScore, 0D);
				totalScore = NumberUtil.stringToDouble(testResultWrapper.totalScore, 0D);
				
				tvAnsweredBase.setText(
						NumberUtil.stringToString(
								NumberUtil.doubleToString(
										Double.valueOf(NumberUtil.stringToDouble(
												testResultWrapper.answeredBase, Double.valueOf(0D)) * 100D)), 2)
								+ "%");
						
				// useTime is parsed as an int with 0 as the fallback, and DateUtil.secondToChina
				// formats it.
				int tempUserTime = NumberUtil.stringToInt(testResultWrapper.useTime, 0);
				tvUseTime.setText(DateUtil.secondToChina(tempUserTime));
			} else if (usePlace() == QuestionWrapperBll.usePlaceUpAchievement) {
				// Up-achievement mode starts both scores at 0 and then takes them from the improve
				// history entry at improveNum - 1. An empty history or an out-of-range index
				// leaves 0 and 0.
				adjustScore = 0;
				totalScore = 0;
				AssignmentBll assignmentBll = new AssignmentBll();
				ArrayList<AssignmentImproveHistory> improveHistoryItems = assignmentBll.convertImproveHistoryItems(testResultWrapper.improveHistory);
				if (Util.listNoEmpty(improveHistoryItems)) {
					int tempImproveNum = improveNum - 1;
					if (tempImproveNum >= 0 && tempImproveNum < improveHistoryItems.size()) {
						AssignmentImproveHistory assignmentImproveHistory = improveHistoryItems.get(tempImproveNum);
						adjustScore = assignmentImproveHistory.improvedScore;
						totalScore = assignmentImproveHistory.totalScore;
					}
				} else {
					adjustScore = 0;
					totalScore = 0;
				}
			}
			// The "=" in the score-percent text is turned into a line break before "=", so the
			// result sits on its own line. When testResultWrapper is null, this text is never set.
			tvAdjustScore.setText(assignmentBll.scorePercent(adjustScore, totalScore).replace("=", "\n="));
		}

		// The wrong-answer list is rebuilt from the full question list on every download, which
		// replaces the empty initial list.
		errorList = questionWrapperBll.findNoCorrect(list);
		
		questionWrapperBll.bindAnswerCart(this,
				(PullToRefreshListView) findViewById(R.id.pullrefresh), list, true, new AnswerCartItemHandler() {
					// The cart's index is reduced by one before it is passed on, so cart item 3
					// opens the analysis at position 2.
					public void onClick(int itemIndex) {
						toQuestionAnalysis(true, itemIndex - 1);
					}
				});
		
		svMain.smoothScrollTo(0, 0);
		
		btnAllAnalysis.setOnClickListener(new OnSingleClickListener() {
			public void onSingleClick(View v) {
				toQuestionAnalysis(true, -1);
			}
		});

		btnErrorAnalysis.setOnClickListener(new OnSingleClickListener() {
			public void onSingleClick(View v) {
				toQuestionAnalysis(false, -1);
			}
		});

		// Picks the first entry that is non-null, has a target class and uses recommend style.
		// Entries whose class is TestReport or one of its supertypes are skipped, so the bar never
		// links back to this kind of page.
		boolean isShowTitleRecommendOps = false;
		if (Util.listNoEmpty(selfTestRecommendOps)) {
			for (final RecommendOp temp : selfTestRecommendOps) {
				if (temp != null && temp.subActivityClass != null && temp.isRecommendStyle) {
					if (temp.subActivityClass.isAssignableFrom(TestReport.class)) { //和当前页面一样,则不显示推荐记录
						continue;
					}
					tvTitleSecond.setText(temp.btnText);
					tvTitleSecond.setClickable(temp.clickable);
					StringUtil.setText(tvRecommendOpTips, temp.tipsText);
					tvTitleSecond.setOnClickListener(new OnSingleClickListener() {
						@Override
						public void onSingleClick(View v) {
							if (goParentsLogin()) {
								return;
							}
							// The login check runs again at click time, because the login state
							// can change after the bar is set up.
							startStudySubActivity(temp.subActivityClass, temp.params);
						}
					});
					isShowTitleRecommendOps = true;
					break;
				}
			}
		}
		// The bar is shown only when the loop above found and bound an entry, and it is hidden
		// otherwise.
		if (isShowTitleRecommendOps) {
			linearTitleRecommendOps
					.setVisibility(View.VISIBLE);
		} else {
			linearTitleRecommendOps
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Together with isMarking, tells the base activity that this screen is a report and not a
	 * marking view.
	 */
	@Override
	protected boolean isReport() {
		return true;
	}

	@Override
	protected boolean isMarking() {
		return false;
	}

	@Override
	protected boolean childrenPostResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
		// In up-achievement mode the recommendation and assignment-student requests are never
		// added. Their responses can then be null, and null is passed on to getRecommendOp in
		// their place.
		ReceiveAssignmentRStudent receiveAssignmentRStudent = (ReceiveAssignmentRStudent) handler.getReceive(pResults, keyAssignmentR);
		ReceiveAssignmentRecommendByAssignmentId receiveAssignmentRecommendByAssignmentId = (ReceiveAssignmentRecommendByAssignmentId) handler.getReceive(pResults, keyRecommendByAssignmentId);
		selfTestRecommendOps = assignmentBll.getRecommendOp(
				receiveAssignmentRecommendByAssignmentId == null ? null : receiveAssignmentRecommendByAssignmentId.result,
				assignment,
				receiveAssignmentRStudent != null ? receiveAssignmentRStudent.result : null,
				true,
				testResultWrapper);
		
		ReceiveGetQuestionCorrectFlagByTestResultId receiveGetQuestionCorrectFlagByTestResultId = (ReceiveGetQuestionCorrectFlagByTestResultId) handler.getReceive(pResults, keyGetQuestionCorrectFlagByTestResultId);
		if (listReceiveNoError(receiveGetQuestionCorrectFlagByTestResultId)) {
			testResultQuestionWrappers = receiveGetQuestionCorrectFlagByTestResultId.result;
		} else {
			testResultQuestionWrappers = new ArrayList<TestResultQuestionWrapper>();
		}
		
		return true;
	}
	
	/**
	 * Both requests added here are chained as serials after the test-result request. They are
	 * built from the test result wrapper and assignment handed to this hook. The response argument
	 * r is not used.
	 */
	@Override
	protected void addTestResultByAssignmentSerialAfter(Parallel pTestResultByAssignment, final TestResultWrapper tempTestResultWrapper, final Assignment tempAssignment) {
		pTestResultByAssignment.addSerial(new SerialHandler() {
			public Parallel createParallel(BaseReceive r) {
				boolean improveFlag = false; 
				boolean improveReport = false; 
				
				// Up-achievement mode asks for improve data and reads the attempt number from a
				// string extra, falling back to 1. Assignment mode turns both flags off and sends
				// 0.
				if (usePlace() == QuestionWrapperBll.usePlaceUpAchievement) {
					improveFlag = true; 
					improveReport = true; 
					improveNum = NumberUtil.stringToInt(getIntent().getStringExtra("intentPutExtraNameImproveNum"), 1);
				} else if (usePlace() == QuestionWrapperBll.usePlaceAssignment) {
					improveFlag = false; 
					improveReport = false; 
					improveNum = 0;
				}
				
				SendGetQuestionCorrectFlagByTestResultId sendGetQuestionCorrectFlagByTestResultId = new SendGetQuestionCorrectFlagByTestResultId(mValues.userExtend,
						tempTestResultWrapper.id,
						improveFlag,
						improveReport,
						improveNum);
				Parallel pGetQuestionCorrectFlagByTestResultId = new Parallel<SendGetQuestionCorrectFlagByTestResultId, ReceiveGetQuestionCorrectFlagByTestResultId>(
						sendGetQuestionCorrectFlagByTestResultId,
						ReceiveGetQuestionCorrectFlagByTestResultId.class,
						keyGetQuestionCorrectFlagByTestResultId);
				return pGetQuestionCorrectFlagByTestResultId;
			}
		});

		// The recommendation serial is added after the correct-flag serial on the same test-result
		// request.
		addAssignmentRecommendByAssignmentIdSerial(pTestResultByAssignment, mValues.section.id, tempTestResultWrapper, tempAssignment);
	}
	
	private void addAssignmentRecommendByAssignmentIdSerial(Parallel pTestResultByAssignment, final String sectionId, final TestResultWrapper tempTestResultWrapper, final Assignment tempAssignment) {
		// Recommendations are requested only in assignment mode and only when an assignment object
		// is present.
		if (usePlace() != QuestionWrapperBll.usePlaceAssignment || tempAssignment == null) {
			return;
		}
		
		pTestResultByAssignment.addSerial(new SerialHandler() {
			public Parallel createParallel(BaseReceive r) {
				SendAssignmentRecommendByAssignmentId sendAssignmentRecommendByAssignmentId = new SendAssignmentRecommendByAssignmentId(
						tempAssignment.id,
						mValues.courseId,
						sectionId,
						bindStudentUser.userId,
						assignmentBll.startFlag(tempAssignment),
						assignmentBll.endFlag(tempAssignment),
						tempAssignment.markingModel,
						mValues.userExtend);
				Parallel pAssignmentRecommendByAssignmentId = new Parallel<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId>(
						sendAssignmentRecommendByAssignmentId,
						ReceiveAssignmentRecommendByAssignmentId.class,
						keyRecommendByAssignmentId);
				return pAssignmentRecommendByAssignmentId;
			}
		});
	}
	
	@Override
	protected void childrenAddParallels() {
		// The base requests are added first, and then the assignment-student request is added
		// alongside them.
		super.childrenAddParallels();
		
		addAssignmentRStudentParallel();
	}

	private void addAssignmentRStudentParallel() {
		// Only assignment mode sends this request. Its response is read under keyAssignmentR and
		// used when building the recommendations.
		if (usePlace() == QuestionWrapperBll.usePlaceAssignment) {
			String sectionId = mValues.section.id;
			SendAssignmentRStudent sendAssignmentRStudent = new SendAssignmentRStudent(
					mValues.chapterType, 
					mValues.structureId, 
					mValues.course.id, 
					sectionId,
					bindStudentUser.userId,
					mValues.userExtend);
			Parallel pAssignmentRStudent = new Parallel<SendAssignmentRStudent, ReceiveAssignmentRStudent>(
					sendAssignmentRStudent,
					ReceiveAssignmentRStudent.class,
					keyAssignmentR);
			mParallels.add(pAssignmentRStudent);
		}
	}

	@Override
	protected int usePlace() {
		// Parsed from a string extra each time the method is called, with assignment mode as the
		// default when the extra is missing or cannot be parsed.
		int temp = NumberUtil.stringToInt(getIntent().getStringExtra("intentPutExtraNameAnswerCartUsePlace"), QuestionWrapperBll.usePlaceAssignment);
		return temp;
	}
	
}
