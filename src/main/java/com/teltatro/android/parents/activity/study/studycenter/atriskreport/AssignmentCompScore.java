/*
 * Shows each assignment's original and improved score after a chain of three requests. The first
 * request fetches the student's assignment summary. From that reply, a serial step collects the
 * type-11 assignment ids into mListIds and requests one page of those assignments. A second serial
 * step requests test results for the returned assignments. postResult merges the scores into the
 * assignments and appends one row for each; the summary and header rows go in only on page 1.
 * refreshList runs just the last two requests for the page asked for, reusing the ids already in
 * mListIds.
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
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.extend.AtriskReportItem;
import com.teltatro.android.parents.model.entity.extend.StudyCenterSuggest;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.parents.model.receive.study.ReceiveTestResultByAssignmentIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRStudent;
import com.teltatro.android.parents.model.send.study.SendTestResultByAssignmentIds;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentRStudent;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 作业情况\作业成绩
 * 
 */
public class AssignmentCompScore extends BaseStudyActivity {

	/**
	 * These three keys each tie a Parallel to the getReceive call that reads its reply in
	 * postResult.
	 */
	private String keyAssignmentR = "keyAssignmentR";
	String keyAssignmentByIds = "keyAssignments";
	String keyTestResultByAssignmentIds = "keyTestResultByAssignmentIds";

	private AssignmentBll assignmentBll = new AssignmentBll();
	private EfficiencyEvaluationWrapperBll efficiencyEvaluationWrapperBll = new EfficiencyEvaluationWrapperBll();

	private StudyCenterSuggest studyCenterSuggest = null;
	/**
	 * 平均成绩分
	 */
	private String averageCompScore = "0%";
	/**
	 * Every Parallel here is built with this pager, and its currentListIds picks the slice of
	 * mListIds that a given page requests.
	 */
	private PcxPager<AtriskReportAdapter, AtriskReportItem> pcxPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment_comp_score,
				R.string.title_activity_assignment_comp_score);
	}

	/**
	 * Works like the completion-rate screen: "78" becomes "78%", empty becomes "0%", and a missing
	 * StudyCenterSuggest finishes the screen and returns false.
	 */
	@Override
	public boolean getIntentExtra(Intent intent) {
		averageCompScore = intent
				.getStringExtra("intentPutExtraNameAverageCompScore");
		if (Util.stringIsEmpty(averageCompScore)) {
			averageCompScore = "0%";
		} else {
			averageCompScore += "%";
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
	 * Refresh is left on, so refreshList can load later pages of assignments.
	 */
	@Override
	protected void initView() {
		AtriskReportAdapter atriskReportAdapter = new AtriskReportAdapter(
				mContext, null, true);
		pcxPager = new PcxPager<AtriskReportAdapter, AtriskReportItem>(
				mActivity, atriskReportAdapter);
	}

	@Override
	protected void addParallels() {
		addAssignmentRStudentParallel();
	}

	/**
	 * The assignment-by-ids step is attached to this Parallel as a serial, so it is built from
	 * this request's reply.
	 */
	private void addAssignmentRStudentParallel() {
		SendAssignmentRStudent sendBase = new SendAssignmentRStudent(mValues.chapterType,
				mValues.structureId, mValues.courseId, mValues.section.id,
				mValues.userExtend.userId, mValues.userExtend);
		Parallel pAssignmentRStudent = new Parallel(pcxPager, sendBase,
				ReceiveAssignmentRStudent.class, keyAssignmentR);
		addAssignmentByIdsSerial(pAssignmentRStudent);
		mParallels.add(pAssignmentRStudent);
	}

	private void addAssignmentByIdsSerial(Parallel pAssignmentRStudent) {
		pAssignmentRStudent
				.addSerial(new SerialHandler<SendAssignmentByIds, ReceiveAssignmentByIds, ReceiveAssignmentRStudent>() {

					// Returns null when the summary reply has an error, so no assignment or
					// test-result request follows.
					@Override
					public Parallel createParallel(ReceiveAssignmentRStudent receiveAssignmentRStudent) {
						Parallel parallel = null;
						if (receiveNoError(receiveAssignmentRStudent)) {
							// mListIds is cleared before refilling so that a repeated load does
							// not add the same ids twice.
							clearListIds();
							// 获取当前的作业id
							ArrayList<String> searchIds = assignmentBll
									.getCurrentAssignmentIds(
											receiveAssignmentRStudent.result,
											new UniqueScrollViewItem(
													11,
													"", ""));
							mListIds.addAll(searchIds);
							// Only the ids for page 1 are sent here; later pages come from
							// refreshList, which uses the same mListIds.
							SendAssignmentByIds sendBase = new SendAssignmentByIds(
									pcxPager.currentListIds(mListIds,
											1),
									mValues.courseId, mValues.section.id,
									mValues.userExtend.userId,
									mValues.userExtend);
							parallel = new Parallel(pcxPager, sendBase,
									ReceiveAssignmentByIds.class, keyAssignmentByIds);
						}
						// The test-result step is attached only to a real request, so the chain
						// stops cleanly when parallel is null.
						if (parallel != null) {
							addTestResultByAssignmentIdsSerial(parallel);
						}
						return parallel;
					}
				});
	}

	/*
	 * 获取考试作业内容考试成绩
	 */
	private void addTestResultByAssignmentIdsSerial(Parallel pSendAssignmentByIds) {
		// Collects the id of each returned assignment and requests test results for them for the
		// bound student. If the assignment reply has a list error, it returns null and no test
		// results are fetched.
		pSendAssignmentByIds
				.addSerial(new SerialHandler<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds, ReceiveAssignmentByIds>() {
					public Parallel createParallel(ReceiveAssignmentByIds receive) {
						Parallel parallel = null;
						if (listReceiveNoError(receive)) {
							ArrayList<String> assignmentContentIds = new ArrayList<String>();
							for (Assignment temp : receive.result) {
								assignmentContentIds.add(temp.id);
							}
							SendTestResultByAssignmentIds sendBase = new SendTestResultByAssignmentIds(
									assignmentContentIds, bindStudentUser.userId,
									mValues.userExtend);
							parallel = new Parallel(pcxPager, sendBase,
									ReceiveTestResultByAssignmentIds.class, keyTestResultByAssignmentIds);
						}
						return parallel;
					}
				});
	}

	/**
	 * The first load always posts as page 1.
	 */
	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		postResult(handler, pResults, 1);
	}
	
	/**
	 * Loads a later page without repeating the summary request. The assignment request uses the
	 * ids for pullType, and the test-result serial is chained onto it as in the first load.
	 */
	@Override
    public void refreshList(final int pullType) {
        // Clearing first keeps the previous page's requests out of this send.
        mParallels.clear();
        // 获取考试作业内容信息
        SendAssignmentByIds sendBase = new SendAssignmentByIds(
                pcxPager.currentListIds(mListIds, pullType),
                mValues.courseId, mValues.section.id,
                mValues.userExtend.userId, mValues.userExtend);
        Parallel pSendAssignmentByIds = new Parallel(pcxPager, sendBase, ReceiveAssignmentByIds.class, keyAssignmentByIds);
        if (pSendAssignmentByIds != null) {
            addTestResultByAssignmentIdsSerial(pSendAssignmentByIds);
        }
        mParallels.add(pSendAssignmentByIds);
        // 发送并联接口
        new ParallelApi(mActivity, mParallels, new ParallelAllFinishHandler() {

            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                postResult(this, pResults, pullType);
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                postResult(this, pResults, pullType);
                return false;
            }
        }).send();
    }
	
	/**
	 * Builds the rows for one page. If the assignment reply has an error or a null result, an
	 * empty list is still appended for pullType.
	 */
	private void postResult(ParallelAllFinishHandler handler,
            List<Parallel> pResults, int pullType) {
	    assignmentBll.setBindStudentUser(getBindStudentUser());
        efficiencyEvaluationWrapperBll.setBindStudentUser(bindStudentUser);
		ArrayList<AtriskReportItem> list = new ArrayList<AtriskReportItem>();
		ReceiveAssignmentByIds receiveAssignmentByIds = (ReceiveAssignmentByIds) handler
				.getReceive(pResults, keyAssignmentByIds);
		if (receiveNoError(receiveAssignmentByIds)) {
			if (receiveAssignmentByIds.result != null) {
				ReceiveTestResultByAssignmentIds receiveTestResultByAssignmentIds = (ReceiveTestResultByAssignmentIds) handler
						.getReceive(pResults, keyTestResultByAssignmentIds);
				ArrayList<Assignment> assignments = receiveAssignmentByIds.result;
				// Test results are optional. When their reply fails, setExtScore is skipped and
				// the assignments keep the ext scores they arrived with.
				if (listReceiveNoError(receiveTestResultByAssignmentIds)) {
					ArrayList<TestResultWrapper> testResultWrappers = receiveTestResultByAssignmentIds.result;
					assignmentBll.setExtScore(assignments, testResultWrappers);
				}
				// The summary and the header "作业名称 / 原始成绩 / 提分成绩" go only at the top of page 1.
				// Unlike the completion-rate screen, the "%" is joined to the score before
				// span26a59a.
				if (pullType == 1) {
					String des = "全班的作业平均成绩分为"
							+ EfficiencyEvaluationWrapperBll.span26a59a(averageCompScore)
							+ "，" + assignmentBll.getBindStudentUserName() + "的作业成绩分为"
							+ EfficiencyEvaluationWrapperBll
									.span26a59a(NumberUtil
											.doubleToString(NumberUtil
													.clearNumberInOneHundred(studyCenterSuggest.score))
											+ "%") + "，";
					des += efficiencyEvaluationWrapperBll
							.createSuggestItemContent(studyCenterSuggest);
					des += "，以下为" + assignmentBll.getBindStudentUserName() + "各作业的得分情况：";
					list.add(new AtriskReportItem(-1, des, ""));
					list.add(new AtriskReportItem(-1, "作业名称", "原始成绩",
							"提分成绩"));
				}
				// Each assignment gets one row: its title, then extAdjustScore and
				// extImprovedScore as percentages of extTotalScore. "暂无" is the fallback text
				// handed to scorePercent.
				int count = assignments.size();
				for (int i = 0; i < count; i++) {
					Assignment assignment = assignments.get(i);
					list.add(new AtriskReportItem(-1, assignment.title,
							assignmentBll.scorePercent(
									assignment.extAdjustScore,
									assignment.extTotalScore, "暂无"),
							assignmentBll.scorePercent(
									assignment.extImprovedScore,
									assignment.extTotalScore, "暂无")));
				}
			}
		}
		pcxPager.append(list, pullType);
	}
}
