package com.teltatro.android.parents.handler;

/**
 * 区域选择
 */
public interface SelectingAreaHandler {
    
    /**
     * 确定选择按钮被单击
     */
    public void onOk(String areaName);

    
}
