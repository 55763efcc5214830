/*
 * Sets the orange checked or unchecked drawable on an ImageView, so both states of a selection
 * mark come from one place.
 */
package com.teltatro.android.parents.common;

import android.widget.ImageView;

import com.teltatro.android.parents.R;

/**
 * 图片控件的显示
 */
public class ImageUtil {

    /**
     * 显示橙色打勾（选中）
     */
    public static void setOrangeCheckedImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_orange_checked);
    }

    /**
     * 显示橙色未打勾（未选中）
     */
    public static void setOrangeNoCheckedImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_orange_no_checked);
    }
}
