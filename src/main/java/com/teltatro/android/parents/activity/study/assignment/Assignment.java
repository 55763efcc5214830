/*
 * Loads and pages a student's assignments for the current course section, grouped under selectable
 * tabs in a scroll view. The first load chains three requests: a report of the student's
 * assignments, then the assignments for the chosen tab's current page, then the test results for
 * those assignments. postResult merges the test results into the assignments and hands them to the
 * pager. Later tab switches and paging go through refreshList and downloadWrapper, which repeat
 * only the last two requests. The tab items stay disabled while any load is running and are
 * re-enabled when it ends, so only one load runs at a time.
 */
package com.teltatro.android.parents.activity.study.assignment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.AssignmentAdapter;
import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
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
 * 作业
 */
public class Assignment extends StudyMainActivityFragment {
    private UniqueScrollView fUniqueScrollView;
    /**
     * Result keys. The same key must be given to a Parallel and to handler.getReceive in
     * postResult, or that result cannot be found.
     */
    String keyAssignmentR = "keyAssignmentR";
    String keyAssignmentByIds = "keyAssignments";
    String keyTestResultByAssignmentIds = "keyTestResultByAssignmentIds";
    /**
     * Last report received. refreshList reuses it to work out a tab's assignment ids without
     * asking for the report again.
     */
    private AssignmentReportStudent fAssignmentReportStudent = null;
    private AssignmentBll fAssignmentBll = new AssignmentBll();
    private ArrayList<UniqueScrollViewItem> fScrollItems = null;
    private PcxPager<AssignmentAdapter, com.teltatro.android.parents.model.entity.Assignment> fPcxPager = null;
    private AssignmentAdapter fAssignmentAdapter = null;
    /**
     * Selected tab. It survives reloads, and only the first load picks a default.
     */
    private UniqueScrollViewItem currentUniqueScrollViewItem = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_assignment, container, false);
        initContentView();
        return mView;
    }

    @Override
    protected void initView() {
        fUniqueScrollView = (UniqueScrollView) mView.findViewById(R.id.itemScrollView);
        // Tabs start disabled so none can be clicked before the first load completes. postResult
        // and the refresh callbacks enable them again.
        fUniqueScrollView.setItemsEnabled(false);
        fUniqueScrollView.setIsShowNumber(true);
        // The adapter starts with no data. The pager fills it through append.
        fAssignmentAdapter = new AssignmentAdapter(mContext, null);
        // The adapter shares this fragment's AssignmentBll instance.
        fAssignmentAdapter.setAssignmentBll(fAssignmentBll);
        fPcxPager = new PcxPager<AssignmentAdapter, com.teltatro.android.parents.model.entity.Assignment>(mFragment,
                fAssignmentAdapter);
        fPcxPager.setDividerHeight(4.0f);
        fPcxPager.setIsPullDownRefreshAll(true);
        fPcxPager.setEmptyMessage("还没有作业,点击重新加载");
        fPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {
                IntentParams params = new IntentParams();
                // AssignmentDetails has to read the assignment id under this same extra name.
                params.add("intentPutExtraNameAssignmentId",
                        ((com.teltatro.android.parents.model.entity.Assignment) parent
                                .getItemAtPosition(position)).id);
                startStudySubActivity(AssignmentDetails.class, params);
            }
        });
    }

    @Override
    protected void addParallels() {
        addAssignmentRStudentParallel();
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // If the report request failed, the pager shows its empty view. If the assignment request
        // failed, nothing is appended.
        ReceiveAssignmentRStudent receiveAssignmentRStudent = handler.getReceive(pResults, keyAssignmentR);
        if (receiveNoError(receiveAssignmentRStudent)) {
            ReceiveAssignmentByIds receiveAssignmentByIds = handler.getReceive(pResults, keyAssignmentByIds);
            ReceiveTestResultByAssignmentIds receiveTestResultByAssignmentIds = handler
                    .getReceive(pResults, keyTestResultByAssignmentIds);
            // Starts as an empty list so that a failed or empty test-result response still shows
            // the assignments, only without scores.
            ArrayList<TestResultWrapper> wrappers = new ArrayList<TestResultWrapper>();
            if (listReceiveNoError(receiveTestResultByAssignmentIds)) {
                wrappers = receiveTestResultByAssignmentIds.result;
            }
            if (receiveNoError(receiveAssignmentByIds)) {
                ArrayList<com.teltatro.android.parents.model.entity.Assignment> assignmentList = receiveAssignmentByIds.result;
                fAssignmentBll.setExtScore(assignmentList, wrappers);
                if (isTestOrAssignmentAfterWillRefresh() || isPaySuccessAfterWillRefresh()) {
                    fPcxPager.append(assignmentList, 11);
                } else {
                    fPcxPager.append(assignmentList, 1);
                }
            }
        } else {
            fPcxPager.setEmptyViewVisibility();
        }
        // Runs whatever the outcome, so the tabs and the two refresh flags are never left set.
        fUniqueScrollView.setItemsEnabled(true);
        testOrAssignmentRefreshToStop();
        paySuccessRefreshToStop();
    }

    @Override
    public int getMustLoginCode() {
        return 10006;
    }

    private void addAssignmentRStudentParallel() {
        SendAssignmentRStudent sendAssignmentRStudent = new SendAssignmentRStudent(mValues.chapterType, mValues.structureId,
                mActivity.mCourseId, mValues.section.id, mValues.userExtend.userId, mValues.userExtend);
        Parallel pAssignmentRStudent = new Parallel(sendAssignmentRStudent, ReceiveAssignmentRStudent.class, keyAssignmentR);
        // The follow-up request is attached before the report request is added to mParallels.
        addAssignmentByIdsSerial(pAssignmentRStudent);
        mParallels.add(pAssignmentRStudent);
    }

    private void addAssignmentByIdsSerial(Parallel pAssignmentRStudent) {
        pAssignmentRStudent.addSerial(new SerialHandler<SendAssignmentByIds, ReceiveAssignmentByIds,
                ReceiveAssignmentRStudent>() {
            @Override
            public Parallel<SendAssignmentByIds, ReceiveAssignmentByIds> createParallel(
                    ReceiveAssignmentRStudent receiveAssignmentRStudent) {
                // Stays null when the report has no result or gives no tab items, in which case no
                // assignment request is built.
                Parallel pSendAssignmentByIds = null;
                if (receiveAssignmentRStudent.result != null) {
                    fAssignmentReportStudent = receiveAssignmentRStudent.result;
                    fScrollItems = fAssignmentBll.convertScrollItem(fAssignmentReportStudent);
                    // Clicking a tab clears the pager and calls refreshList(1). Because pullType
                    // is 1, refreshList recomputes mListIds for the newly selected tab.
                    fUniqueScrollView.setItems(fScrollItems, new UniqueScrollViewItemClickHandler() {
                        @Override
                        public void onClick(UniqueScrollViewItem item) {
                            fUniqueScrollView.setCurrent(item);
                            Assignment.this.setCurrentUniqueScrollViewItem(item);
                            fPcxPager.clrItems();
                            fPcxPager.refreshList(1);
                        }
                    });
                    if (Util.listNoEmpty(fScrollItems)) {
                        // Keeps the tab chosen before a reload. For example, if the third tab was
                        // selected when a payment refresh starts, the third tab is still selected
                        // afterward. Only the very first load falls back to tab 0.
                        if (currentUniqueScrollViewItem == null) {
                            Assignment.this.setCurrentUniqueScrollViewItem(fScrollItems.get(0));
                        }
                        fUniqueScrollView.setCurrent(currentUniqueScrollViewItem);
                        // mListIds holds every assignment id under the selected tab. The pager
                        // then chooses which of them to request.
                        mListIds = fAssignmentBll.getCurrentAssignmentIds(fAssignmentReportStudent, currentUniqueScrollViewItem);
                        ArrayList<String> searchIds;
                        if (isTestOrAssignmentAfterWillRefresh() || isPaySuccessAfterWillRefresh()) {
                            searchIds = fPcxPager.currentListBeforeIds(mListIds);
                        } else {
                            // Normal load: the ids the pager asks for with pull type 1.
                            searchIds = fPcxPager.currentListIds(mListIds, 1);
                        }
                        SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(
                                searchIds, mActivity.mCourseId, mValues.section.id,
                                mValues.userExtend.userId, mValues.userExtend);
                        pSendAssignmentByIds = new Parallel<>(fPcxPager, sendAssignmentByIds,
                                ReceiveAssignmentByIds.class, keyAssignmentByIds);
                        if (pSendAssignmentByIds != null) {
                            addTestResultByAssignmentIdsSerial(pSendAssignmentByIds);
                        }
                    }
                }
                return pSendAssignmentByIds;
            }
        });
    }

    private void addTestResultByAssignmentIdsSerial(Parallel pSendAssignmentByIds) {
        pSendAssignmentByIds.addSerial(new SerialHandler<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds,
                ReceiveAssignmentByIds>() {
            @Override
            public Parallel createParallel(ReceiveAssignmentByIds receive) {
                Parallel pTestResultByAssignmentIds = null;
                // Test results are requested only for assignments that actually came back.
                // Otherwise null is returned and postResult uses its empty wrapper list.
                if (listReceiveNoError(receive)) {
                    ArrayList<String> assignmentContentIds = new ArrayList<String>();
                    // Collects each returned assignment's id to use as the test-result query.
                    for (com.teltatro.android.parents.model.entity.Assignment temp : receive.result) {
                        assignmentContentIds.add(temp.id);
                    }
                    SendTestResultByAssignmentIds sendTestResultByAssignmentIds = new SendTestResultByAssignmentIds(
                            assignmentContentIds, bindStudentUser.userId, mValues.userExtend);
                    pTestResultByAssignmentIds = new Parallel<>(sendTestResultByAssignmentIds,
                            ReceiveTestResultByAssignmentIds.class, keyTestResultByAssignmentIds);
                }
                return pTestResultByAssignmentIds;
            }
        });
    }

    @Override
    public void refreshList(final int pullType) {
        // Nothing is requested when goParentsLogin returns true.
        if (!goParentsLogin()) {
            // Tabs are locked until the assignment and test-result requests finish.
            fUniqueScrollView.setItemsEnabled(false);
            // Only a pull type of 1 with a tab already selected recomputes the ids from the stored
            // report. Other pull types reuse the existing mListIds.
            if (currentUniqueScrollViewItem != null && pullType == 1) {
                mListIds = fAssignmentBll.getCurrentAssignmentIds(fAssignmentReportStudent, currentUniqueScrollViewItem);
            }
            SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(
                    fPcxPager.currentListIds(mListIds, pullType), mActivity.mCourseId, mValues.section.id,
                    bindStudentUser.userId, mValues.userExtend);
            sendAssignmentByIds.send(new ApiReceiveHandler<ReceiveAssignmentByIds>(mFragment, fPcxPager) {
                @Override
                public void onSuccess(ReceiveAssignmentByIds receive) {
                    if (listReceiveNoError(receive)) {
                        downloadWrapper(receive, pullType);
                    } else {
                        // No usable list came back. The raw response goes to the pager as it is,
                        // and finishing is done here because this handler's onFinish is empty.
                        fPcxPager.append(receive, pullType);
                        fUniqueScrollView.setItemsEnabled(true);
                        super.onFinish();
                    }
                }

                @Override
                public void onFailure(String responseString, Throwable error) {
                    // After the base failure handling, the tabs are unlocked, since this handler's
                    // onFinish does nothing.
                    super.onFailure(responseString, error);
                    fUniqueScrollView.setItemsEnabled(true);
                }

                // finishing is left to onSuccess, onFailure or to the test result request
                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * Second step of a refresh. The assignments are already loaded, and their test results are
     * fetched and merged before anything is appended.
     */
    private void downloadWrapper(final ReceiveAssignmentByIds receiveAssignmentByIds, final int pullType) {
        ArrayList<String> assignmentContentIds = new ArrayList<String>();
        for (com.teltatro.android.parents.model.entity.Assignment temp : receiveAssignmentByIds.result) {
            assignmentContentIds.add(temp.id);
        }
        SendTestResultByAssignmentIds sender = new SendTestResultByAssignmentIds(
                assignmentContentIds, bindStudentUser.userId, mValues.userExtend);
        sender.send(new ApiReceiveHandler<ReceiveTestResultByAssignmentIds>(mFragment, fPcxPager) {
            // Empty, so the base start handling does not run again for this follow-up request.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ReceiveTestResultByAssignmentIds receive) {
                // Begins empty, so a failed or empty test-result response leaves the scores unset
                // rather than failing.
                ArrayList<TestResultWrapper> wrappers = new ArrayList<TestResultWrapper>();
                if (listReceiveNoError(receive)) {
                    wrappers.addAll(receive.result);
                }
                ArrayList<com.teltatro.android.parents.model.entity.Assignment> assignmentList = receiveAssignmentByIds.result;
                // Scores are merged into the assignment objects before the pager shows them.
                fAssignmentBll.setExtScore(assignmentList, wrappers);
                fPcxPager.append(assignmentList, pullType);
            }

            @Override
            public void onFailure(String responseString, Throwable error) {
                // If the test results fail, the assignments are still shown, without scores.
                super.onFailure(responseString, error);
                ArrayList<com.teltatro.android.parents.model.entity.Assignment> assignmentList = receiveAssignmentByIds.result;
                fPcxPager.append(assignmentList, pullType);
            }

            // Runs on both success and failure. This is the one place that unlocks the tabs and
            // ends the pull-to-refresh after a successful assignment request that has test results
            // to fetch.
            @Override
            public void onFinish() {
                fUniqueScrollView.setItemsEnabled(true);
                fPcxPager.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    private void setCurrentUniqueScrollViewItem(UniqueScrollViewItem currentUniqueScrollViewItem) {
        this.currentUniqueScrollViewItem = currentUniqueScrollViewItem;
    }

    /**
     * Reloads everything. While the refresh flag is set, addAssignmentByIdsSerial and postResult
     * take their refresh branches, and postResult clears the flag.
     */
    @Override
    protected void onTestOrAssignmentAfterDoRefresh() {
        refreshAll();
    }

    /**
     * Same path as the test refresh, driven by the payment-success flag.
     */
    @Override
    protected void onPaySuccessAfterDoRefresh() {
        refreshAll();
    }
}
