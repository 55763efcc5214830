package com.teltatro.android.parents.handler;

import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;

/**
 *  答题卡唯一滚动条点击事件
 */
public interface UniqueScrollViewItemClickHandler {
    
    /**
     * 单击事件
     * @param uniqueScrollViewItem 唯一滚动条Item
     */
    public void onClick(UniqueScrollViewItem uniqueScrollViewItem);
    
}
