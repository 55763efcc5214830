/*
 * Runs a marking screen where a score is entered for each question that needs manual grading, and
 * then the whole test result is submitted. getIntentExtra reads the total score, time used and
 * assignment from the intent, and takes the grouped question list and the per-question result
 * records from ContextUtil shared data. setSlide builds one QuestionSingleView per question for
 * the pager, and initQuestion fills a page through its onChanged callback. Accepted scores are
 * written into the matching TestResultQuestionWrapper records, and the title-bar save button sends
 * that list with submitTestMarking. finish clears the shared data, so it must be read before the
 * activity ends.
 */
package com.teltatro.android.parents.activity.study.studycenter.markingpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.bll.ReportBll;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveSubmitOnlineTestGrade;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;
import com.teltatro.android.parents.widget.questionviewpage.OnQuestionSingleViewChangedListener;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionViewPager;

import java.util.ArrayList;
import java.util.List;

public class AssignmentMarking extends BaseStudyActivity {

	/**
	 * 题目对应的类型试卷
	 */
	ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;
	/**
	 * 作业实体
	 */
	protected Assignment assignment = null;

	/**
	 * 题目工具类
	 */
	QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
	/**
	 * 题目切换滑动控件
	 */
	protected QuestionViewPager questionViewPager = null;
	/**
	 * 是否所有题都已解析过
	 */
	private boolean isAllAnalysis = false;
	/**
	 * 所有题数目
	 */
	private int totalCount = 0;
	/**
	 * 总分
	 */
	private double totalScore = 0;
	/**
	 * 保存成绩时的参数
	 */
	ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
	/**
	 * 测试结果信息，保存成绩时使用
	 */
	TestResultWrapper testResultWrapper = null;
	/**
	 * 提交按钮
	 */
	TextView tvTitleRightSave = null;
	/**
	 * 耗时（用时）
	 */
	int useTimeNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment_marking);
	}

	@Override
	public boolean getIntentExtra(Intent intent) {
		// Starts false, so an exception thrown before the final check leaves the method returning
		// false.
		boolean isOk = false;
		try {
			// Missing or unparsable extras fall back to 0; totalScore is shown on every page and
			// passed unchanged to the submit call.
			totalScore = NumberUtil.stringToDouble(intent.getStringExtra("totalScore"), 0);
			// The flag arrives as a numeric string; checkFlagIsTrue decides its meaning from the
			// parsed int.
			isAllAnalysis = BaseBll.checkFlagIsTrue(NumberUtil.stringToInt(intent.getStringExtra("isAllAnalysis"), 0));
			useTimeNumber = NumberUtil.stringToInt(intent.getStringExtra("useTimeNumber"), 0);
			// 获取作业详情
			assignment = (Assignment) intent.getSerializableExtra("intentPutExtraNameAssignment");
			ContextUtil cu = ContextUtil.getInstance();
			// The two lists come from shared data rather than the intent; the casts are unchecked,
			// so a wrong type there throws a ClassCastException, which the catch below turns into
			// an error.
			list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) cu.getShareData();
			testResultQuestionWrappers = (ArrayList<TestResultQuestionWrapper>) cu.getShareDataOther();
			testResultWrapper = (TestResultWrapper) intent.getSerializableExtra("testResultWrapper");
			// 判空
			if (testResultQuestionWrappers == null) {
				// An empty list keeps the later loops from failing, but entered scores then have
				// no record to be stored in.
				testResultQuestionWrappers = new ArrayList<TestResultQuestionWrapper>();
			}
			// 判空
			isOk = !(assignment == null || !Util.listNoEmpty(list));

			// totalCount decides which page is the last one (index >= totalCount - 1) and is shown
			// as the progress total.
			totalCount = questionWrapperBll.calculationQuestionCount(list);

		} catch (Exception e) {
			Util.doException(e);
			showErrorAndFinish(getString(R.string.error_param));
		}
		if (!isOk) {
			showErrorAndFinish(getString(R.string.error_param));
		}
		// False when the assignment is missing, the question list is empty or reading the extras
		// threw.
		return isOk;
	}

	/**
	 * No API calls are registered, so the pages are built only from data already read in
	 * getIntentExtra.
	 */
	@Override
	protected void addParallels() {
	}

	@Override
	protected void postResult(ParallelAllFinishHandler pafh, List<Parallel> pResults) {
		// Pages are built here, once the base class reports its parallel calls as finished.
		setSlide();
	}

	@Override
	protected void initView() {
		// 提交阅卷
		tvTitleRightSave = (TextView) findViewById(R.id.tvTitleRightSave);
		tvTitleRightSave.setClickable(true);
		// Submits every record in testResultQuestionWrappers with the scores stored so far; the
		// last page's button also reaches this through performClick.
		tvTitleRightSave.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {

				// 保存阅卷成绩
				questionWrapperBll.submitTestMarking(totalScore, usePlace(), mActivity, mValues.userExtend,
						assignment, useTimeNumber, testResultQuestionWrappers, testResultWrapper, false,
						new ApiReceiveHandler<ReceiveSubmitOnlineTestGrade>(mActivity, true) {

							@Override
							public void onSuccess(final ReceiveSubmitOnlineTestGrade result) {
								// 数据处理
								if (receiveNoError(result)) {
									// The report is opened only after the user confirms the
									// success dialog.
									showSuccess("提交阅卷成功", new OpAfterHandler() {

										@Override
										public void onOk(DialogInterface dialog) {
											super.onOk(dialog);
											// improveNum stays 0 when the response carries no
											// result body.
											int tempImproveNum = 0;
											if (result.result != null) {
												tempImproveNum = NumberUtil.stringToInt(result.result.improveNum);
											}
											// Both broadcasts are sent before the report opens so
											// that other screens can refresh their lists.
											CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
											Util.sendBroadcast(mActivity, "broadcastMarkingOk");
											// 跳转到报告页
											new ReportBll().toReport(AssignmentMarking.this, assignment,
													tempImproveNum, false, usePlace());
											// finish also clears the shared question data.
											finish();
										}

									});
								} else {
									// The screen stays open on failure, so the marking can be
									// submitted again.
									showError("提交阅卷失败");
								}

							}

							@Override
							public void onFailure(String s, Throwable exception) {
								super.onFailure(s, exception);
								showError("提交阅卷失败");
							}
						});
			}
		});

		// Any usePlace value other than the two known ones gets the generic title.
		if (usePlace() == QuestionWrapperBll.usePlaceAssignment) {
			setSubActivityTitle("作业阅卷");
		} else if (usePlace() == QuestionWrapperBll.usePlaceUpAchievement) {
			setSubActivityTitle("变式提分阅卷");
		} else {
			setSubActivityTitle("阅卷");
		}

		questionViewPager = (QuestionViewPager) findViewById(R.id.question_view_pager);
		// 填充题目数据
		refreshAll();
	}

	/**
	 * 设置幻灯片
	 */
	protected void setSlide() {
		// 题目
		ArrayList<QuestionSingleView> questionViews = new ArrayList<QuestionSingleView>();
		// Flattens every type group's questions into one page list, keeping the group order and
		// then the question order.
		for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : list) {
			for (QuestionWrapper itemQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
				QuestionSingleView qsv = new QuestionSingleView(mContext,
						R.layout.activity_marking_page_question, itemQuestionWrapper,
						new OnQuestionSingleViewChangedListener() {

						@Override
							public void onChanged(QuestionSingleView questionSingleView) {
								// 初始化题目内容（填充数据）
								initQuestion(questionSingleView);
							}
						});
				questionViews.add(qsv);
			}
		}
		// The pager receives both the grouped list and the flat views built from it.
		questionViewPager.initView(list, questionViews);
		// 延迟后定位到指定的题目
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// The start page index comes from the intent and is read 300 ms after initView.
				int tempItemIndex = NumberUtil.stringToInt(getIntent().getStringExtra(
						"intentPutExtraNameMarkingPageItemIndex"));
				// 判空
				if (Util.listNoEmpty(list) && tempItemIndex >= 1) {
					questionViewPager.setCurrentItem(tempItemIndex);
				}
			}
		}, 300);
	}

	/**
	 * 填充题目数据<br>
	 *
	 * @param questionSingleView
	 */
	private void initQuestion(final QuestionSingleView questionSingleView) {
		// 获取参数
		View pView = questionSingleView.getView();
		// Each call wraps the page's WebView in a new PcxWebView.
		final PcxWebView tempWebView = new PcxWebView(mActivity);
		// 下一题按钮
		final Button btnNextQuestion = (Button) pView.findViewById(R.id.btnNextQuestion);
		tempWebView.setWebView((WebView) pView.findViewById(R.id.pxcWebViewMain), false);

		TextView tvEachQuestionScore = (TextView) pView.findViewById(R.id.tvEachQuestionScore);
		TextView tvTotalProgress = (TextView) pView.findViewById(R.id.tvTotalProgress);
		TextView tvTotalCount = (TextView) pView.findViewById(R.id.tvTotalCount);
		TextView tvTotalScore = (TextView) pView.findViewById(R.id.tvTotalScore);
		// 无需阅卷
		final View tvNoMarkingTips = pView.findViewById(R.id.tvNoMarkingTips);
		// 填写分数
		final EditText tvCompletionAnswer = (EditText) pView.findViewById(R.id.tvCompletionAnswer);

		final QuestionWrapper tempQuestionWrapper = questionSingleView.getQuestion();
		// An unparsable maximum becomes 0, and then only a score of 0 passes the range check.
		final double questionWrapperScore = NumberUtil.stringToDouble(tempQuestionWrapper.score, 0);

		// Returning false hides the keyboard without consuming the touch, so scrolling and taps
		// still reach the view.
		tempWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				Util.hideSoftInput(mActivity);
				return false;
			}
		});
		// Same keyboard handling for touches on the rest of the page.
		questionSingleView.getView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideSoftInput(mActivity);
				return false;
			}
		});
		// 如果是最后一题，下一题按钮变为交卷提示
		if (questionSingleView.getIndex() >= totalCount - 1) {
			btnNextQuestion.setText(pcxGetString(R.string.field_submit_title));
		} else {
			btnNextQuestion.setText(pcxGetString(R.string.next_question));
		}
		// 下一题按钮，点击则记录分数，然后再切换到下一题
		btnNextQuestion.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				Util.hideSoftInput(mActivity);
				// Questions that need no marking only move on; no score is read or stored for
				// them.
				if (!questionWrapperBll.isNeedMarking(tempQuestionWrapper)) {
					postDelayedViewPagerCurrentItem(questionSingleView.getIndex() + 1, 10);
				} else {
					// 获取分值
					String strUserScore = tvCompletionAnswer.getText().toString();
					if (Util.stringIsEmpty(strUserScore)) {
						showError("请输入分数");
					} else {
						// Unparsable text becomes -1, so it fails the range check below. With a
						// maximum of 5, "2.5" is accepted while "6" or "abc" is rejected.
						Double userScore = NumberUtil.stringToDouble(strUserScore, -1);
						if (userScore > questionWrapperScore || userScore < 0) {
							showError("请输入正确的分数");
						} else {
							// 设定分数
							if (Util.listNoEmpty(testResultQuestionWrappers)) {
								int testResultQuestionWrappersCount = testResultQuestionWrappers.size();
								for (int i = 0; i < testResultQuestionWrappersCount; i++) {
									TestResultQuestionWrapper tempTestResultQuestionWrapper = testResultQuestionWrappers
											.get(i);
									// The first record that compare matches receives the score; if
									// none matches, nothing is stored but the page still advances.
									if (questionWrapperBll.compare(tempQuestionWrapper, tempTestResultQuestionWrapper)) {
										tempTestResultQuestionWrapper.tScore = NumberUtil.doubleToString(userScore);
										testResultQuestionWrappers.set(i, tempTestResultQuestionWrapper);
										break;
									}
								}
							}
							// 切换题目
							if (questionSingleView.getIndex() >= totalCount - 1) {
								// On the last page an accepted score submits the whole test
								// through the save button's listener.
								tvTitleRightSave.performClick();
							} else {
								postDelayedViewPagerCurrentItem(questionSingleView.getIndex() + 1, 10);
							}
						}
					}

				}
			}
		});

		// Uses the same isNeedMarking check as the click handler, so the score field appears only
		// where a score is demanded.
		if (!questionWrapperBll.isNeedMarking(tempQuestionWrapper)) {
			tvNoMarkingTips.setVisibility(View.VISIBLE);
			tvCompletionAnswer.setVisibility(View.GONE);
		} else {
			tvCompletionAnswer.setVisibility(View.VISIBLE);
			// 无需阅卷
			tvNoMarkingTips.setVisibility(View.GONE);
		}
		// 设置进度
		tvTotalCount.setText(NumberUtil.intToString(totalCount));
		// Progress is one-based: the page at index 0 shows "1".
		tvTotalProgress.setText(NumberUtil.intToString(questionSingleView.getIndex() + 1));

		// The label shows this question's maximum score, read from its score field.
		StringUtil.displayHtml(
				tvEachQuestionScore,
				StringUtil.span26a59a("分数:"
						+ StringUtil.span26a59a(NumberUtil.doubleToString(questionWrapperScore))));
		// 设定总分
		StringUtil.displayHtml(tvTotalScore, StringUtil.span26a59a(questionSingleView.getQuestion().extTypeTitle)
				+ "  满分:" + StringUtil.span26a59a(NumberUtil.doubleToString(totalScore, "0")) + "分");

		// 给难度、答对率、和易错知识点图标填充数据
		SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(
				mValues.userExtend, questionSingleView.getQuestion().id, false);
		// Fetches the knowledge grades for this question; on an error result or a failed request
		// the page still loads, with null grades.
		sendKnowledgeGradesByQuestionId.send(new ApiReceiveHandler<ReceiveKnowledgeGradesByQuestionId>(mActivity) {

			@Override
			public void onSuccess(ReceiveKnowledgeGradesByQuestionId result) {
				if (listReceiveNoError(result)) {
					loadWebViewHtml(result.result);
				} else {
					loadWebViewHtml(null);
				}
			}

			@Override
			public void onFailure(String s, Throwable exception) {
				loadWebViewHtml(null);
			}

			private void loadWebViewHtml(
					ArrayList<KnowledgeGradesWrapper> pKnowledgeGradesWrappers) {
				// 获取用户填写的答案
				String youAnswer = "";
				QuestionWrapper tempQuestionWrapper = questionSingleView.getQuestion();
				// The answer stays empty when no result record matches the question.
				for (TestResultQuestionWrapper temp : testResultQuestionWrappers) {
					if (questionWrapperBll.compare(tempQuestionWrapper, temp)) {
						youAnswer = temp.testerAnswersContent;
						break;
					}
				}

				// Hands the question, the recorded answer and the grades to the page script; it is
				// added before loadFile so it exists while the page loads.
				tempWebView.addJavascriptInterface(new AssignmentMarkingWebView(mContext, questionSingleView
						.getQuestion(), youAnswer, pKnowledgeGradesWrappers));

				// The HTML template is chosen by the "markingpage" prefix together with the
				// question.
				tempWebView.loadFile(questionWrapperBll.typeOfHtmlTemplate("markingpage",
						questionSingleView.getQuestion()));
			}
		});
	}

	/**
	 * 延迟切换合适的题目
	 *
	 * @param itemIndex
	 * @param delayMillis
	 */
	protected void postDelayedViewPagerCurrentItem(final int itemIndex, final long delayMillis) {
		// This Handler is created on the calling thread; the runnable then starts a short
		// background thread that posts the index to setItemHandler.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 开启线程发送切换题目的消息
				new Thread(new Runnable() {
					@Override
					public void run() {
						// msg.obj carries the index as a boxed Integer, which handleMessage reads
						// back through toString.
						Message msg = new Message();
						msg.obj = itemIndex;
						setItemHandler.sendMessage(msg);
					}
				}).start();
			}
		}, delayMillis);
	}

	/**
	 * 用于更新UI，切换到合适的题目<br>
	 * 主线程刷新ui
	 */
	Handler setItemHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A message whose text does not parse falls back to page 0.
			int index = NumberUtil.stringToInt(msg.obj.toString(), 0);
			// setItemHandler is created during field initialisation of the activity, so it handles
			// this message on the main thread, where the pager may be changed.
			questionViewPager.setCurrentItem(index);
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so a result of 10004 from any launched
		// screen reloads the page.
		switch (resultCode) {
		case 10004:
			// 刷新自己页面内容
			refreshAll();
			break;
		default:
			break;
		}
	}

	/**
	 * 使用地方<br>
	 * 3. 作业 (assignment) <br>
	 * 1. 变式提分（一级变式练习） (transform) <br>
	 * 默认为3. 作业
	 *
	 * @return
	 */
	protected int usePlace() {
		// Defaults to usePlaceAssignment when the extra is missing or does not parse.
		int temp = NumberUtil.stringToInt(
				getIntent().getStringExtra("intentPutExtraNameAnswerCartUsePlace"), QuestionWrapperBll.usePlaceAssignment);
		return temp;
	}

	@Override
	public void finish() {
		// Clears the shared lists on every exit path that goes through finish, so nothing that
		// still needs them may run after this.
		Util.clearContextShareData();
		super.finish();
	}
}
