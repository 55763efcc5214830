package com.teltatro.android.parents.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.AssignmentMarkingWebView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionViewPager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Data and steps of the assignment, report and marking tests: course c1, section sec1, student s1; assignment a1 (test t1, result tr1)
 * with a single choice q1 (answer a1 right, a2 wrong), a fill-in q2 and a written answer q3.
 */
abstract class DoAssignmentJobs extends JobTest {
    /**
     * Ends with a comma so that assignment() can append entries directly.
     */
    static final String COURSE = "{'method':'client.courseGetByIds','result':[{'id':'c1','bookId':'b1'}]},"
            + "{'method':'client.sectionActivationMyInCourse','result':[{'id':'sec1'}]},"
            + "{'method':'client.usersByUserIdSectionId','result':{'userId':'s1','sectionId':'sec1','bookId':'b1'}},"
            + "{'method':'studyGuideWrapper.getTestQuestionTypeBookList','result':[{'id':'t1','title':'选择题'},{'id':'t2'},{'id':'t3'}]},"
            + "{'method':'studyGuideWrapper.getReferenceAnswersListByQidQsIds','result':[{'id':'a1','questionId':'q1','content':'甲'},"
            + "{'id':'a2','questionId':'q1'},{'id':'a3','questionId':'q2','content':'12'}]},"
            + "{'method':'reportWrapper.knowledgeGradesByQuestionId','result':[{'itemName':'分数'}]},";
    /**
     * Per the class comment, type '1' is the single choice, '4' the fill-in and '11' the written
     * answer. The tests swap these codes with replace().
     */
    static final String Q1 = "{'id':'q1','qpvSeedId':'v1','testQuestionTypeId':'t1','questionTypeId':'1','score':'5','content':'一加一'}";
    static final String Q2 = "{'id':'q2','qpvSeedId':'v2','testQuestionTypeId':'t2','questionTypeId':'4','score':'5'}";
    static final String Q3 = "{'id':'q3','qpvSeedId':'v3','testQuestionTypeId':'t3','questionTypeId':'11','score':'10'}";
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** The course, the assignment (its fields after id, testId, title), its questions, stored result and more entries. */
    static void assignment(String fields, String questions, String testResult, String more) {
        // The same questions answer both the test and the error drill. Entries in `more` come
        // before the closing empty getTestResultQuestionList entry.
        data("[" + COURSE + "{'method':'client.assignmentByIdForExam','result':{'id':'a1','testId':'t1','title':'第一单元测验'," + fields + "}},"
                + "{'method':'reportWrapper.testResultByAssignment','result':" + testResult + "},"
                + "{'method':'studyGuideWrapper.getQuestionForTestId','result':[" + questions + "]},"
                + "{'method':'studyGuideWrapper.questionErrorDrillForTestResultId','result':[" + questions + "]}" + more
                + ",{'method':'submission.getTestResultQuestionList','result':[]}]");
    }

    /** The intent startStudySubActivity gives a study screen, with these extra pairs. */
    static Intent study(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("intentPutExtraNameCourseId", "c1");
        // Extras are read as key/value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Starts the screen as start() does; destroyed after the test, which stops its timers. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) throws Exception {
        // setup() runs the screen through create, start and resume, like a real launch.
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        controllers.add(controller);
        pump(50);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            // Every screen opened in the test is destroyed, so its timers cannot fire into the
            // next test.
            controller.pause().stop().destroy();
        }
    }

    /** Moves the pager to the page of the question (null: the last page) and returns it. */
    static QuestionSingleView page(QuestionViewPager pager, String questionId) throws Exception {
        // The last page is the default, used when questionId is null or matches no question. If
        // two pages match, the later one wins.
        QuestionSingleView page = pager.getViewList().get(pager.size() - 1);
        for (QuestionSingleView view : pager.getViewList()) {
            if (view.getQuestion() != null && view.getQuestion().id.equals(questionId)) {
                page = view;
            }
        }
        pager.setCurrentItem(page.getIndex());
        QuestionSingleView shown = page;
        // The page's view has a parent only once the pager has attached it.
        waitFor(() -> shown.getView().getParent() != null);
        return page;
    }

    /** The bridge a marking-page question hands its page, once loaded. */
    static AssignmentMarkingWebView bridge(QuestionSingleView page) throws Exception {
        WebView web = (WebView) page.getView().findViewById(R.id.pxcWebViewMain);
        // The bridge is added only after the page has loaded, so wait for it rather than reading
        // it at once.
        waitFor(() -> shadowOf(web).getJavascriptInterface("app") != null);
        return (AssignmentMarkingWebView) shadowOf(web).getJavascriptInterface("app");
    }

    static String last(List<String> posts) {
        return posts.isEmpty() ? "" : posts.get(posts.size() - 1);
    }
}
