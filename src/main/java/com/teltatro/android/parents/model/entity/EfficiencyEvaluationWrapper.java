package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 效率评估包装类
 */
public class EfficiencyEvaluationWrapper extends BaseEntity {
    /**
     * 学生Id
     */
    public String userId;
    /**
     * 知识概率
     */
    public Double knowledgeScore;
    /**
     * 作业完成率
     */
    public Double compRate;
    /**
     * 作业完成效率
     */
    public Double compEffice;
    /**
     * 复习效率
     */
    public Double studyEffice;
    /**
     * 知识概率等级(1.极弱 / 2.薄弱 / 3.一般 / 4.强 / 5.极强)
     */
    public Double knowledgeLevel;
    /**
     * 作业完成率(原来得分)等级(1.极弱 / 2.薄弱 / 3.一般 / 4.强 / 5.极强)
     */
    public Double compScore;
    /**
     * 专注度等级(1.极弱 / 2.薄弱 / 3.一般 / 4.强 / 5.极强)
     */
    public Double concentration;
    /**
     * 激励分
     */
    public Double bonusScore;
    /**
     * 教学班Id
     */
    public String sectionId;
    /**
     * 知识概率
     */
    public Integer knowledgeLevelNum;
    /**
     * 作业完成率(原来得分)
     */
    public Integer compScoreNum;
    /**
     * 专注度
     */
    public Integer concentrationNum;
    /**
     * 作业完成效率
     */
    public Integer compRateNum;
    /**
     * 复习效率
     */
    public Integer studyEfficeNum;
    /**
     * 试做题目数量
     */
    public Integer qCount;
    /**
     * 正确题目数量
     */
    public Integer qCorrectCount;
    /**
     * 自主学习题目数
     */
    public Integer selfTestCount;
    /**
     * 自主学习题目正确数
     */
    public Integer selfCorrectCount;
    /**
     * 理解时间占比
     */
    public Integer iCount;
    /**
     * 理解知识点数
     */
    public Integer icCount;
    /**
     * 昨日理解占比
     */
    public Integer dCont;
    /**
     * 昨日理解知识点数
     */
    public Integer dcCount;
    /**
     * 学习时间共占比
     */
    public Integer sCount;
    /**
     * 学习时间正确知识点数
     */
    public Integer scCount;
    /**
     * 前日学习时间占比
     */
    public Integer tCount;
    /**
     * 前日学习时间正确知识点数
     */
    public Integer tcCount;
    /**
     * 总计学习时间占比
     */
    public Integer cCount;
    /**
     * 总计学习时间正确知识点数
     */
    public Integer ccCount;
    /**
     * 期望降低非标答题数量
     */
    public Integer understandCount;
    /**
     * 速读整理知识点数量
     */
    public Integer readSrCount;
    /**
     * 昨日学习时长(秒)
     */
    public Integer studyTimeCount;
    /**
     * 知识点掌握数量
     */
    public Integer lsMasteredCount;
    /**
     * 知识点未掌握数量
     */
    public Integer lsNoMasteredCount;
    /**
     * 知识点尝试数量
     */
    public Integer lsTestCount;
    /**
     * 知识点薄弱数量
     */
    public Integer lsWeakCount;
    /**
     * 学生姓名
     */
    public String fullName;
    /**
     * 学生头像
     */
    public String faceImg;
    /**
     * 家长建议
     */
    public String advise;
    /**
     * 不冒蓝题目数量
     */
    public Integer noClearNum;

}
