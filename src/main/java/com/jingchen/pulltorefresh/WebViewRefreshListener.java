/*
 * Turns the pull-to-refresh layout's refresh and load-more callbacks into calls on the stored
 * finish listener. Each call goes through a new Handler posted with zero delay, so the listener
 * runs on a later pass of the message loop rather than inside the layout's callback.
 */
package com.jingchen.pulltorefresh;

import android.os.Handler;
import android.os.Message;

import com.teltatro.android.parents.handler.WebViewRefreshFinishListener;

/**
 * Forwards pull-to-refresh events to a WebViewRefreshFinishListener.
 */
public class WebViewRefreshListener implements PullToRefreshLayout.OnRefreshListener {
	
	WebViewRefreshFinishListener mWebViewRefreshFinishListener = null ;
	
	public WebViewRefreshListener(WebViewRefreshFinishListener finishListener){
		mWebViewRefreshFinishListener = finishListener ;
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mWebViewRefreshFinishListener.onRefresh(1) ;
				
			}
		}.sendEmptyMessageDelayed(0, 0);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mWebViewRefreshFinishListener.onLoadMore(2) ;
			}
		}.sendEmptyMessageDelayed(0, 0);
	}
}
