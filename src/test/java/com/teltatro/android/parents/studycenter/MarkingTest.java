/*
 * Robolectric tests of marking a paper by hand and of the score-improvement marking, built on the
 * assignment scripting of DoAssignmentJobs. Each test installs the assignment's questions, test
 * result tr1 and the correct-flag answers, then opens the summary page. From there it follows into
 * the per-question marking screen. The tests check score validation dialogs, the grades posted on
 * hand-in and the screen or extras that follow.
 */
package com.teltatro.android.parents.studycenter;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.AssignmentMarking;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.AssignmentMarkingPage;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.UpAchievementMarkingPage;
import com.teltatro.android.parents.activity.study.studycenter.testreport.TestReport;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Marking one's own paper and the score-improvement marking. */
public class MarkingTest extends DoAssignmentJobs {
    /**
     * Correct flags for three questions; only q2 carries a typed answer. The trailing comma lets a
     * grade-submit entry follow; cardNumbersAcrossTypes strips it instead.
     */
    private static final String FLAGS = "{'method':'submission.getQuestionCorrectFlagByTestResultId','result':[{'questionId':'q1','qpvSeedId':'v1'},"
            + "{'questionId':'q2','qpvSeedId':'v2','testerAnswersContent':'13'},{'questionId':'q3','qpvSeedId':'v3'}]},";

    /** Each written question gets a score from 0 to its full score; handing in opens the report. */
    @Test
    public void markAndHandIn() throws Exception {
        login("p1", "s1");
        assignment("'testTime':45,'usedTime':2700", Q1 + "," + Q2 + "," + Q3, "{'id':'tr1'}",
                "," + FLAGS + "{'method':'submission.submitOnlineTestGrade','result':{}}");
        AssignmentMarkingPage page = open(study(AssignmentMarkingPage.class, "intentPutExtraNameAssignmentId", "a1"));
        waitFor(() -> screen(page).contains("第一单元测验"));
        click(((View) page.findViewById(R.id.linearAllAnalysis)).findViewById(R.id.btnGreenBottom));
        AssignmentMarking marking = open(nextStarted(page));
        QuestionViewPager pager = (QuestionViewPager) marking.findViewById(R.id.question_view_pager);
        // Only q2 and q3 are paged for marking.
        waitFor(() -> pager.size() == 2);

        QuestionSingleView q2 = page(pager, "q2");
        assertEquals("13", bridge(q2).getYouAnswer());
        View next = q2.getView().findViewById(R.id.btnNextQuestion);
        EditText score = (EditText) q2.getView().findViewById(R.id.tvCompletionAnswer);
        click(next);
        assertTrue(dialogText().contains("请输入分数"));
        // Each of these values is refused with the same dialog, and the loop message names the
        // value that failed.
        for (String wrong : new String[]{"5.5", "-1"}) {
            score.setText(wrong);
            click(next);
            assertTrue(wrong, dialogText().contains("请输入正确的分数"));
        }
        score.setText("5");
        click(next);
        QuestionSingleView q3 = page(pager, "q3");
        ((EditText) q3.getView().findViewById(R.id.tvCompletionAnswer)).setText("0");
        click(q3.getView().findViewById(R.id.btnNextQuestion));
        assertTrue(dialogText().contains("确定提交阅卷?"));
        ok();
        waitFor(() -> dialogText().contains("提交阅卷成功"));
        String sent = posted("submission.submitOnlineTestGrade").get(0);
        // The body carries a total score of 20 and the two typed scores, 5 and 0.
        assertTrue(sent, sent.contains("\"totalScore\":\"20\"") && sent.contains("\"tScore\":\"5\"") && sent.contains("\"tScore\":\"0\""));
        ok();
        Intent report = nextStarted(marking);
        assertEquals(TestReport.class.getName(), report.getComponent().getClassName());
        // Handing in finishes both the summary page and the marking screen.
        assertTrue(page.isFinishing() && marking.isFinishing());
    }

    /** The card numbers the questions to mark on across types; a tap on the second type's opens that question. */
    @Test
    public void cardNumbersAcrossTypes() throws Exception {
        login("p1", "s1");
        assignment("'testTime':45,'usedTime':2700", Q1 + "," + Q2 + "," + Q3, "{'id':'tr1'}", "," + FLAGS.replaceAll(",$", ""));
        AssignmentMarkingPage page = open(study(AssignmentMarkingPage.class, "intentPutExtraNameAssignmentId", "a1"));
        waitFor(() -> screen(page).contains("第一单元测验"));
        ListView card = list(page.getWindow().getDecorView());
        // The row after the header views is the card's second question type.
        View secondType = card.getAdapter().getView(card.getHeaderViewsCount() + 1, null, card);
        GridView grid = (GridView) secondType.findViewById(R.id.gvIsAnswer);
        TextView number = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvIsAnswer);
        // Numbering continues across types, so that type's first question is number 2.
        assertEquals("2", number.getText().toString());
        click(number);
        AssignmentMarking marking = open(nextStarted(page));
        ViewPager pager = (ViewPager) marking.findViewById(R.id.homeviewpager);
        // After the clock moves on, the marking pager stands on the tapped question, index 1.
        later(300);
        assertEquals(1, pager.getCurrentItem());
    }

    /** With nothing to mark by hand, the score-improvement marking hands in at once. */
    @Test
    public void nothingToMark() throws Exception {
        login("p1", "s1");
        // With only Q1, nothing is left to mark by hand, so the improvement page submits as it
        // loads.
        assignment("'x':0", Q1, "{'id':'tr1'}", "," + FLAGS + "{'method':'submission.submitOnlineImproveTestGrade','result':{'improveNum':'3'}}");
        UpAchievementMarkingPage page = open(study(UpAchievementMarkingPage.class, "intentPutExtraNameAssignmentId", "a1"));
        waitFor(() -> dialogText().contains("提交阅卷成功"));
        assertTrue(posted("submission.submitOnlineImproveTestGrade").get(0).contains("\"improveTotalScore\":\"5\""));
        ok();
        // The improveNum from the submit result is passed on to the next screen.
        assertEquals("3", nextStarted(page).getStringExtra("intentPutExtraNameImproveNum"));
    }
}
