/*
 * A ScrollView that reports whether it sits at its top or bottom edge, which PullToRefreshLayout
 * checks before starting a pull.
 */
package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 放在PullToRefreshLayout中的ScrollView：滚到顶部时可下拉刷新，滚到底部时可上拉加载
 */
public class PullableScrollView extends ScrollView {

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	public boolean canPullUp() {
		// With no child an up-pull is always allowed. Otherwise, for a 1500 px child in an 800 px
		// view, the bottom is scrollY ≥ 700.
		return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
