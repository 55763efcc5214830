/*
 * Inflates a layout holding a ViewPager and an indicator row of dots. It hands both to a new
 * PcxViewPagerAdapter each time a set of image resources is given, and that adapter fills the
 * pager and the dots.
 */
package com.teltatro.android.parents.widget.pcxviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltatro.android.parents.R;

public class PcxViewPager extends RelativeLayout {

    private ViewPager mViewPager;
    private PcxViewPagerAdapter mAdapter;
    private Context mContext;
    private LinearLayout mHotLine;
    RelativeLayout.LayoutParams hotLayoutParams;

    public PcxViewPager(Context context) {
        this(context, null);
    }

    public PcxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.pcx_view_pager, this);
        mViewPager = (ViewPager) view.findViewById(R.id.homeviewpager);
        mContext = context;
        mHotLine = (LinearLayout) view.findViewById(R.id.lineHomeHot);
        // Kept so the second setPics can change the indicator row's bottom margin later.
        hotLayoutParams = (RelativeLayout.LayoutParams) mHotLine.getLayoutParams();
    }

    public void setPics(int[] pics) {
        // The adapter adds its own dots and pages, so both containers are cleared first to keep
        // items from an earlier call from staying next to the new ones.
        mHotLine.removeAllViews();
        mViewPager.removeAllViews();
        mAdapter = new PcxViewPagerAdapter(mContext, mViewPager, mHotLine, pics);
    }

    public void setPics(int[] pics, int hotBottomMargin) {
        mHotLine.removeAllViews();
        mViewPager.removeAllViews();
        mAdapter = new PcxViewPagerAdapter(mContext, mViewPager, mHotLine, pics);
        // The margin is in pixels, as LayoutParams margins are.
        hotLayoutParams.bottomMargin = hotBottomMargin;
        mHotLine.setLayoutParams(hotLayoutParams);
    }


}
