package com.teltatro.android.parents.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.teltatro.android.parents.handler.SelectingAreaHandler;
import com.teltatro.android.parents.widget.selectingarea.SelectingArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 地区选择：确定后得到选中的省、市、区连成的一个字符串（数据为assets/area中的示例数据）
 */
@RunWith(RobolectricTestRunner.class)
public class SelectingAreaTest {

    private String result;

    private String pickAndConfirm(String currentArea) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SelectingArea(activity, currentArea, new SelectingAreaHandler() {
            @Override
            public void onOk(String areaName) {
                result = areaName;
            }
        }).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void currentAreaIsPreselectedAndReturnedAsOneString() {
        assertEquals("浙江省杭州市西湖区", pickAndConfirm("浙江省杭州市西湖区"));
    }

    @Test
    public void emptyAreaPicksFirstProvinceCityAndDistrict() {
        assertEquals("北京市北京市东城区", pickAndConfirm(""));
    }
}
