/*
 * Drives the study-center tab of StudyMainActivity with canned server answers and checks the
 * rendered text, the screens it starts and their intent extras. Screen text is matched as visible
 * strings joined by newlines, so the literals fix the layout order as well as the content. The
 * last test skips the UI and calls getRecommendOp directly through ops.
 */
package com.teltatro.android.parents.studycenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.activity.study.studycenter.StudyCenter;
import com.teltatro.android.parents.activity.study.studycenter.doassinment.DoAssignment;
import com.teltatro.android.parents.activity.study.studycenter.efficiencyevaluations.EfficiencyEvaluations;
import com.teltatro.android.parents.activity.study.studycenter.efficiencyevaluations.RankRole;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.AssignmentReportStudent;
import com.teltatro.android.parents.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.parents.model.entity.extend.RecommendOp;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study-center dashboard (StudyMainActivity's first tab) and its efficiency ranking. */
public class StudyCenterTest extends StudyCenterBaseTest {
    @Test
    public void dashboardShowsEfficiencyAndOpensRecommendation() throws Exception {
        // The entries chain together: recommendId a1 is looked up by assignmentByIds, whose title
        // 第一单元 and testId t1 reappear in the tip and in the started intent, and recommendFlag 2
        // with testType 1 gives the 开始作业 op.
        studyData("{'method':'client.assignmentRStudent','result':{'recommendId':'a1'}},"
                + "{'method':'client.assignmentByIds','result':[{'id':'a1','title':'第一单元','testId':'t1','timeState':2}]},"
                + "{'method':'client.assignmentRecommendByAssignmentId','result':{'recommendFlag':2,'testType':1}}," + DASHBOARD);
        StudyMainActivity main = studyMain();
        String screen = screen(main);
        assertTrue(screen, screen.contains("学习效率\n82\n分  班级排名:\n3\n"));
        assertTrue(screen, screen.contains("1、\n开始作业：老师布置了第一单元作业，"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutAssignmentInfo).getVisibility());
        assertTrue(screen, screen.contains("多练习\n早睡\n显示详情"));
        // The suggestion details, such as the 90% completion rate, are checked only after this
        // click.
        click(main.findViewById(R.id.btnMoreSuggest));
        assertTrue(screen(main).contains("作业\n完成率\n90%"));

        // The first row of the recommendation list is that op; its tvOp starts DoAssignment with
        // ids a1, t1 and c1.
        click(((ViewGroup) main.findViewById(R.id.layoutRecommendList)).getChildAt(0).findViewById(R.id.tvOp));
        Intent next = nextStarted(main);
        assertEquals(DoAssignment.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra("intentPutExtraNameAssignmentId"));
        assertEquals("t1", next.getStringExtra("intentPutExtraNameAssignmentTestId"));
        assertEquals("c1", next.getStringExtra("intentPutExtraNameCourseId"));
    }

    @Test
    public void rankingListsTheClassAndOpensRules() throws Exception {
        studyData(DASHBOARD);
        StudyMainActivity main = studyMain();
        click(main.findViewById(R.id.layoutStudyEfficeMore));
        EfficiencyEvaluations ranking = start(EfficiencyEvaluations.class, nextStarted(main));
        // The expected text lists the student's own score 82 and rank 3 before the class rows, 82
        // then 60; 李华 marks the list as loaded.
        assertEquals("返回\n学习效率\n王小明\n学习效率 \n82\n  排名 \n3\n学习效率排名规则\n班级排名\n王小明\n82\n李华\n60\n",
                loaded(ranking, "李华"));
        click(ranking.findViewById(R.id.linearRole));
        RankRole rules = start(RankRole.class, nextStarted(ranking));
        // Only the loaded URL is checked: it must reach rankingRules.html with an frt parameter.
        assertTrue(shadowOf(findWeb(rules.getWindow().getDecorView())).getLastLoadedUrl().contains("/rankingRules.html?frt="));
    }

    /** After a failed load "更多" opens an empty ranking; a student without figures gets the empty blocks. */
    @Test
    public void dashboardWithoutFigures() throws Exception {
        // An empty assignmentRStudent result leaves the dashboard in its load-failure state.
        studyData("{'method':'client.assignmentRStudent','result':{}}");
        StudyMainActivity main = studyMain();
        assertTrue(screen(main).contains("读取数据失败,点击重新加载"));
        // Even after that failure, the more-layout still starts the ranking.
        click(main.findViewById(R.id.layoutStudyEfficeMore));
        assertEquals(EfficiencyEvaluations.class.getName(), nextStarted(main).getComponent().getClassName());

        // The only efficiency row belongs to userId s2, so the viewed student still has no
        // figures.
        studyData("{'method':'client.assignmentRStudent','result':{}},"
                + "{'method':'reportWrapper.getEfficiencyEvaluations','result':[{'userId':'s2','compRate':70}]}");
        // refreshAll on each StudyCenter fragment reloads the tab on the same screen, without
        // restarting the activity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof StudyCenter) ((StudyCenter) f).refreshAll();
        // The reload is asynchronous, so the test waits before it checks the visibility switches.
        waitFor(() -> main.findViewById(R.id.layoutMySuggestEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.layoutMySuggest).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutLearnEvaluationAndSuggestionEmpty).getVisibility());
        assertTrue(screen(main).contains("1、\n边学边练：聚沙成塔") && screen(main).contains("2、\n自我测试："));
    }

    /** The buttons follow recommendFlag; without a recommendation, the report's recommendType. */
    @Test
    public void recommendationButtonsFollowTheFlag() {
        // No recommendation and no recommendType give the default practice and self-test pair.
        assertEquals("[LearnAndDrillMainActivity, SelfTest]", ops(null, null));
        assertEquals("[ErrorQuestions]", ops(null, 0));
        assertEquals("[LearnAndDrillMainActivity]", ops("{'recommendFlag':1,'drillType':0}", null));
        // recommendFlag 2 with testType 4 offers no button; testType 5 with testFlag and
        // adjustScore 80 offers the report and the ranking.
        assertEquals("[]", ops("{'recommendFlag':2,'testType':4}", null));
        assertEquals("[TestReport, AssignmentRanking]", ops("{'recommendFlag':2,'testType':5,'testFlag':true,'adjustScore':80}", null));
        RecommendOp report = new AssignmentBll().getRecommendOp(new Gson().fromJson("{'recommendFlag':2,'testType':5,'testFlag':true}",
                AssignmentStudentRecommend.class), new Assignment(), new AssignmentReportStudent(), true, null).get(0);
        assertTrue(report.tipsText, report.tipsText.endsWith("可以去查看试卷报告"));
        assertEquals("[UpAchievementMarkingPage]", ops("{'recommendFlag':4,'improveFlag':true,'improveType':3}", null));
        // An unknown flag 9 with recommendType 7 falls back to the default pair.
        assertEquals("[LearnAndDrillMainActivity, SelfTest]", ops("{'recommendFlag':9}", 7));
    }

    /**
     * A null recommendation string parses to null, which takes getRecommendOp's no-recommendation
     * path. The assignment is fixed as a1 with kpStandard 3, and the ops are reduced to the simple
     * names of their target classes, e.g. [TestReport, AssignmentRanking].
     */
    private static String ops(String recommend, Integer recommendType) {
        AssignmentReportStudent report = new AssignmentReportStudent();
        report.recommendType = recommendType;
        ArrayList<String> list = new ArrayList<>();
        for (RecommendOp op : new AssignmentBll().getRecommendOp(new Gson().fromJson(recommend, AssignmentStudentRecommend.class),
                new Gson().fromJson("{'id':'a1','kpStandard':3}", Assignment.class), report, true, null)) {
            list.add(op.subActivityClass.getSimpleName());
        }
        return list.toString();
    }
}
