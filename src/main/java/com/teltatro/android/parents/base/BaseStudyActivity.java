/*
 * Base for study screens that take a course id from the launching intent and then load three
 * things in one parallel batch: the course, the student's activated section in that course, and
 * the student's user record in that section, which is chained after the section request. When all
 * three succeed, the results go into mValues and a second batch built by the subclass's
 * addParallels runs. If that batch is empty, postResult is called at once. A missing course,
 * section or user ends the screen with an error message. Receivers for the login broadcast and the
 * no-user broadcast are registered in onCreate and removed in onDestroy, and onResume re-runs the
 * load once the login broadcast has marked a refresh.
 */
package com.teltatro.android.parents.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ContentViewEmptyHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.StudyCenterFirstValue;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseGetByIds;
import com.teltatro.android.parents.model.receive.study.ReceiveSectionActivationMyInCourse;
import com.teltatro.android.parents.model.receive.study.ReceiveUsersByUserIdSectionId;
import com.teltatro.android.parents.model.send.course.SendCourseGetByIds;
import com.teltatro.android.parents.model.send.study.SendSectionActivationMyInCourse;
import com.teltatro.android.parents.model.send.study.SendUsersByUserIdSectionId;
import com.teltatro.android.parents.widget.contentview.ContentView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStudyActivity extends BaseActivity {
    /**
     * Shared state for this screen and its subclasses. getParentIntentExtra fills the course id
     * and intent values, and sendParallels adds course, section and userExtend.
     * startStudySubActivity reads it back to pass to child screens.
     */
    protected StudyCenterFirstValue mValues = new StudyCenterFirstValue();

    public StudyCenterFirstValue getFirstValues() {
        return mValues;
    }

    /**
     * Child batch filled by the subclass in addParallels. It is cleared before each fill, after
     * the parent batch succeeds.
     */
    protected ArrayList<Parallel> mParallels = new ArrayList<>();

    /**
     * Parent requests (course, section, and the user request chained to the section). The list is
     * rebuilt on every downloadIds.
     */
    private ArrayList<Parallel> mParentParallels = new ArrayList<>();
    private Parallel<SendCourseGetByIds, ReceiveCourseGetByIds> mParalleCourse;
    private Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse> mParalleSection;
    private Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> mParallelUser;
    /**
     * Passed to SendCourseGetByIds as its id list. After downloadIds it holds only
     * mValues.courseId.
     */
    private ArrayList<String> mCourseIds = new ArrayList<>();
    /**
     * These keys tag each Parallel so onSuccess can pick out its response with getReceive.
     */
    private String keyParentCourse = "keyParentCourse";
    private String keyParentSection = "keyParentSection";
    private String keyParentUser = "keyParentUser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each registration here is paired with an unregister in onDestroy.
        Util.registerBroadcastReceiver(mActivity, userLoginBroadcastReceiver, "broadcastUserLoginAction");
        Util.registerBroadcastReceiver(mActivity, sectionNoUserCantLoginBroadcastReceiver, "broadcastSectionNoUserCantLoginAction");
    }

    /**
     * 班级无用户时已跳转登录页的次数
     */
    private int sectionNoUserCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        refreshSectionNoUser();
    }

    /**
     * Acts only when isSectionNoUserAfterWillRefresh is true, and it calls
     * sectionNoUserRefreshStop before anything else. If the screen checks binding, a false from
     * Util.goBindStudent reloads and a true closes the dialog and finishes. If it does not check
     * binding, it reloads only when bindStudentUser is non-null.
     */
    private void refreshSectionNoUser() {
        if (this.isSectionNoUserAfterWillRefresh()) {
            this.sectionNoUserRefreshStop();
            if (this.isCheckBindStudent()) {
                if (!Util.goBindStudent(mContext, bindStudentUser))
                    this.refreshAll();
                else {
                    this.closeDialog();
                    this.showErrorAndFinish("");
                }
            } else {
                if (bindStudentUser != null)
                    this.refreshAll();
                else {
                    this.closeDialog();
                    this.showErrorAndFinish("");
                }
            }
        }
    }

    /**
     * Finishes the screen with an empty message when the broadcastSectionNoUserCantLoginAction
     * broadcast arrives.
     */
    private BroadcastReceiver sectionNoUserCantLoginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseStudyActivity.this.showErrorAndFinish("");
        }
    };


    /**
     * After a login broadcast, re-reads bindStudentUser and marks a pending refresh. The next
     * onResume acts on it through refreshSectionNoUser.
     */
    private BroadcastReceiver userLoginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseStudyActivity.this.getBindStudentUser();
            sectionNoUserRefreshBegin();
        }
    };

    @Override
    protected void initContentView() {
        // Setup happens only when the intent carried a course id and getIntentExtra accepted it.
        // By then the load has already been started by getParentIntentExtra.
        if (this.getParentIntentExtra()) {
            try {
                this.mContentView = (ContentView) this.findViewById(R.id.contentView);
                // Tapping the empty view hides it and re-runs the whole parent and child load.
                this.mContentView.setEmptyHandler(new ContentViewEmptyHandler() {
                    @Override
                    public void onClick() {
                        BaseStudyActivity.this.mContentView.refreshAllHide();
                        BaseStudyActivity.this.refreshAll();
                    }
                });
            } catch (Exception ex) {
                Util.doException(ex);
            }

            // Hook called before initView. BaseTestOrAssignmentAfterActivity registers its refresh
            // receiver here.
            this.forTestOrAssignmentAfterWillRefresh();
            this.initView();
        }
    }

    /**
     * 是否测验、作业，用于刷新
     */
    protected void forTestOrAssignmentAfterWillRefresh() {

    }

    /**
     * 处理父项传递过来的参数
     */
    private boolean getParentIntentExtra() {
        boolean result = false;
        mValues.courseId = this.getIntent().getStringExtra("intentPutExtraNameCourseId");
        if (Util.stringIsEmpty(mValues.courseId)) {
            // Returns false, so initContentView skips view setup while the screen finishes with
            // error_param.
            this.showErrorAndFinish(this.getString(R.string.error_param));
        } else {
            CourseBll.setStudyCenterIntentPartValue(mValues, this.getIntent());
            // Only when getIntentExtra returns true does the load start and the result become
            // true.
            if (this.getIntentExtra(this.getIntent())) {
                this.refreshAll();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void downloadIds() {
        // 登录功能 判断是否登录
        if (this.goParentsLogin(10010))
            return;
        // If goParentsLogin(10010) returned true, the method returned above. onActivityResult with
        // result code 10010 later calls refreshAll to try again.
        super.downloadIds();
        // Clear then add, so the course request always asks for just the current course.
        mCourseIds.clear();
        mCourseIds.add(this.mValues.courseId);
        this.addParentParallels();
        this.sendParallels();
    }

    @Override
    public void refreshAll() {
        this.downloadIds();
    }

    /**
     * 添加网络请求父项
     */
    private void addParentParallels() {
        // Order matters: addUserSerial chains onto mParalleSection, which addSectionParallel has
        // just replaced. All three requests read bindStudentUser.userId.
        mParentParallels.clear();
        this.addCourseParallel();
        this.addSectionParallel();
        this.addUserSerial();
    }

    /**
     * 子项加载成功后执行
     */
    protected void onParallelApiSuccess() {

    }

    /**
     * 子项加载失败后执行
     */
    protected void onParallelApiFailure() {

    }


    /**
     * 发送请求
     */
    private void sendParallels() {
        // Results are checked in sequence: course, then section, then user. The first missing one
        // picks the error branch. Only the first element of each list result is kept.
        new ParallelApi(mActivity, mParentParallels, new ParallelAllFinishHandler(true) {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                ReceiveCourseGetByIds receiveCourseGetByIds = (ReceiveCourseGetByIds) this.getReceive(pResults, keyParentCourse);
                if (BaseStudyActivity.this.listReceiveNoError(receiveCourseGetByIds)) {
                    BaseStudyActivity.this.mValues.course = receiveCourseGetByIds.result.get(0);
                    ReceiveSectionActivationMyInCourse receiveSectionActivationMyInCourse = (ReceiveSectionActivationMyInCourse) this.getReceive(pResults, keyParentSection);
                    if (BaseStudyActivity.this.listReceiveNoError(receiveSectionActivationMyInCourse)) {
                        BaseStudyActivity.this.mValues.section = receiveSectionActivationMyInCourse.result.get(0);
                        ReceiveUsersByUserIdSectionId receiveUsersByUserIdSectionId = (ReceiveUsersByUserIdSectionId) this.getReceive(pResults, keyParentUser);
                        // No user for the section: the first time, sectionNoUserCount goes from 0
                        // to 1 and the Login screen opens. On a later pass it stays above 0, so
                        // the screen finishes with section_no_user. onParallelApiSuccess is called
                        // on this and the other error branches too.
                        if (!BaseStudyActivity.this.receiveNoError(receiveUsersByUserIdSectionId)
                                || receiveUsersByUserIdSectionId.result == null) {

                            // 直接跳转到登录页
                            if (sectionNoUserCount == 0) {
                                sectionNoUserCount++;
                                Intent intent = new Intent(mContext, Login.class);
                                startActivity(intent);
                            } else {
                                BaseStudyActivity.this.showErrorAndFinish(pcxGetString(R.string.section_no_user));
                            }
                            BaseStudyActivity.this.onParallelApiSuccess();
                        } else {
                            // The bound student info and userExtend are stored before the
                            // subclass's child batch is built, so addParallels can read them.
                            Util.writeCurrentBindStudentInfo(receiveUsersByUserIdSectionId.result, mActivity.getParentsUser());
                            BaseStudyActivity.this.mValues.userExtend = receiveUsersByUserIdSectionId.result;
                            BaseStudyActivity.this.firstDownloadAfter(this, pResults);
                        }
                    } else {
                        BaseStudyActivity.this.onParallelApiSuccess();
                        BaseStudyActivity.this.showErrorAndFinish(BaseStudyActivity.this.pcxGetString(R.string.no_section));
                    }
                } else {
                    BaseStudyActivity.this.onParallelApiSuccess();
                    BaseStudyActivity.this.showErrorAndFinish(BaseStudyActivity.this.pcxGetString(R.string.no_course));
                }
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                // On failure, the subclass hook runs first, then the screen finishes with
                // api_read_fail.
                BaseStudyActivity.this.onParallelApiFailure();
                BaseStudyActivity.this.showErrorAndFinish(BaseStudyActivity.this.pcxGetString(R.string.api_read_fail));
                return false;
            }
        }).send();
    }

    /**
     * With child requests, postResult waits for doChildrenParallelApi to succeed. Without them,
     * the hook runs, postResult gets the parent results, and the dialog is closed here.
     */
    private void firstDownloadAfter(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        this.mParallels.clear();
        this.addParallels();
        if (Util.listNoEmpty(mParallels))
            this.doChildrenParallelApi();
        else {
            this.onParallelApiSuccess();
            this.setActivityControl(handler, pResults);
            this.closeDialog();
        }
    }

    /**
     * Subclasses return false to leave the empty view as it is when results are posted.
     */
    public boolean isCheckAllowedIntoSection() {
        return true;
    }

    private void setActivityControl(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        if (this.isCheckAllowedIntoSection()) {
            this.mContentView.hideEmptyView();
        }
        this.postResult(handler, pResults);
    }

    /**
     * pResults are the child batch results when addParallels added any, and the parent batch
     * results otherwise.
     */
    protected abstract void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults);

    /**
     * 并发加载 子Parallel
     */
    protected abstract void addParallels();

    /**
     * On success, results are posted and then the hook runs. On failure, the empty view is shown,
     * and tapping it calls refreshAll.
     */
    private void doChildrenParallelApi() {
        new ParallelApi(mActivity, mParallels, new ParallelAllFinishHandler() {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                setActivityControl(this, pResults);
                BaseStudyActivity.this.onParallelApiSuccess();
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                BaseStudyActivity.this.mContentView.showEmptyView();
                BaseStudyActivity.this.onParallelApiFailure();
                return false;
            }

            @Override
            public boolean onFinish(List<Parallel> pResults) {
                return super.onFinish(pResults);
            }
        }).send();
    }

    /**
     * 网络请求项_课程
     */
    private void addCourseParallel() {
        // Request for the single-id course list, made for the bound student's userId.
        mParalleCourse = new Parallel<>(new SendCourseGetByIds(mCourseIds, bindStudentUser.userId), ReceiveCourseGetByIds.class, keyParentCourse);
        mParentParallels.add(mParalleCourse);
    }

    /**
     * 网络请求项_课程激活
     */
    private void addSectionParallel() {
        mParalleSection = new Parallel<>(new SendSectionActivationMyInCourse(bindStudentUser.userId, this.mValues.courseId), ReceiveSectionActivationMyInCourse.class, keyParentSection);
        mParentParallels.add(mParalleSection);
    }

    /**
     * 串行-用户信息
     */
    private void addUserSerial() {
        // The user request is built from the section response, using the first section's id. If
        // that response has an error, the factory leaves mParallelUser null and returns it.
        // onSuccess then takes the no_section branch before ever reading the user response.
        mParalleSection.addSerial(new SerialHandler<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId, ReceiveSectionActivationMyInCourse>() {
            @Override
            public Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> createParallel(ReceiveSectionActivationMyInCourse sectionReceive) {
                mParallelUser = null;
                if (BaseStudyActivity.this.listReceiveNoError(sectionReceive)) {
                    SendUsersByUserIdSectionId sUser = new SendUsersByUserIdSectionId(bindStudentUser.userId, sectionReceive.result.get(0).id, bindStudentUser);
                    mParallelUser = new Parallel<>(sUser, ReceiveUsersByUserIdSectionId.class, keyParentUser);

                }
                return mParallelUser;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode. 10010, the code given to goParentsLogin in downloadIds, reloads
        // everything; any other result goes to subActivityResult.
        switch (resultCode) {
            case 10010:
                this.refreshAll();
                break;
            default:
                this.subActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    protected void subActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 打开学习子页面，并传递当前课程与章节参数
     */
    public final void startStudySubActivity(Class<?> subActivityClass) {
        this.startStudySubActivity(subActivityClass, null);
    }

    /**
     * 打开学习子页面，并传递当前课程与章节参数
     */
    public final void startStudySubActivity(Class<?> subActivityClass, IntentParams params) {
        // A null class is ignored, and nothing opens while goParentsLogin() returns true.
        if (subActivityClass != null) {
            if (!this.goParentsLogin()) {
                Intent intent = new Intent(mContext, subActivityClass);
                intent.putExtra("intentPutExtraNameCourseId", this.mValues.courseId);
                // The chapter type enum goes across as its int value turned into a string. Any
                // caller params are added after these four base extras.
                intent.putExtra("intentPutExtraChangeChapterTypeValue", NumberUtil.intToString(this.mValues.chapterType.value()));
                intent.putExtra("intentPutExtraChangeChapterStructureId", this.mValues.structureId);
                intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", this.mValues.fragmentIndex);
                if (params != null) {
                    params.putExtra(intent);
                }
                this.startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the two registrations made in onCreate.
        Util.unregisterReceiver(mActivity, userLoginBroadcastReceiver);
        Util.unregisterReceiver(mActivity, sectionNoUserCantLoginBroadcastReceiver);
        super.onDestroy();
    }
}
