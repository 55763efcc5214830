/*
 * Wraps a list of views with a copy of the last view in front and the first view at the end, the
 * layout used for wrap-around paging. For A, B, C it holds C, A, B, C, A, and each page maps
 * straight to that list.
 */
package com.teltatro.android.parents.widget.pcxviewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> mViews = new ArrayList<>();

    public ViewPagerAdapter(List<View> oViews) {
        if (null != oViews && oViews.size() > 0) {
            int count = oViews.size();
            // The first and last views end up in two slots each, as the same View object.
            mViews.add(oViews.get(count - 1));
            for (View temp : oViews) {
                mViews.add(temp);
            }
            mViews.add(oViews.get(0));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(mViews.get(position));
    }

    @Override
    public int getCount() {
        // An empty or null input list gives zero pages.
        return (null != mViews) ? mViews.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View can have only one parent, and a view held in two slots may still be attached
        // elsewhere, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
