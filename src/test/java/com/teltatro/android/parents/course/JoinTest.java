/*
 * Robolectric tests drive the course-join screens. CourseInfo hands off to WillJoin, which lists a
 * course's open classes and sends client.sectionJoin; FromSectionNumberJoin first looks a class up
 * by a typed number. Each test sets the server answers with data, starts an activity, waits for a
 * list or dialog, presses dialog buttons by their labels, then checks the calls recorded by posted
 * and the intents returned by nextStarted. SECTIONS and join build those answers. willJoin,
 * joinClass and answered chain the open, pick-and-confirm and wait steps that most tests repeat.
 */
package com.teltatro.android.parents.course;

import android.content.Intent;
import android.widget.EditText;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.course.CourseInfo;
import com.teltatro.android.parents.activity.course.CoursePay;
import com.teltatro.android.parents.activity.course.FromSectionNumberJoin;
import com.teltatro.android.parents.activity.course.WillJoin;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.model.entity.Course;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Joining a class from a course (CourseInfo -> WillJoin), joining a class by its number, and the join results. */
public class JoinTest extends CourseJobTest {
    /**
     * sec1 has no passwordFlag and sec2 has passwordFlag 1, so only the second row asks for a
     * password. The string is appended after COURSE without brackets of its own, so callers wrap
     * the whole answer in "[" and "]".
     */
    static final String SECTIONS = COURSE + ",{'method':'client.sectionIdsOpenByCourseId','result':['sec1','sec2']},"
            + "{'method':'client.sectionInfoByIds','result':[{'id':'sec1','courseId':'c1','sectionName':'一班','sectionNumber':101,'fullName':'李老师','sectionPrice':20},"
            + "{'id':'sec2','courseId':'c1','sectionName':'二班','sectionNumber':102,'passwordFlag':1,'fullName':'张老师'}]}";

    static String join(int key) {
        // The key chooses which result dialog the join leads to, while the value text is the same
        // for every key. In joinResults that value text only appears for key 2; keys 1, 10, 11 and
        // 12 show their own texts instead.
        return ",{'method':'client.sectionJoin','result':{'key':" + key + ",'value':'该班级人数已满'}}";
    }

    /** WillJoin for course c1, with the extra CourseInfo's "我要加入" gives it. */
    static WillJoin willJoin() throws Exception {
        // The course is built directly, so tests can open WillJoin without going through
        // CourseInfo. Its name must match the name joinClass expects in the confirm dialog.
        Course course = new Course();
        course.id = "c1";
        course.courseName = "七年级数学";
        course.price = 100d;
        course.discount = 0.8;
        final WillJoin willJoin = start(WillJoin.class, new Intent().putExtra("intentPutExtraNameCourse", course));
        // Waits for either a filled list or the no-classes text, so it also returns for a course
        // with no open class, as the last step of chooseClassAndPassword needs.
        waitFor(() -> list(willJoin.getWindow().getDecorView()).getAdapter().getCount() > 0
                || screen(willJoin).contains("该课程暂无可加入的班级"));
        return willJoin;
    }

    /** Checks a class and confirms the join. */
    static void joinClass(WillJoin willJoin, int position) {
        // The row is checked first because btnOk with nothing checked only shows a prompt. The
        // confirm dialog names the course, and "是" accepts it, which sends the join.
        tapRow(list(willJoin.getWindow().getDecorView()), position);
        click(willJoin.findViewById(R.id.btnOk));
        assertTrue(dialogText(), dialogText().contains("确定要加入课程《七年级数学》下的班级"));
        press("是");
    }

    static void answered(String text) throws Exception {
        // Recorded calls add up within one test, so after the first join the size check is already
        // met and only the dialog text decides when the wait ends.
        waitFor(() -> posted("client.sectionJoin").size() > 0 && dialogText().contains(text));
    }

    /** The open classes of the course are listed; joining one enters its study area and closes the detail. */
    @Test
    public void joinClassFromCourse() throws Exception {
        loginWithRole("1");
        // Key 11 answers a plain success, which is the path that leads on into the study area.
        data("[" + SECTIONS + join(11) + "]");
        CourseInfo info = start(CourseInfo.class, new Intent().putExtra("intentPutExtraNameCourseId", "c1"));
        waitFor(() -> screen(info).contains("七年级数学"));
        // The intent CourseInfo starts is passed to start, so WillJoin receives exactly the extras
        // CourseInfo gives it.
        click(info.findViewById(R.id.btnOrangeBottom));
        WillJoin willJoin = start(WillJoin.class, nextStarted(info));
        waitFor(() -> list(willJoin.getWindow().getDecorView()).getAdapter().getCount() == 2);
        assertEquals("一班\n班级号:101\n老师:李老师\n￥100.00\n二班\n班级号:102\n老师:张老师\n￥80.00\n", rows(willJoin.getWindow().getDecorView()));
        // The class lookup receives the ids from sectionIdsOpenByCourseId in their order, then the
        // course id.
        assertTrue(posted("client.sectionInfoByIds").get(0).startsWith("[[\"sec1\",\"sec2\"],\"c1\""));

        joinClass(willJoin, 0);
        answered("加入成功");
        // The join sends the course id, the class number as a string, an empty password (sec1 has
        // no passwordFlag), then "s1" and "1".
        assertTrue(posted("client.sectionJoin").get(0).startsWith("[\"c1\",\"101\",\"\",\"s1\",\"1\",\"\""));
        // CourseInfo is already finishing while the success dialog is open; WillJoin finishes only
        // after "知道了" is pressed.
        assertTrue(info.isFinishing());
        press("知道了");
        assertTrue(willJoin.isFinishing());
        Intent area = nextStarted(willJoin);
        // The study area is opened with the joined course's id and name.
        assertStarted(StudyMainActivity.class, area);
        assertEquals("c1", area.getStringExtra("intentPutExtraNameCourseId"));
        assertEquals("七年级数学", area.getStringExtra("intentPutExtraNameCourseName"));
    }

    /** Only keys 1, 10, 11 and 12 are joins; 10 and 12 lead to paying, 1 waits for activation unless the role is 1. */
    @Test
    public void joinResults() throws Exception {
        // Role "2" makes key 1 answer with the wait-for-activation text rather than the plain
        // success seen in joinClassFromCourse.
        loginWithRole("2");
        data("[" + SECTIONS + join(1) + "]");
        WillJoin willJoin = willJoin();
        joinClass(willJoin, 0);
        answered("加入成功,待课程管理者激活");
        press("知道了");
        assertTrue(willJoin.isFinishing());
        // Under key 1, WillJoin closes without starting any other screen.
        assertNull(nextStarted(willJoin));

        data("[" + SECTIONS + join(10) + "]");
        // Each dialog button needs a join of its own, so WillJoin is opened again before every
        // branch.
        willJoin = willJoin();
        joinClass(willJoin, 0);
        answered("加入成功!你有10天可以试用,请及时付费!");
        press("进入课程");
        assertStarted(StudyMainActivity.class, nextStarted(willJoin));
        willJoin = willJoin();
        joinClass(willJoin, 0);
        answered("加入成功!你有10天可以试用,请及时付费!");
        press("去支付");
        Intent pay = nextStarted(willJoin);
        assertStarted(CoursePay.class, pay);
        assertEquals("c1", pay.getStringExtra("intentPutExtraNameCourseId"));

        // Key 12 asks whether to pay now: "否" closes WillJoin with nothing started, and "是" opens
        // CoursePay.
        data("[" + SECTIONS + join(12) + "]");
        willJoin = willJoin();
        joinClass(willJoin, 0);
        answered("该课程为付费课程,是否立即支付?");
        press("否");
        assertTrue(willJoin.isFinishing());
        assertNull(nextStarted(willJoin));
        willJoin = willJoin();
        joinClass(willJoin, 0);
        answered("该课程为付费课程,是否立即支付?");
        press("是");
        assertStarted(CoursePay.class, nextStarted(willJoin));

        // Key 2 is not one of the join keys, so the server's own text is shown and WillJoin stays
        // open for another try.
        data("[" + SECTIONS + join(2) + "]");
        willJoin = willJoin();
        joinClass(willJoin, 0);
        answered("该班级人数已满");
        press("知道了");
        assertFalse(willJoin.isFinishing());

        // The answers now hold no sectionJoin result. The row checked earlier is still checked, so
        // btnOk goes straight to the confirm dialog, and the join ends in "加入班级失败".
        data("[" + SECTIONS + "]");
        click(willJoin.findViewById(R.id.btnOk));
        press("是");
        answered("加入班级失败");
    }

    /** No class checked: "请选择一个班级"; a class with a password asks for it and sends it. */
    @Test
    public void chooseClassAndPassword() throws Exception {
        loginWithRole("1");
        data("[" + SECTIONS + join(11) + "]");
        WillJoin willJoin = willJoin();
        // With no row checked, btnOk only shows the choose-a-class prompt.
        click(willJoin.findViewById(R.id.btnOk));
        assertTrue(dialogText().contains("请选择一个班级"));
        press("知道了");
        tapRow(list(willJoin.getWindow().getDecorView()), 0);
        // A second tap on the same row unchecks it, so the prompt comes back.
        tapRow(list(willJoin.getWindow().getDecorView()), 0);
        click(willJoin.findViewById(R.id.btnOk));
        assertTrue(dialogText().contains("请选择一个班级"));
        press("知道了");

        // sec2 has passwordFlag 1, so the password dialog comes before the confirm dialog.
        tapRow(list(willJoin.getWindow().getDecorView()), 1);
        click(willJoin.findViewById(R.id.btnOk));
        assertTrue(dialogText(), dialogText().contains("请输入班级密码\n可向任课老师咨询密码!"));
        // Confirming an empty password shows a toast and keeps the password dialog open.
        press("确定");
        assertEquals("请输入班级密码", toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPassword)).setText(" 666 ");
        press("确定");
        assertTrue(dialogText().contains("确定要加入课程《七年级数学》下的班级二班?"));
        press("是");
        answered("加入成功");
        // The password typed as " 666 " is sent trimmed as "666", in the third argument.
        assertTrue(posted("client.sectionJoin").get(0).startsWith("[\"c1\",\"102\",\"666\",\"s1\""));

        // An empty id list leaves the list empty; willJoin still returns because it also waits for
        // the no-classes text.
        data("[" + COURSE + ",{'method':'client.sectionIdsOpenByCourseId','result':[]}]");
        assertEquals("", rows(willJoin().getWindow().getDecorView()));
    }

    /** The class with the typed number is found, with its course, and joined. */
    @Test
    public void joinClassByNumber() throws Exception {
        loginWithRole("1");
        // querySection answers with its own field names (iD, course_ID, section_Name,
        // section_Number). flag 1 marks a class that can be joined, since joinByNumberChecks gets
        // "该班级不存在" for flag 0.
        data("[{'method':'client.querySection','result':[{'iD':'sec1','course_ID':'c1','section_Name':'一班','section_Number':123,'flag':1}]},"
                + "{'method':'client.courseGetByIds','result':[{'id':'c1','courseName':'七年级数学'}]}" + join(11) + "]");
        FromSectionNumberJoin byNumber = start(FromSectionNumberJoin.class);
        // The padded " 123 " is trimmed and queried as the number 123, in the fourth of eleven
        // query slots.
        type(byNumber, R.id.etSectionNumber, " 123 ");
        click(byNumber.findViewById(R.id.btnOk));
        waitFor(() -> dialogText().contains("确定要加入课程《七年级数学》下的班级一班?"));
        assertEquals("[[null,null,null,123,null,null,null,null,null,null,null]]", posted("client.querySection").toString());
        // The course lookup takes the class's course_ID, then "s1".
        assertTrue(posted("client.courseGetByIds").get(0).startsWith("[[\"c1\"],\"s1\""));
        press("是");
        answered("加入成功");
        // Joining by number sends the typed number as the class number and an empty password.
        assertTrue(posted("client.sectionJoin").get(0).startsWith("[\"c1\",\"123\",\"\",\"s1\",\"1\""));
        press("知道了");
        assertTrue(byNumber.isFinishing());
        assertStarted(StudyMainActivity.class, nextStarted(byNumber));
    }

    /** The number's checks (one past the int range is no number), a class that is closed or missing, and a course that is gone. */
    @Test
    public void joinByNumberChecks() throws Exception {
        loginWithRole("1");
        FromSectionNumberJoin byNumber = start(FromSectionNumberJoin.class);
        // An empty field shows a toast and sends no query.
        click(byNumber.findViewById(R.id.btnOk));
        assertEquals("请输入班级号", toast());
        // Seventeen digits are rejected with a toast before any query is sent.
        type(byNumber, R.id.etSectionNumber, "12345678901234567");
        click(byNumber.findViewById(R.id.btnOk));
        assertEquals("请输入正确的班级号", toast());
        assertEquals(0, posted("client.querySection").size());
        type(byNumber, R.id.etSectionNumber, "4295025603");
        data("[{'method':'client.querySection','result':[]}]");
        // An empty query result answers "该班级不存在".
        click(byNumber.findViewById(R.id.btnOk));
        waitFor(() -> dialogText().contains("该班级不存在"));
        press("知道了");
        assertEquals("[[null,null,null,0,null,null,null,null,null,null,null]]", posted("client.querySection").toString());

        type(byNumber, R.id.etSectionNumber, "123");
        // A class with flag 0 and a result with no class both give the same missing-class dialog.
        for (String section : new String[]{"{'iD':'sec1','course_ID':'c1','flag':0}", ""}) {
            data("[{'method':'client.querySection','result':[" + section + "]}]");
            click(byNumber.findViewById(R.id.btnOk));
            waitFor(() -> dialogText().contains("该班级不存在"));
            press("知道了");
        }
        // A class is found but the course lookup comes back empty, so the course-missing dialog
        // shows and no join is sent.
        data("[{'method':'client.querySection','result':[{'iD':'sec1','course_ID':'c1','flag':1}]},{'method':'client.courseGetByIds','result':[]}]");
        click(byNumber.findViewById(R.id.btnOk));
        waitFor(() -> dialogText().contains("该课程不存在"));
        assertEquals(0, posted("client.sectionJoin").size());
    }
}
