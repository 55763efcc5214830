/*
 * Robolectric tests for the parent's 我的 area: the profile header filled from a client.usersByIds
 * reply and reloaded by a pull gesture, the menu links that stay enabled when no profile arrives,
 * the bound student's institutes, and the about page. Each test sets canned replies with given or
 * reply, opens a screen, and then checks the rendered text, the activities started and the
 * requests recorded by posted.
 */
package com.teltatro.android.parents.my;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.my.AboutUs;
import com.teltatro.android.parents.activity.my.MyIndex;
import com.teltatro.android.parents.activity.my.MyInstitute;
import com.teltatro.android.parents.model.entity.extend.MyInfoMenu;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile, the institutes and about us. */
public class ProfileTest extends MyJobTest {

    /** The 我的 tab shows the parent from usersByIds, and a pull down loads it again. */
    @Test
    public void profileShowsTheParentAndRefreshesOnPull() throws Exception {
        given(PROFILE);
        MyIndex my = openMyIndex();
        String shown = texts(my.getView());
        // The labels and values are joined by newlines in the order ID, name, phone, email, so
        // this single contains check fixes both the values and their order.
        assertTrue(shown, shown.contains("用户ID：100001\n姓名：王家长\n手机号码：13800000000\n邮箱地址：wang@example.com\n"));
        // The first recorded request begins with a one-element array holding p1.
        assertTrue(posted("client.usersByIds").get(0).startsWith("[[\"p1\"],"));

        // Swapping the name in the canned parent makes the reply to the second load tell apart
        // from the first.
        given(reply("usersByIds", "[" + PARENT.replace("王家长", "王爸爸") + "]"));
        // Dragging the pull-to-refresh layout triggers the reload; waitFor then polls because the
        // new name shows only after the reply is handled.
        drag(my.getView().findViewById(R.id.pullToRefreshLayout), 10, 700);
        waitFor(() -> texts(my.getView()).contains("姓名：王爸爸"));
        // Exactly two requests show that the pull issued one new call.
        assertEquals(2, posted("client.usersByIds").size());
    }

    /** When the profile can't be read, the fields stay empty and only about/version/logout stay links. */
    @Test
    public void profileNotReadLeavesOnlyCommonLinks() throws Exception {
        // No given call here, so the profile request has no reply to fill the fields.
        MyIndex my = openMyIndex();
        String shown = texts(my.getView());
        assertTrue(shown, shown.contains("用户ID：\n姓名：\n手机号码：\n邮箱地址：\n"));
        ListView list = list(my.getView());
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Disabled rows are skipped, so the string holds only items a tap can open, each
            // followed by a space.
            if (list.getAdapter().isEnabled(i)) {
                links.append(((MyInfoMenu) list.getItemAtPosition(i)).name).append(' ');
            }
        }
        assertEquals("关于我们 检查新版本 退出登录 ", links.toString());
    }

    /** The bound student's institutes (ids, then the institutes); none gives the empty text. */
    @Test
    public void myInstitutesListsTheStudentsInstitutes() throws Exception {
        login("p1", "s1");
        given(reply("instituteIdsMyList", "['i1','i2']"),
                "{'method':'client.instituteByIds','params':[['i1','i2']],'result':[{'id':'i1','name':'第一中学'},{'id':'i2','name':'实验中学'}]}");
        MyInstitute institutes = start(MyInstitute.class);
        waitFor(() -> screen(institutes).contains("第一中学\n实验中学\n"));
        // The student id s1 is the first argument of the institute-id request.
        assertTrue(posted("client.instituteIdsMyList").get(0).startsWith("[\"s1\","));

        // With an empty id list the screen shows its empty text, and the size check below confirms
        // that no second instituteByIds request was made.
        given(reply("instituteIdsMyList", "[]"));
        MyInstitute none = start(MyInstitute.class);
        waitFor(() -> screen(none).contains("您还没有加入任何学院"));
        assertTrue(posted("client.instituteByIds").size() == 1);
    }

    /** 关于我们 opens AboutUs, which loads the about page fresh. */
    @Test
    public void aboutUsLoadsItsPage() throws Exception {
        MyIndex my = openMyIndex();
        clickMenu(my, "关于我们");
        Intent next = nextStarted(my.getActivity());
        assertEquals(AboutUs.class.getName(), next.getComponent().getClassName());
        AboutUs about = start(AboutUs.class, next);
        assertTrue(screen(about).contains("关于我们"));
        WebView web = (WebView) about.findViewById(R.id.pxcWebViewMain);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix up to frt= is compared, so the parameter's value does not affect the
        // check.
        assertTrue(url, url.startsWith("http://www.company.example/app/student/aboutUs.html?frt="));
        // The activity stays open after loading its page.
        assertFalse(about.isFinishing());
    }
}
