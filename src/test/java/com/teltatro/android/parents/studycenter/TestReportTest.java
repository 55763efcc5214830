/*
 * Walks the test-report and self-test screens end to end. Canned answers supply the questions,
 * results and correctness flags. The test opens each screen with its intent extras, fills in or
 * inspects the question pages, and follows each screen's buttons into the next. Correctness uses
 * 0.7 as the threshold, so 0.69 counts as wrong and 0.7 as right.
 */
package com.teltatro.android.parents.studycenter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.AssignmentMarkingWebView;
import com.teltatro.android.parents.activity.study.studycenter.selftest.SelfTest;
import com.teltatro.android.parents.activity.study.studycenter.selftest.SelfTestReport;
import com.teltatro.android.parents.activity.study.studycenter.testreport.TeacherComment;
import com.teltatro.android.parents.activity.study.studycenter.testreport.TestReport;
import com.teltatro.android.parents.activity.study.studycenter.upachievement.UpAchievementWebView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Self test and its report; the test report and its question analysis; the teacher's comment. */
public class TestReportTest extends DoAssignmentJobs {

    /** Score, time, correct count (correctFlag 0.7 and up), the recommended next step and the wrong-question analysis. */
    @Test
    public void reportAndAnalysis() throws Exception {
        login("p1", "s1");
        // Worked figures for the checks below: flags 1, 0.69 and 0.7 give 2 of 3 correct;
        // adjustScore 5 of totalScore 20 is 25%; answeredBase 0.5 shows as 50.00%; useTime 125
        // seconds is 2分5秒; testTime 45 is the stated 45 minutes.
        assignment("'testTime':45,'timeState':3", Q1 + "," + Q2 + "," + Q3,
                "{'id':'tr1','adjustScore':'5','totalScore':'20','answeredBase':'0.5','useTime':'125'}",
                ",{'method':'submission.getQuestionCorrectFlagByTestResultId','result':[{'questionId':'q1','qpvSeedId':'v1','correctFlag':'1'},"
                        + "{'questionId':'q2','qpvSeedId':'v2','correctFlag':'0.69','testerAnswersContent':'13'},{'questionId':'q3','qpvSeedId':'v3','correctFlag':'0.7'}]},"
                        + "{'method':'client.assignmentRStudent','result':{'recommendType':2}},{'method':'client.assignmentRecommendByAssignmentId','result':{}}");
        TestReport report = open(study(TestReport.class, "intentPutExtraNameAssignmentId", "a1", "intentPutExtraNameAnswerCartUsePlace", "3"));
        // The report loads asynchronously; its title appearing marks the data as shown.
        waitFor(() -> screen(report).contains("第一单元测验"));
        String shown = screen(report);
        assertTrue(shown, shown.contains("试卷报告") && shown.contains("2/3题") && shown.contains("5/20\n=25%") && shown.contains("50.00%")
                && shown.contains("2分5秒") && shown.contains("时间:45分钟"));

        // The second title button starts SelfTest for the same assignment a1.
        click(report.findViewById(R.id.tvTitleSecond));
        Intent selfTest = nextStarted(report);
        assertEquals(SelfTest.class.getName(), selfTest.getComponent().getClassName());
        assertEquals("a1", selfTest.getStringExtra("intentPutExtraNameAssignmentId"));

        // The wrong-question analysis pages only q2, the single flag below 0.7, so the pager holds
        // one page whose bridge reports the student's answer 13 and whose answer JSON carries 12.
        click(((View) report.findViewById(R.id.linearErrorAnalysis)).findViewById(R.id.btnGreenBottom));
        QuestionViewPager pages = (QuestionViewPager) open(nextStarted(report)).findViewById(R.id.question_view_pager);
        waitFor(() -> pages.size() > 0);
        assertEquals(1, pages.size());
        AssignmentMarkingWebView bridge = bridge(page(pages, "q2"));
        assertEquals("13", bridge.getYouAnswer());
        assertTrue(bridge.toAnswerJson().contains(":\"12\""));
    }

    /** The teacher's comment on the assignment. */
    @Test
    public void teacherComment() throws Exception {
        login("p1", "s1");
        // The params pattern [['a1'],'s1'] matches only posts whose first param is an id list
        // starting with a1 and whose second is s1, so the comment is answered only for that query.
        data("[" + COURSE + "{'method':'reportWrapper.testResultByAssignmentIds','params':[['a1'],'s1'],'result':[{'comment':'书写工整，继续努力'}]}]");
        TeacherComment screen = open(study(TeacherComment.class, "intentPutExtraNameAssignmentId", "a1"));
        waitFor(() -> screen(screen).contains("书写工整，继续努力"));
    }

    /** A self test of a chapter, its report (correctFlag 0.7 and up counts as right) and the wrong-question analysis. */
    @Test
    public void testReportAndAnalysis() throws Exception {
        login("p1", "s1");
        // q1 comes back with 0.69 and q2 with 0.7, so the report later counts 1 of 2 right.
        data("[" + COURSE + "{'method':'studyGuideWrapper.questionSelfTestByStructureId','params':['st1'],'result':[" + Q1 + "," + Q2.replace("'4'", "'8'") + "]},"
                + "{'method':'submission.submitOnlineQuestions','result':[{'questionId':'q1','qpvSeedId':'v1','correctFlag':'0.69','testerAnswersContent':'a2'},"
                + "{'questionId':'q2','qpvSeedId':'v2','correctFlag':'0.7'}]}]");
        SelfTest screen = open(study(SelfTest.class, "intentPutExtraSelfStudyRoomChapterTypeValue", "1", "intentPutExtraSelfStudyRoomChapterStructureId", "st1"));
        QuestionViewPager pager = (QuestionViewPager) screen.findViewById(R.id.question_view_pager);
        waitFor(() -> pager.size() > 0);
        // q1 is answered through its web bridge, and that call must return true.
        assertTrue(((UpAchievementWebView) page(pager, "q1").getBaseWebViewJs()).userDoAnswer("a2"));
        QuestionSingleView q2 = page(pager, "q2");
        ((EditText) q2.getView().findViewById(R.id.tvCompletionAnswer)).setText("12");
        // The OK button lives on the page found without a question id; pressing it submits both
        // answers.
        click(page(pager, null).getView().findViewById(R.id.btnOk));
        waitFor(() -> dialogText().contains("提交测试成功"));
        String sent = posted("submission.submitOnlineQuestions").get(0);
        // The submitted JSON must carry both answers, a2 and 12.
        assertTrue(sent, sent.contains(":\"a2\"") && sent.contains(":\"12\"") && sent.contains(",true,\"4\","));
        // The report is read from the next started intent once the success dialog is confirmed.
        ok();

        SelfTestReport report = open(nextStarted(screen));
        waitFor(() -> screen(report).contains("1/2题"));
        assertTrue(screen(report).contains("5/10分"));
        click(((View) report.findViewById(R.id.linearErrorAnalysis)).findViewById(R.id.btnGreenBottom));
        Intent next = nextStarted(report);
        // The analysis receives adjustScore 5 as a string extra.
        assertEquals("5", next.getStringExtra("adjustScore"));
        QuestionViewPager pages = (QuestionViewPager) open(next).findViewById(R.id.question_view_pager);
        // Only q1 was wrong, so exactly one page is expected.
        waitFor(() -> pages.size() == 1);
        AssignmentMarkingWebView bridge = bridge(page(pages, "q1"));
        assertEquals("a2", bridge.getYouAnswer());
        assertTrue(bridge.toJson().contains("一加一") && bridge.toKnowledgeJson().contains("分数"));
    }
}
