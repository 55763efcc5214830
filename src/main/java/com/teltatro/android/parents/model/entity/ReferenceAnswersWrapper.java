/*
 * Reference answer record; answer text and flags are Strings, while the tolerance fields are boxed
 * numbers that stay null when absent.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 参考答案包装类
 */
public class ReferenceAnswersWrapper extends BaseEntity {
    public String id;
    public String questionId;
    public String content;
    public String correctFlag;
    public String feedback;
    public String orderName;
    public String groupFlag;
    public String selectCount;
    public Integer toleranceFlag;
    public Integer toleranceSymbol;
    public Double tolerance;
}
