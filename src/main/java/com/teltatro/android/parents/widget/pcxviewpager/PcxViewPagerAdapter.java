/*
 * Shows an endlessly scrolling image carousel. It reports Integer.MAX_VALUE pages and maps each
 * position to an image by taking the position modulo the image count. The pager starts far into
 * that range, so the user can swipe both ways. The adapter also listens to its own page changes
 * and moves the highlighted dot in the indicator row. The constructor does all setup in order: it
 * builds the image views, attaches itself to the pager, builds the dots and then jumps to the
 * start page.
 */
package com.teltatro.android.parents.widget.pcxviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltatro.android.parents.R;

public class PcxViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private int viewPagerCurrentIndex = 0;
    private int hotCurrentIndex = 0;
    private int[] mPics;
    private ViewPager mViewPager;
    private Context mContext;
    private ImageView[] mImageViews;
    private LinearLayout.LayoutParams mParams;
    private ImageView[] dots;
    private LinearLayout mHotLine;
    /**
     * Number of real images, capped at 1000; it is the divisor in every position-to-image mapping.
     */
    private int mCount;

    public PcxViewPagerAdapter(Context context, ViewPager viewPager, LinearLayout hotLine, int[] pics) {
        this.mHotLine = hotLine;
        this.mPics = pics;
        this.mViewPager = viewPager;
        this.mContext = context;
        this.mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCount = mPics.length;
        mImageViews = new ImageView[mCount];
        dots = new ImageView[mCount];
        // The cap limits only how many images and dots are built; both arrays keep the full
        // length.
        if (mCount > 1000) {
            mCount = 1000;
        }
        for (int i = 0; i < mCount; i++) {
            initAddImage(i);
        }
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
        initDots();
        int baseNumber = 99;
        // Example: with 3 images the pager starts at 297, which is 0 modulo 3, so the first image
        // shows and 297 pages lie to its left.
        mViewPager.setCurrentItem(mCount * baseNumber);
    }

    private void initAddImage(int index) {
        mImageViews[index] = newImage(index);
    }

    private ImageView newImage(int index) {
        int picUrl = mPics[index];
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(mParams);
        iv.setImageResource(picUrl);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: position 298 with 3 images maps to image 1.
        View view = mImageViews[position % mCount];
        //如果View已经在另一个位置显示，则为当前位置新建一个View，否则会抛出IllegalStateException
        if (view.getParent() != null) {
            // The fresh copy is not stored in mImageViews; destroyItem only removes it from the
            // container.
            view = newImage(position % mCount);
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public int getCount() {
        // The real page count is mCount; this large value only makes scrolling appear endless.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
        viewPagerCurrentIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initDots() {
        ViewGroup.LayoutParams mHotParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dot shares this one params object, sized 100 by 10 pixels.
        mHotParams.width = 100;
        mHotParams.height = 10;

        for (int i = 0; i < mCount; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(R.drawable.hot_normal);
            iv.setPadding(8, 8, 8, 8);
            iv.setLayoutParams(mHotParams);
            iv.setTag(i);
            dots[i] = iv;
            mHotLine.addView(iv, i);
        }
        hotCurrentIndex = 0;
        // The first dot starts highlighted to match the start page, which is a multiple of mCount.
        dots[hotCurrentIndex].setImageResource(R.drawable.hot_current);
    }

    private void setCurDot(int positon) {
        // Resets the previous dot before highlighting the dot at position modulo mCount, so only
        // one dot is current.
        dots[hotCurrentIndex].setImageResource(R.drawable.hot_normal);
        hotCurrentIndex = positon % mCount;
        dots[hotCurrentIndex].setImageResource(R.drawable.hot_current);
    }
}
