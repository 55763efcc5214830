package com.teltatro.android.parents.handler;

import com.teltatro.android.parents.model.entity.extend.EducationItem;

/**
 * 选择教育类型回调
 */
public interface EducationSelectedHandler {
    
    /**
     * 确定按钮被单击
     */
    public void onOk(EducationItem educationItem);

    
}
