/*
 * Fragment that loads and shows a student's study summary for the current section: one recommended
 * assignment with its recommendation actions, and efficiency scores compared with class averages.
 * addParallels queues two independent requests. The assignment-report request chains a by-ids
 * lookup when it returns a recommend id, and that lookup chains a recommendation request when it
 * returns an assignment. postResult then picks each result out by its string key, fills both
 * panels and finishes the pull-to-refresh. The efficiency list and the bound student's own entry
 * are kept in static fields so the "more" click handler can pass them to EfficiencyEvaluations.
 */
package com.teltatro.android.parents.activity.study.studycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableScrollView;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.efficiencyevaluations.EfficiencyEvaluations;
import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.bll.EfficiencyEvaluationWrapperBll;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.AssignmentReportStudent;
import com.teltatro.android.parents.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.parents.model.entity.EfficiencyEvaluationWrapper;
import com.teltatro.android.parents.model.entity.extend.RecommendOp;
import com.teltatro.android.parents.model.entity.extend.StudyCenterSuggest;
import com.teltatro.android.parents.model.receive.study.ReceiveGetEfficiencyEvaluations;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRStudent;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRecommendByAssignmentId;
import com.teltatro.android.parents.model.send.study.SendGetEfficiencyEvaluations;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentRStudent;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentRecommendByAssignmentId;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 学习中心
 */
public class StudyCenter extends StudyMainActivityFragment {
	
	// data
	private AssignmentBll assignmentBll = new AssignmentBll();
	/**
	 * Result keys: each one is given to a Parallel when the request is built and must match the
	 * key postResult later passes to handler.getReceive to read that result.
	 */
	private String keyAssignmentR = "keyAssignmentR";
	private String keyAssignmentByIds = "keyAssignmentByIds";
	private String keyRecommendByAssignmentId = "keyRecommendByAssignmentId";
	private String keyEfficiency = "keyEfficiency";
	
	/**
	 * Static, so the values are shared by every instance of this fragment. postResult overwrites
	 * both on each load, and the "more" click handler reads whatever the last load left.
	 */
	private static ReceiveGetEfficiencyEvaluations allEfficiency = null;
	private static EfficiencyEvaluationWrapper myEfficiency = null; // 我的学习效率

	/**
	 * Report from the latest successful assignment-report request, used by both showRecommend and
	 * showNoRecommend to build the action buttons.
	 */
	private AssignmentReportStudent assignmentReportStudent = null;
	
	/**
	 * The three class averages are reset to 0 in addParallels and recomputed in postResult only
	 * when the efficiency list arrives without error.
	 */
	private Double averageCompRate = 0D; // 班级平均完成率
	private Double averageCompScore = 0D; // 班级平均完成分
	private Double averageKnowledgeLevel = 0D; // 班级平均知识水平
	
	// views
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableScrollView svMain;
	private View linearStudyEffice;
	private TextView tvStudyEffice; // 我的效率
	private TextView tvStudyEfficeNum; // 效率排名
	private TextView tvStudyEfficeTitle;
	private LinearLayout layoutAssignmentInfo;
	private LinearLayout layoutRecommendList; // 作业推荐
	private View layoutNoRecommend; // 没有推荐
	private TextView tvAssignmentTitle; // 没有推荐区的提示作业名
	private TextView tvNoRecommend;
	private View layoutRecommend; // 有推荐，调整分和提高分提示
	private TextView tvAdjustScorePercent;
	private TextView tvImprovedScorePercent;
	private View layoutStudyEfficeMore; // 更多
	private TextView tvAllComment;
	private View linearSuggestMiddleLine; // 中间的分隔线
	private LinearLayout layoutSuggest;
	private TextView btnMoreSuggest;
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		// mView is assigned before initContentView runs, because the lookups in initView read
		// every view from mView.
		mView = inflater.inflate(R.layout.activity_study_center, container, false);
		initContentView();
		return mView;
	}
	
	@Override
	protected void initView() {
		pullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.pullToRefreshLayout);
		// Pulling down reloads every request through refreshAll. The spinner is stopped by
		// onParallelApiSuccess or onParallelApiFailure.
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refreshAll();
			}

			// The page has no paging, so a load-more gesture is marked finished straight away with
			// SUCCEED.
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 无加载更多，直接结束
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		});
		svMain = (PullableScrollView) mView.findViewById(R.id.svMain);
		linearStudyEffice = mView.findViewById(R.id.linearStudyEffice);
		tvStudyEffice = (TextView) mView.findViewById(R.id.tvStudyEffice);
		tvStudyEfficeNum = (TextView) mView.findViewById(R.id.tvStudyEfficeNum);
		tvStudyEfficeTitle = (TextView) mView.findViewById(R.id.tvStudyEfficeTitle);
		layoutAssignmentInfo = (LinearLayout) mView.findViewById(R.id.layoutAssignmentInfo);
		layoutRecommendList = (LinearLayout) mView.findViewById(R.id.layoutRecommendList);
		layoutNoRecommend = mView.findViewById(R.id.layoutNoRecommend);
		tvAssignmentTitle = (TextView) mView.findViewById(R.id.tvAssignmentTitle);
		tvNoRecommend = (TextView) mView.findViewById(R.id.tvNoRecommend);
		layoutRecommend = mView.findViewById(R.id.layoutRecommend);
		tvAdjustScorePercent = (TextView) mView.findViewById(R.id.tvAdjustScorePercent);
		tvImprovedScorePercent = (TextView) mView.findViewById(R.id.tvImprovedScorePercent);
		layoutStudyEfficeMore = mView.findViewById(R.id.layoutStudyEfficeMore);
		layoutStudyEfficeMore.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The efficiency list is handed over through ContextUtil's shared data rather than
				// the Intent, and is null if no load has stored one yet. The student's own entry
				// travels in the Bundle as a Serializable.
				Intent intent = new Intent(mContext, EfficiencyEvaluations.class);
				Bundle bundle = new Bundle();
				ContextUtil contextUtil = ContextUtil.getInstance();
				contextUtil.setShareData(allEfficiency == null ? null : allEfficiency.result);
				bundle.putSerializable("intentPutExtraNameMyEfficiency", myEfficiency);
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		tvAllComment = (TextView) mView.findViewById(R.id.tvAllComment);
		linearSuggestMiddleLine = mView.findViewById(R.id.linearSuggestMiddleLine);
		layoutSuggest = (LinearLayout) mView.findViewById(R.id.layoutSuggest);
		// The suggestion details start hidden, so the first tap on btnMoreSuggest shows them. Each
		// later tap flips layoutSuggest, the button text and the middle divider together.
		layoutSuggest.setVisibility(View.GONE);
		btnMoreSuggest = (TextView) mView.findViewById(R.id.btnMoreSuggest);
		btnMoreSuggest.setOnClickListener(new OnSingleClickListener(0) {
			@Override
			public void onSingleClick(View v) {
				if(layoutSuggest.getVisibility() == View.GONE) {
					layoutSuggest.setVisibility(View.VISIBLE);
					btnMoreSuggest.setText("隐藏详情");
					linearSuggestMiddleLine.setVisibility(View.VISIBLE);
				}
				else {
					layoutSuggest.setVisibility(View.GONE);
					btnMoreSuggest.setText("显示详情");
					linearSuggestMiddleLine.setVisibility(View.GONE);
				}
			}});
	}
	
	/**
	 * Swaps the no-recommendation panel for the recommendation panel and fills it with the adjust
	 * and improve percentages. The action buttons are built from the recommendation, the
	 * assignment and the stored report, with the same fixed true/null arguments that
	 * showNoRecommend uses.
	 */
	private void showRecommend(AssignmentStudentRecommend recommend, Assignment tempAssignment) {
		layoutNoRecommend.setVisibility(View.GONE);
		layoutRecommend.setVisibility(View.VISIBLE);
		tvAdjustScorePercent.setText(
				this.pcxGetString(R.string.adjustScore) 
					+ assignmentBll.adjustScorePercent(recommend));
		tvImprovedScorePercent.setText(
				this.pcxGetString(R.string.improvedScore) 
					+ assignmentBll.improvedScorePercent(recommend));
		ArrayList<RecommendOp> ops = assignmentBll
				.getRecommendOp(
						recommend, 
						tempAssignment, 
						this.assignmentReportStudent, 
						true,
						null);
		showBtns(ops);
	}

	/**
	 * Called whenever no recommendation flag was obtained. tempAssignment is null when the
	 * assignment lookup did not succeed, and it is passed through to getRecommendOp as it is.
	 */
	private void showNoRecommend(Assignment tempAssignment) {
		layoutNoRecommend.setVisibility(View.VISIBLE);
		layoutRecommend.setVisibility(View.GONE);
		ArrayList<RecommendOp> ops = assignmentBll.getRecommendOp(
				null, 
				tempAssignment, 
				this.assignmentReportStudent, 
				true,
				null);
		showBtns(ops);
	}
	
	/**
	 * Hands the operations to AssignmentBll, which binds them as buttons inside
	 * layoutRecommendList.
	 */
	private void showBtns(ArrayList<RecommendOp> ops) {
		this.assignmentBll.bindStudyCenterRecommendOpBtns(this, ops, layoutRecommendList);
	}
	
	@Override
	protected void addParallels() {
		// Clearing the averages before a reload means a failed efficiency request leaves 0 in them
		// rather than the previous load's figures.
		averageCompRate = 0D;
		averageCompScore = 0D;
		averageKnowledgeLevel = 0D;
		addAssignmentRStudentParallel();
		addEfficiencyEvaluationsParallel();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
		// The bound student is set on assignmentBll before any of the recommendation helpers below
		// call into it.
		assignmentBll.setBindStudentUser(getBindStudentUser());
		testOrAssignmentRefreshToStop();
		paySuccessRefreshToStop();
		
		Integer recommendFlag = null;
		Assignment tempAssignment = null;
		
		// 作业推荐
		ReceiveAssignmentRStudent receiveAssignmentRStudent = (ReceiveAssignmentRStudent)handler.getReceive(pResults, keyAssignmentR);
		// recommendFlag is set only if all three chained results arrive: a report without error, a
		// non-empty assignment list, and a recommendation with a non-null flag. A failure at any
		// step leaves it null, and the no-recommendation panel is shown instead.
		if(this.receiveNoError(receiveAssignmentRStudent)) {
			this.assignmentReportStudent = receiveAssignmentRStudent.result;
			ReceiveAssignmentByIds receiveAssignmentByIds = (ReceiveAssignmentByIds)handler.getReceive(pResults, keyAssignmentByIds);
			if(this.listReceiveNoError(receiveAssignmentByIds)) {
				// The by-ids request was built with a single id, so only the first element is
				// used.
				tempAssignment = receiveAssignmentByIds.result.get(0);
				StringUtil.setText(tvAssignmentTitle, tempAssignment.title);

				ReceiveAssignmentRecommendByAssignmentId receiveRecommend = 
						(ReceiveAssignmentRecommendByAssignmentId)handler.getReceive(pResults, keyRecommendByAssignmentId);
				if(this.receiveNoError(receiveRecommend)
						&& receiveRecommend.result != null
						&& receiveRecommend.result.recommendFlag != null) {
					recommendFlag = receiveRecommend.result.recommendFlag;
					showRecommend(receiveRecommend.result, tempAssignment);
				}
			}
		}
		if(recommendFlag == null) {
			showNoRecommend(tempAssignment);
		}
		// The assignment block and its separator line are shown only when an assignment was
		// actually loaded, whatever the recommendation outcome.
		if(tempAssignment == null) {
			mView.findViewById(R.id.layoutAssignmentInfo).setVisibility(View.GONE);
			mView.findViewById(R.id.layoutAssignmentInfoLine).setVisibility(View.GONE);
		}
		else {
			mView.findViewById(R.id.layoutAssignmentInfo).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.layoutAssignmentInfoLine).setVisibility(View.VISIBLE);
		}
		
		// 学习效率评价
		allEfficiency = (ReceiveGetEfficiencyEvaluations)handler.getReceive(pResults, keyEfficiency);
		// Cleared before the scan so that an entry found on an earlier load can't survive a load
		// where the student is absent or the request failed.
		myEfficiency = null;
		if(this.listReceiveNoError(allEfficiency)) {
			Double allCompRate = 0D; // 班级完成率
			Double allCompScore = 0D; // 班级完成分
			Double allKnowledgeLevel = 0D; // 班级知识水平
			for(EfficiencyEvaluationWrapper temp : allEfficiency.result) {
				// Null entries are skipped. If no student is bound, every entry is skipped, so the
				// sums stay 0 and myEfficiency stays null.
				if(temp == null || bindStudentUser == null) continue;
				// The student's own entry is matched by userId, ignoring case. It is still added
				// into the class sums like every other entry.
				if(temp.userId != null && temp.userId.equalsIgnoreCase(bindStudentUser.userId)) {
					myEfficiency = temp;
				}
				allCompRate += NumberUtil.clearNumberInOneHundred(temp.compRate);
				allCompScore += NumberUtil.clearNumberInOneHundred(temp.compScore);
				allKnowledgeLevel += NumberUtil.clearNumberInOneHundred(temp.knowledgeLevel);
			}
			// Each sum is divided by the full list size and then rounded by
			// roundToZeroScaleDouble. Example: compRate values 80, 90 and 75 give 245 / 3 ≈ 81.67,
			// which is then rounded.
			int allEfficiencyCount = allEfficiency.result.size();
			averageCompRate = NumberUtil.roundToZeroScaleDouble(allCompRate / allEfficiencyCount);
			averageCompScore = NumberUtil.roundToZeroScaleDouble(allCompScore / allEfficiencyCount);
			averageKnowledgeLevel = NumberUtil.roundToZeroScaleDouble(allKnowledgeLevel / allEfficiencyCount);
			if(myEfficiency != null) {
				EfficiencyEvaluationWrapperBll efficiencyEvaluationWrapperBll = new EfficiencyEvaluationWrapperBll();
				efficiencyEvaluationWrapperBll.setBindStudentUser(bindStudentUser);
				ArrayList<StudyCenterSuggest> suggestDataItems = 
						efficiencyEvaluationWrapperBll.convertSuggestDataItems(myEfficiency);
				efficiencyEvaluationWrapperBll.createAllComment(myEfficiency);
				
				String allComment = "";
				StringUtil.displayHtml(tvAllComment, allComment);
				// The suggestion rows are bound together with the three class averages just
				// computed, so this call has to come after the averaging loop.
				efficiencyEvaluationWrapperBll.bindSuggestDataItems(
						this, 
						layoutSuggest, 
						suggestDataItems, 
						averageCompRate, 
						averageCompScore, 
						averageKnowledgeLevel);
				
				tvStudyEffice.setText(
						NumberUtil.roundToZeroScale(
								NumberUtil.clearNumberInOneHundred(myEfficiency.studyEffice)));
				tvStudyEfficeNum.setText(NumberUtil.intToString(myEfficiency.studyEfficeNum));
				// With an empty advise string the comment view is hidden. Otherwise the text is
				// split on ';' and joined with newlines, so "a;b" is shown as two lines.
				if(Util.stringIsEmpty(myEfficiency.advise))
					tvAllComment.setVisibility(View.GONE);
				else {
					tvAllComment.setVisibility(View.VISIBLE);
					ArrayList<String> advises = StringUtil.split(myEfficiency.advise, ";", false);
					String showAdvise = StringUtil.join("\n", advises, true);
					StringUtil.setText(tvAllComment, showAdvise);
				}
			}
		}
		// 根据是否有数据显示或隐藏内容层
		setStudyModuleContentEmpty(myEfficiency != null);
		mContentView.hideEmptyView();

		// 恢复页面回到顶端
		svMain.smoothScrollTo(0, 0);
	}
	
	/**
	 * Shows either each normal layout or its matching empty layout, never both: true shows the
	 * normal ones and false shows the empty ones.
	 */
	private void setStudyModuleContentEmpty(boolean isHasData) {
		int vNormal = View.VISIBLE;
		int vEmpty = View.GONE;
		if(!isHasData) {
			vNormal = View.GONE;
			vEmpty = View.VISIBLE;
		}
		mView.findViewById(R.id.layoutMySuggest).setVisibility(vNormal);
		mView.findViewById(R.id.layoutMySuggestEmpty).setVisibility(vEmpty);
		mView.findViewById(R.id.layoutLearnEvaluationAndSuggestion).setVisibility(vNormal);
		mView.findViewById(R.id.layoutLearnEvaluationAndSuggestionEmpty).setVisibility(vEmpty);
	}

	@Override
    public int getMustLoginCode() {
        return 10005;
    }
	
	/**
	 * Requests the efficiency evaluations for the current section, read back in postResult under
	 * keyEfficiency.
	 */
	private void addEfficiencyEvaluationsParallel() {
		SendGetEfficiencyEvaluations send = 
				new SendGetEfficiencyEvaluations(mValues.userExtend, mValues.section.id);
		Parallel<SendGetEfficiencyEvaluations,
			ReceiveGetEfficiencyEvaluations> pGetEfficiencyEvaluations = 
				new Parallel<SendGetEfficiencyEvaluations,
					ReceiveGetEfficiencyEvaluations>(
							send, 
							ReceiveGetEfficiencyEvaluations.class,
							keyEfficiency);
		this.mParallels.add(pGetEfficiencyEvaluations);
	}
	
	/**
	 * The by-ids step is attached before the parent is added to mParallels, so the whole chain is
	 * in place when the request list runs. Building the request reads bindStudentUser.userId, so a
	 * bound student is required here.
	 */
	private void addAssignmentRStudentParallel() {
		String sectionId = mValues.section.id;
		SendAssignmentRStudent taskSend = 
				new SendAssignmentRStudent(
						mValues.chapterType, 
						mValues.structureId, 
						mActivity.mCourseId, 
						sectionId, 
						bindStudentUser.userId, 
						mValues.userExtend);
		Parallel<SendAssignmentRStudent,
				ReceiveAssignmentRStudent> pTask = 
				new Parallel<SendAssignmentRStudent,
				ReceiveAssignmentRStudent>(
						taskSend, 
						ReceiveAssignmentRStudent.class,
						this.keyAssignmentR);
		addAssignmentByIdsSerial(pTask, sectionId);
		this.mParallels.add(pTask);
	}

	/**
	 * Second step of the chain, built from the assignment-report result. When that result has no
	 * recommendId, it returns null and attaches no third step.
	 */
	private void addAssignmentByIdsSerial(Parallel parent, final String sectionId) {
		parent.addSerial(new SerialHandler<SendAssignmentByIds, ReceiveAssignmentByIds,
				ReceiveAssignmentRStudent>() {
			@Override
			public Parallel<SendAssignmentByIds, ReceiveAssignmentByIds> createParallel(
					ReceiveAssignmentRStudent receive) {
				Parallel ret = null;
				if(receive.result != null
						&& !Util.stringIsEmpty(receive.result.recommendId)) {
					String recommendId = receive.result.recommendId;
					// The lookup is sent with a one-element list holding just the recommended
					// assignment's id.
					ArrayList<String> assignmentIds = new ArrayList<String>();
					assignmentIds.add(recommendId);
					SendAssignmentByIds send = new SendAssignmentByIds(
							assignmentIds, 
							mActivity.mCourseId, 
							sectionId, 
							bindStudentUser.userId,
							mValues.userExtend);
					ret = new Parallel<SendAssignmentByIds,
							ReceiveAssignmentByIds>(
							send,
							ReceiveAssignmentByIds.class,
							keyAssignmentByIds);
					// The recommendation step hangs off this by-ids request, so it can only be
					// built once an assignment has arrived.
					addAssignmentRecommendByAssignmentIdSerial(ret, sectionId);
				}
				return ret;
			}
		});
	}

	/**
	 * Third step of the chain. It builds the recommendation request from the first returned
	 * assignment, including the start and end flags that AssignmentBll derives from it, and
	 * returns null when the assignment list came back empty or with an error.
	 */
	private void addAssignmentRecommendByAssignmentIdSerial(
			Parallel parent, 
			final String sectionId) {
		parent.addSerial(new SerialHandler<SendAssignmentRecommendByAssignmentId,
				ReceiveAssignmentRecommendByAssignmentId,
				ReceiveAssignmentByIds>() {
			@Override
			public Parallel<SendAssignmentRecommendByAssignmentId, 
				ReceiveAssignmentRecommendByAssignmentId> createParallel(
					ReceiveAssignmentByIds receive) {
				Parallel ret = null;
				if(listReceiveNoError(receive)) {
					Assignment assignment = receive.result.get(0);
					SendAssignmentRecommendByAssignmentId send =
							new SendAssignmentRecommendByAssignmentId(
									assignment.id, 
									mValues.courseId, 
									sectionId, 
									bindStudentUser.userId,
									assignmentBll.startFlag(assignment),
									assignmentBll.endFlag(assignment),
									assignment.markingModel,
									mValues.userExtend);
					ret = new Parallel<SendAssignmentRecommendByAssignmentId,
							ReceiveAssignmentRecommendByAssignmentId>(
							send,
							ReceiveAssignmentRecommendByAssignmentId.class,
							keyRecommendByAssignmentId);
				}
				return ret;
			}
		});
	}
	
	/**
	 * Both refresh hooks reload everything through refreshAll, the same path the pull-down gesture
	 * takes.
	 */
	@Override
	protected void onTestOrAssignmentAfterDoRefresh() {
		refreshAll();
	}

	@Override
	protected void onPaySuccessAfterDoRefresh() {
		refreshAll();
	}

	/**
	 * Both API outcome hooks stop the pull-to-refresh spinner, with FAIL here and SUCCEED in
	 * onParallelApiSuccess.
	 */
	@Override
	protected void onParallelApiFailure() {
		pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
	}

	@Override
	protected void onParallelApiSuccess() {
		pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	
}
