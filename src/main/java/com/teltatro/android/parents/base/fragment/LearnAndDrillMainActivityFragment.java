/*
 * Base for fragments in LearnAndDrillMainActivity that must load a course, its section and the
 * child's user record before any subclass data. onCreateView inflates the subclass layout, and
 * initContentView takes the activity's first values; when login passes, it calls initView and then
 * refreshAll. refreshAll goes through downloadIds, which queues course and section requests to run
 * together and chains a user request after the section. The combined success callback checks them
 * in that order and fills mValues, then asks addParallels for more requests, whose results go to
 * postResult. Login broadcasts set the base refresh flag, which refreshSectionNoUser uses once on
 * the next resume or unhide.
 */
package com.teltatro.android.parents.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.StudyCenterFirstValue;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseGetByIds;
import com.teltatro.android.parents.model.receive.study.ReceiveSectionActivationMyInCourse;
import com.teltatro.android.parents.model.receive.study.ReceiveUsersByUserIdSectionId;
import com.teltatro.android.parents.model.send.course.SendCourseGetByIds;
import com.teltatro.android.parents.model.send.study.SendSectionActivationMyInCourse;
import com.teltatro.android.parents.model.send.study.SendUsersByUserIdSectionId;

import java.util.ArrayList;
import java.util.List;

/**
 * LearnAndDrillMainActivity内Fragment的公共基类：先加载课程、章节和用户，再由子类追加接口
 */
public abstract class LearnAndDrillMainActivityFragment extends BaseFragment {

	/**
	 * 功能描述：获取当前Activity的KnowledgeGradesWrapper
	 */
	protected KnowledgeGradesWrapper currentKnowledgeGradesWrapper() {
		// mActivity is set in onCreate through getCurrentActivity, so this must not be called
		// before then.
		return mActivity.getCurrentKnowledgeGradesWrapper();
	}

	/**
	 * Filled first from the activity, then its course, section and userExtend are overwritten by
	 * each successful parent load.
	 */
	public StudyCenterFirstValue mValues = null;

	/**
	 * Makes initView run only once per inflated view, including when it is first reached through
	 * refreshSectionNoUser.
	 */
	private boolean mViewInited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Besides returning the activity, this call caches mActivity, which later methods
		// dereference directly.
		BaseActivity temp = getCurrentActivity();
		// 用户登陆
		Util.registerBroadcastReceiver(temp, userLoginBroadcastReceiver, "broadcastUserLoginAction");
		// 账户无法进入当前界面
		Util.registerBroadcastReceiver(temp, sectionNoUserCantLoginBroadcastReceiver,
				"broadcastSectionNoUserCantLoginAction");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getInflateLayout(), container, false);
		// A new view hierarchy needs initView again, so the flag is reset here.
		mViewInited = false;
		initContentView();
		return mView;
	}

	/**
	 * 功能描述：重新登录刷新
	 */
	private void refreshSectionNoUser() {
		if (isSectionNoUserAfterWillRefresh()) {
			// Cleared before the work, so later resumes do not reload again until the next login
			// broadcast.
			sectionNoUserRefreshStop();
			// bindStudentUser was re-read by the login receiver; if it is still null, the error
			// dialog closes the activity.
			if (bindStudentUser != null) {
				// initView may not have run yet if initContentView was stopped by the login
				// redirect.
				if (!mViewInited) {
					initView();
					mViewInited = true;
				}
				refreshAll();
			} else {
				showError(pcxGetString(R.string.error_param), new OpAfterHandler() {

					@Override
					public void onOk(DialogInterface dialog) {
						closeDialog();
						getCurrentActivity().finish();
					}

				});
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hidden sibling fragments do not reload; the pending refresh runs when this one becomes
		// visible.
		if (!hidden) {
			refreshSectionNoUser();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			refreshSectionNoUser();
		}
	}

	// 当前控制Activity
	public LearnAndDrillMainActivity mActivity;

	@Override
	public LearnAndDrillMainActivity getCurrentActivity() {
		// Cached on first use; the cast requires the host to be LearnAndDrillMainActivity.
		if (mActivity == null)
			mActivity = (LearnAndDrillMainActivity) getActivity();
		return mActivity;
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		mValues = mActivity.getFirstValues();
		// Missing first values or a missing KnowledgeGradesWrapper both end the activity with
		// error_param.
		if (mValues != null) {
			if (currentKnowledgeGradesWrapper() == null) {
				mActivity.mainFinish(R.string.error_param);
			} else {

				// Only when goParentsLogin returns false is the view set up and loaded. Otherwise
				// loading waits for the login broadcast and refreshSectionNoUser.
				if (!goParentsLogin(getMustLoginCode())) {
					initView();
					mViewInited = true;
					refreshAll();
				}
			}

		} else {
			mActivity.mainFinish(R.string.error_param);
		}
	}

	/**
	 * Hook called from the parent requests' onFinish callback.
	 */
	protected void apiFinish() {

	}

	private Parallel<SendCourseGetByIds, ReceiveCourseGetByIds> mParalleCourse;
	private Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse> mParalleSection;
	private Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> mParallelUser;

	private void bindBottomImageButtons() {
		mActivity.bindImageButtons();
	}

	/**
	 * Re-enables the title buttons disabled in downloadIds, then hands results to the subclass.
	 * pResults are the child results when child requests ran, and the parent results otherwise.
	 */
	private void setActivityControl(ParallelAllFinishHandler handler, List<Parallel> pResults) {
		changeTitleBtnsEnabled(true);
		bindBottomImageButtons();
		mContentView.hideEmptyView();
		postResult(handler, pResults);
	}

	/**
	 * Runs only after all parent checks pass; a failure shows the empty view with no message.
	 */
	private void doChildrenParallelApi() {
		new ParallelApi(mFragment, mParallels,
				new ParallelAllFinishHandler() {

					@Override
					public boolean onSuccess(List<Parallel> pResults) {
						setActivityControl(this, pResults);
						return false;
					}

					@Override
					public boolean onFailure(List<Parallel> pResults) {
						mContentView.showEmptyView();
						return false;
					}

					@Override
					public boolean onFinish(List<Parallel> pResults) {
						return super.onFinish(pResults);
					}

				}).send();
	}

	protected abstract void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults);

	protected abstract void addParallels();

	// 子类追加的接口
	protected ArrayList<Parallel> mParallels = new ArrayList<Parallel>();
	private ArrayList<Parallel> mParentParallels = new ArrayList<Parallel>();
	private ArrayList<String> mCourseIds = new ArrayList<String>();
	/**
	 * Tags that getReceive uses to pick each response back out of pResults.
	 */
	private String keyParentCourse = "keyParentCourse";
	private String keyParentSection = "keyParentSection";
	private String keyParentUser = "keyParentUser";

	/**
	 * Hides both the inline progress and the activity's fixed progress.
	 */
	protected final void closeDialog() {
		mFragment.cancelProgress();
		mFragment.cancelFixedProgress();
	}

	private void closeDialogAndMainFinish(int stringId) {
		closeDialog();
		mainActivityFinish(stringId);
	}

	protected void mainActivityFinish(int stringId) {
		mActivity.showErrorAndFinish(pcxGetString(stringId));
	}

	/**
	 * Counts redirects to Login caused by a missing user: the first miss opens Login, and any
	 * later miss finishes the activity.
	 */
	private int sectionNoUserCount = 0;

	private final void sendParallels() {
		new ParallelApi(mFragment, mParentParallels,
				new ParallelAllFinishHandler(true) {
					@Override
					public boolean onSuccess(List<Parallel> pResults) {

						/*
						 * 依次处理课程、章节、用户三个接口的结果
						 */
						ReceiveCourseGetByIds receiveCourseGetByIds = (ReceiveCourseGetByIds) getReceive(pResults,
								keyParentCourse);
						// Checks run in order course, section, user, and each failure ends the
						// activity with its own message; for example, an empty course list gives
						// no_course.
						if (listReceiveNoError(receiveCourseGetByIds)) {
							// Only the first entry of each list is used.
							mValues.course = receiveCourseGetByIds.result.get(0);
							ReceiveSectionActivationMyInCourse receiveSectionActivationMyInCourse = (ReceiveSectionActivationMyInCourse) getReceive(
									pResults, keyParentSection);
							if (listReceiveNoError(receiveSectionActivationMyInCourse)) {
								mValues.section = receiveSectionActivationMyInCourse.result.get(0);
								ReceiveUsersByUserIdSectionId receiveUsersByUserIdSectionId = (ReceiveUsersByUserIdSectionId) getReceive(
										pResults, keyParentUser);
								if (receiveNoError(receiveUsersByUserIdSectionId)
										&& receiveUsersByUserIdSectionId.result != null) {
									// Stores the returned user as the parent's current bound child
									// before the access check.
									Util.writeCurrentBindStudentInfo(receiveUsersByUserIdSectionId.result,
											mFragment.getParentsUser());
									mValues.userExtend = receiveUsersByUserIdSectionId.result;
									if (CourseBll.allowedIntoSection(mValues.userExtend)) {
										// Cleared first so repeated refreshes do not send
										// duplicate child requests.
										mParallels.clear();
										addParallels();
										if (Util.listNoEmpty(mParallels)) {
											doChildrenParallelApi();
										} else {
											// With no child requests, the parent results go
											// straight to postResult and the progress is closed
											// here.
											setActivityControl(this, pResults);
											closeDialog();
										}
									} else {
										closeDialogAndMainFinish(R.string.allowed_into_section_and_allowed_use_min);
									}
								} else {
									// 第一次无用户时跳转登录，之后则结束界面
									if (sectionNoUserCount == 0) {
										sectionNoUserCount++;
										Intent intent = new Intent(mContext, Login.class);
										startActivity(intent);
									} else {
										closeDialogAndMainFinish(R.string.section_no_user);
									}
								}
							} else {
								closeDialogAndMainFinish(R.string.no_section);
							}
						} else {
							closeDialogAndMainFinish(R.string.no_course);
						}
						return false;
					}

					@Override
					public boolean onFailure(List<Parallel> pResults) {
						closeDialog();
						// The reload text invites a tap, which calls refreshAll through the empty
						// handler set in initContentView.
						mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
						return false;
					}

					@Override
					public boolean onFinish(List<Parallel> pResults) {
						apiFinish();
						return super.onFinish(pResults);
					}
				}).send();
	}

	private void changeTitleBtnsEnabled(boolean enabled) {
		mActivity.changeTitleBtnsEnabled(enabled);
	}

	private void addCourseParallel() {
		mParalleCourse = new Parallel<SendCourseGetByIds, ReceiveCourseGetByIds>(
				new SendCourseGetByIds(mCourseIds, bindStudentUser.userId), ReceiveCourseGetByIds.class, keyParentCourse);
		mParentParallels.add(mParalleCourse);
	}

	private void addSectionParallel() {
		mParalleSection = new Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse>(
				new SendSectionActivationMyInCourse(bindStudentUser.userId, mValues.courseId),
				ReceiveSectionActivationMyInCourse.class, keyParentSection);
		mParentParallels.add(mParalleSection);
	}

	private void addUserSerial() {
		// The user request is built from the section response; if that response has an error or an
		// empty list, null is returned and no user request is made. Example: a section result [s]
		// gives a request for s.id.
		mParalleSection.addSerial(
				new SerialHandler<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId, ReceiveSectionActivationMyInCourse>() {

					@Override
					public Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> createParallel(
							ReceiveSectionActivationMyInCourse sectionReceive) {
						mParallelUser = null;
						if (listReceiveNoError(sectionReceive)) {
							SendUsersByUserIdSectionId sUser = new SendUsersByUserIdSectionId(bindStudentUser.userId,
									sectionReceive.result.get(0).id, bindStudentUser);
							mParallelUser = new Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId>(
									sUser, ReceiveUsersByUserIdSectionId.class, keyParentUser);
						}
						return mParallelUser;
					}

				});
	}

	private void addParentParallels() {
		// Rebuilt on every refresh: course and section go in the list, and the user request is
		// attached to the section.
		mParentParallels.clear();
		addCourseParallel();
		addSectionParallel();
		addUserSerial();
	}

	@Override
	public void downloadIds() {
		// Buttons stay disabled until setActivityControl, so they also stay off when a login
		// redirect stops the load.
		changeTitleBtnsEnabled(false);
		if (!goParentsLogin(getMustLoginCode())) {
			// The base call clears mListIds before the new load.
			super.downloadIds();
			mCourseIds.clear();
			mCourseIds.add(mValues.courseId);
			addParentParallels();
			sendParallels();
		}
	}

	@Override
	public final void refreshAll() {
		downloadIds();
	}

	private BroadcastReceiver sectionNoUserCantLoginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeDialog();
			// Received when the account cannot enter this screen; the activity is closed.
			getCurrentActivity().finish();
		}
	};

	// 用户登陆刷新数据
	private BroadcastReceiver userLoginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only marks the reload; it runs once the fragment is resumed or shown again.
			getBindStudentUser();
			sectionNoUserRefreshBegin();
		}
	};

	public final void startStudySubActivity(Class<?> subActivityClass) {
		startStudySubActivity(subActivityClass, null);
	}

	public final void startStudySubActivity(Class<?> subActivityClass, IntentParams params) {
		// A null class is ignored; login is checked without a request code.
		if (subActivityClass != null) {
			if (!goParentsLogin()) {
				Intent intent = new Intent(mContext, subActivityClass);
				intent.putExtra("intentPutExtraNameCourseId", mValues.courseId);
				// The chapter type is passed as a string built from its int value.
				intent.putExtra("intentPutExtraChangeChapterTypeValue",
						NumberUtil.intToString(mValues.chapterType.value()));
				intent.putExtra("intentPutExtraChangeChapterStructureId", mValues.structureId);
				intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe",
						getCurrentFragmentIndex());
				if (params != null)
					params.putExtra(intent);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from the same activity the receivers were registered with in onCreate.
		BaseActivity temp = getCurrentActivity();
		Util.unregisterReceiver(temp, userLoginBroadcastReceiver);
		// 账户无法进入当前界面
		Util.unregisterReceiver(temp, sectionNoUserCantLoginBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onChangeCurrentBindStudent() {
		// A child change closes the activity rather than reloading the course and section.
		mActivity.finish();
	}

	/**
	 * Request code used when this fragment opens Login.
	 */
	public abstract int getMustLoginCode();

	public abstract int getInflateLayout();

}
