package com.teltatro.android.parents.handler;

import com.teltatro.android.parents.model.entity.extend.TipsParam;

/**
 * tipsslidemenu按钮单击事件实现
 */
public interface TipsSlideMenuHandler {
    
    /**
     * 单击按钮
     * @param tipsParam tips实体
     * @param position 所在position
     */
    public void onClick(TipsParam tipsParam, int position);
    
}
