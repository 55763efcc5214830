/*
 * Item click listener that passes a click to onSingleItemClick only when at least timeInterval
 * milliseconds (1000 by default) have passed since the previous click on this listener, passed on
 * or not.
 */
package com.teltatro.android.parents.handler;

import android.view.View;
import android.widget.AdapterView;

/**
 * 单击事件防止触发重复点击功能
 */
public abstract class OnSingleItemClickListener implements
        AdapterView.OnItemClickListener {

    /**
     * 时间间隔(毫秒)
     */
    private int timeInterval = 1000;
    /**
     * 保存第一次单击的时间
     */
    private long initTimeMillis = System.currentTimeMillis();

    private int clickCount = 0;

    /**
     * Static, so clicks on every instance of this class are serialized on one lock, while the
     * timing stays per instance.
     */
    private static final Object oneSync = new Object();

    public OnSingleItemClickListener() {

    }

    public OnSingleItemClickListener(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        synchronized (oneSync) {
            long currentTimeMillis = System.currentTimeMillis();
            if (clickCount == 0) {
                clickCount++;
                initTimeMillis = currentTimeMillis;
                onSingleItemClick(parent, view, position, id);
            } else {
                if (currentTimeMillis - initTimeMillis >= timeInterval) {
                    initTimeMillis = currentTimeMillis;
                    onSingleItemClick(parent, view, position, id);
                } else {
                    // A suppressed click still restarts the wait: with 1000 ms, clicks at 0, 700
                    // and 1500 fire only at 0, because 1500 is only 800 after 700.
                    initTimeMillis = currentTimeMillis;
                }
            }
        }
    }

    /**
     * 需实现的单击方法
     */
    public abstract void onSingleItemClick(AdapterView<?> parent, View view,
            int position, long id);

}
