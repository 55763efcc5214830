/*
 * Tests the profile screen reached from the 我的 menu, including its education list dialog and the
 * three-wheel area dialog, up to the posted usersInfoEdit body. One test changes every field and
 * checks the exact JSON sent. The other starts with a profile that has no education or area, then
 * checks the input messages, the picker's refusal to close without a choice, the first-entry area
 * default, and a refused save.
 */
package com.teltatro.android.parents.my;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.my.MyIndex;
import com.teltatro.android.parents.activity.my.MyInfo;
import com.teltatro.android.parents.widget.cascade.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** Edit the profile, with the education and area pickers. */
public class MyInfoTest extends MyJobTest {

    private static ListView educationList() {
        // The education choices are the list inside the newest dialog's window.
        return list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The province, city and district wheels of the area picker. */
    private static WheelView wheel(int index) {
        // From the dialog's custom frame, the code goes down through first children until the
        // first child is a WheelView. Each level above must be a ViewGroup, and the wheels are
        // then siblings, with index 0, 1 and 2 for province, city and district.
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        while (!(root.getChildAt(0) instanceof WheelView)) {
            root = (ViewGroup) root.getChildAt(0);
        }
        return (WheelView) root.getChildAt(index);
    }

    @Test
    public void editProfileWithPickers() throws Exception {
        given(PROFILE, reply("usersInfoEdit", "true"));
        MyIndex my = openMyIndex();
        clickMenu(my, "个人资料");
        Intent next = nextStarted(my.getActivity());
        assertEquals(MyInfo.class.getName(), next.getComponent().getClassName());
        MyInfo info = start(MyInfo.class, next);
        // The profile loads asynchronously, and the screen text lists each label followed by its
        // value.
        waitFor(() -> screen(info).contains("王家长\nQQ号码\n12345\n学历\n高中\n地区\n浙江省杭州市西湖区\n"));

        click(info.findViewById(R.id.linearEducation));
        shows("选择学历\n初中\n高中\n大学\n");
        // Row 2 is posted as education 2, so the stored value is the row position.
        tapRow(educationList(), 2);
        ok();
        // the area picker starts at the current area
        click(info.findViewById(R.id.linearArea));
        // Confirming the area dialog without moving a wheel keeps the current area.
        ok();
        assertEquals("浙江省杭州市西湖区", ((TextView) info.findViewById(R.id.tvArea)).getText().toString());
        click(info.findViewById(R.id.linearArea));
        // Wheel positions 2, 1 and 0 produce the area string checked in the post below.
        wheel(0).setCurrentItem(2);
        wheel(1).setCurrentItem(1);
        wheel(2).setCurrentItem(0);
        ok();
        // The padded name is trimmed before it is sent.
        type(info, R.id.etFullName, " 王大明 ");
        int loads = posted("client.usersByIds").size();
        click(info.findViewById(R.id.btnOk));
        shows("保存信息成功");
        String sent = posted("client.usersInfoEdit").get(0);
        // The post must keep this exact field order, and faceImg is empty as in PARENT.
        assertTrue(sent, sent.startsWith("[{\"id\":\"p1\",\"area\":\"广东省深圳市福田区\",\"education\":2,\"mPhone\":\"13800000000\","
                + "\"number\":\"100001\",\"qq\":\"12345\",\"email\":\"wang@example.com\",\"faceImg\":\"\",\"fullName\":\"王大明\"}"));
        // the 我的 tab reads the profile again
        waitFor(() -> posted("client.usersByIds").size() == loads + 2);
        ok();
        assertTrue(info.isFinishing());
    }

    @Test
    public void profileInputChecksAndFailedSave() throws Exception {
        // Removing the education and area from PARENT leaves both unset on the screen.
        given(reply("usersByIds", "[" + PARENT.replace("'education':1,'area':'浙江省杭州市西湖区',", "") + "]"), reply("usersInfoEdit", "false"));
        login("p1", "s1");
        MyInfo info = start(MyInfo.class);
        waitFor(() -> screen(info).contains("12345"));
        // A name of only a space counts as empty.
        type(info, R.id.etFullName, " ");
        click(info.findViewById(R.id.btnOk));
        assertEquals("请输入真实姓名", toast());
        type(info, R.id.etFullName, "王家长");
        type(info, R.id.etQQNumber, "");
        click(info.findViewById(R.id.btnOk));
        assertEquals("请输入QQ号码", toast());
        type(info, R.id.etQQNumber, "12345");
        click(info.findViewById(R.id.btnOk));
        assertEquals("请选择学历", toast());
        // All three rejections happened before any save was posted.
        assertTrue(posted("client.usersInfoEdit").isEmpty());

        // the picker wants a choice before it closes
        click(info.findViewById(R.id.linearEducation));
        Dialog picker = ShadowDialog.getLatestDialog();
        ok();
        assertEquals("请选择学历", toast());
        assertTrue(picker.isShowing());
        // Row 0 is chosen here and is posted as education 0.
        tapRow(educationList(), 0);
        ok();
        assertFalse(picker.isShowing());
        // no area yet: the picker starts at the first province, city and district
        click(info.findViewById(R.id.linearArea));
        ok();
        click(info.findViewById(R.id.btnOk));
        shows("保存信息失败");
        assertTrue(posted("client.usersInfoEdit").get(0).contains("\"area\":\"北京市北京市东城区\",\"education\":0"));
        ok();
        assertFalse(info.isFinishing());
    }
}
