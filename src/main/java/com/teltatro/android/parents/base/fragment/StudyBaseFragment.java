/*
 * Loads a course page in two rounds of parallel API calls. The first round fetches the course,
 * then the learning section, and then, chained after the section, the student's user record for
 * that section. Each missing step ends the page with its own message. With a user found, the
 * subclass adds its own requests to mParallels for a second round, and the page controls are set
 * up once that round succeeds. A login broadcast only marks a refresh as pending. The reload or
 * page close happens in onResume or onHiddenChanged while the fragment is visible.
 */
package com.teltatro.android.parents.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.AppUpgrade;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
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

// 进入课程页面基础方法类
public abstract class StudyBaseFragment extends BaseFragment {

	/**
	 * Holds courseId, which must be set before the first refresh, plus the loaded course, section
	 * and user, and the chapter-change state that startStudySubActivity copies into intents.
	 */
	public StudyCenterFirstValue mValues = new StudyCenterFirstValue();

	// 各种并行执行列表
	protected ArrayList<Parallel> mParallels = new ArrayList<Parallel>();
	private Parallel<SendCourseGetByIds, ReceiveCourseGetByIds> mParalleCourse;
	private Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse> mParalleSection;
	private Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> mParallelUser;

	// 首页API并行执行类
	private ArrayList<Parallel> mParentParallels = new ArrayList<Parallel>();
	/**
	 * Rebuilt on each download to hold only the current course id, so the course reply's first
	 * item is that course.
	 */
	protected ArrayList<String> mCourseIds = new ArrayList<String>();

	/**
	 * These keys link each request to its reply in getReceive; creation and lookup must use the
	 * same string.
	 */
	private String keyParentCourse = "keyParentCourse";
	private String keyParentSection = "keyParentSection";
	private String keyParentUser = "keyParentUser";

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		BaseActivity temp = getCurrentActivity();
		Util.registerBroadcastReceiver(temp, userLoginBroadcastReceiver, "broadcastUserLoginAction");
		Util.registerBroadcastReceiver(temp, sectionNoUserCantLoginBroadcastReceiver, "broadcastSectionNoUserCantLoginAction");
	}

	// 登录成功后重新加载用户进入学段
	private void refreshSectionNoUser() {
		// Acts only while a login-triggered refresh is pending, and clears it first so the next
		// resume does not repeat it.
		if (isSectionNoUserAfterWillRefresh()) {
			sectionNoUserRefreshStop();
			if (bindStudentUser != null) {
				refreshAll();
			} else {
				// After login there is still no bound student, so the page cannot load and is
				// closed.
				closeDialog();
				getCurrentActivity().finish();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean pHidden) {
		// onResume skips hidden fragments, so showing a hidden fragment is the other moment a
		// pending refresh can run.
		super.onHiddenChanged(pHidden);
		if (!pHidden) {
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

	/**
	 * Counts login prompts for a section with no user; it is never reset, so each fragment
	 * instance offers login once.
	 */
	private int sectionNoUserCount = 0;
	// 进入页面时无用户重新登录后finish页面
	private BroadcastReceiver sectionNoUserCantLoginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeDialog();
			getCurrentActivity().finish();
		}
	};
	private BroadcastReceiver userLoginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			// Only marks the refresh as pending; the reload happens on the next resume or unhide.
			getBindStudentUser();
			sectionNoUserRefreshBegin();
		}
	};

	// 一级栏目发起刷新或者加载首页
	@Override
	public void downloadIds() {
		// 禁用ActionBar按钮
		changeTitleBtnsEnabled(false);
		// When goParentsLogin returns true nothing is requested and the title buttons stay
		// disabled.
		if (!goParentsLogin(getMustLoginCode())) {
			super.downloadIds();
			mCourseIds.clear();
			mCourseIds.add(mValues.courseId);
			// Rebuilds the first-round requests from scratch; bindStudentUser must be non-null
			// here, since its userId feeds every request.
			addParentParallels();
			sendParallels();
		}
	}

	@Override
	public void refreshAll() {
		downloadIds();
	}

	// 添加获取的课程
	private void addParentParallels() {
		// Cleared so a repeated refresh does not send requests left from the previous one.
		mParentParallels.clear();
		addCourseParallel();
		// The section request must exist before addUserSerial, which chains the user request onto
		// it.
		addSectionParallel();
		addUserSerial();
	}

	/**
	 * Read by subclasses through isMustPayAfterEnter; it is reset to false whenever a user record
	 * loads.
	 */
	private boolean isMustPayAfterEnter = false;

	public boolean isMustPayAfterEnter() {
		return isMustPayAfterEnter;
	}

	protected void onParallelApiSuccess() {
	}

	protected void onParallelApiFailure() {
	}

	// 加载第一级课程
	private final void sendParallels() {
		new ParallelApi(mFragment, mParentParallels, new ParallelAllFinishHandler(true) {
			@Override
			public boolean onSuccess(List<Parallel> pResults) {
				// Replies are checked in dependency order: course, then section, then user, and
				// the first failure decides the error message.
				ReceiveCourseGetByIds tempCourseParallel = (ReceiveCourseGetByIds) getReceive(pResults, keyParentCourse);
				if (listReceiveNoError(tempCourseParallel)) {
					// 获取课程名称
					mValues.course = tempCourseParallel.result.get(0);
					setMainActivityTitle(mValues.course.courseName);
					// 获取学段信息
					ReceiveSectionActivationMyInCourse tempSectionActivationMyInCourse = (ReceiveSectionActivationMyInCourse) getReceive(
							pResults, keyParentSection);
					if (listReceiveNoError(tempSectionActivationMyInCourse)) {
						mValues.section = tempSectionActivationMyInCourse.result.get(0);
						// 获取用户信息
						ReceiveUsersByUserIdSectionId tempUsersByUserId = (ReceiveUsersByUserIdSectionId) getReceive(
								pResults, keyParentUser);
						// 当前登录用户
						if (receiveNoError(tempUsersByUserId) && tempUsersByUserId.result != null) {
							Util.writeCurrentBindStudentInfo(tempUsersByUserId.result, mFragment.getParentsUser());
							mValues.userExtend = tempUsersByUserId.result;
							// 是否进入后付费
							isMustPayAfterEnter = false;
							// The subclass list is rebuilt each time; if it stays empty, the page
							// is finalised straight from the first round's results.
							mParallels.clear();
							addParallels();
							if (Util.listNoEmpty(mParallels)) {
								doChildrenParallelApi();
							} else {
								setActivityControl(this, pResults);
								closeDialog();
								onParallelApiSuccess();
							}
						} else {
							// 第一次无用户进入学段后跑登录页面
							if (sectionNoUserCount == 0) {
								sectionNoUserCount++;
								Intent intent = new Intent(mContext, Login.class);
								startActivity(intent);
							} else {
								closeDialogAndMainFinish(R.string.section_no_user);
							}
							// The success hook runs on every branch that reaches onSuccess,
							// including those that close the page.
							onParallelApiSuccess();
						}
					} else {
						onParallelApiSuccess();
						closeDialogAndMainFinish(R.string.no_section);
					}
				} else {
					onParallelApiSuccess();
					closeDialogAndMainFinish(R.string.no_course);
				}
				return false;
			}

			@Override
			public boolean onFailure(List<Parallel> pResults) {
				super.onFailure(pResults);
				closeDialog();
				webViewRefreshFinish();
				// A failed first round leaves an empty view with a reload prompt; the title
				// buttons stay disabled.
				mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
				onParallelApiFailure();
				return false;
			}

			@Override
			public boolean onFinish(List<Parallel> pResults) {
				// Runs after the first round only; the second round's onFinish just defers to the
				// default.
				doChildrenApiFinish();
				return false;
			}
		}).send();
	}

	// 所有API调用结束后操作
	public void doChildrenApiFinish() {
	}

	public void webViewRefreshFinish() {
	};

	protected final void closeDialog() {
		// Both progress indicators are cancelled because either may be showing.
		mFragment.cancelProgress();
		mFragment.cancelFixedProgress();
	}

	// 显示变更课程和步骤
	protected void onShowToChangeCourseOrChapterBtnVisible() {
	}

	private void closeDialogAndMainFinish(int pResId) {
		closeDialog();
		mainActivityFinish(pResId);
	}

	// 设置页面控件
	private void setActivityControl(ParallelAllFinishHandler pParallelAllFinishHandler, List<Parallel> pResults) {
		// Title buttons disabled at the start of downloadIds are re-enabled here. postResult hands
		// the results to the subclass before the update check runs.
		onShowToChangeCourseOrChapterBtnVisible();
		changeTitleBtnsEnabled(true);
		bindBottomImageButtons();
		mContentView.hideEmptyView();
		postResult(pParallelAllFinishHandler, pResults);
		webViewRefreshFinish();
		// 检查app是否可以更新
		new AppUpgrade(getCurrentActivity()).check();
	}

	// 加载出来第一级课程后加载子级
	private void doChildrenParallelApi() {
		new ParallelApi(mFragment, mParallels, new ParallelAllFinishHandler() {
			@Override
			public boolean onSuccess(List<Parallel> pResults) {
				// The handler itself is passed so postResult can read the second round's replies.
				setActivityControl(this, pResults);
				onParallelApiSuccess();
				return false;
			}

			@Override
			public boolean onFailure(List<Parallel> pResults) {
				// On second-round failure the empty view has no message and the title buttons are
				// not re-enabled.
				mContentView.showEmptyView();
				onParallelApiFailure();
				return false;
			}

			@Override
			public boolean onFinish(List<Parallel> pResults) {
				return super.onFinish(pResults);
			}
		}).send();
	}

	protected abstract void changeTitleBtnsEnabled(boolean pEnabled);

	protected abstract void setMainActivityTitle(String pTitle);

	protected abstract void mainActivityFinish(int pResId);

	protected abstract void postResult(ParallelAllFinishHandler pParallelAllFinishHandler, List<Parallel> pResults);

	protected abstract void addParallels();

	protected abstract void bindBottomImageButtons();

	@Override
	public abstract BaseActivity getCurrentActivity();

	// 添加课程
	private void addCourseParallel() {
		// Requests only the current course, for the bound student.
		mParalleCourse = new Parallel<SendCourseGetByIds, ReceiveCourseGetByIds>(new SendCourseGetByIds(mCourseIds, bindStudentUser.userId), ReceiveCourseGetByIds.class,
				keyParentCourse);
		mParentParallels.add(mParalleCourse);
	}

	// 添加学段
	private void addSectionParallel() {
		mParalleSection = new Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse>(new SendSectionActivationMyInCourse(bindStudentUser.userId,
				mValues.courseId), ReceiveSectionActivationMyInCourse.class, keyParentSection);
		mParentParallels.add(mParalleSection);
	}

	// 添加用户信息
	private void addUserSerial() {
		// createParallel receives the section reply after that request finishes, so the user
		// request can use the section id.
		mParalleSection.addSerial(new SerialHandler<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId, ReceiveSectionActivationMyInCourse>() {
			@Override
			public Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> createParallel(ReceiveSectionActivationMyInCourse pSectionReceive) {
				// Reset so a request from an earlier refresh is never reused; with a failed
				// section reply, no user request is made.
				mParallelUser = null;
				if (listReceiveNoError(pSectionReceive)) {
					// Uses the first section in the reply.
					SendUsersByUserIdSectionId sUser = new SendUsersByUserIdSectionId(bindStudentUser.userId, pSectionReceive.result.get(0).id, bindStudentUser);
					mParallelUser = new Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId>(sUser, ReceiveUsersByUserIdSectionId.class, keyParentUser);
				}
				return mParallelUser;
			}
		});
	}

	@Override
	public int getCurrentFragmentIndex() {
		return mValues.fragmentIndex;
	}

	@Override
	public void setCurrentFragmentIndex(int pCurrentFragmentIndxe) {
		mValues.fragmentIndex = pCurrentFragmentIndxe;
	}

	public String getCurrentChangeStructureId() {
		return mValues.structureId;
	}

	public void setCurrentChangeStructureId(String pCurrentChangeStructureId) {
		mValues.structureId = pCurrentChangeStructureId;
	}

	public ChangeChapterType getCurrentChapterType() {
		return mValues.chapterType;
	}

	public void setCurrentChapterType(ChangeChapterType pCurrentChapterType) {
		mValues.chapterType = pCurrentChapterType;
	}

	public abstract int getMustLoginCode();

	public final void startStudySubActivity(Class<?> pClass) {
		startStudySubActivity(pClass, null);
	}

	public final void startStudySubActivity(Class<?> pClass, IntentParams pParams) {
		// A null class is ignored, and nothing starts when goParentsLogin returns true.
		if (pClass != null) {
			if (!goParentsLogin()) {
				Intent intent = new Intent(mContext, pClass);
				// 当前课程id
				intent.putExtra("intentPutExtraNameCourseId", mValues.courseId);
				// 变更类型
				intent.putExtra("intentPutExtraChangeChapterTypeValue", NumberUtil.intToString(Integer.valueOf(getCurrentChapterType().value())));
				// 变更的接口传入字段值
				intent.putExtra("intentPutExtraChangeChapterStructureId", getCurrentChangeStructureId());
				// 当前变更菜单
				intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", getCurrentFragmentIndex());
				if (pParams != null) {
					// Caller-specific extras are added after the standard ones.
					pParams.putExtra(intent);
				}
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters on the same activity getCurrentActivity returned when the receivers were
		// registered in onCreate.
		BaseActivity temp = getCurrentActivity();
		Util.unregisterReceiver(temp, userLoginBroadcastReceiver);
		Util.unregisterReceiver(temp, sectionNoUserCantLoginBroadcastReceiver);
		super.onDestroy();
	}

}
