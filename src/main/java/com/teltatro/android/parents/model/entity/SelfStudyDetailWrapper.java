/*
 * Daily self-study figures for one student. Every field except the two Strings is a boxed Integer,
 * so a count is null when absent and needs checking before arithmetic; for example, a correct rate
 * from qCorrectCount 8 and qCount 10 is 0.8, but a qCount of 0 or null has to be handled first.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 自学项目详细包装类
 */
public class SelfStudyDetailWrapper extends BaseEntity {
    /**
     * 学生Id
     */
    public String userId;
    /**
     * 昨日答题总数
     */
    public Integer qCount;
    /**
     * 昨日答题正确数
     */
    public Integer qCorrectCount;
    /**
     * 理解占比
     */
    public Integer iCount;
    /**
     * 理解知识点数
     */
    public Integer icCount;
    /**
     * 蓝灯占比
     */
    public Integer dCount;
    /**
     * 昨日蓝灯知识点数
     */
    public Integer dcCount;
    /**
     * 学习占比
     */
    public Integer sCount;
    /**
     * 昨日学习时间正确知识点数
     */
    public Integer scCount;
    /**
     * 前日答题总数
     */
    public Integer tCount;
    /**
     * 两日内可以知道的知识点数
     */
    public Integer tcCount;
    /**
     * A String placed among the counters; it is not numeric and is not derived from userId here.
     */
    public String fullName;
    /**
     * 完成知识点数
     */
    public Integer cCount;
    /**
     * 总共可以知道的知识点数
     */
    public Integer ccCount;
    /**
     * 昨日答题已做数
     */
    public Integer doQuestionCount;
    /**
     * 昨日答题已做正确数
     */
    public Integer doQeustionCorrectCount;
    /**
     * 理解时间占比
     */
    public Integer understandCount;
    /**
     * 昨日速读整理知识点数量
     */
    public Integer readSrCount;
    /**
     * 昨日学习时长(秒)
     */
    public Integer studyTimeCount;
}
