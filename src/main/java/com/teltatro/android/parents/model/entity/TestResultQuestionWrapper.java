/*
 * Per-question result record; apart from the boxed useTime every field is a String, so scores and
 * flags need parsing before arithmetic or comparison.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 试题结果包装类
 */
public class TestResultQuestionWrapper extends BaseEntity {
    public String id;
    public String sectionId;
    /**
     * 如果平台出原题，这里是平台原题的题目ID号
     */
    public String qpvSeedId;
    /**
     * 如果老师导入他自己已经准备好的题目，这里就是老师导入的题目ID号
     */
    public String questionId;
    public String systemId;
    public String userId;
    public String testId;
    /**
     * 0:No | 1:Yes
     */
    public String correctFlag;
    public String testerAnswersContent;
    public String solutionUrl;
    /**
     * The only numeric field, and it stays null when absent.
     */
    public Integer useTime;
    public String stdNote;
    public String insNote;
    public String independence;
    public String score;
    public String tScore;
    public String improveNum;
}
