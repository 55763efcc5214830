package com.teltatro.android.parents.handler;

/**
 * 页面空白也单击事件
 */
public interface ContentViewEmptyHandler {

    /**
     * 信息提示页面被单击
     */
    public void onClick();

}
