/*
 * Checks the study area's assignment screens under Robolectric: the list as StudyMainActivity's
 * Assignment tab and as SubAssignmentList, AssignmentDetails with its knowledge pie chart and
 * score history, and AssignmentRanking. The JSON pieces A1, A2, LIST and ASSIGNMENT are joined
 * with the inherited AREA and CENTER pieces into one set of answers per test, so every request a
 * screen makes is answered. Screens are read as newline-joined text through texts, rows and
 * screen, and each tap is checked through the intent it starts, including the extras one screen
 * hands the next.
 */
package com.teltatro.android.parents.study;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.activity.study.assignment.Assignment;
import com.teltatro.android.parents.activity.study.assignment.AssignmentDetails;
import com.teltatro.android.parents.activity.study.assignment.AssignmentRanking;
import com.teltatro.android.parents.activity.study.assignment.SubAssignmentList;
import com.teltatro.android.parents.activity.study.studycenter.testreport.TestReport;
import com.teltatro.android.parents.widget.uniquescrollview.UniqueScrollView;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The assignment list, an assignment's details and the class ranking. */
public class AssignmentTest extends StudyBase {
    // The assignment list, as the study area's Assignment tab and as SubAssignmentList.
    static final String A1 = "{'id':'a1','title':'第一次作业','timeState':2,'assignmentType':3,'assignmentState':'1','timeSeconds':3600}";
    /**
     * a2 carries no state, time or score fields, so its row shows only its title, type and the
     * no-score texts.
     */
    static final String A2 = "{'id':'a2','title':'期中考试','timeState':3,'assignmentType':1}";
    /**
     * a1 is current and a2 past; assignmentByIds has two answers told apart by params, one for
     * both ids and one for a2 alone, and only a1 has a result, whose improvedScore is not a
     * number.
     */
    static final String LIST = ",{'method':'client.assignmentRStudent','result':{'current':['a1'],'past':['a2']}},"
            + "{'method':'client.assignmentByIds','params':[['a1','a2']],'result':[" + A1 + "," + A2 + "]},"
            + "{'method':'client.assignmentByIds','params':[['a2']],'result':[" + A2 + "]},"
            + "{'method':'reportWrapper.testResultByAssignmentIds','result':[{'assignmentId':'a1','adjustScore':'80','improvedScore':'x','totalScore':'100'}]}";

    /** Taps the category of the strip with this name. */
    static void category(View root, String name) {
        // Each child of the strip is one category whose text is its name, a newline, then its
        // count.
        LinearLayout items = ((UniqueScrollView) root.findViewById(R.id.itemScrollView)).getmLineUniqueItemsView();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Matching the name followed by a newline selects only the exact category, not a
            // longer name that starts with it; every matching child is clicked, and no match
            // clicks nothing.
            if (texts(items.getChildAt(i)).startsWith(name + "\n")) {
                click(items.getChildAt(i));
            }
        }
    }

    @Test
    public void assignmentTabListsAndOpensDetails() throws Exception {
        login("p1", "s1");
        data("[" + AREA + LIST + CENTER + "]");
        StudyMainActivity area = open(area());
        click(area.getBtnAssignment());
        assertTrue(shown(area) instanceof Assignment);
        View tab = shown(area).getView();
        ListView list = list(tab, 2);
        // The counts follow LIST: two in all, a1 current, a2 finished, none upcoming; in the rows
        // below, a1's timeSeconds 3600 shows as 1 with 小时后结束, and adjustScore 80 of totalScore 100
        // shows as 80/100=80%.
        assertTrue(texts(tab), texts(tab).startsWith("全部作业\n2\n当前作业\n1\n已结束\n1\n未开始\n0\n"));
        // a score that is not a number counts as 0; no result: no score
        assertEquals("第一次作业\n课外作业\n80/100=80%\n0/100=0%\n1\n小时后结束\n做作业\n"
                + "期中考试\n单元考试\n暂无原始成绩\n暂无提高成绩\n", rows(list));

        // In 已结束 only a2 is left, so row 0 is a2, and its intent carries a2, course c1 and page
        // index 1.
        category(tab, "已结束");
        list = list(tab, 1);
        tapRow(list, 0);
        Intent details = nextStarted(area);
        assertEquals(AssignmentDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("a2", details.getStringExtra("intentPutExtraNameAssignmentId"));
        assertEquals("c1", details.getStringExtra("intentPutExtraNameCourseId"));
        assertEquals(1, details.getIntExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", -1));
    }

    /** The host starts SubAssignmentList on a category; an unknown one starts on all assignments. */
    @Test
    public void subAssignmentListStartsOnGivenCategory() throws Exception {
        login("p1", "s1");
        data("[" + AREA + LIST + "]");
        // Type id "2" makes the first assignmentByIds post ask only for a2, followed by course c1,
        // section sec1 and student s1.
        SubAssignmentList sub = start(SubAssignmentList.class, course(SubAssignmentList.class).putExtra("intentPutExtraNameAssignmentTypeId", "2"));
        list(sub.getWindow().getDecorView(), 1);
        assertTrue(posted("client.assignmentByIds").get(0).startsWith("[[\"a2\"],\"c1\",\"sec1\",\"s1\""));
        // Switching to 全部作业 must bring back both rows.
        category(sub.getWindow().getDecorView(), "全部作业");
        list(sub.getWindow().getDecorView(), 2);

        // The unknown type id "x" falls back to all assignments, so row 0 is a1.
        sub = start(SubAssignmentList.class, course(SubAssignmentList.class).putExtra("intentPutExtraNameAssignmentTypeId", "x"));
        tapRow(list(sub.getWindow().getDecorView(), 2), 0);
        assertEquals("a1", nextStarted(sub).getStringExtra("intentPutExtraNameAssignmentId"));
    }

    /** No assignments show the empty text; a failed report offers a reload. */
    @Test
    public void emptyAssignmentList() throws Exception {
        login("p1", "s1");
        // An empty assignmentRStudent answer gives a count of 0 and the empty text; in the second
        // run no such answer is given at all, the load fails and the reload text appears.
        data("[" + AREA + ",{'method':'client.assignmentRStudent','result':{}}]");
        final SubAssignmentList sub = start(SubAssignmentList.class, course(SubAssignmentList.class));
        waitFor(() -> screen(sub).contains("还没有作业,点击重新加载"));
        assertTrue(screen(sub).contains("全部作业\n0\n"));

        data("[" + AREA + "]");
        final SubAssignmentList failed = start(SubAssignmentList.class, course(SubAssignmentList.class));
        waitFor(() -> screen(failed).contains("读取数据失败,点击重新加载"));
    }

    // An assignment's details (pie chart of knowledge states, score history) and the class ranking.
    static final String ASSIGNMENT = ",{'method':'client.assignmentByIds','params':[['a1']],'result':["
            + A1.replace("'timeState':2", "'timeState':3,'testId':'t1'") + "]}";

    /**
     * Intent for AssignmentDetails on a1, built on the extras course() supplies.
     */
    static Intent details() {
        return course(AssignmentDetails.class).putExtra("intentPutExtraNameAssignmentId", "a1");
    }

    @Test
    public void detailsShowChartHistoryAndRanking() throws Exception {
        login("p1", "s1");
        // In ASSIGNMENT a1 is in timeState 3 with testId t1, the param of the knowledge count
        // request; improveHistory holds records split by ';' whose comma-separated fields are the
        // original score, the improved score, the total and a time.
        data("[" + AREA + ASSIGNMENT
                + ",{'method':'client.assignmentRecommendByAssignmentId','result':{'assignmentId':'a1','totalScore':100,'adjustScore':80,'testType':5}},"
                + "{'method':'reportWrapper.getKnowledgeStateDetailCountOfTests','params':[['t1']],'result':{'5':3,'0':1,'2':0}},"
                + "{'method':'reportWrapper.testResultByAssignmentIds','result':[{'assignmentId':'a1','adjustScore':'80','totalScore':'100',"
                + "'improveHistory':'70,85,100,2016-05-01 10:00:00;70,95,,2016-05-02 10:00:00'}]},"
                + "{'method':'reportWrapper.testResulFullNameNormalBySectionAssignment','result':[{'fullName':'王小明','adjustScore':'95','totalScore':'100'},"
                + "{'fullName':'李小红','adjustScore':'88','totalScore':'100'}]}]");
        AssignmentDetails details = start(AssignmentDetails.class, details());
        // Each history row shows its 1-based number, the original score and improved/total: record
        // one, 70,85,100, gives 70 and 85/100=85%, and record two, with an empty total, gives
        // 95/100=95%.
        ListView history = list(details.findViewById(R.id.layoutHistory), 2);
        assertTrue(screen(details), screen(details).startsWith("返回\n作业详情\n第一次作业\n"));
        // records of four fields; a missing total counts as 100
        assertEquals("1\n70\n85/100=85%\n2\n70\n95/100=95%\n", rows(history));

        // The counts {'5':3,'0':1,'2':0} give two slices, since state 2 counted 0 gets none,
        // summing 3 + 1 = 4, while the legend still lists all six labels.
        PieChart pie = (PieChart) details.findViewById(R.id.knowledge_pie_chart);
        PieDataSet slices = pie.getData().getDataSet();
        assertEquals(2, slices.getYVals().size()); // the state counted 0 gets no slice
        assertEquals(4, slices.getYVals().get(0).getVal() + slices.getYVals().get(1).getVal(), 0);
        assertArrayEquals(new String[]{"掌握", "熟练", "熟悉", "了解", "入门", "未学"}, pie.getLegend().getLabels());

        // Row 0 opens TestReport with improve number "1", the number shown in its first field,
        // plus the assignment id.
        tapRow(history, 0);
        Intent report = nextStarted(details);
        assertEquals(TestReport.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("intentPutExtraNameImproveNum"));
        assertEquals("a1", report.getStringExtra("intentPutExtraNameAssignmentId"));

        // The ranking opens from the details' 作业排名 text and is then started with that intent; the
        // student scripted with 95 ranks 1 and the one with 88 ranks 2, and the ranking request
        // names a1.
        click(withText(details.getWindow().getDecorView(), "作业排名"));
        Intent ranking = nextStarted(details);
        assertEquals(AssignmentRanking.class.getName(), ranking.getComponent().getClassName());
        String rows = rows(list(start(AssignmentRanking.class, ranking).getWindow().getDecorView(), 2));
        assertTrue(rows, rows.startsWith("1\n王小明\n") && rows.contains("2\n李小红\n"));
        assertTrue(posted("reportWrapper.testResulFullNameNormalBySectionAssignment").get(0).contains("\"a1\""));
    }

    /** Without results, counts or recommendation the page still shows the assignment; a missing id closes it. */
    @Test
    public void detailsWithoutResults() throws Exception {
        login("p1", "s1");
        // A null recommendation, empty counts and empty results: the title and the recommendation
        // heading still show, the history shows its empty text, and the chart gets no data at all.
        data("[" + AREA + ASSIGNMENT + ",{'method':'client.assignmentRecommendByAssignmentId','result':null},"
                + "{'method':'reportWrapper.getKnowledgeStateDetailCountOfTests','result':{}},{'method':'reportWrapper.testResultByAssignmentIds','result':[]}]");
        final AssignmentDetails details = start(AssignmentDetails.class, details());
        waitFor(() -> screen(details).contains("第一次作业\n我们推荐该学生进行以下练习\n"));
        later(700);
        assertTrue(screen(details), screen(details).contains("提分记录\n暂无历史记录"));
        assertNull(((PieChart) details.findViewById(R.id.knowledge_pie_chart)).getData());

        // Without the assignment id extra, the page shows the parameter error dialog.
        start(AssignmentDetails.class, course(AssignmentDetails.class));
        assertTrue(dialogText().contains("参数错误,请返回重试"));
    }

    /** The ranking says so when nobody is ranked and closes when the assignment is not found. */
    @Test
    public void rankingErrors() throws Exception {
        login("p1", "s1");
        // An empty ranking shows the reload text; below, when assignmentByIds returns no
        // assignment, a load error dialog appears instead.
        data("[" + AREA + ASSIGNMENT + ",{'method':'reportWrapper.testResulFullNameNormalBySectionAssignment','result':[]}]");
        final AssignmentRanking rank = start(AssignmentRanking.class, course(AssignmentRanking.class).putExtra("intentPutExtraNameAssignmentId", "a1"));
        waitFor(() -> screen(rank).contains("排行榜暂无内容,点击重新加载"));

        data("[" + AREA + ",{'method':'client.assignmentByIds','result':[]}]");
        start(AssignmentRanking.class, course(AssignmentRanking.class).putExtra("intentPutExtraNameAssignmentId", "a1"));
        waitFor(() -> dialogText().contains("读取作业信息失败"));
    }
}
