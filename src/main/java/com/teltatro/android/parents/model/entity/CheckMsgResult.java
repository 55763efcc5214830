/*
 * Check result holding a boxed error code and success flag, both null when absent.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

public class CheckMsgResult extends BaseEntity {
    /**
     * 错误代码
     */
    public Integer errorCode;

    public Boolean successFlag;
}
