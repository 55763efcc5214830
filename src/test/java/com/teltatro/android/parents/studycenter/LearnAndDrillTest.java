/*
 * Robolectric tests that drive the learn-and-drill activity against scripted server answers. Each
 * test builds its answers from the builders book, practice and earned, which return JSON-like
 * entries of method, optional params and result. open installs them, starts the activity and waits
 * until it goes quiet. The tests then act through real view taps, reflective calls into the
 * WebView's "app" bridge, and drawer frames drawn by slide. They check screen text, dialogs, the
 * last URL the page loaded and the parameters posted to the fake server. When a test replaces the
 * answers mid-run with studyData, only calls made after that see the new entries.
 */
package com.teltatro.android.parents.studycenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.doassinment.DoAssignment;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillPathNext;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.StudyReferenceWrapperDetails;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.parents.model.entity.extend.RecommendOp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Learn and drill: the study, example, path and test tabs with their pages, the drawer, the prompts after a submit. */
public class LearnAndDrillTest extends StudyCenterBaseTest {
    /**
     * k1's personal score of 30 is below its class score of 50. earned and goldenKeyThenHeldPrompt
     * raise k1 to 90 by replacing every '30' in their data, so any other '30' in the same string
     * would be raised too.
     */
    static final String K1 = "{'itemId':'k1','itemName':'方程','personalKnowledgeScore':'30','classKnowledgeScore':'50'}";
    /**
     * k2 scores 80 and has no class score. In most tests it is the point that stays unreached.
     */
    static final String K2 = "{'itemId':'k2','itemName':'函数','personalKnowledgeScore':'80'}";
    /**
     * q1 has question type '1', which the test tab shows on the single-choice page
     * test/single.html.
     */
    static final String Q1 = "{'id':'q1','qpvSeedId':'s1','questionTypeId':'1','content':'一加一'}";

    /** The book's points k1 (入门) and k2 (熟练) and k1's reference. */
    static String book(String more) {
        // The drill list names k1 twice, but the grades entry is keyed to the params [k1, k2] and
        // the study tab counts two points. more is appended as given; it may end with or without a
        // comma, because open strips one trailing comma.
        return "{'method':'reportWrapper.loIdsDrillByIsbn','result':['k1','k2','k1']},"
                + "{'method':'reportWrapper.knowledgeGradesOfLoList','params':[['k1','k2']],'result':[" + K1 + "," + K2 + "]},"
                + "{'method':'studyGuideWrapper.getStudyReferenceAllListForLoIds','result':[{'id':'r1','title':'方程讲解'}]}," + more;
    }

    /** The test tab's questions, the marking of a submit, k1 reloaded at the score. */
    static String practice(String questions, String correctFlag, String score) {
        // The last entry reloads only k1, with the personal score given, after a submit. The
        // marking result always reports q1 whatever was sent. Every entry ends with a comma so
        // callers can append more.
        return "{'method':'studyGuideWrapper.getQuestionDrillByLos','result':[" + questions + "]},"
                + "{'method':'studyGuideWrapper.getReferenceAnswersList','result':[{'id':'a1','content':'对'},{'id':'a2','content':'错'}]},"
                + "{'method':'reportWrapper.knowledgeGradesByQuestionId','result':[{'itemId':'k1'}]},"
                + "{'method':'submission.submitOnlineQuestions','result':[{'questionId':'q1','qpvSeedId':'s1','correctFlag':'" + correctFlag + "'}]},"
                + "{'method':'reportWrapper.knowledgeGradesOfLoList','params':[['k1']],'result':[{'itemId':'k1','personalKnowledgeScore':'" + score + "','classKnowledgeScore':'50'}]},";
    }

    /** Both points at kpStandard 4 of assignment a1 (test t1), the golden key earned, a1's recommendation. */
    static String earned(int recommendFlag) {
        // Wraps book with the test's points and a met standard 4. The final replace lifts k1 from
        // 30 to 90 so that both points count as reached. recommendFlag picks the bottom button: 2
        // shows the start-assignment button and 1 hides it, as openedFromRecommendation checks.
        return book("{'method':'reportWrapper.loIdsByTest','params':['t1'],'result':['k1','k2']},"
                + "{'method':'client.getAchieveStandard','params':['t1',4],'result':true},"
                + "{'method':'client.assignmentRecommendNewByAssignmentId','params':['a1','c1','sec1','s1'],'result':{'recommendFlag':" + recommendFlag + ",'testType':1,'drillType':0}},"
                + "{'method':'client.assignmentByIds','result':[{'id':'a1','testId':'t1','kpStandard':4}]}").replace("'30'", "'90'");
    }

    /** As "边学边练" of a1 opens the drill, with or without the standard and the assignment id. */
    static Intent recommended(boolean standard, boolean assignmentId) {
        // The extra names are the keys the activity reads. The standard "4" matches kpStandard 4
        // in earned.
        Intent intent = course().putExtra("intentPutExtraNameAssignmentTestId", "t1");
        if (standard) {
            intent.putExtra("intentPutExtraNameKpImproveStandardOrkpStandard", "4");
        }
        // Leaving out the assignment id while keeping the standard is the case that
        // assignmentIdsRules expects to end in the "参数错误" dialog.
        return assignmentId ? intent.putExtra("intentPutExtraNameAssignmentId", "a1") : intent;
    }

    static LearnAndDrillMainActivity open(Intent intent, String data) {
        // Each call logs in again before installing answers, so every open starts from a fresh
        // session for the same student.
        login("p1", "s1");
        // The builders leave a trailing comma after their last entry, and studyData needs none, so
        // exactly one is removed here.
        studyData(data.replaceAll(",$", ""));
        LearnAndDrillMainActivity drill = start(LearnAndDrillMainActivity.class, intent);
        settle();
        return drill;
    }

    static void tap(Activity activity, int id) {
        click(activity.findViewById(id));
        settle();
    }

    static void settle() {
        // Pumps in steps of 200 until one step adds no new server call, with a cap of 30 steps.
        // seen starts at -1, so at least one pump always runs. Example: if the log size reads 3,
        // 5, 5 at the checks, the loop pumps twice and stops.
        for (int i = 0, seen = -1; i < 30 && seen != ApiServer.log().size(); i++) {
            seen = ApiServer.log().size();
            pump(200);
        }
    }

    protected static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Runs the drawer's slide to its end, as frames do. */
    static void slide(Activity activity) {
        // In each round the clock moves on by 400 and then the whole window is drawn into an
        // offscreen bitmap. DrawerLayout advances its slide while it is drawn, so three rounds
        // carry the open or close to its end.
        for (int i = 0; i < 3; i++) {
            later(400);
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, checking a parent before its children, and returns the first match
        // that is shown or null. isShown also needs every ancestor to be visible, so WebViews of
        // hidden tabs are skipped and page and call reach the tab on screen.
        T found = type.isInstance(view) && view.isShown() ? type.cast(view) : null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }

    /** Calls the shown page's `app` bridge as its script does. */
    static String call(Activity activity, String method, String... args) throws Exception {
        // Reads the object registered under "app" through Robolectric's WebView shadow. It then
        // takes the first public method whose name and argument count match; all arguments are
        // Strings.
        Object app = shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("app");
        for (Method m : app.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // String.valueOf turns a void method's null result into "null", so callers use
                // only the text of methods that return something.
                return String.valueOf(m.invoke(app, (Object[]) args));
            }
        }
        // The error message names the method that was not found on the bridge.
        throw new AssertionError(method);
    }

    static String page(Activity activity) {
        // Includes javascript: URLs loaded into the page, which is how
        // testTabSubmitsThenNextQuestion reads the answerAfter call.
        return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** The study tab shows the first point below the bar and its references; a reference opens its own page. */
    @Test
    public void studyTabOpensReference() throws Exception {
        LearnAndDrillMainActivity drill = open(course(), book(""));
        // k2 at 熟练 is 1 of 2 points (>= 40%), so the bar is 掌握 and neither point reaches it
        assertTrue(screen(drill).contains("0\n已掌握\n2\n未掌握"));
        // The study tab is the one shown when no tab index is passed in.
        assertTrue(page(drill).endsWith("learnanddrill/study.html"));
        assertTrue(call(drill, "studyKnowledgeItemToJson").contains("\"extStateName\":\"入门\""));
        assertTrue(call(drill, "studyReferenceWrappersToJson").contains("方程讲解"));
        // r9 is not in the reference list, so the activity shows an error dialog instead of
        // starting a screen.
        call(drill, "goStudyDetails", "r9");
        assertTrue(dialogText().contains("发生错误"));
        call(drill, "goStudyDetails", "r1");
        Intent details = nextStarted(drill);
        // The answers are replaced before the details screen starts, so its getStudyReference call
        // for r1 finds them.
        studyData("{'method':'studyGuideWrapper.getStudyReference','params':['r1'],'result':{'id':'r1','content':'移项'}}");
        StudyReferenceWrapperDetails reference = start(StudyReferenceWrapperDetails.class, details);
        settle();
        assertTrue(call(reference, "toJson").contains("移项"));
    }

    /** The example tab shows samples at k1's level and "再来一题" moves on; a step of the path tab opens its sample page. */
    @Test
    public void exampleAndPathTabs() throws Exception {
        // The sample entries are keyed to k1 at level '1' and k3 at level '5'. A call asking for
        // another level or point would not match them.
        LearnAndDrillMainActivity drill = open(course(), book("{'method':'studyGuideWrapper.getQuestionSampleByLoId','params':['k1','1'],"
                + "'result':[{'id':'q1','qpvSeedId':'s1','content':'一加一'},{'id':'q2','qpvSeedId':'s2','content':'一加二'}]},"
                + "{'method':'studyGuideWrapper.getQuestionSampleByLoId','params':['k3','5'],'result':[{'id':'q3','content':'等式性质'}]},"
                + "{'method':'studyGuideWrapper.getReferenceAnswersList','result':[{'id':'a1','content':'等于二'}]},"
                + "{'method':'reportWrapper.loIdsLearningPath','params':['k1'],'result':['k3']},"
                + "{'method':'reportWrapper.knowledgeGradesOfLoList','params':[['k3']],'result':[{'itemId':'k3','personalKnowledgeScore':'90'}]}"));
        tap(drill, R.id.btnExample);
        assertTrue(page(drill).endsWith("learnanddrill/example.html"));
        assertTrue(call(drill, "toJson").contains("一加一") && call(drill, "toAnswerJson").contains("等于二"));
        tap(drill, R.id.btnOk);
        // The second answer request starting with q2 and s2 shows that "再来一题" moved on to the
        // second sample.
        assertTrue(posted("studyGuideWrapper.getReferenceAnswersList").get(1).startsWith("[\"q2\",\"s2\""));
        assertTrue(call(drill, "toJson").contains("一加二"));

        tap(drill, R.id.btnPath);
        // The path tab loads k3 from loIdsLearningPath; its score of 90 shows as 掌握.
        assertTrue(call(drill, "toKnowledgeJson").contains("\"extStateName\":\"掌握\""));
        call(drill, "goKnowledgeDetailsClick", "k3");
        // The detail screen is started asynchronously, so the test waits for it before taking the
        // intent.
        waitFor(() -> shadowOf(drill).peekNextStartedActivity() != null);
        LearnAndDrillPathNext sample = start(LearnAndDrillPathNext.class, nextStarted(drill));
        settle();
        assertTrue(page(sample).endsWith("learnanddrill/path_next.html"));
        assertTrue(call(sample, "toJson").contains("等式性质"));
    }

    /** The counters open the drawer of points reached / not reached (a tap while open only closes it); a picked point is reloaded and shown. */
    @Test
    public void drawerSwitchesPoint() throws Exception {
        LearnAndDrillMainActivity drill = open(course(), book(
                "{'method':'reportWrapper.knowledgeGradesOfLoList','params':[['k2']],'result':[{'itemId':'k2','itemName':'函数','personalKnowledgeScore':'90'}]},"
                        + "{'method':'studyGuideWrapper.getStudyReferenceAllListForLoIds','params':[['k2']],'result':[{'id':'r2','title':'函数讲解'}]}"));
        DrawerLayout drawer = (DrawerLayout) drill.findViewById(R.id.dlRight);
        click(drill.findViewById(R.id.linearOkNumber));
        slide(drill);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertTrue(texts(drawer).endsWith("已掌握知识点\n没有已掌握知识点\n"));
        // A tap on the other counter while the drawer is open only closes it; the third click is
        // needed to reopen it on the unreached list.
        click(drill.findViewById(R.id.linearErrorNumber));
        slide(drill);
        assertTrue(!drawer.isDrawerOpen(Gravity.RIGHT));
        click(drill.findViewById(R.id.linearErrorNumber));
        slide(drill);
        assertTrue(texts(drawer).contains("未掌握知识点\n"));
        ListView list = find(drawer, ListView.class);
        // Rows follow the header views in drill order, so header count plus 1 is the second point,
        // k2.
        int k2 = list.getHeaderViewsCount() + 1;
        later(700);
        list.performItemClick(list.getAdapter().getView(k2, null, list), k2, k2);
        settle();
        assertEquals("k2", drill.getCurrentKnowledgeId());
        // k2 reloaded at 90 moves one point from unreached to reached.
        assertTrue(screen(drill).contains("1\n已掌握\n1\n未掌握"));
        assertTrue(call(drill, "studyReferenceWrappersToJson").contains("函数讲解"));
    }

    /** "边学边练" chosen for recommendFlag 1 drills the test's points to the kpStandard; the bottom button takes the assignment's recommendation, never this drill. */
    @Test
    public void openedFromRecommendation() throws Exception {
        login("p1", "s1");
        AssignmentStudentRecommend recommend = new AssignmentStudentRecommend();
        recommend.recommendFlag = 1;
        recommend.drillType = 0;
        Assignment assignment = new Assignment();
        assignment.id = "a1";
        assignment.testId = "t1";
        assignment.kpStandard = 4;
        // For recommendFlag 1 and drillType 0, the first operation returned opens this activity.
        // Its params then write the test id, the standard and the assignment id into the course
        // intent.
        RecommendOp op = new AssignmentBll().getRecommendOp(recommend, assignment, null, false, null).get(0);
        assertEquals(LearnAndDrillMainActivity.class, op.subActivityClass);
        Intent intent = course();
        op.params.putExtra(intent);

        LearnAndDrillMainActivity drill = open(intent, earned(2));
        // With a test id given, the points come from loIdsByTest and the ISBN drill list is never
        // asked for.
        assertTrue(posted("reportWrapper.loIdsDrillByIsbn").isEmpty());
        // Both points meet standard 4 after earned lifts k1 to 90, so the counters read 2 reached
        // and 0 not reached.
        assertTrue(screen(drill).contains("2\n已达要求\n0\n未达要求"));
        View button = drill.findViewById(R.id.linearRecommendOp);
        assertEquals("开始\n作业\n", texts(button));
        click(button);
        Intent next = nextStarted(drill);
        assertEquals(DoAssignment.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra("intentPutExtraNameAssignmentId"));

        // Reopening with recommendFlag 1 leaves the bottom button invisible.
        drill = open(intent, earned(1));
        assertEquals(View.INVISIBLE, drill.findViewById(R.id.linearRecommendOp).getVisibility());
    }

    /** The standard needs both ids ("参数错误"); a test id alone keeps the book's points. */
    @Test
    public void assignmentIdsRules() throws Exception {
        LearnAndDrillMainActivity drill = open(recommended(true, false), earned(2));
        assertTrue(dialogText().contains("参数错误,请返回重试"));
        ok();
        // Pressing OK on the parameter-error dialog finishes the activity.
        assertTrue(drill.isFinishing());
        open(recommended(false, false), earned(2));
        // Across both opens in this test, exactly one ISBN drill request and no test-points
        // request were posted.
        assertEquals(1, posted("reportWrapper.loIdsDrillByIsbn").size());
        assertTrue(posted("reportWrapper.loIdsByTest").isEmpty());
    }

    /** A chosen answer is submitted, the page gets the result (correctFlag 0.7 is right) and the point's new state, and the next question follows. */
    @Test
    public void testTabSubmitsThenNextQuestion() throws Exception {
        LearnAndDrillMainActivity drill = open(course(), book(practice(Q1 + ",{'id':'q2','qpvSeedId':'s2','questionTypeId':'3','content':'对吗'}", "0.7", "90")));
        tap(drill, R.id.btnTest);
        // q1's type '1' loads the single-choice page.
        assertTrue(page(drill).endsWith("learnanddrill/test/single.html"));
        assertTrue(call(drill, "toJson").contains("一加一") && call(drill, "toAnswerJson").contains("错"));
        tap(drill, R.id.btnOk);
        // Submitting with no answer chosen only shows a prompt.
        assertTrue(dialogText().contains("请选择答案"));
        call(drill, "submitSingleAnswer", "a1");
        tap(drill, R.id.btnOk);
        // The submit carries the question, a system id of "1", the student and the chosen answer
        // id.
        assertTrue(posted("submission.submitOnlineQuestions").get(0).contains("\"questionId\":\"q1\",\"systemId\":\"1\",\"userId\":\"s1\",\"testerAnswersContent\":\"a1\""));
        // A correctFlag of 0.7 is passed to the page as right (1). k1's new state follows, then
        // the personal and class scores as doubles from the reloaded grades.
        assertEquals("javascript:answerAfter(1,'掌握',90.0,50.0)", page(drill));
        assertTrue(screen(drill).contains("1\n已掌握\n1\n未掌握"));
        // k1 went past the bar while k2 has not reached it
        assertTrue(dialogText().contains("该知识点练习已掌握，是否继续去练习未掌握的知识点"));
        assertTrue(screen(drill).contains("继续练习"));
        tap(drill, R.id.btnOk);
        // The second grades-by-question request starts with q2, so the next question has been
        // loaded.
        assertTrue(posted("reportWrapper.knowledgeGradesByQuestionId").get(1).startsWith("[\"q2\""));
        assertTrue(call(drill, "toJson").contains("对吗"));
    }

    /** A rise that stays below the bar (入门 to 熟悉) is praised. */
    @Test
    public void riseBelowTheBarIsPraised() throws Exception {
        LearnAndDrillMainActivity drill = open(course(), book(practice(Q1, "1", "60")));
        tap(drill, R.id.btnTest);
        call(drill, "submitSingleAnswer", "a1");
        tap(drill, R.id.btnOk);
        // k1 rising from 30 to 60 changes its state but does not reach the bar.
        assertTrue(dialogText().contains("恭喜您，你的学习又进步了！"));
    }

    /** Self-scored questions: no number ("请输入正确的得分"), a score outside 0-1, the score sent as correctFlag (0.5 is wrong); typed ones: "请输入答案"; none left: the next point. */
    @Test
    public void answerRules() throws Exception {
        LearnAndDrillMainActivity drill = open(course(), book(practice("{'id':'q1','qpvSeedId':'s1','questionTypeId':'11'},"
                + "{'id':'q2','qpvSeedId':'s2','questionTypeId':'4'}", "0.5", "30")));
        tap(drill, R.id.btnTest);
        tap(drill, R.id.btnOk);
        assertTrue(dialogText().contains("请输入正确的得分"));
        type(drill, R.id.tvCompletionAnswer, "1.2");
        tap(drill, R.id.btnOk);
        assertTrue(dialogText().contains("请输入0到1之间的得分率"));
        type(drill, R.id.tvCompletionAnswer, "0.5");
        tap(drill, R.id.btnOk);
        assertEquals(1, posted("submission.submitOnlineQuestions").size());
        assertTrue(posted("submission.submitOnlineQuestions").get(0).contains("\"correctFlag\":\"0.5\""));
        // A self-score of 0.5 is reported to the page as wrong (0). k1 stays 入门 at 30.
        assertTrue(page(drill).startsWith("javascript:answerAfter(0,'入门',30.0,"));
        tap(drill, R.id.btnOk);
        // q2's type '4' loads the completion page.
        assertTrue(page(drill).endsWith("learnanddrill/test/completion.html"));
        tap(drill, R.id.btnOk);
        assertTrue(dialogText().contains("请输入答案"));

        // With no questions for k1, the trailing entry keyed to k2 answers the grades request for
        // the next point.
        drill = open(course(), book(practice("", "1", "30") + "{'method':'reportWrapper.knowledgeGradesOfLoList','params':[['k2']],'result':[" + K2 + "]}"));
        tap(drill, R.id.btnTest);
        assertTrue(dialogText().contains("该知识点下没有题可做，你可以去学习下一个知识点"));
        ok();
        // Confirming the empty-point prompt makes k2 the current point.
        assertEquals("k2", drill.getCurrentKnowledgeId());
    }

    /** With a golden key earned, the key shows first and closing it brings the prompt held behind it (every third wrong answer: the learning path). */
    @Test
    public void goldenKeyThenHeldPrompt() throws Exception {
        // k1 is lifted to 90 and the test's points are k1 and k2. Every submit is marked wrong
        // (correctFlag 0).
        String points = book(practice(Q1, "0", "90") + "{'method':'reportWrapper.loIdsByTest','result':['k1','k2']},").replace("'30'", "'90'");
        // The standard starts unmet, so the first two wrong answers bring no golden key.
        LearnAndDrillMainActivity drill = open(recommended(true, true), points + "{'method':'client.getAchieveStandard','result':false}");
        tap(drill, R.id.btnTest);
        for (int i = 1; i <= 3; i++) {
            if (i == 3) {
                // Before the third submit the answers are swapped so the standard is met and
                // recommendFlag is 4. The key then appears together with the learning-path prompt
                // held behind it.
                studyData(points + "{'method':'client.getAchieveStandard','result':true},{'method':'client.assignmentByIds','result':[{'id':'a1'}]},"
                        + "{'method':'client.assignmentRecommendNewByAssignmentId','result':{'recommendFlag':4}}");
            }
            call(drill, "submitSingleAnswer", "a2");
            tap(drill, R.id.btnOk);
            if (i < 3) {
                // After the first and second answers, OK moves to the next question. After the
                // third, the golden key is on screen instead.
                tap(drill, R.id.btnOk);
            }
        }
        // The key's dialog holds no text the helper reads; the path prompt shows only after the
        // key is dismissed.
        assertEquals("", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        pump(50);
        assertTrue(dialogText().contains("你的基础知识掌握得不好，建议你去最佳学习路径学习"));
        ok();
        // Accepting the held prompt asks for the learning path once.
        assertEquals(1, posted("reportWrapper.loIdsLearningPath").size());
    }

    /** Every point of the book's set done: offered a new set, which restarts the drill on the test tab. */
    @Test
    public void allPointsDoneOffersNewSet() throws Exception {
        // A set of one point with no references, so a single reached point finishes the set.
        String one = "{'method':'reportWrapper.loIdsDrillByIsbn','result':['k1']},{'method':'studyGuideWrapper.getStudyReferenceAllListForLoIds','result':[]},";
        LearnAndDrillMainActivity drill = open(course(), one + "{'method':'reportWrapper.knowledgeGradesOfLoList','result':[" + K1 + "]}");
        // The practice answers are installed only once the activity has loaded, before the test
        // tab is opened.
        studyData(one + practice(Q1, "1", "90").replaceAll(",$", ""));
        tap(drill, R.id.btnTest);
        call(drill, "submitSingleAnswer", "a1");
        tap(drill, R.id.btnOk);
        assertTrue(dialogText().contains("你本轮练习的知识点都已练完，是否重新换一组知识点继续练习？"));
        ok();
        Intent again = nextStarted(drill);
        assertEquals(LearnAndDrillMainActivity.class.getName(), again.getComponent().getClassName());
        // Tab index "3" restarts the new drill on the test tab, and the current screen finishes.
        assertEquals("3", again.getStringExtra("intentPutExtraNameCurrentFragmentIndex"));
        assertTrue(drill.isFinishing());
    }
}
