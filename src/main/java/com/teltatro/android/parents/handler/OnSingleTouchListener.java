/*
 * Touch listener that passes an event to onSingleTouch only when at least timeInterval
 * milliseconds (600 by default) have passed since the previous event; the gap is measured for
 * every MotionEvent, so events arriving within the interval of the one before are dropped.
 */
package com.teltatro.android.parents.handler;

import android.view.MotionEvent;
import android.view.View;

/**
 * touch事件防止触发重复操作功能
 */
public abstract class OnSingleTouchListener implements View.OnTouchListener {

    /**
     * 时间间隔(毫秒)
     */
    private int timeInterval = 600;
    /**
     * 保存第一次单击的时间
     */
    private long initTimeMillis = System.currentTimeMillis();
    private int clickCount = 0;

    private static final Object oneSync = new Object();

    public OnSingleTouchListener() {
    }

    public OnSingleTouchListener(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (oneSync) {
            long currentTimeMillis = System.currentTimeMillis();
            if (clickCount == 0) {
                clickCount++;
                initTimeMillis = currentTimeMillis;
                onSingleTouch(v, event);
            } else {
                if (currentTimeMillis - initTimeMillis >= timeInterval) {
                    initTimeMillis = currentTimeMillis;
                    onSingleTouch(v, event);
                } else {
                    // Dropped events reset the timestamp too, so a steady stream of events closer
                    // together than the interval never reaches onSingleTouch after the first.
                    initTimeMillis = currentTimeMillis;
                }
            }
        }
        // Returns false so the event is not consumed here and the view's own touch and click
        // handling still runs.
        return false;
    }

    /**
     * 触发事件监听给封装的
     * 
     * @param v
     *            View
     * @param event
     *            MotionEvent
     */
    public abstract void onSingleTouch(View v, MotionEvent event);
}
