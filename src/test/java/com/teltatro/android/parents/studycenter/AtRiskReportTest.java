/*
 * Tests the four reports that the study-center dashboard's suggestion rows open: completion rate,
 * assignment scores, knowledge level and self-practice history. Each test sets the report's own
 * answers followed by DASHBOARD, opens a suggestion row by index, starts the report screen with
 * the intent that row produced and waits for a header label before checking the text. The
 * self-practice test also reads the time range posted to the server before and after changing the
 * range spinner.
 */
package com.teltatro.android.parents.studycenter;

import android.content.Intent;
import android.widget.Spinner;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.atriskreport.AssignmentCompRate;
import com.teltatro.android.parents.activity.study.studycenter.atriskreport.AssignmentCompScore;
import com.teltatro.android.parents.activity.study.studycenter.atriskreport.KnowledgeLevel;
import com.teltatro.android.parents.activity.study.studycenter.atriskreport.SelfStudyHistory;

import org.junit.Test;

import java.text.SimpleDateFormat;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reports opened from the dashboard's suggestion rows (class averages 80, 60, 50). */
public class AtRiskReportTest extends StudyCenterBaseTest {
    @Test
    public void completionRate() throws Exception {
        studyData(DASHBOARD);
        Intent next = openSuggestion(studyMain(), 0);
        // The first row hands the class completion average on as an extra, which the summary
        // sentence quotes.
        assertEquals("80", next.getStringExtra("intentPutExtraNameAverageCompRate"));
        String screen = loaded(start(AssignmentCompRate.class, next), "类型");
        assertTrue(screen.contains("全班的作业平均完成率为80%，王小明同学的作业完成率为90%，"));
        // The table lists 3 assignments in all, 2 of them unfinished.
        assertTrue(screen.contains("类型\n数量\n全部作业\n3\n未完成的作业\n2\n"));
    }

    @Test
    public void scoreDetail() throws Exception {
        // Only a1 has a test result; a2 is left without one to show the empty case.
        studyData("{'method':'client.assignmentByIds','result':[{'id':'a1','title':'第一单元'},{'id':'a2','title':'第二单元'}]},"
                + "{'method':'reportWrapper.testResultByAssignmentIds','result':[{'assignmentId':'a1','adjustScore':'45','improvedScore':'48','totalScore':'50'}]},"
                + DASHBOARD);
        String screen = loaded(start(AssignmentCompScore.class, openSuggestion(studyMain(), 1)), "作业名称");
        assertTrue(screen.contains("全班的作业平均成绩分为60%，王小明同学的作业成绩分为70%，"));
        // For a1, 45/50 gives 90% and the improved 48/50 gives 96%; a2, with no result, shows the
        // placeholder in both columns.
        assertTrue(screen.contains("第一单元\n45/50=90%\n48/50=96%\n第二单元\n暂无\n暂无\n"));
    }

    @Test
    public void knowledgeLevel() throws Exception {
        // The count map is keyed "1", "5", "3"; the table below orders the levels by key, giving 4
        // for "1", 7 for "3" and 2 for "5".
        studyData("{'method':'reportWrapper.getNormalKnowledgeStateDetailCountOfISBN','result':{'1':4,'5':2,'3':7}}," + DASHBOARD);
        String screen = loaded(start(KnowledgeLevel.class, openSuggestion(studyMain(), 2)), "状态");
        assertTrue(screen.contains("全班的平均知识掌握程度为了解程度，王小明同学的知识掌握程度处于熟悉"));
        assertTrue(screen.contains("状态\n数量\n入门\n4\n熟悉\n7\n掌握\n2\n"));
    }

    /** E6, and its time range: "近一周" reloads the user, then asks for today and the 6 days before. */
    @Test
    public void selfPracticeHistory() throws Exception {
        // icCount 1 and iCount 2 give today's row 1/2=50%.
        studyData("{'method':'reportWrapper.getSelfStudyDetailByUser','result':[{'userId':'s1','icCount':1,'iCount':2}]}," + DASHBOARD);
        SelfStudyHistory history = start(SelfStudyHistory.class, openSuggestion(studyMain(), 3));
        String screen = loaded(history, "题总数");
        assertTrue(screen.contains("题总数\n(自主练习)\n全部\n8/10=80%\n今天\n1/2=50%\n变式提分\n全部\n3/5=60%\n"));

        // The time range of the first request is recorded before the spinner changes it.
        long[] today = dates();
        // The log is cleared so that index 0 is the first call made after the new selection.
        ApiServer.clearLog();
        ((Spinner) history.findViewById(R.id.spinner)).setSelection(3);
        loaded(history, "近一周\n1/2=50%");
        // Choosing the range first reloads the student before asking for the new range.
        assertEquals("client.usersByUserIdSectionId", ApiServer.log().get(0).method);
        long[] week = dates();
        assertEquals(today[1], week[1]);
        // The week ends where today ends and starts six days, 518,400,000 ms, earlier.
        assertEquals(6L * 24 * 3600 * 1000, today[0] - week[0]);
        // Today's range runs from the start of the day to one second before the next, 86,400,000 −
        // 1000 ms.
        assertEquals(24L * 3600 * 1000 - 1000, today[1] - today[0]);
    }

    private static long[] dates() throws Exception {
        // Parses start and end from the first posted getSelfStudyDetailByUser params: indexes 7 to
        // 26 and 29 to 48 are two 19-character "yyyy-MM-dd HH:mm:ss" values.
        String p = posted("reportWrapper.getSelfStudyDetailByUser").get(0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return new long[] {f.parse(p.substring(7, 26)).getTime(), f.parse(p.substring(29, 48)).getTime()};
    }
}
