package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 试题报告包装类
 */
public class TestResultQuestionReportWrapper extends BaseEntity {
    /**
     * 试题ID
     */
    public String questionId;
    /**
     * 计数
     */
    public String countNum;
    /**
     * 正确数
     */
    public String correctNum;
}
