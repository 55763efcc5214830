/*
 * Question record with server fields kept as Strings, plus ext fields for answering state. The ext
 * lists start as empty ArrayLists and most other ext fields as empty strings, zero or false, so
 * they can be read without a null check; extChildren, extTestQuestionTypeWrapper and every server
 * field start null.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

import java.util.ArrayList;

/**
 * 问题包装类
 */
public class QuestionWrapper extends BaseEntity {
    public String id;
    public String testQuestionOrder;
    public String testQuestionTypeId;

    public String number;
    public String score;
    public String content;
    public String hint;
    /**
     * 如果平台出原题，这里是原题的版本id号
     */
    public String qpvSeedId;
    public String solution;
    public String systemId;
    public String userId;
    public String questionTypeId;

    public String parentId;
    public String questionOrder;
    public String difficulty;
    public String answerFlag;
    public String parentFlag;
    public String flag;
    public String bookId;
    public String unit;
    public String instructorOnly;
    public String sampleFlag;
    public String objectiveFlag;
    public String intoBookFlag;

    public String testQuestionOrderName;
    /**
     * 是否有标准答案(1_有)
     */
    public String questionAnswersFlag;
    public String algorithmFlag;
    public String structureType;
    public String count;
    public String correctCount;

    public ArrayList<ReferenceAnswersWrapper> extAnswers = new ArrayList<>();
    /**
     * Unlike extAnswers, this list starts null, so a question with no children is told apart by a
     * null check rather than an empty list.
     */
    public ArrayList<QuestionWrapper> extChildren;
    public String extTypeTitle = "";
    public ArrayList<String> extUserAnswerIds = new ArrayList<>();
    public boolean extIsAnswered = false;
    public boolean extIsCorrect = false;
    public String extTesterAnswersContent = "";
    /**
     * 题目做的使用时间
     */
    public int extUseTime = 0;
    /**
     * An int counterpart to the String testQuestionOrder; nothing here keeps the two in sync.
     */
    public int extTestQuestionOrder = 0;
    public String extParentContent = "";
    public TestQuestionTypeWrapper extTestQuestionTypeWrapper = null;
    /**
     * 是否必须上传解题过程
     */
    public int extIsMustUploadSolution = 0;
    public String extSolutionUrl = "";
}
