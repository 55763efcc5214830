/*
 * Tests the study area's wrong-question tab: the clear view, which shows one wrong question at a
 * time in a WebView and submits the answer; the history view with its period strip; and the
 * details, error report and knowledge tip screens opened from the history page's JavaScript
 * bridge. questions installs replies for the id list, one question and the shared MORE extras. The
 * tests then call the bridge methods directly, as the page would, click the native buttons, and
 * check dialogs, started intents and recorded requests.
 */
package com.teltatro.android.parents.study;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.activity.study.errorquestions.ErrorQuestionsDetails;
import com.teltatro.android.parents.activity.study.errorquestions.webview.ErrorQuestionsClearWebView;
import com.teltatro.android.parents.activity.study.errorquestions.webview.ErrorQuestionsDetailsWebView;
import com.teltatro.android.parents.activity.study.errorquestions.webview.ErrorQuestionsWebView;
import com.teltatro.android.parents.activity.study.report.SubmitErrorReport;
import com.teltatro.android.parents.activity.study.studycenter.tips.TipsKnowledges;
import com.teltatro.android.parents.common.Config;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wrong-question tab (clear and history) and the question details. */
public class ErrorQuestionsTest extends StudyTabBase {
    /**
     * The reference answer a1 and the knowledge point 加法 that every question here shares.
     */
    static final String MORE = "{'method':'studyGuideWrapper.getReferenceAnswersList','result':[{'id':'a1','content':'2'}]},"
            + "{'method':'reportWrapper.knowledgeGradesByQuestionId','result':[{'itemId':'k1','itemName':'加法'}]}";

    /** The wrong-question ids, question id's entries and the rest. */
    static void questions(String ids, String id, String type, String more) {
        // ids is the quoted id list of the id request, id the single question getQuestions returns
        // and type its questionTypeId; more is appended after MORE, so it must start with a comma
        // when it is not empty.
        studyData("{'method':'studyGuideWrapper.questionIdsErrorUserByUserId','result':[" + ids + "]},"
                + "{'method':'studyGuideWrapper.getQuestions','params':[['" + id + "']],'result':[{'id':'" + id
                + "','qpvSeedId':'v1','questionTypeId':'" + type + "','content':'一加一等于几'}]}," + MORE + more);
    }

    /** The clear tab with its question loaded; answers its submit button. */
    static TextView clearTab() throws Exception {
        // Waits until the clear WebView has loaded an .html page, so the question is on screen,
        // then returns the green bottom button that submits.
        View clear = tab(openTab(R.id.btnErrorQuestions)).findViewById(R.id.linearClear);
        final WebView web = web(clear);
        waitFor(() -> page(web).endsWith(".html"));
        return (TextView) clear.findViewById(R.id.btnGreenBottom);
    }

    /** The first wrong question is shown and answered, then the next one loads. */
    @Test
    public void clearsWrongQuestions() throws Exception {
        questions("'q1','q2'", "q1", "1", ",{'method':'submission.submitOnlineQuestions','result':[{'correctFlag':'1'}]}");
        final TextView submit = clearTab();
        // The submit button sits two levels below the clear view, so two getParent calls reach it.
        View clear = (View) submit.getParent().getParent();
        assertTrue(page(web(clear)).endsWith("errorquestions/clear/single.html"));
        // The remaining count of 2 matches the two ids, q1 and q2.
        assertTrue(texts(clear).contains("还剩余 2 题可消除"));
        ErrorQuestionsClearWebView app = bridge(web(clear));
        // The bridge's JSON methods feed the page the question content, the reference answers and
        // the knowledge list.
        assertTrue(app.toJson().contains("一加一等于几") && app.toAnswerJson().contains("a1") && app.toKnowledgeListJson().contains("加法"));

        // Selecting a1 through the bridge stands for the choice made on the page before the native
        // button submits it.
        app.submitSingleAnswer("a1");
        click(submit);
        waitFor(() -> dialogText().contains("清理成功"));
        String sent = posted("submission.submitOnlineQuestions").get(0);
        assertTrue(sent, sent.contains("\"questionId\":\"q1\"") && sent.contains("\"testerAnswersContent\":\"a1\""));
        // After the dialog is confirmed the button reads 继续清理, and its next click loads another
        // question.
        ok();
        assertEquals("继续清理", submit.getText().toString());
        // New replies holding only q2 are installed, so the next click loads q2 and the label
        // returns to 提交.
        questions("'q2'", "q2", "1", "");
        click(submit);
        waitFor(() -> submit.getText().toString().equals("提交"));
        // The second getQuestions request asks for q2.
        assertTrue(posted("studyGuideWrapper.getQuestions").get(1).startsWith("[[\"q2\"]"));
    }

    /** The period's wrong questions; a row opens its details, a report and a tip their screens. */
    @Test
    public void historyOpensDetailsReportAndTips() throws Exception {
        questions("'q1'", "q1", "1", ",{'method':'studyGuideWrapper.questionErrorForUser','result':[{'questionId':'q1'}]}");
        final StudyMainActivity main = openTab(R.id.btnErrorQuestions);
        tab(main).findViewById(R.id.rbHistory).performClick();
        final ErrorQuestionsWebView app = bridge(web(tab(main).findViewById(R.id.linearHistory)));
        waitFor(() -> app.toJson().contains("一加一等于几"));

        // goDetails only queues an intent for ErrorQuestionsDetails; the test starts that activity
        // further down.
        app.goDetails("q1", "v1");
        Intent details = nextStarted(main);
        assertEquals(ErrorQuestionsDetails.class.getName(), details.getComponent().getClassName());
        // With first argument 1 the title button opens SubmitErrorReport, carrying the question
        // id.
        app.addQuestionTitleBtns(1, "q1", "v1");
        Intent report = nextStarted(main);
        assertEquals(SubmitErrorReport.class.getName(), report.getComponent().getClassName());
        assertEquals("q1", report.getStringExtra("intentPutExtraNameSubmitErrorReportContentId"));
        app.onImgPopMsgClick("加法", "lo", "k1", "");
        // The tip screen starts asynchronously, so the test polls for its intent before reading
        // it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TipsKnowledges.class.getName(), nextStarted(main).getComponent().getClassName());

        // The details intent saved earlier is started only now, after the list checks.
        final WebView detailsWeb = web(start(ErrorQuestionsDetails.class, details).getWindow().getDecorView());
        waitFor(() -> page(detailsWeb).endsWith("errorquestions/details.html"));
        ErrorQuestionsDetailsWebView detailsApp = bridge(detailsWeb);
        assertTrue(detailsApp.toJson().contains("一加一等于几") && detailsApp.toAnswerJson().contains("a1")
                && detailsApp.toKnowledgeJson().contains("加法"));
    }

    /** The history's period strip; choosing 今天 asks for today's wrong questions. */
    @Test
    public void historyPeriodIsChosen() throws Exception {
        questions("'q1'", "q1", "1", ",{'method':'studyGuideWrapper.questionErrorForUser','result':[{'questionId':'q1'}]}");
        StudyMainActivity main = openTab(R.id.btnErrorQuestions);
        tab(main).findViewById(R.id.rbHistory).performClick();
        View history = tab(main).findViewById(R.id.linearHistory);
        final ErrorQuestionsWebView app = bridge(web(history));
        waitFor(() -> app.toJson().contains("一加一等于几"));
        ViewGroup periods = (ViewGroup) history.findViewById(R.id.lineUniqueItemsView);
        assertEquals("今天\n近三天\n近一周\n近两周\n近一个月\n近三个月\n全部\n", texts(periods));
        // Child 0 of the strip is 今天.
        click(periods.getChildAt(0));
        // Two requests are expected: one when history opened and one after the period was chosen.
        waitFor(() -> posted("studyGuideWrapper.questionErrorForUser").size() == 2);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date is formatted in Config.defaultTimeZone to match the range the app sends,
        // 00:00:00 to 23:59:59 of that day.
        day.setTimeZone(Config.defaultTimeZone);
        String today = day.format(new Date());
        String sent = posted("studyGuideWrapper.questionErrorForUser").get(1);
        assertTrue(sent, sent.contains(today + " 00:00:00") && sent.contains(today + " 23:59:59"));
    }

    /** No answer; a self-scored answer that is not a number or not in 0-1; a refused submit. */
    @Test
    public void clearChecksTheAnswer() throws Exception {
        questions("'q1'", "q1", "1", "");
        // Submitting a choice question with nothing selected shows 请选择答案.
        click(clearTab());
        assertTrue(dialogText().contains("请选择答案"));

        // Question type 11 shows a self-scored field, tvCompletionAnswer, in place of the choices.
        questions("'q1'", "q1", "11", "");
        TextView submit = clearTab();
        TextView score = (TextView) ((View) submit.getParent().getParent()).findViewById(R.id.tvCompletionAnswer);
        // abc fails to parse and 2 parses but lies above 1; both stop before any request, as the
        // isEmpty check below confirms.
        score.setText("abc");
        click(submit);
        assertTrue(dialogText().contains("请输入正确的得分"));
        score.setText("2");
        click(submit);
        assertTrue(dialogText().contains("请输入0到1之间的得分率"));
        assertTrue(posted("submission.submitOnlineQuestions").isEmpty());
        // 0.5 passes the checks; with no submitOnlineQuestions reply installed the submit fails,
        // yet the recorded request holds the score as correctFlag.
        score.setText("0.5");
        click(submit);
        waitFor(() -> dialogText().contains("提交失败"));
        assertTrue(posted("submission.submitOnlineQuestions").get(0).contains("\"correctFlag\":\"0.5\""));
    }

    /** Nothing to clear, no wrong questions in the period. */
    @Test
    public void emptyListsSaySo() throws Exception {
        studyData("{'method':'studyGuideWrapper.questionIdsErrorUserByUserId','result':[]},"
                + "{'method':'studyGuideWrapper.getQuestions','result':[]},{'method':'studyGuideWrapper.questionErrorForUser','result':[]}");
        final StudyMainActivity main = openTab(R.id.btnErrorQuestions);
        waitFor(() -> screen(main).contains("暂时没有可清理的错题"));
        // With an empty id list the remaining count reads 0.
        assertTrue(screen(main).contains("还剩余 0 题可消除"));
        tab(main).findViewById(R.id.rbHistory).performClick();
        // History with no wrong questions in the period shows the reload text.
        waitFor(() -> screen(main).contains("暂无错题,请选择其它时段或者点击此处重新加载"));
    }
}
