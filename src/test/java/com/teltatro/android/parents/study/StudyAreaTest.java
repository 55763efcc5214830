/*
 * Drives the course list, the study area and the course info page under Robolectric, feeding each
 * screen canned server answers and checking what it shows, which screen it starts and with which
 * extras. Each entry given to data names a server method, may give its params, and gives the
 * result to answer with. Every test logs in as parent p1 with student s1 and sets the answers
 * before starting an activity, because the screens ask the server as they open. StudyBase builds
 * the area intent, waits for the area's course to load and reads list rows, so assertions run
 * after the loads have settled.
 */
package com.teltatro.android.parents.study;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.activity.course.CoursePay;
import com.teltatro.android.parents.activity.study.StudyCourseInfo;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.activity.study.studycenter.StudyCenter;
import com.teltatro.android.parents.common.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course list, the study area and the course info page. */
public class StudyAreaTest extends StudyBase {
    // The child's courses in progress and ended, opening the study area.
    @Test
    public void courseListOpensStudyArea() throws Exception {
        login("p1", "s1");
        // The two id lists give the in-progress courses c1 and c2 and the ended course c3. Each
        // courseInfoGetByIds entry's params repeat one of those id lists, so each tab's info
        // lookup matches its own answer.
        data("[{'method':'client.courseIdsGetMyStudentList','params':['s1'],'result':['c1','c2']},"
                + "{'method':'client.courseIdsGetPastStudentList','params':['s1'],'result':['c3']},"
                + "{'method':'client.courseInfoGetByIds','params':[['c1','c2']],'result':[{'id':'c1','courseName':'数学','instituteName':'一中'},{'id':'c2','courseName':'语文'}]},"
                + "{'method':'client.courseInfoGetByIds','params':[['c3']],'result':[{'id':'c3','courseName':'英语'}]}]");
        MainActivity main = start(MainActivity.class);
        // list(..., 2) waits until the adapter holds both in-progress rows, so rows() is read only
        // after both course infos have arrived.
        ListView list = list(main.getWindow().getDecorView(), 2);
        // Each row reads course name, then institute name when there is one, then the enter label;
        // c2 has no instituteName, so its row has only two lines.
        assertEquals("数学\n一中\n进入课程\n语文\n进入课程\n", rows(list));

        // Row index 1 is c2, so the started intent must carry c2's id and name, with chapter type
        // "0".
        tapRow(list, 1);
        Intent area = nextStarted(main);
        assertEquals(StudyMainActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("c2", area.getStringExtra("intentPutExtraNameCourseId"));
        assertEquals("语文", area.getStringExtra("intentPutExtraNameCourseName"));
        assertEquals("0", area.getStringExtra("intentPutExtraChangeChapterTypeValue"));

        // The ended tab replaces the list's content; list(..., 1) waits for its single c3 row.
        main.findViewById(R.id.rbEndCourses).performClick();
        assertEquals("英语\n进入课程\n", rows(list(main.getWindow().getDecorView(), 1)));
    }

    /** Empty lists name the child and the kind of course; a failed id list counts as empty. */
    @Test
    public void emptyListsNameTheChild() throws Exception {
        login("p1", "s1");
        // Only the in-progress id list is answered, with an empty array, and the ended-list method
        // gets no entry at all.
        data("[{'method':'client.courseIdsGetMyStudentList','result':[]}]");
        final MainActivity main = start(MainActivity.class);
        // The empty message appears only after the asynchronous answer, so the screen text is
        // polled, not read once.
        waitFor(() -> screen(main).contains("王小明同学没有进行中的课程"));
        main.findViewById(R.id.rbEndCourses).performClick(); // courseIdsGetPastStudentList answers state false
        waitFor(() -> screen(main).contains("王小明同学没有已结束的课程"));
        // The list must stay at zero rows on the ended tab too, with no in-progress rows left
        // over.
        list(main.getWindow().getDecorView(), 0);
    }

    // The study area of a course, with the study center as its first tab.
    @Test
    public void studyAreaShowsCourseAndItsActions() throws Exception {
        login("p1", "s1");
        // AREA answers the course, its class and the student's place in it; CENTER answers the
        // first tab's own posts so the study center can load.
        data("[" + AREA + CENTER + "]");
        StudyMainActivity area = open(area());
        // The student lookup must send the student id and the class id sec1 taken from the class
        // answer, so it runs only after the class has loaded.
        assertTrue(posted("client.usersByUserIdSectionId").get(0).startsWith("[\"s1\",\"sec1\""));
        assertTrue(shown(area) instanceof StudyCenter);
        // The screen text is passed as the failure message, so a mismatch prints what was shown.
        assertTrue(screen(area), screen(area).startsWith("返回\n数学\n切换课程\n切换章节\n"));
        // allowedIntoSection is 1 in AREA, so the pay button stays hidden.
        assertEquals(View.GONE, area.getTvGoPay().getVisibility());

        click(area.flTitleMessage);
        // The dialog's lines come from courseName, sectionName and sectionNumber 101 of the
        // answers.
        assertTrue(dialogText(), dialogText().contains("课程名:数学\n班级名:一班\n班级号:101"));
    }

    /** A student on trial sees the pay button; after a payment the area reloads when it comes back. */
    @Test
    public void trialStudentPaysAndAreaReloads() throws Exception {
        login("p1", "s1");
        // allowedIntoSection 0 makes s1 a trial student, which shows the pay button.
        data("[" + AREA.replace("'allowedIntoSection':1", "'allowedIntoSection':0") + CENTER + "]");
        // The controller is built here rather than through open(Intent) so the test can pause and
        // resume the same activity later.
        ActivityController<StudyMainActivity> controller = Robolectric.buildActivity(StudyMainActivity.class, area());
        final StudyMainActivity area = open(controller);
        assertEquals(View.VISIBLE, area.getTvGoPay().getVisibility());
        click(area.getTvGoPay());
        Intent pay = nextStarted(area);
        assertEquals(CoursePay.class.getName(), pay.getComponent().getClassName());
        assertEquals("c1", pay.getStringExtra("intentPutExtraNameCourseId"));

        // The answers now have allowedIntoSection 1, so the reload after paying sees a full
        // student and hides the pay button.
        data("[" + AREA + CENTER + "]");
        // The area is paused before the broadcast, so it receives it in the background and reloads
        // when it is resumed.
        controller.pause();
        Util.sendBroadcast(area, "broadcastPaySuccessAfterWillRefreshAction"); // as CoursePay does on success
        pump(50);
        controller.resume();
        waitFor(() -> area.getTvGoPay().getVisibility() == View.GONE);
        // Two course loads: one on opening and one for the reload after the payment broadcast.
        assertEquals(2, posted("client.courseGetByIds").size());
    }

    /** No course id, no course, no class: an error closes the area; no student in the class: login first. */
    @Test
    public void areaClosesWithoutCourseOrClass() throws Exception {
        login("p1", "s1");
        // An empty course id brings up the not-found error before any answer is needed.
        start(StudyMainActivity.class, area().putExtra("intentPutExtraNameCourseId", ""));
        assertTrue(dialogText().contains("该课程不存在或已被删除"));

        // Moving the course list under an unused key 'x' leaves result empty, so the course is not
        // found while the rest of AREA stays valid.
        data("[" + AREA.replace("'result':[{'id':'c1'", "'result':[],'x':[{'id':'c1'") + "]");
        // The error text from the first case is still on screen, so the wait compares dialogs
        // instead of texts.
        final Dialog before = ShadowDialog.getLatestDialog();
        StudyMainActivity area = start(StudyMainActivity.class, area());
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(dialogText().contains("该课程不存在或已被删除"));
        // Confirming the error must finish the area.
        ok();
        assertTrue(area.isFinishing());

        // The same key trick empties the class list, so no class is found.
        data("[" + AREA.replace("'result':[{'id':'sec1'", "'result':[],'x':[{'id':'sec1'") + "]");
        start(StudyMainActivity.class, area());
        waitFor(() -> dialogText().contains("没有找到该课程的班级"));

        // The student answer becomes null, meaning no student in the class, so the area starts
        // Login.
        data("[" + AREA.replace("{'userId':'s1','fullName':'王小明','allowedIntoSection':1}", "null") + "]");
        final StudyMainActivity noUser = start(StudyMainActivity.class, area());
        // Login starts only after the asynchronous answer; peeking waits for it without taking the
        // intent that nextStarted then reads.
        waitFor(() -> shadowOf(noUser).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), nextStarted(noUser).getComponent().getClassName());
    }

    // The course info page, started by the host with a course id.
    @Test
    public void courseInfoShowsCourseAndEntersIt() throws Exception {
        login("p1", "s1");
        // The course is asked for with the student id s1 as the second param; price 0 is shown as
        // free.
        data("[{'method':'client.courseGetByIds','params':[['c1'],'s1'],'result':[{'id':'c1','courseName':'数学','instituteName':'一中',"
                + "'price':0,'introduction':'课程介绍','learningObjective':'学好代数'}]}]");
        final StudyCourseInfo info = start(StudyCourseInfo.class, course(StudyCourseInfo.class));
        waitFor(() -> screen(info).contains("数学\n一中\n"));
        assertTrue(screen(info), screen(info).contains("免费"));
        assertTrue(screen(info), screen(info).contains("课程介绍"));
        // The target tab hides the detail layout and shows the learningObjective text instead.
        info.findViewById(R.id.rbCourseTarget).performClick();
        assertEquals(View.GONE, info.findViewById(R.id.layoutCourseDetail).getVisibility());
        assertTrue(screen(info), screen(info).contains("学好代数"));

        // The bottom button enters the course, starting the study area with the same course id.
        click(info.findViewById(R.id.btnOrangeBottom));
        Intent area = nextStarted(info);
        assertEquals(StudyMainActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("c1", area.getStringExtra("intentPutExtraNameCourseId"));
    }

    /** A course that is not found shows an error that closes the page. */
    @Test
    public void missingCourseClosesPage() throws Exception {
        login("p1", "s1");
        // With no params given, any courseGetByIds call is answered with no course.
        data("[{'method':'client.courseGetByIds','result':[]}]");
        final StudyCourseInfo info = start(StudyCourseInfo.class, course(StudyCourseInfo.class));
        // The content view turns INVISIBLE on the missing-course path; waiting on it ensures that
        // path has run before the dialog is read.
        waitFor(() -> info.findViewById(R.id.contentView).getVisibility() == View.INVISIBLE);
        assertTrue(dialogText().contains("该课程不存在或已被删除"));
        ok();
        assertTrue(info.isFinishing());
    }
}
