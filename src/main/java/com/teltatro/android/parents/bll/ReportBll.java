package com.teltatro.android.parents.bll;

import com.teltatro.android.parents.activity.study.studycenter.selftest.SelfTestReport;
import com.teltatro.android.parents.activity.study.studycenter.testreport.TestReport;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.parents.model.entity.extend.IntentParams;

import java.util.ArrayList;

/**
 * 报告业务
 */
public class ReportBll extends BaseBll {

    /**
     * 打开试卷报告
     *
     * @param baseStudyActivity 当前活动
     * @param assignment        任务
     * @param improveNum        第几次提分,1开始
     * @param isCheckMarking    是否批改后开启
     * @param usePlace          前页来源
     */
    public void toReport(BaseStudyActivity baseStudyActivity, Assignment assignment, int improveNum,
                         boolean isCheckMarking, int usePlace) {
        // The id is the only extra that depends on the assignment. The other three are always
        // sent, even when the id is missing.
        IntentParams intentParams = new IntentParams();
        // A null assignment sends no id, and TestReport then closes with a parameter error.
        if (assignment != null) {
            intentParams.add("intentPutExtraNameAssignmentId", assignment.id);
        }
        // TestReport reads these as strings.
        intentParams.add("intentPutExtraNameImproveNum", improveNum);
        intentParams.add("intentPutExtraNameAnswerCartUsePlace", usePlace);
        intentParams.add("intentPutExtraNameIsCheckMarking", isCheckMarking);
        // All values travel inside the intent, so unlike toSelfTestReport this leaves the shared
        // slots in ContextUtil untouched.
        baseStudyActivity.startStudySubActivity(TestReport.class, intentParams);
    }

    /**
     * 打开自测报告
     *
     * @param baseStudyActivity          当前活动
     * @param list                       题型+问题+答案
     * @param testResultQuestionWrappers 答题结果
     * @param usePlace                   前页来源
     */
    public void toSelfTestReport(BaseStudyActivity baseStudyActivity,
                                 ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list,
                                 ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, int usePlace) {
        // The lists are too large for the intent, so they go through the shared slots that
        // SelfTestReport reads in getIntentExtra.
        ContextUtil contextUtil = ContextUtil.getInstance();
        // Each slot holds one object for the whole app. Any later setShareData call replaces these
        // lists, so they must be set just before the page opens.
        contextUtil.setShareData(list);
        contextUtil.setShareDataOther(testResultQuestionWrappers);
        IntentParams intentParams = new IntentParams();
        // Only usePlace fits in the intent. Both lists are stored before startStudySubActivity so
        // they are ready when SelfTestReport starts.
        intentParams.add("intentPutExtraNameAnswerCartUsePlace", usePlace);
        baseStudyActivity.startStudySubActivity(SelfTestReport.class, intentParams);
    }
}
