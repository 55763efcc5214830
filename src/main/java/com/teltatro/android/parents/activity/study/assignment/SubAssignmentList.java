/*
 * Lists the current section's assignments under categories shown in a scrollable strip, and merges
 * each assignment with the student's score. The first load chains three requests. The first
 * fetches the student's assignment report, which yields the categories and the id list for each.
 * The second fetches assignments for a page of the selected category's ids, and the third fetches
 * test results for those assignments. postResult merges scores through AssignmentBll.setExtScore
 * and appends the merged list. Later loads, such as a category tap or a pager refresh, go through
 * refreshList and then downloadWrapper, which repeat the last two steps directly. The strip is
 * disabled while a load runs and re-enabled when it completes. Tapping a row opens
 * AssignmentDetails for that assignment.
 */
package com.teltatro.android.parents.activity.study.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.AssignmentAdapter;
import com.teltatro.android.parents.base.BaseTestOrAssignmentAfterActivity;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.AssignmentReportStudent;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.parents.model.receive.study.ReceiveTestResultByAssignmentIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRStudent;
import com.teltatro.android.parents.model.send.study.SendTestResultByAssignmentIds;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentRStudent;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.uniquescrollview.UniqueScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业内容列表
 */
public class SubAssignmentList extends
		BaseTestOrAssignmentAfterActivity {
	/**
	 * Category strip. Its items stay disabled from initView until the first postResult, and again
	 * during each refreshList load.
	 */
	private UniqueScrollView fUniqueScrollView;

	// 请求键值
	String keyAssignmentR = "keyAssignmentR";
	/**
	 * Tags that tie each chained request to its response in postResult. Each value must match
	 * where the request is built and where it is read.
	 */
	String keyAssignmentByIds = "keyAssignments";
	String keyTestResultByAssignmentIds = "keyTestResultByAssignmentIds";

	/**
	 * The report from the first request. It is kept so refreshList can recompute a category's ids
	 * without asking the server again.
	 */
	private AssignmentReportStudent fAssignmentReportStudent = null;
	private AssignmentBll fAssignmentBll = new AssignmentBll();
	private ArrayList<UniqueScrollViewItem> fScrollItems = null;
	private PcxPager<AssignmentAdapter, Assignment> fPcxPager = null;
	private AssignmentAdapter fAssignmentAdapter = null;
	/**
	 * Category to preselect on first load. It is -1 when the extra is missing or not a number.
	 */
	private int assignmentTypeId = -1;
	/**
	 * The category that is currently selected. Once set, later report loads keep it instead of
	 * preselecting again.
	 */
	private UniqueScrollViewItem currentUniqueScrollViewItem = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_assignment_list,
				R.string.title_activity_sub_assignment_list);
	}
	@Override
	public boolean getIntentExtra(Intent intent) {
		// An invalid or missing type is never an error here: it falls back to -1 and the method
		// always returns true.
		assignmentTypeId = NumberUtil.stringToInt(
				intent.getStringExtra("intentPutExtraNameAssignmentTypeId"), -1);
		return true;
	}
	@Override
	protected void initView() {
		fUniqueScrollView = (UniqueScrollView) findViewById(R.id.itemScrollView);
		fUniqueScrollView.setItemsEnabled(false);
		fUniqueScrollView.setIsShowNumber(true);
		fAssignmentAdapter = new AssignmentAdapter(mContext, null);
		fAssignmentAdapter.setAssignmentBll(fAssignmentBll);
		fPcxPager = new PcxPager<AssignmentAdapter, Assignment>(mActivity,
				fAssignmentAdapter);
		fPcxPager.setDividerHeight(4.0F);
		fPcxPager.setIsPullDownRefreshAll(true);
		fPcxPager.setEmptyMessage("还没有作业,点击重新加载");
		// Each row's item is cast to Assignment, and its id becomes the extra that
		// AssignmentDetails is opened with.
		fPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onSingleItemClick(AdapterView<?> parent,
					View viewc, int position, long id) {
				IntentParams params = new IntentParams();
				params.add("intentPutExtraNameAssignmentId",
						((Assignment) parent.getItemAtPosition(position)).id);
				startStudySubActivity(
						com.teltatro.android.parents.activity.study.assignment.AssignmentDetails.class,
						params);
			}
		});
	}
	@Override
	protected void addParallels() {
		addAssignmentRStudentParallel();
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		ReceiveAssignmentRStudent receiveAssignmentRStudent = handler
				.getReceive(pResults, keyAssignmentR);
		// When the report request fails, no assignments are appended. Only the pager's
		// empty/content view is switched.
		if (receiveNoError(receiveAssignmentRStudent)) {
			ReceiveAssignmentByIds receiveAssignmentByIds = handler.getReceive(
					pResults, keyAssignmentByIds);
			ReceiveTestResultByAssignmentIds receiveTestResultByAssignmentIds = handler
					.getReceive(pResults, keyTestResultByAssignmentIds);
			ArrayList<TestResultWrapper> wrappers = new ArrayList<TestResultWrapper>();
			// If no scores came back, wrappers stays empty, and the assignments are still shown,
			// just without scores.
			if (listReceiveNoError(receiveTestResultByAssignmentIds)) {
				wrappers = receiveTestResultByAssignmentIds.result;
			}
			if (receiveNoError(receiveAssignmentByIds)) {
				ArrayList<Assignment> assignmentList = receiveAssignmentByIds.result;
				fAssignmentBll.setExtScore(assignmentList, wrappers);
				// When a refresh is pending after a test or assignment, the list is appended with
				// pull type 11 instead of 1. The same flag chooses currentListBeforeIds when the
				// ids are built.
				if (isTestOrAssignmentAfterWillRefresh()) {
					fPcxPager.append(assignmentList, 11);
				}else{
					fPcxPager.append(assignmentList, 1);
				}
			}
		} else {
			fPcxPager.setEmptyViewVisibility();// 显示空页面or内容页面
		}
		// Runs on every outcome, so the strip never stays disabled after the first load.
		fUniqueScrollView.setItemsEnabled(true);
		testOrAssignmentRefreshToStop();
	}

	/**
	 * 一、获取作业内容id列表与作业按类别分解的成绩文档信息
	 */
	private void addAssignmentRStudentParallel() {
		SendAssignmentRStudent sendAssignmentRStudent = new SendAssignmentRStudent(
				mValues.chapterType, mValues.structureId, mValues.courseId,
				mValues.section.id, mValues.userExtend.userId, mValues.userExtend);
		Parallel pAssignmentRStudent = new Parallel<SendAssignmentRStudent, ReceiveAssignmentRStudent>(
				sendAssignmentRStudent, ReceiveAssignmentRStudent.class,
				keyAssignmentR);
		// The second step is attached before the Parallel is queued, so the whole chain belongs to
		// the batch that postResult receives.
		addAssignmentByIdsSerial(pAssignmentRStudent);
		mParallels.add(pAssignmentRStudent);
	}
	/**
	 * 二、获取作业内容列表(利用上面作业id扩展分切的ReceiveAssignmentRStudent结果文档)
	 */
	private void addAssignmentByIdsSerial(Parallel pAssignmentRStudent) {
		pAssignmentRStudent
				.addSerial(new SerialHandler<SendAssignmentByIds, ReceiveAssignmentByIds, ReceiveAssignmentRStudent>() {
					@Override
					public Parallel<SendAssignmentByIds, ReceiveAssignmentByIds> createParallel(
							ReceiveAssignmentRStudent receiveAssignmentRStudent) {
						Parallel pSendAssignmentByIds = null;
						// A null report yields no follow-up request, and postResult then finds no
						// assignments.
						if (receiveAssignmentRStudent.result != null) {
							fAssignmentReportStudent = receiveAssignmentRStudent.result;
							fScrollItems = fAssignmentBll
									.convertScrollItem(fAssignmentReportStudent);
							fUniqueScrollView.setItems(fScrollItems,
									new UniqueScrollViewItemClickHandler() {
										@Override
										public void onClick(
												UniqueScrollViewItem item) {
											// A tap selects the category, clears the pager and
											// calls refreshList(1). Pull type 1 makes refreshList
											// recompute mListIds for the new category.
											fUniqueScrollView.setCurrent(item);
											setCurrentUniqueScrollViewItem(item);
											fPcxPager.clrItems();
											fPcxPager
													.refreshList(1);
										}
									});
							// 获取列表内容id
							if (Util.listNoEmpty(fScrollItems)) {
								// 初始选中效果
								if(currentUniqueScrollViewItem == null){
									// Preselection happens only when no category is chosen yet.
									// For example, with assignmentTypeId 3 and item ids 1, 3 and
									// 5, item 3 is chosen; with 7, the first item is chosen.
									UniqueScrollViewItem willSelectedItem = null;
									for (UniqueScrollViewItem temp : fScrollItems) {
										if(temp.id == assignmentTypeId){
											willSelectedItem = temp;
											break;
										}
									}
									if(willSelectedItem == null){
										willSelectedItem = fScrollItems.get(0);
									}
									setCurrentUniqueScrollViewItem(willSelectedItem);
								}
								fUniqueScrollView
										.setCurrent(currentUniqueScrollViewItem);
								// mListIds holds every assignment id in the category. The pager
								// then picks which of them to request.
								mListIds = fAssignmentBll.getCurrentAssignmentIds(
										fAssignmentReportStudent,
										currentUniqueScrollViewItem);
								ArrayList<String> searchIds;
								// With a refresh pending, currentListBeforeIds is used, presumably
								// the ids already listed. Otherwise currentListIds(mListIds, 1)
								// gives the first page.
								if (isTestOrAssignmentAfterWillRefresh()) {
									searchIds = fPcxPager
											.currentListBeforeIds(mListIds);
								} else {
									searchIds = fPcxPager.currentListIds(
											mListIds, 1);
								}
								SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(
										searchIds, mValues.courseId,
										mValues.section.id,
										mValues.userExtend.userId, mValues.userExtend);
								// Unlike the other requests, this Parallel also receives the
								// pager.
								pSendAssignmentByIds = new Parallel<SendAssignmentByIds, ReceiveAssignmentByIds>(
										fPcxPager, sendAssignmentByIds,
										ReceiveAssignmentByIds.class,
										keyAssignmentByIds);
								if (pSendAssignmentByIds != null) {
									addTestResultByAssignmentIdsSerial(pSendAssignmentByIds);
								}
							}
						}
						return pSendAssignmentByIds;
					}

				});
	}

	/**
	 * 三、获取作业成绩(利用上面作业内容id列表ReceiveAssignmentByIds的Assignment的id列表)
	 */
	private void addTestResultByAssignmentIdsSerial(Parallel pSendAssignmentByIds) {
		pSendAssignmentByIds
				.addSerial(new SerialHandler<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds, ReceiveAssignmentByIds>() {
					@Override
					public Parallel createParallel(
							ReceiveAssignmentByIds receive) {
						Parallel pTestResultByAssignmentIds = null;
						// Scores are requested only for assignments that actually came back, using
						// their ids in response order.
						if (listReceiveNoError(receive)) {
							ArrayList<String> assignmentContentIds = new ArrayList<String>();
							for (Assignment temp : receive.result) {
								assignmentContentIds.add(temp.id);
							}
							SendTestResultByAssignmentIds sendTestResultByAssignmentIds = new SendTestResultByAssignmentIds(
									assignmentContentIds,
									bindStudentUser.userId, mValues.userExtend);
							pTestResultByAssignmentIds = new Parallel<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds>(
									sendTestResultByAssignmentIds,
									ReceiveTestResultByAssignmentIds.class,
									keyTestResultByAssignmentIds);

						}
						return pTestResultByAssignmentIds;
					}
				});
	}

	/**
	 * PcxPager中的调用回调
	 * 
	 * @param pullType
	 */
	@Override
	public void refreshList(final int pullType) {
		// Nothing is loaded when goParentsLogin returns true.
		if (!goParentsLogin()) {
			// The strip is disabled so the category cannot change in the middle of a load. Each
			// completion path below enables it again.
			fUniqueScrollView.setItemsEnabled(false);
			// Pull type 1 rebuilds the id list from the stored report for the current category.
			// Other pull types reuse the existing mListIds.
			if (currentUniqueScrollViewItem != null && pullType == 1) {
				mListIds = fAssignmentBll.getCurrentAssignmentIds(
						fAssignmentReportStudent,
						currentUniqueScrollViewItem);
			}
			SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(
					fPcxPager.currentListIds(mListIds, pullType),
						mValues.courseId, mValues.section.id, bindStudentUser.userId, mValues.userExtend);
			sendAssignmentByIds.send(new ApiReceiveHandler<ReceiveAssignmentByIds>(mActivity, fPcxPager) {
				@Override
				public void onSuccess(ReceiveAssignmentByIds receive) {
					// downloadWrapper
					if (listReceiveNoError(receive)) {
						// With assignments in hand, completion moves to downloadWrapper. An empty
						// or failed response is appended as is, and super.onFinish is called here
						// directly because this handler's own onFinish does nothing.
						downloadWrapper(receive, pullType);
					}else{
						fPcxPager.append(receive, pullType);
						fUniqueScrollView.setItemsEnabled(true);
						super.onFinish();
					}
				}
				@Override
				public void onFailure(String message, Throwable throwable) {
					// After a failure the strip is enabled again, so the user can pick a category
					// or retry.
					super.onFailure(message, throwable);
					fUniqueScrollView.setItemsEnabled(true);
				}
				// Left empty on purpose: completion is handled in downloadWrapper's onFinish or
				// the error paths above.
				@Override
				public void onFinish() {
					
				}
			});
		}
	}

	/**
	 * 第二步：通过作业内容列表获取作业成绩(利用上面作业内容id列表ReceiveAssignmentByIds的Assignment的id列表)
	 */
	private void downloadWrapper(final ReceiveAssignmentByIds receiveAssignmentByIds,
			final int pullType) {
		ArrayList<String> assignmentContentIds = new ArrayList<String>();
		for (Assignment temp : receiveAssignmentByIds.result) {
			assignmentContentIds.add(temp.id);
		}
		SendTestResultByAssignmentIds sender = new SendTestResultByAssignmentIds(
				assignmentContentIds, bindStudentUser.userId, mValues.userExtend);
		sender.send(new ApiReceiveHandler<ReceiveTestResultByAssignmentIds>(
				mActivity, fPcxPager) {
			// The empty override means the base handler's start behavior does not run for this
			// second request.
			@Override
			public void onStart() {

			}
			@Override
			public void onSuccess(ReceiveTestResultByAssignmentIds receive) {
				// Scores are optional: with an empty or failed result, setExtScore gets an empty
				// list.
				ArrayList<TestResultWrapper> wrappers = new ArrayList<TestResultWrapper>();
				if (listReceiveNoError(receive)) {
					wrappers.addAll(receive.result);
				}
				ArrayList<Assignment> assignmentList = receiveAssignmentByIds.result;
				fAssignmentBll.setExtScore(assignmentList, wrappers);
				fPcxPager.append(assignmentList, pullType);
			}
			@Override
			public void onFailure(String message, Throwable throwable) {
				super.onFailure(message, throwable);
				// On failure the assignments are still appended, only without scores.
				ArrayList<Assignment> assignmentList = receiveAssignmentByIds.result;
				fPcxPager.append(assignmentList, pullType);
			}
			@Override
			public void onFinish() {
				// This ends the two-step load that refreshList started: the strip is enabled, the
				// pager's refresh completes, and the base finish runs.
				fUniqueScrollView.setItemsEnabled(true);
				fPcxPager.onRefreshComplete();
				super.onFinish();
			}
		});
	}
	/**
	 * 记住当前选中的类别项
	 */
	private void setCurrentUniqueScrollViewItem(
			UniqueScrollViewItem currentUniqueScrollViewItem) {
		this.currentUniqueScrollViewItem = currentUniqueScrollViewItem;
	}
	
	@Override
	protected void onTestOrAssignmentAfterDoRefresh() {		
		// Called when a test or assignment screen signals a refresh. It delegates to refreshAll.
		refreshAll();
	}
}
