/*
 * Base for fragments hosted in MainActivity that turns login and join-section broadcasts into data
 * refreshes. Receivers are registered on the hosting activity in onCreate and removed in
 * onDestroy. refreshAll is final and runs the throttled version check before downloadIds, so
 * subclasses customise loading through downloadIds, refreshJoinSection and
 * refreshSectionBindStudentUser, not refreshAll.
 */
package com.teltatro.android.parents.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.common.AppUpgrade;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.CommonClickHandler;

import java.util.Date;

public abstract class MainActivityFragment extends BaseFragment {

	/**
	 * Re-reads the bound student before refreshing, so the refresh sees the student from the
	 * section just joined.
	 */
	private BroadcastReceiver joinSectionBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			getBindStudentUser();
			refreshJoinSection();
		}
	};
	protected void refreshJoinSection() {
		refreshAll();
	}
	/**
	 * After login both the parent user and the bound student are re-read before choosing which
	 * refresh to run.
	 */
	private BroadcastReceiver userLoginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			getParentsUser();
			getBindStudentUser();
			refreshSectionNoUser();
		}
	};
	private void refreshSectionNoUser() {
		// With a bound student the full reload runs; with none, the subclass shows its no-student
		// state instead.
		if (bindStudentUser != null) {
			refreshAll();
		} else {
			refreshSectionBindStudentUser();
		}
	}
	public abstract void refreshSectionBindStudentUser();
	public MainActivity mActivity;

	@Override
	public MainActivity getCurrentActivity() {
		if (mActivity == null) {
			// Lazily caches the host; the cast throws if the fragment is attached to anything
			// other than MainActivity.
			mActivity = (MainActivity) getActivity();
		}
		return mActivity;
	}

	@Override
	public final void refreshAll() {
		silenceCheckApiVersion();
		downloadIds();
	}

	@Override
	public void onChangeCurrentBindStudent() {
	}

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mActivity = (MainActivity) getActivity();
		Util.registerBroadcastReceiver(mActivity, userLoginBroadcastReceiver, "broadcastUserLoginAction");
		Util.registerBroadcastReceiver(mActivity, joinSectionBroadcastReceiver, "broadcastJoinSectionAfterAction");
	}

	@Override
	public void onDestroy() {
		Util.unregisterReceiver(mActivity, joinSectionBroadcastReceiver);
		Util.unregisterReceiver(mActivity, userLoginBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Zero means no successful check is known yet; it is then filled from the value kept by the
	 * activity.
	 */
	private long silenceCheckApiVersionDownloadOkMilliSeconds = 0;
	// checks the version info silently at most once an hour
	protected void silenceCheckApiVersion() {
		if (silenceCheckApiVersionDownloadOkMilliSeconds == 0) {
			silenceCheckApiVersionDownloadOkMilliSeconds = mActivity.getSilenceCheckApiVersionDownloadOkMilliSeconds();
		}
		final long nowMilliSeconds = new Date().getTime();
		// Example: last success at 1,000,000 ms; at 4,599,999 ms the gap is 3,599,999 and nothing
		// is sent; at 4,600,000 ms the gap reaches 3,600,000 and the check runs.
		if (silenceCheckApiVersionDownloadOkMilliSeconds == 0 || nowMilliSeconds - silenceCheckApiVersionDownloadOkMilliSeconds >= 3600000L) {
			AppUpgrade.silenceDownloadVersionInfo(mActivity, new CommonClickHandler() {
				@Override
				public void onClick(View v) {
					// Stores the time the check started, not when the handler fires, so the next
					// hour is counted from the request.
					silenceCheckApiVersionDownloadOkMilliSeconds = nowMilliSeconds;
				}
			});
		}
	}
}
