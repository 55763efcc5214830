/*
 * Shows a one-page homework completion report. It requests the student's assignment summary for
 * the current section, then fills the list with a summary sentence, a header row and a row for
 * each matching assignment type. The class average comes in as an intent extra, and the student's
 * own rate comes from the passed StudyCenterSuggest. addParallels registers the one request under
 * keyAssignmentR, and postResult reads the reply back under that same key.
 */
package com.teltatro.android.parents.activity.study.studycenter.atriskreport;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.AtriskReportAdapter;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.bll.EfficiencyEvaluationWrapperBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.extend.AtriskReportItem;
import com.teltatro.android.parents.model.entity.extend.StudyCenterSuggest;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRStudent;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentRStudent;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 作业情况\完成率
 * 
 */
public class AssignmentCompRate extends BaseStudyActivity {

	/**
	 * The request in addAssignmentRStudentParallel and the getReceive call in postResult share
	 * this key, so changing one without the other breaks the lookup.
	 */
	private String keyAssignmentR = "keyAssignmentR";

	private AssignmentBll assignmentBll = new AssignmentBll();
	private EfficiencyEvaluationWrapperBll efficiencyEvaluationWrapperBll = new EfficiencyEvaluationWrapperBll();

	private PcxPager<AtriskReportAdapter, AtriskReportItem> pcxPager = null;
	private StudyCenterSuggest studyCenterSuggest = null;
	/**
	 * 平均完成率
	 */
	private String averageCompRate = "0%";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment_comp_rate,
				R.string.title_activity_assignment_comp_rate);
	}

	/**
	 * A passed "85" becomes "85%", and a missing or empty extra becomes "0%". Without a
	 * StudyCenterSuggest the screen shows the parameter error, finishes and returns false; this is
	 * the only place studyCenterSuggest is set before postResult reads it.
	 */
	@Override
	public boolean getIntentExtra(Intent intent) {
		averageCompRate = intent
				.getStringExtra("intentPutExtraNameAverageCompRate");
		if (Util.stringIsEmpty(averageCompRate)) {
			averageCompRate = "0%";
		} else {
			averageCompRate += "%";
		}
		studyCenterSuggest = (StudyCenterSuggest) intent
				.getSerializableExtra("intentPutExtraNameStudyCenterSuggestItem");
		if (studyCenterSuggest == null) {
			showErrorAndFinish(pcxGetString(R.string.error_param));
			return false;
		}
		return true;
	}

	/**
	 * The adapter starts empty and rows arrive through pcxPager.append. Refresh is turned off, so
	 * only page 1 is ever shown.
	 */
	@Override
	protected void initView() {
		AtriskReportAdapter atriskReportAdapter = new AtriskReportAdapter(
				mContext, null);
		pcxPager = new PcxPager<AtriskReportAdapter, AtriskReportItem>(
				mActivity, atriskReportAdapter);
		pcxPager.setRefreshEnabled(false);
	}

	@Override
	protected void onParallelApiSuccess() {

	}

	@Override
	protected void onParallelApiFailure() {

	}

	@Override
	protected void addParallels() {
		addAssignmentRStudentParallel();
	}

	/**
	 * Builds the request from the chapter, structure, course, section and user held in mValues, so
	 * mValues.section and mValues.userExtend must be non-null here.
	 */
	private void addAssignmentRStudentParallel() {
		SendAssignmentRStudent sendBase = new SendAssignmentRStudent(mValues.chapterType,
				mValues.structureId, mValues.courseId, mValues.section.id,
				mValues.userExtend.userId, mValues.userExtend);
		Parallel pAssignmentRStudent = new Parallel(sendBase,
				ReceiveAssignmentRStudent.class, keyAssignmentR);
		mParallels.add(pAssignmentRStudent);
	}

	/**
	 * The bound student is set on both helpers before either one is asked for the student's name
	 * or the suggestion text.
	 */
	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		assignmentBll.setBindStudentUser(getBindStudentUser());
		efficiencyEvaluationWrapperBll.setBindStudentUser(bindStudentUser);
		ReceiveAssignmentRStudent receiveAssignmentRStudent = (ReceiveAssignmentRStudent) handler
				.getReceive(pResults, keyAssignmentR);
		if (receiveNoError(receiveAssignmentRStudent)) {
			StringBuilder sbDescription = new StringBuilder();
			// Joins the class average, then the student's score from studyCenterSuggest.score
			// passed through clearNumberInOneHundred and doubleToString. The "%" goes through
			// span26a59a by itself, and the suggestion text and a full stop follow.
			sbDescription.append("全班的作业平均完成率为")
					.append(EfficiencyEvaluationWrapperBll
							.span26a59a(averageCompRate))
					.append("，" + assignmentBll.getBindStudentUserName()
							+ "的作业完成率为")
					.append(EfficiencyEvaluationWrapperBll
							.span26a59a(NumberUtil
									.doubleToString(NumberUtil
											.clearNumberInOneHundred(studyCenterSuggest.score))))
					.append(EfficiencyEvaluationWrapperBll.span26a59a("%"))
					.append("，");
			sbDescription.append(efficiencyEvaluationWrapperBll
					.createSuggestItemContent(studyCenterSuggest)).append("。");
			ArrayList<AtriskReportItem> list = new ArrayList<AtriskReportItem>();
			// The summary and header rows are added only when result is non-null. With a null
			// result the list stays empty, yet the empty view is still hidden below.
			if (receiveAssignmentRStudent.result != null) {
				ArrayList<UniqueScrollViewItem> items = assignmentBll
						.convertScrollItem(receiveAssignmentRStudent.result);
				int count = items.size();
				list.add(new AtriskReportItem(0, sbDescription.toString(), ""));
				list.add(new AtriskReportItem(0, "类型", "数量"));
				for (int i = 0; i < count; i++) {
					UniqueScrollViewItem item = items.get(i);
					// 只列出类型 7 和 11 的作业
					if (item.id == 7
							|| item.id == 11) {
						// Only ids 7 and 11 get this far. Id 11 keeps its name, id 7 gets "的作业"
						// appended, and otherStr fills the count column.
						if (item.id == 11) {
							list.add(new AtriskReportItem(0, item.name,
									item.otherStr));
						} else {
							list.add(new AtriskReportItem(0, item.name + "的作业",
									item.otherStr));
						}
					}

				}
			}
			mContentView.hideEmptyView();
			pcxPager.append(list, 1);
			pcxPager.setRefreshEnabled(false);
		} else {
			// An error reply shows the empty view and adds no rows.
			mContentView.showEmptyView();
		}
	}
}
