package com.teltatro.android.parents.handler;

import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;

/**
 * 章节树回调方法
 */
public interface ChapterTreeChangeChapterHandler {
    
    /**
     * 回调方法
     * @param changeChapterType 类型
     * @param catalogId 章节id
     */
    public void onClick(ChangeChapterType changeChapterType, String catalogId);
    
}
