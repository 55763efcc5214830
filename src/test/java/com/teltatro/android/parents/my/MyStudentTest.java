/*
 * Tests the 我的学生 list and the screen for linking a student. The list tests switch or unlink the
 * current bound student through a row's dialog, then check the posts and the stored login. They
 * also cover an empty list reloaded by a push notification and refused replies. The link tests
 * cover input checks, the lookup by mobile, email or number, finding oneself or nobody, and a send
 * that is accepted or refused.
 */
package com.teltatro.android.parents.my;

import android.content.Intent;
import android.widget.ListView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.my.AddMyStudent;
import com.teltatro.android.parents.activity.my.MyIndex;
import com.teltatro.android.parents.activity.my.MyStudent;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.widget.checkimage.CheckImage;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;

import static org.junit.Assert.*;

/** My students, and linking a student. */
public class MyStudentTest extends MyJobTest {
    /**
     * There are two linked students, with education 1 and 0 shown as 高中 and 初中.
     */
    private static final String STUDENTS = reply("queryParentStudent", "[{'student':{'id':'s1','userName':'xiaoming',"
            + "'fullName':'王小明','education':1}},{'student':{'id':'s2','userName':'xiaohong','fullName':'王小红','education':0}}]");
    /**
     * These are the account field and the verification message field of AddMyStudent, in the order
     * the values are given.
     */
    private static final int[] FIELDS = {R.id.etUserName, R.id.etVerificationInfo};

    private static String current() {
        // This is the id of the bound student kept in the stored login.
        return Util.readCurrentBindStudentsInfo(Util.readParentsLoginInfo()).userId;
    }

    private static boolean checked(ListView list, int row) {
        // getChildAt reads a laid-out row, so the list must already be drawn.
        return ((CheckImage) list.getChildAt(row).findViewById(R.id.ivCheckImage)).isChecked;
    }

    @Test
    public void myStudentsSwitchUnlinkAndAdd() throws Exception {
        // Only s2 has a usersByUserIdSectionId entry, the one needed after switching to s2.
        given(PROFILE, STUDENTS, reply("mobileClientParentSwitchToStudentUserID", "true"), reply("unLinkParentStudentRelation", "true"),
                "{'method':'client.usersByUserIdSectionId','params':['s2'],'result':{'userId':'s2','fullName':'王小红','roleId':'1'}}");
        MyIndex my = openMyIndex();
        clickMenu(my, "我的学生");
        MyStudent screen = start(MyStudent.class, nextStarted(my.getActivity()));
        waitFor(() -> screen(screen).contains("王小明\nxiaoming\n高中\n王小红\nxiaohong\n初中\n"));
        ListView list = list(screen.getWindow().getDecorView());
        // s1, bound at login, starts as the checked row.
        assertTrue(checked(list, 0) && !checked(list, 1));

        tapRow(list, 1);
        // A student who is not current offers the switch option.
        assertEquals("设为当前学生\n解除关联\n取消\n", dialogText());
        tapInDialog("设为当前学生");
        shows("切换成功");
        assertTrue(posted("client.mobileClientParentSwitchToStudentUserID").get(0).startsWith("[\"p1\",\"s2\","));
        // The switch is also written to the stored login.
        assertEquals("s2", current());
        assertTrue(!checked(list, 0) && checked(list, 1));

        tapRow(list, 1);
        // The current student has no switch option.
        assertEquals("解除关联\n取消\n", dialogText());
        tapInDialog("解除关联");
        shows("确定要解除与王小红的关联?");
        ok();
        shows("解除关联成功");
        assertTrue(posted("client.unLinkParentStudentRelation").get(0).startsWith("[\"p1\",\"s2\","));
        // Unlinking the current student clears the stored bound student.
        assertNull(Util.readCurrentBindStudentsInfo(Util.readParentsLoginInfo()));
        // A second queryParentStudent post shows the list was reloaded.
        waitFor(() -> posted("client.queryParentStudent").size() == 2);

        click(screen.findViewById(R.id.tvAddItemDetails));
        assertEquals(AddMyStudent.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** No students yet; the student accepting the link (push) reloads the list; refused switch and unlink. */
    @Test
    public void myStudentsEmptyPushAndRefusals() throws Exception {
        login("p1", "s1");
        given(reply("queryParentStudent", "[]"));
        MyStudent screen = start(MyStudent.class);
        waitFor(() -> screen(screen).contains("您还没有关联学生,点击右上角添加"));

        given(STUDENTS, reply("mobileClientParentSwitchToStudentUserID", "false"), reply("unLinkParentStudentRelation", "false"));
        // A push of message type 4 makes the screen reload, now with the newly primed students.
        // The quote replacement turns the text into JSON.
        XGPushManager.deliverShowedNotification(screen, "{'messageType':4}".replace('\'', '"'));
        waitFor(() -> screen(screen).contains("王小明\nxiaoming\n高中\n王小红\n"));
        ListView list = list(screen.getWindow().getDecorView());
        tapRow(list, 1);
        tapInDialog("设为当前学生");
        shows("切换学生失败");
        // A refused switch fetches no student details.
        assertTrue(posted("client.usersByUserIdSectionId").isEmpty());
        ok();
        tapRow(list, 0);
        tapInDialog("解除关联");
        // Unlinking asks for confirmation first, and ok confirms it.
        ok();
        shows("解除关联失败");
        // After both refusals the bound student is still s1.
        assertEquals("s1", current());
    }

    @Test
    public void linkStudentByMobile() throws Exception {
        login("p1", "s1");
        given(STUDENTS, "{'method':'client.usersByMPhone','params':['13900000001'],'result':{'id':'s3','fullName':'王小刚'}}",
                reply("parentSendLinkToChildrenMessage", "true"));
        MyStudent students = start(MyStudent.class);
        click(students.findViewById(R.id.tvAddItemDetails));
        AddMyStudent screen = start(AddMyStudent.class, nextStarted(students));
        // The padded number is trimmed, looked up by usersByMPhone as s3, and the message is sent
        // to s3.
        answer(screen, R.id.btnOk, FIELDS, " 13900000001 ", "我是王小刚的爸爸");
        assertTrue(posted("client.parentSendLinkToChildrenMessage").get(0).startsWith("[\"p1\",\"s3\",\"我是王小刚的爸爸\","));
        shows("发送验证信息成功,请等待对方同意");
        ok();
        assertTrue(screen.isFinishing());
    }

    /** Input checks; email and number lookups; oneself, nobody found, a refused send. */
    @Test
    public void linkStudentChecksAndLookups() throws Exception {
        login("p1", "s1");
        given("{'method':'client.usersByEmail','params':['wang@example.com'],'result':{'id':'p1'}}",
                reply("usersByEmail", "{'id':'s4'}"), reply("parentSendLinkToChildrenMessage", "false"));
        AddMyStudent screen = start(AddMyStudent.class);
        assertEquals("请输入学生账号", answer(screen, R.id.btnOk, FIELDS, " ", "你好"));
        // Text that is not a mobile number, an email or a numeric ID is rejected.
        assertEquals("请输入正确的手机号码或邮箱地址或用户ID", answer(screen, R.id.btnOk, FIELDS, "xiaogang", "你好"));
        assertEquals("请输入验证信息", answer(screen, R.id.btnOk, FIELDS, "100002", ""));
        // Every input check runs before any lookup.
        assertTrue(posted("client.getByNumber").isEmpty());

        // A numeric account is looked up by getByNumber, and with no entry for that method nobody
        // is found.
        assertTrue(answer(screen, R.id.btnOk, FIELDS, "100002", "你好").contains("无此用户"));
        assertTrue(posted("client.getByNumber").get(0).startsWith("[\"100002\","));
        ok();
        // Finding one's own account stops before any send.
        assertTrue(answer(screen, R.id.btnOk, FIELDS, "wang@example.com", "你好").contains("你不能给自己发送验证信息"));
        ok();
        assertTrue(answer(screen, R.id.btnOk, FIELDS, "gang@example.com", "你好").contains("发送验证信息失败"));
        assertEquals(1, posted("client.parentSendLinkToChildrenMessage").size());
        // Number and email accounts never use the mobile lookup.
        assertTrue(posted("client.usersByMPhone").isEmpty());
        ok();
        assertFalse(screen.isFinishing());
    }
}
