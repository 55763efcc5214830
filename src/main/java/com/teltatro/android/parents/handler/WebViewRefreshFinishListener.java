package com.teltatro.android.parents.handler;

/**
 * 刷新或加载更多完成后事件
 */
public interface WebViewRefreshFinishListener {

    /**
     * 刷新完成
     * @param pagerIndex 当前页数
     */
    public void onRefresh(final int pagerIndex);

    /**
     * 加载更多完成
     * @param pagerIndex 当前页数
     */
    public void onLoadMore(final int pagerIndex);
}
