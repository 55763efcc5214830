/*
 * Extends the tab holder with a typed study-center fragment.
 */
package com.teltatro.android.parents.model.entity.extend;

import android.support.annotation.DrawableRes;
import android.widget.ImageButton;

import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;

public class StudyCenterFragmentHolder<T extends StudyMainActivityFragment> extends FragmentHolder {
    public T fragment;

    /**
     * The fragment comes before the title here, while the superclass constructor receives the
     * title last.
     */
    public StudyCenterFragmentHolder(ImageButton btn, @DrawableRes int btnNormalPic, @DrawableRes int btnPressedPic, T fragment, String title, int mustLoginCode) {
        super(btn, btnNormalPic, btnPressedPic, title, mustLoginCode);
        this.fragment = fragment;
    }
}
