/*
 * Binds StudyBaseFragment to StudyMainActivity and adds receivers for test-or-assignment,
 * payment-success and cancel-or-pay-fail events. The first two broadcasts only set pending flags.
 * onResume and onHiddenChanged then call the abstract refresh hooks while those flags stay set.
 * Flags are cleared only by testOrAssignmentRefreshToStop or paySuccessRefreshToStop, so each
 * resume repeats the hook until one of those is called. initContentView registers the receivers,
 * copies the course id from the activity and starts the first load.
 */
package com.teltatro.android.parents.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.Util;

public abstract class StudyMainActivityFragment extends StudyBaseFragment {

	/**
	 * Filled by getCurrentActivity, which StudyBaseFragment.onCreate calls before initContentView
	 * and the receivers use this field.
	 */
	public StudyMainActivity mActivity;

	private boolean isTestOrAssignmentAfterWillRefresh = false;

	public boolean isTestOrAssignmentAfterWillRefresh() {
		return isTestOrAssignmentAfterWillRefresh;
	}

	protected void testOrAssignmentRefreshToStop() {
		isTestOrAssignmentAfterWillRefresh = false;
	}

	private void onSuperTestOrAssignmentAfterDoRefresh() {
		onTestOrAssignmentAfterDoRefresh();
	}
	
	public void testOrAssignmentAfterWillRefreshOtherSet() {
		
	}

	protected abstract void onTestOrAssignmentAfterDoRefresh();

	private BroadcastReceiver broadcastReceiverTestOrAssignmentAfterWillRefresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			// The flag is kept after the hook runs; a subclass clears it with
			// testOrAssignmentRefreshToStop.
			isTestOrAssignmentAfterWillRefresh = true;
			testOrAssignmentAfterWillRefreshOtherSet();
		}
	};

	private boolean isPaySuccessAfterWillRefresh = false;

	public boolean isPaySuccessAfterWillRefresh() {
		return isPaySuccessAfterWillRefresh;
	}

	protected void paySuccessRefreshToStop() {
		isPaySuccessAfterWillRefresh = false;
	}

	private void onSuperPaySuccessAfterDoRefresh() {
		onPaySuccessAfterDoRefresh();
	}

	protected abstract void onPaySuccessAfterDoRefresh();

	private BroadcastReceiver broadcastReceiverPaySuccessAfterWillRefresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			isTestOrAssignmentAfterWillRefresh = true;
		}
	};

	private BroadcastReceiver broadcastReceiverCancelOrPayFail = new BroadcastReceiver() {
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			// The activity is closed only when the entry required payment; otherwise a cancel or
			// failure leaves the page open.
			if (isMustPayAfterEnter()) {
				mActivity.finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		Util.unregisterReceiver(mActivity, broadcastReceiverTestOrAssignmentAfterWillRefresh);
		Util.unregisterReceiver(mActivity, broadcastReceiverPaySuccessAfterWillRefresh);
		Util.unregisterReceiver(mActivity, broadcastReceiverCancelOrPayFail);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isTestOrAssignmentAfterWillRefresh) {
			// While hidden, the test hook is skipped but the flag stays set, so onHiddenChanged
			// runs it when the fragment is shown.
			if (!isHidden()) {
				onSuperTestOrAssignmentAfterDoRefresh();
			}
			if (isPaySuccessAfterWillRefresh) {
				onSuperPaySuccessAfterDoRefresh();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean pHidden) {
		super.onHiddenChanged(pHidden);
		if (!pHidden) {
			// Each flag is checked on its own when the fragment becomes visible.
			if (isTestOrAssignmentAfterWillRefresh) {
				onSuperTestOrAssignmentAfterDoRefresh();
			}
			if (isPaySuccessAfterWillRefresh) {
				onSuperPaySuccessAfterDoRefresh();
			}
		}
	}

	@Override
	public StudyMainActivity getCurrentActivity() {
		if (mActivity == null) {
			mActivity = (StudyMainActivity) getActivity();
		}
		return mActivity;
	}

	@Override
	protected void onShowToChangeCourseOrChapterBtnVisible() {
		mActivity.setTempStudyCenterFirstValue(mValues);
		mActivity.getTvChangeCourse().setVisibility(View.VISIBLE);
		// When payment is needed, the pay button shows and the change-course button takes the
		// background for two buttons; otherwise the background for a single button.
		if (CourseBll.isNeedToPay(mValues.userExtend)) {
			mActivity.getTvGoPay().setVisibility(View.VISIBLE);
			mActivity.getTvChangeCourse().setBackgroundResource(R.drawable.bg_my_course_change_course);
		} else {
			mActivity.getTvGoPay().setVisibility(View.GONE);
			mActivity.getTvChangeCourse().setBackgroundResource(R.drawable.bg_my_course_change_one_item);
		}
	}

	@Override
	protected void setMainActivityTitle(String pTitle) {
		// Reads the name from mValues.course, which StudyBaseFragment sets just before calling
		// this with the same name.
		mActivity.setTempCourseName(mValues.course.courseName);
		mActivity.setFragmentTitle(mValues.course.courseName);
	}

	@Override
	protected void mainActivityFinish(int pResId) {
		mActivity.mainFinish(pResId);
	}

	@Override
	protected final void changeTitleBtnsEnabled(boolean pEnabled) {
		mActivity.changeBtnsEnabled(pEnabled);
	}

	@Override
	protected void bindBottomImageButtons() {
		mActivity.bindImageButtons();
	}

	@Override
	public void onChangeCurrentBindStudent() {
		// A change of bound student closes the page instead of reloading it for the new student.
		super.closeDialog();
		mActivity.finish();
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		// Registered here rather than in onCreate, and removed in onDestroy.
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverTestOrAssignmentAfterWillRefresh, "broadcastTestOrAssignmentAfterWillRefreshAction");
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverPaySuccessAfterWillRefresh, "broadcastPaySuccessAfterWillRefreshAction");
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverCancelOrPayFail, "broadcastCancelOrPayFailAction");
		// The course id must be in mValues before refreshAll, since downloadIds builds the course
		// and section requests from it.
		mValues.courseId = mActivity.mCourseId;
		initView();
		refreshAll();
	}

}
