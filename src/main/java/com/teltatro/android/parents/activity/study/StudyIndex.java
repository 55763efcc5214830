/*
 * Shows the bound student's courses in a paged list, with a segmented control that switches
 * between in-progress and ended courses. Loading takes two requests: downloadIds posts for the
 * full list of course ids for the selected tab and keeps them in mListIds, then refreshList asks
 * for the details of the slice of ids that mPcxPager picks and appends them. The segmented group
 * is disabled while either request runs, so the tab cannot change halfway through a load. Tapping
 * a course saves it in mItem and opens the study center behind a login gate, and onActivityResult
 * resumes that step when login returns. A broadcast receiver, registered in initView and
 * unregistered in onDestroy, empties the list when the bound student is deleted.
 */
package com.teltatro.android.parents.activity.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.StudyIndexAdapter;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.fragment.MainActivityFragment;
import com.teltatro.android.parents.base.send.IBaseSend;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.AppUpgrade;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseIdsGetAllList;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseInfoGetByIds;
import com.teltatro.android.parents.model.send.course.SendCourseIdsGetMyStudentList;
import com.teltatro.android.parents.model.send.course.SendCourseIdsGetPastStudentList;
import com.teltatro.android.parents.model.send.course.SendCourseInfoGetByIds;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.segmented.SegmentedGroup;

import java.util.ArrayList;

/**
 * 
 * @Description 学习首页
 * 
 */
public class StudyIndex extends MainActivityFragment implements RadioGroup.OnCheckedChangeListener {

	/** 通用列表fragment */
	private PcxPager<StudyIndexAdapter, Course> mPcxPager;
	/** 选择按钮组 */
	private SegmentedGroup mSegmentedGroup;
	/** 当前选择的对象id */
	private int currentSegmentedId = R.id.rbInCourses;

	/**
	 * The course tapped last. It is kept in a field so that toStudyCenter can run again from
	 * onActivityResult after a login screen returns result code 10005.
	 */
	private Course mItem = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_study_index, container, false);
		// initView has to run before refreshAll, because downloadIds and refreshList both use
		// mPcxPager and mSegmentedGroup, which initView creates.
		initView();
		refreshAll();
		return mView;
	}

	@Override
	protected void initView() {
		// The adapter starts with an empty course list, and rows appear only through
		// mPcxPager.append once the detail request returns.
		mPcxPager = new PcxPager<StudyIndexAdapter, Course>(mFragment, new StudyIndexAdapter(mContext, new ArrayList<Course>(), ""));
		mPcxPager.setEmptyMessage("该生还没有可学习的课程");// 设置列表为空时的提示信息
		mPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
				mItem = (Course) parent.getItemAtPosition(position);
				toStudyCenter();
			}
		});
		mPcxPager.setIsPullDownRefreshAll(true);
		mSegmentedGroup = (SegmentedGroup) mView.findViewById(R.id.segmentedGroup);
		mSegmentedGroup.setOnCheckedChangeListener(this);
		// This registration is paired with the unregister call in onDestroy; without that pairing
		// the receiver would stay registered after the fragment is gone.
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverDeleteCurrentBindStudent, "broadcastDeleteCurrentBindStudentAction");
	}

	private void toStudyCenter() {
		if (mItem != null) {
			// When goParentsLogin(10005) returns true, the course is not opened here. A later
			// activity result with code 10005 calls this method again with the same saved mItem.
			if (!goParentsLogin(10005))
			{
				CourseBll courseBll = new CourseBll();
				courseBll.toStudyCenter(mActivity, mItem, ChangeChapterType.Book, "", 0);
			}
		}
	}

	@Override
	public void downloadIds() {
		try {
			if (!goParentsLogin(10004))
			{
				super.downloadIds();
				getBindStudentUser();
				BaseBll baseBll = new BaseBll();
				baseBll.setBindStudentUser(bindStudentUser);
				// With no bound student, the id requests are sent with an empty user id.
				String bindStudentUserId = bindStudentUser == null ? "" : bindStudentUser.userId;

				IBaseSend sendTemp = null;
				// Only rbEndCourses asks for past courses. Any other checked id, including the
				// default rbInCourses, asks for the current course list and sets the matching
				// empty-list message.
				if (currentSegmentedId == R.id.rbEndCourses) {
					mPcxPager.setEmptyMessage(baseBll.getBindStudentUserName() + "没有已结束的课程");
					sendTemp = new SendCourseIdsGetPastStudentList(bindStudentUserId);
				} else {
					mPcxPager.setEmptyMessage(baseBll.getBindStudentUserName() + "没有进行中的课程");
					sendTemp = new SendCourseIdsGetMyStudentList(bindStudentUserId);
				}
				// The tab stays locked until the id request fails (onFailure below) or the
				// follow-up detail request finishes (refreshList's onFinish).
				mSegmentedGroup.pSetEnabled(false);
				sendTemp.doApiPost(new ApiReceiveHandler<ReceiveCourseIdsGetAllList>(mFragment, mPcxPager) {

					@Override
					public void onSuccess(ReceiveCourseIdsGetAllList receiveT) {
						// On an error or an empty result, mListIds is emptied in place, or created
						// if it is null, so refreshList still runs and the pager shows its empty
						// message instead of old rows.
						if (receiveNoError(receiveT) && Util.listNoEmpty(receiveT.result)) {
							mListIds = receiveT.result;
						} else {
							if (mListIds != null)
								mListIds.clear();
							else
								mListIds = new ArrayList<String>();
						}
						// Page type 1 is the same value used elsewhere in this fragment whenever
						// the list is reset, so the detail request starts over from the new id
						// list.
						refreshList(1);
					}

					@Override
					public void onFailure(String errorInfo, Throwable throwable) {
						super.onFailure(errorInfo, throwable);
						mSegmentedGroup.pSetEnabled(true);
					}

					// The empty body means super.onFinish is not called for the id request. The
					// detail request in refreshList calls it instead, and re-enables the tab
					// there.
					@Override
					public void onFinish() {

					}

				});
			}
		} catch (Exception excep) {
			// Any exception while building or sending the request is passed to Util.doException,
			// and no list update happens.
			Util.doException(excep);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests resultCode, not requestCode. 10004 reloads everything after login, and
		// 10005 retries opening the saved course.
		switch (resultCode) {
		case 10004:
			refreshAll();
			break;
		case 10005:
			toStudyCenter();
			break;
		}
	}

	@Override
	public void refreshList(final int pullType) {
		mSegmentedGroup.pSetEnabled(false);
		// mPcxPager.currentListIds picks, from the full id list, the ids that belong to the
		// requested pullType. Only those are sent for details.
		SendCourseInfoGetByIds send = new SendCourseInfoGetByIds(mPcxPager.currentListIds(mListIds, pullType));
		send.send(new ApiReceiveHandler<ReceiveCourseInfoGetByIds>(mFragment, mPcxPager) {

			@Override
			public void onSuccess(ReceiveCourseInfoGetByIds receiveT) {
				mPcxPager.append(receiveT, pullType);
			}

			@Override
			public void onFinish() {
				// onFinish re-enables the tab whether the detail request succeeded or not. It also
				// starts an AppUpgrade check after every detail load.
				super.onFinish();
				mSegmentedGroup.pSetEnabled(true);
				new AppUpgrade(mActivity).check();
			}

		});
	}

	/**
	 * When the bound student is deleted, the stored ids are cleared and the pager is given an
	 * empty list as page type 1, so no courses of the removed student stay on screen.
	 */
	private BroadcastReceiver broadcastReceiverDeleteCurrentBindStudent = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			clearListIds();
			mPcxPager.append(new ArrayList<Course>(), 1);
		}

	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tapping the tab that is already selected does nothing. Otherwise the old rows are
		// cleared and the empty view is hidden, so the previous tab's message does not flash, and
		// then everything is reloaded for the new tab.
		if (currentSegmentedId != checkedId) {
			currentSegmentedId = checkedId;
			mPcxPager.append(new ArrayList<Course>(), 1);
			mPcxPager.hideEmptyView(null);
			refreshAll();
		}

	}

	@Override
	public void refreshSectionBindStudentUser() {
		boolean isRefresh = true;
		// When a bound-student check applies, Util.goBindStudent decides the outcome. If it
		// returns true, the list is not reloaded and the pager is set to "暂无数据" with a null list.
		if (isCheckBindStudent()) {
			isRefresh = !Util.goBindStudent(mContext, bindStudentUser);
			if (isRefresh) {
				refreshAll();
			} else {
				mPcxPager.setEmptyMessage("暂无数据");
				ArrayList<Course> tempCourses = null;
				mPcxPager.append(tempCourses, 1);
			}
		} else if (bindStudentUser != null) {
			refreshAll();
		} else {
			mPcxPager.setEmptyMessage("暂无数据");
			ArrayList<Course> tempCourses = null;
			mPcxPager.append(tempCourses, 1);
		}
	}

	@Override
	public void onDestroy() {

		// The receiver registered in initView is removed before the base class tears the fragment
		// down.
		Util.unregisterReceiver(mActivity, broadcastReceiverDeleteCurrentBindStudent);
		super.onDestroy();
	}
}
