/*
 * Shows the teacher's comment on one assignment. The assignment id comes from the intent, one
 * parallel request asks for the test results for that id and the bound student, and postResult
 * writes the first result's comment into tvComment. A missing id, an error reply or a null first
 * result hides the content and closes the screen with the parameter error.
 */
package com.teltatro.android.parents.activity.study.studycenter.testreport;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.receive.study.ReceiveTestResultByAssignmentIds;
import com.teltatro.android.parents.model.send.study.SendTestResultByAssignmentIds;

import java.util.ArrayList;
import java.util.List;

public class TeacherComment extends BaseStudyActivity {

    private TextView tvComment;
    private String assignmentId = "";
    /**
     * The same key registers the request in addParallels and looks up its reply in postResult, so
     * the two uses must match.
     */
    private String keyTestResultByAssignmentIds = "keyTestResultByAssignmentIds";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_comment, R.string.title_activity_teacher_comment);
    }

    @Override
    protected void initView() {
        tvComment = (TextView) findViewById(R.id.tvComment);

    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        assignmentId = intent.getStringExtra("intentPutExtraNameAssignmentId");
        // A null or empty id stops here, and the method returns false.
        if (Util.stringIsEmpty(assignmentId)) {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        }
        return true;
    }

    @Override
    protected void addParallels() {
        // The request takes a list of ids, so the single id is wrapped in a one-element list.
        ArrayList<String> assignmentContentIds = new ArrayList<String>();
        assignmentContentIds.add(assignmentId);
        SendTestResultByAssignmentIds sendTestResultByAssignmentIds = new SendTestResultByAssignmentIds(
                assignmentContentIds, bindStudentUser.userId, mValues.userExtend);
        Parallel parallel = new Parallel(sendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds.class,
                keyTestResultByAssignmentIds);
        mParallels.add(parallel);

    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ReceiveTestResultByAssignmentIds receiveTestResultByAssignmentIds = (ReceiveTestResultByAssignmentIds) handler
                .getReceive(pResults, keyTestResultByAssignmentIds);
        if (listReceiveNoError(receiveTestResultByAssignmentIds)) {
            // Only the first result is used, and any further entries are ignored.
            if ((receiveTestResultByAssignmentIds.result.get(0) != null)) {
                TestResultWrapper item = receiveTestResultByAssignmentIds.result.get(0);
                // The empty view is hidden before the comment text is set.
                mContentView.hideEmptyView();
                StringUtil.setText(tvComment, item.comment);
            } else {
                mContentView.hide();// 隐藏主显示内容
                showErrorAndFinish(pcxGetString(R.string.error_param));
            }
        } else {
            mContentView.hide();// 隐藏主显示内容
            showErrorAndFinish(pcxGetString(R.string.error_param));
        }
    }
}
