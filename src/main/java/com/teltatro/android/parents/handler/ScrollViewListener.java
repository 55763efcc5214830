package com.teltatro.android.parents.handler;

import com.teltatro.android.parents.widget.pulltorefreshscrollview.PullToRefreshScrollView;

/**
 * 添加对pullToRefreshScrollView的滚动监听
 */
public interface ScrollViewListener {
    
    /**
     * scroll滚动
     * @param scrollView PullToRefreshScrollView对象
     * @param x 滚动到点x
     * @param y 滚动到点y
     * @param oldx 原点x
     * @param oldy 原点y
     */
    public void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy);
}
