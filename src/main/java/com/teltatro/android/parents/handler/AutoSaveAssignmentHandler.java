package com.teltatro.android.parents.handler;

/**
 * 答题卡自动保存
 */
public interface AutoSaveAssignmentHandler {
    
    /**
     * 自动保存
     */
    public boolean isAutoSaveComplete();
    
}
