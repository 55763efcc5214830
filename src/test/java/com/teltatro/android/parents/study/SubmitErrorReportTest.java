/*
 * Tests the form for reporting an error in a question: the 24-hour duplicate check on entry and
 * again at submit, a required title, and a submit with a photo picked from the album. form() sets
 * the answers, the 24-hour check plus any extra entries, before logging in and starting the
 * screen, because the check runs as the form opens. The picked photo comes back as a result
 * intent, is uploaded first, and the upload's URL then goes in the report together with the typed
 * texts and the intent's ids.
 */
package com.teltatro.android.parents.study;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.report.SubmitErrorReport;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;
import com.teltatro.android.parents.widget.photograph.SelectingImg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting an error in a question, with a photo. */
public class SubmitErrorReportTest extends StudyTabBase {

    /** The report of question q1 as a page's report button opens it, after the 24-hour check's answer. */
    static SubmitErrorReport form(boolean reportedIn24Hours, String more) {
        // The boolean is written straight into the JSON as the check's result; more must be empty
        // or begin with a comma, as callers pass ",{...}" or "".
        studyData("{'method':'reportWrapper.isSubmitedIn24HoursForContent','result':" + reportedIn24Hours + "}" + more);
        login("p1", "s1");
        // Content id q1 and seed v1 given here are the values later expected as content_ID and
        // qpvSeedId in the sent report.
        return start(SubmitErrorReport.class, course(SubmitErrorReport.class).putExtra("intentPutExtraNameSubmitErrorReportContentType", "1")
                .putExtra("intentPutExtraNameSubmitErrorReportContentId", "q1")
                .putExtra("intentPutExtraNameSubmitErrorReportQpvSeedId", "v1"));
    }

    /** Title, message and a photo from the album: the photo is uploaded, then the report goes with its URL. */
    @Test
    public void submitsReportWithPhoto() throws Exception {
        SubmitErrorReport report = form(false, ",{'method':'reportWrapper.submitErrorReport','result':{}}");
        // Storage is marked mounted and write permission granted before the add-picture tap, for
        // the photo path the form takes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(report.findViewById(R.id.ivAddPic));
        // The album option is found in the latest dialog by its exact label text.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择"));
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(SelectingImg.class.getName(), pick.intent.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // A real 20 by 10 PNG is written so the file named by Path exists and can be read for
        // upload.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<SelectImageItem> photos = new ArrayList<>();
        photos.add(new SelectImageItem());
        photos.get(0).Path = file.getPath();
        // The one-item list goes back under keySelectedImageDatalist as the picker's result for
        // the started intent.
        shadowOf(report).receiveResult(pick.intent, 10003, new Intent().putExtra("keySelectedImageDatalist", photos));

        type(report, R.id.etTitle, "答案错了");
        type(report, R.id.etMessage, "应该是2");
        // Submit first asks for confirmation; ok() accepts it and the upload and report follow.
        click(report.findViewById(R.id.btnGreenBottom));
        assertTrue(dialogText().contains("确定要提交错误报告?"));
        ok();
        waitFor(() -> dialogText().contains("提交成功"));
        // The upload path ends in the course's bookId b1, and the file URL points at the local
        // test server.
        assertTrue(posted("upload").get(0).startsWith("[\"errorReport/upload/b1\",\"http://127.0.0.1:"));
        String sent = posted("reportWrapper.submitErrorReport").get(0);
        assertTrue(sent, sent.contains("\"content_ID\":\"q1\"") && sent.contains("\"title\":\"答案错了\"") && sent.contains("\"qpvSeedId\":\"v1\"")
                && sent.contains("\"message\":\"应该是2\"") && sent.contains("\"uploadedImgs\":\"http://127.0.0.1:"));
    }

    /** A report of the same content within 24 hours closes the form on entry; a title is required; the check is made again at submit. */
    @Test
    public void titleAnd24HourRule() throws Exception {
        // With the check answering true, the form shows the already-reported message on entry and
        // closes when it is confirmed.
        SubmitErrorReport report = form(true, "");
        waitFor(() -> dialogText().contains("24小时内已经报告过该内容的错误,感谢您的反馈"));
        ok();
        assertTrue(report.isFinishing());

        report = form(false, "");
        // An empty title stops submit with a toast before any confirmation.
        click(report.findViewById(R.id.btnGreenBottom));
        assertEquals("请输入报告标题", toast());
        // The answers change so the check now returns true; since the check is repeated after
        // confirming, the second submit hits it.
        studyData("{'method':'reportWrapper.isSubmitedIn24HoursForContent','result':true}");
        type(report, R.id.etTitle, "答案错了");
        click(report.findViewById(R.id.btnGreenBottom));
        ok();
        waitFor(() -> dialogText().contains("24小时内已经报告过该内容的错误"));
        ok();
        // Unlike on entry, the 24-hour message at submit leaves the form open and sends no report.
        assertFalse(report.isFinishing());
        assertTrue(posted("reportWrapper.submitErrorReport").isEmpty());
    }
}
