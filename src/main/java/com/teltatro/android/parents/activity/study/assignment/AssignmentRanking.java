/*
 * Shows the score ranking for a single assignment whose id comes from the launching intent. A
 * missing id stops the screen with an error before any request is made. Loading runs two requests
 * in a chain. The first fetches the assignment by id, and its result supplies the id for a second
 * request that fetches test results. postResult finds both responses by their string keys. It
 * gives the assignment to the adapter and appends the results to a pager whose pull-to-refresh
 * stays off. If the assignment lookup failed, the screen shows an error and finishes.
 */
package com.teltatro.android.parents.activity.study.assignment;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.AssignmentRankingAdapter;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveTestResulFullNameNormalBySectionAssignment;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.parents.model.send.study.assignment.SendTestResulFullNameNormalBySectionAssignment;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

/*
 * 作业排行榜
 */
public class AssignmentRanking extends BaseStudyActivity {
	/**
	 * Pager that owns the list display. It is fed through assignmentRankingAdapter and never
	 * refreshed by pulling.
	 */
	private PcxPager<AssignmentRankingAdapter, TestResultWrapper> pcxPager = null;
	private AssignmentRankingAdapter assignmentRankingAdapter = null;
	/**
	 * Stays empty until getIntentExtra reads the intent. Its only use is as the single id in the
	 * assignment lookup.
	 */
	private String assignmentContentId = "";
	/**
	 * The key tags the test-result request when it is built and looks up its response in
	 * postResult. Both uses must share this value.
	 */
	private String keyTestResulFullNameNormalBySectionAssignment = "keyTestResulFullNameNormalBySectionAssignment";
	/**
	 * Tag for the assignment lookup request and its response. handler.getReceive finds the
	 * response by this exact string.
	 */
	private String keyAssignmentByIds = "keyAssignmentByIds";
	private Assignment assignment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment_ranking,
				R.string.title_activity_assignment_ranking);
	}

	@Override
	protected void initView() {
		// The adapter starts with no data. The pager fills it when results are appended.
		assignmentRankingAdapter = new AssignmentRankingAdapter(mContext, null);
		pcxPager = new PcxPager<AssignmentRankingAdapter, TestResultWrapper>(
				mActivity, assignmentRankingAdapter);
		pcxPager.setEmptyMessage("排行榜暂无内容,点击重新加载");
		pcxPager.setRefreshEnabled(false);
	}

	@Override
	public boolean getIntentExtra(Intent intent) {
		// A missing extra yields null, which is treated like an empty string. In either case the
		// method reports the error, finishes and returns false.
		assignmentContentId = intent.getStringExtra("intentPutExtraNameAssignmentId");
		if (Util.stringIsEmpty(assignmentContentId)) {
			showErrorAndFinish(getString(R.string.error_param));
			return false;
		} else {
			return true;
		}
	}
	@Override
	protected void addParallels() {
		// Only one top-level request is queued. The test-result request is attached to it as a
		// serial step, not added on its own.
		addAssignmentByIdsParallel();
	}

	private void addAssignmentByIdsParallel() {
		// The list holds a single id, so receive.result.get(0) later refers to this assignment.
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(assignmentContentId);
		SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(ids,
				mValues.courseId, mValues.section.id,
				this.bindStudentUser.userId, mValues.userExtend);
		Parallel pSendAssignmentByIds = new Parallel<SendAssignmentByIds, ReceiveAssignmentByIds>(
				sendAssignmentByIds, ReceiveAssignmentByIds.class,
				keyAssignmentByIds);
		// The follow-up step is attached before the Parallel joins mParallels. This makes it part
		// of the same batch that postResult receives.
		addAssignmentRecommendByAssignmentIdSerial(pSendAssignmentByIds);
		mParallels.add(pSendAssignmentByIds);
	}
	private void addAssignmentRecommendByAssignmentIdSerial(
			Parallel pSendAssignmentByIds) {
		pSendAssignmentByIds
				.addSerial(new SerialHandler<SendTestResulFullNameNormalBySectionAssignment, ReceiveTestResulFullNameNormalBySectionAssignment, ReceiveAssignmentByIds>() {
					@Override
					public Parallel<SendTestResulFullNameNormalBySectionAssignment, ReceiveTestResulFullNameNormalBySectionAssignment> createParallel(
							ReceiveAssignmentByIds receive) {
						Parallel pTestResulFullNameNormalBySectionAssignment = null;
						// If the assignment lookup failed or came back empty, the method returns
						// null and no test-result request is built.
						if (listReceiveNoError(receive)) {
							// The ranking request uses the id of the assignment returned by the
							// server, not assignmentContentId.
							Assignment tempAssignment = receive.result.get(0);
							SendTestResulFullNameNormalBySectionAssignment sendTestResulFullNameNormalBySectionAssignment = new SendTestResulFullNameNormalBySectionAssignment(
									mValues.userExtend, tempAssignment.id);
							pTestResulFullNameNormalBySectionAssignment = new Parallel<SendTestResulFullNameNormalBySectionAssignment, ReceiveTestResulFullNameNormalBySectionAssignment>(
									sendTestResulFullNameNormalBySectionAssignment,
									ReceiveTestResulFullNameNormalBySectionAssignment.class,
									keyTestResulFullNameNormalBySectionAssignment);
						}
						return pTestResulFullNameNormalBySectionAssignment;
					}
				});
	}
	@Override
	protected void postResult(final ParallelAllFinishHandler handler,
			final List<Parallel> pResults) {
		ReceiveAssignmentByIds receiveAssignmentByIds = handler.getReceive(pResults,
				keyAssignmentByIds);
		if (listReceiveNoError(receiveAssignmentByIds)) {
			// Keeps the assignment, and the adapter also receives it, so rows can be rendered
			// against its data.
			assignment = receiveAssignmentByIds.result.get(0);
			assignmentRankingAdapter.setAssignment(assignment);
			ReceiveTestResulFullNameNormalBySectionAssignment receiveTestResulFullNameNormalBySectionAssignment = handler
					.getReceive(pResults,
							keyTestResulFullNameNormalBySectionAssignment);
			// Appends as pull type 1. The response object goes to the pager as returned, including
			// when that step was never built.
			pcxPager.append(receiveTestResulFullNameNormalBySectionAssignment, 1);
			// Refresh is switched off again after the append, matching the setting made in
			// initView.
			pcxPager.setRefreshEnabled(false);
		}else{
			showErrorAndFinish("读取作业信息失败");
		}
	}

}
