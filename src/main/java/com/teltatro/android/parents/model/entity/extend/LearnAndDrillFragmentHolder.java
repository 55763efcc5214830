/*
 * Extends the tab holder with a typed fragment from the learn-and-drill screen.
 */
package com.teltatro.android.parents.model.entity.extend;

import android.support.annotation.DrawableRes;
import android.widget.ImageButton;

import com.teltatro.android.parents.base.fragment.LearnAndDrillMainActivityFragment;

public class LearnAndDrillFragmentHolder<T extends LearnAndDrillMainActivityFragment> extends FragmentHolder {
    public T fragment;

    /**
     * Takes the fragment before the title, unlike the superclass constructor, which receives the
     * title last.
     */
    public LearnAndDrillFragmentHolder(ImageButton btn, @DrawableRes int btnNormalPic, @DrawableRes int btnPressedPic, T fragment, String title, int mustLoginCode) {
        super(btn, btnNormalPic, btnPressedPic, title, mustLoginCode);
        this.fragment = fragment;
    }
}
