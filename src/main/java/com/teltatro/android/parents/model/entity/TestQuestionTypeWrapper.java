/*
 * Question-type record; the server fields are Strings that start null, while the two ext fields
 * start as an empty string and 0.0, so display code can read them without null checks.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 试题类型包装类
 */
public class TestQuestionTypeWrapper extends BaseEntity {
    public String id;
    public String questionTypeId;
    public String score;
    public String objectiveFlag;
    public String subjectiveFlag;
    public String systemFlag;
    public String userId;
    public String description;
    public String difficulty;
    public String title;
    public String typeOrder;
    /**
     * 外部定义的字段，显示数量。例如：6道外国选择题
     */
    public String extQuantityDesc = "";
    /**
     * 外部定义的字段，显示总的分值。例如：6道外国选择题 60分
     */
    public Double extScore = 0D;
}
