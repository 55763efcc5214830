/*
 * Click listener that passes a click to onSingleClick only when at least timeInterval milliseconds
 * (600 by default) have passed since the previous click, whether or not that one was passed on.
 */
package com.teltatro.android.parents.handler;

import android.view.View;

/**
 * 单击事件防止触发重复点击功能
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    /**
     * 时间间隔(毫秒)
     */
    private int timeInterval = 600;
    /**
     * 保存第一次单击的时间
     */
    private long initTimeMillis = System.currentTimeMillis();

    /**
     * Only marks the first click, which always goes through; it stays at 1 afterwards.
     */
    private int clickCount = 0;

    private static final Object oneSync = new Object();

    public OnSingleClickListener() {

    }

    public OnSingleClickListener(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * 单击事件触发方法
     * @param view
     */
    @Override
    public void onClick(View view) {
        synchronized (oneSync) {
            long currentTimeMillis = System.currentTimeMillis();
            if (clickCount == 0) {
                clickCount++;
                initTimeMillis = currentTimeMillis;
                onSingleClick(view);
            } else {
                if (currentTimeMillis - initTimeMillis >= timeInterval) {
                    initTimeMillis = currentTimeMillis;
                    onSingleClick(view);
                } else {
                    // Suppressed clicks also move the timestamp, so tapping faster than the
                    // interval keeps suppressing: with 600 ms, clicks at 0, 300 and 800 fire only
                    // at 0.
                    initTimeMillis = currentTimeMillis;
                }
            }
        }
    }

    /**
     * 需实现的单击方法
     * @param view
     */
    public abstract void onSingleClick(View view);

}
