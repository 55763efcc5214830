/*
 * Tests doing an assignment or exam in DoAssignment and score-improvement practice in
 * UpAchievement, each started through DoAssignmentJobs.open so that its timers stop when the test
 * ends. openExam sets the course, the assignment with its time and marking fields, stored result
 * tr1 and answers for save, online submit and hand-in, then waits until the pager has pages or a
 * dialog shows. Answers go in through a page's JavaScript bridge or its views, and tests then
 * check the saved or submitted posts, the dialogs and the screen started next.
 */
package com.teltatro.android.parents.studycenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.doassinment.DoAssignment;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.AssignmentMarkingPage;
import com.teltatro.android.parents.activity.study.studycenter.testreport.TestReport;
import com.teltatro.android.parents.activity.study.studycenter.upachievement.UpAchievement;
import com.teltatro.android.parents.activity.study.studycenter.upachievement.UpAchievementWebView;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Do an assignment or exam: save, timer, solution upload, hand in (DoAssignment, AnswerCard); UpAchievement. */
public class DoAssignmentTest extends DoAssignmentJobs {
    /**
     * The save and online hand-in methods, checked by count and by content.
     */
    private static final String SAVE = "submission.saveTesterAnswersResult", ONLINE = "submission.submitOnlineTest";
    private DoAssignment screen;
    private QuestionViewPager pager;

    private void openExam(String fields, String questions) throws Exception {
        login("p1", "s1");
        // testTime 60 with usedTime 0 gives a full clock and markingModel 1 is set; the test's own
        // fields are appended after these.
        assignment("'testTime':60,'usedTime':0,'markingModel':1," + fields, questions, "{'id':'tr1','useTime':'30'}",
                ",{'method':'" + SAVE + "','result':{'id':'tr1'}},{'method':'" + ONLINE + "','result':{}},"
                        + "{'method':'submission.submitTesterAnswersResult','result':{}}");
        screen = open(study(DoAssignment.class, "intentPutExtraNameAssignmentId", "a1"));
        pager = (QuestionViewPager) screen.findViewById(R.id.question_view_pager);
        // A time-over exam shows a dialog instead of pages, so either outcome ends the wait.
        waitFor(() -> pager.size() > 0 || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    private UpAchievementWebView answer(String questionId) throws Exception {
        // page() moves the pager to the question before its bridge is taken, so answers go to the
        // shown page.
        return (UpAchievementWebView) page(pager, questionId).getBaseWebViewJs();
    }

    /** Answer, save, hand in from the answer card; the written fill-in sends the paper to marking. */
    @Test
    public void answerSaveAndHandIn() throws Exception {
        openExam("'x':0", Q1 + "," + Q2);
        assertTrue(screen(screen).contains("第一单元测验"));
        // One save is posted on opening; waiting for it keeps later saves countable.
        waitFor(() -> posted(SAVE).size() == 1); // saved on opening, then every five minutes
        assertTrue(answer("q1").toAnswerJson().contains("甲"));
        // userDoAnswer returns true when the bridge accepts the chosen answer id.
        assertTrue(answer("q1").userDoAnswer("a1"));
        QuestionSingleView q2 = page(pager, "q2");
        ((EditText) q2.getView().findViewById(R.id.tvCompletionAnswer)).setText("12");
        // The typed fill-in answer is taken only when the page's ok button is pressed.
        click(q2.getView().findViewById(R.id.btnOk));
        click(screen.findViewById(R.id.tvTitleRightSave));
        waitFor(() -> dialogText().contains("保存成功"));
        String saved = last(posted(SAVE));
        // The save must carry result id tr1, the chosen a1 and the typed 12.
        assertTrue(saved, saved.contains("\"tr1\"") && saved.contains(":\"a1\"") && saved.contains(":\"12\""));

        click(screen.findViewById(R.id.ibAnswerCard));
        // The answer card opens as its own screen, and its ok button hands the paper in.
        View card = open(nextStarted(screen)).findViewById(R.id.btnOk);
        click(card);
        waitFor(() -> dialogText().contains("提交试卷成功"));
        // The hand-in must carry the fill-in answer.
        assertTrue(posted("submission.submitTesterAnswersResult").get(0).contains(":\"12\""));
        ok();
        Intent marking = nextStarted(screen);
        assertEquals(AssignmentMarkingPage.class.getName(), marking.getComponent().getClassName());
        assertEquals("a1", marking.getStringExtra("intentPutExtraNameAssignmentId"));
    }

    /** A choice or blanks must be answered; handing in with a question left open asks first. */
    @Test
    public void answersRequired() throws Exception {
        // Only the questionTypeId values are written as '1' and '4', so each replace changes just
        // the question type.
        openExam("'x':0", Q1.replace("'1'", "'2'") + "," + Q2.replace("'4'", "'16'"));
        click(page(pager, "q1").getView().findViewById(R.id.btnOk));
        // Confirming a choice page with nothing chosen gives a toast.
        assertEquals("请选择答案", toast());
        // An empty fill-in answer is refused with false and a toast.
        assertFalse(answer("q2").userDoAnswer(""));
        assertEquals("请输入答案", toast());
        assertTrue(answer("q2").userDoAnswer("12"));
        // A null id moves to the last page, the card with the hand-in button.
        QuestionSingleView card = page(pager, null);
        click(card.getView().findViewById(R.id.btnOk));
        assertTrue(dialogText().contains("你还有未完成的题目,确定要交卷吗?"));
        // Nothing is submitted while the unfinished-questions dialog is still open.
        assertTrue(posted(ONLINE).isEmpty());
        ok();
        waitFor(() -> dialogText().contains("提交试卷成功"));
    }

    /** A number typed and cleared again is left open. */
    @Test
    public void clearedFillInIsOpen() throws Exception {
        openExam("'x':0", Q2.replace("'4'", "'8'"));
        EditText blank = (EditText) page(pager, "q2").getView().findViewById(R.id.tvCompletionAnswer);
        blank.setText("12");
        // Clearing the blank after typing must leave the question counted as unanswered.
        blank.setText("");
        click(page(pager, null).getView().findViewById(R.id.btnOk));
        assertTrue(dialogText().contains("你还有未完成的题目,确定要交卷吗?"));
    }

    /** Leaving with unsaved answers offers to save them first. */
    @Test
    public void unsavedAnswersOnExit() throws Exception {
        openExam("'x':0", Q1);
        // With no changes, finishing only asks to confirm the exit.
        screen.finish();
        assertTrue(dialogText().contains("确定要退出试卷?"));
        answer("q1").userDoAnswer("a2");
        screen.finish();
        assertTrue(dialogText().contains("还有未保存的题目,保存并退出试卷?"));
        // Accepting saves first and reports success; the second ok then finishes the screen.
        ok();
        waitFor(() -> dialogText().contains("保存成功"));
        assertTrue(last(posted(SAVE)).contains(":\"a2\""));
        ok();
        assertTrue(screen.isFinishing());
    }

    /** An exam whose time is used up closes; when the clock runs out it is handed in by itself. */
    @Test
    public void timeOver() throws Exception {
        // usedTime 60 against testTime 1 leaves no time, so the screen closes at once.
        openExam("'testTime':1,'usedTime':60", Q1);
        assertTrue(dialogText().contains("考试时间已结束"));
        ok();
        assertTrue(screen.isFinishing());

        // usedTime 59 leaves the clock just short of the limit, so it runs out soon after opening.
        openExam("'testTime':1,'usedTime':59", Q1);
        waitFor(() -> dialogText().contains("考试时间已到,即将自动提交试卷"));
        // After the time-up message nothing is submitted until 5000 ms later, when the hand-in
        // follows by itself.
        assertTrue(posted(ONLINE).isEmpty());
        later(5000);
        waitFor(() -> dialogText().contains("提交试卷成功"));
    }

    /** The working is uploaded (Config.uploadImageUrl) and its address saved with the answers and given to the page. */
    @Test
    public void uploadSolution() throws Exception {
        // isSolution 1 shows the upload-solution button on the question page.
        openExam("'isSolution':1", Q1);
        QuestionSingleView q1 = page(pager, "q1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(q1.getView().findViewById(R.id.btnUploadSolution));
        // The picker sheet is read by position in the dialog's content, so any change to the
        // sheet's layout breaks this tap.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        click(((ViewGroup) sheet.getChildAt(0)).getChildAt(2)); // 从手机相册选择
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "solution.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectImageItem picked = new SelectImageItem();
        picked.Path = photo.getAbsolutePath();
        ArrayList<SelectImageItem> list = new ArrayList<>();
        list.add(picked);
        shadowOf(screen).receiveResult(pick, 10003, new Intent().putExtra("keySelectedImageDatalist", list));
        // The upload runs asynchronously after the result arrives.
        waitFor(() -> !posted("upload").isEmpty());
        String upload = posted("upload").get(0);
        // The upload path carries book b1 and student s1.
        assertTrue(upload.startsWith("[\"teltatro/upload/b1/s1/test/solution"));
        // The URL runs from the first "http" to before the last two characters, the closing quote
        // and bracket of the params array.
        String url = upload.substring(upload.indexOf("http"), upload.length() - 2);
        // The next save must carry the uploaded URL as solutionUrl.
        waitFor(() -> last(posted(SAVE)).contains("\"solutionUrl\":\"" + url + "\""));
        String called = shadowOf((WebView) q1.getView().findViewById(R.id.pxcWebViewMain)).getLastLoadedUrl();
        // The page's JavaScript is called with the URL as its last argument.
        assertTrue(called, called.startsWith("javascript:doMustUploadSolution(") && called.endsWith(",'" + url + "');"));
    }

    /** Score-improvement practice, as the "变式提分" recommendation opens it; its report follows. */
    @Test
    public void practiseAndOpenReport() throws Exception {
        login("p1", "s1");
        // The stored result gives improveNum '2', and getTestResultQuestionList gives q1's earlier
        // answer a2.
        assignment("'markingModel':1", Q1, "{'id':'tr1','improveNum':'2'}", ",{'method':'submission.submitOnlineImproveTest','result':{}},"
                + "{'method':'submission.getTestResultQuestionList','result':[{'questionId':'q1','qpvSeedId':'v1','testerAnswersContent':'a2'}]}");
        UpAchievement screen = open(study(UpAchievement.class, "intentPutExtraNameAssignmentId", "a1", "intentPutExtraNameAssignmentTestId", "t1"));
        QuestionViewPager pager = (QuestionViewPager) screen.findViewById(R.id.question_view_pager);
        waitFor(() -> pager.size() > 0);
        // The drill questions are asked for with result tr1, test t1, false and 0.
        assertTrue(posted("studyGuideWrapper.questionErrorDrillForTestResultId").get(0).startsWith("[\"tr1\",\"t1\",false,0,"));
        UpAchievementWebView bridge = (UpAchievementWebView) page(pager, "q1").getBaseWebViewJs();
        // The earlier answer a2 appears in the bridge's JSON as extUserAnswerIds.
        assertTrue(bridge.toJson().contains("\"extUserAnswerIds\":[\"a2\"]"));
        assertTrue(bridge.userDoAnswer("a1"));
        Button submit = (Button) page(pager, null).getView().findViewById(R.id.btnOk);
        // In practice, the last page's button hands in and opens the practice report.
        assertEquals("交卷并查看练习报告", submit.getText().toString());
        click(submit);
        waitFor(() -> dialogText().contains("提交练习成功"));
        assertTrue(posted("submission.submitOnlineImproveTest").get(0).contains(":\"a1\""));
        ok();
        Intent report = nextStarted(screen);
        assertEquals(TestReport.class.getName(), report.getComponent().getClassName());
        // The report is opened with usage place "1" and the stored improveNum "2".
        assertEquals("1", report.getStringExtra("intentPutExtraNameAnswerCartUsePlace"));
        assertEquals("2", report.getStringExtra("intentPutExtraNameImproveNum"));
    }
}
