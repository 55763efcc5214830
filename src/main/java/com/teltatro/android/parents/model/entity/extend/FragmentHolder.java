/*
 * Holds one tab's button, its normal and pressed drawable ids, its title and a login-requirement
 * code, plus pressed and added flags.
 */
package com.teltatro.android.parents.model.entity.extend;

import android.support.annotation.DrawableRes;
import android.widget.ImageButton;

public class FragmentHolder {
    public ImageButton btn;
    @DrawableRes
    public int btnNormalPic;
    public int btnPressedPic;
    public String title;
    public int mustLoginCode;
    /**
     * Both flags start false, and the constructor never sets them.
     */
    public boolean isPressed = false;
    public boolean isAdd = false;

    public FragmentHolder(ImageButton btn, @DrawableRes int btnNormalPic, @DrawableRes int btnPressedPic, String title, int mustLoginCode) {
        this.btn = btn;
        this.btnNormalPic = btnNormalPic;
        this.btnPressedPic = btnPressedPic;
        this.title = title;
        this.mustLoginCode = mustLoginCode;
    }
}
