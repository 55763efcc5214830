/*
 * Recommendation record for one assignment, split by the existing section dividers into
 * unfinished, finished and adjustment parts, with public fields and no logic.
 */
package com.teltatro.android.parents.model.entity;

/**
 * Has no superclass. The five Boolean flags start at false rather than null, while every Integer
 * and Double field starts null, so only the flags can be unboxed without a null check; for
 * example, reading testType into an int before it is set throws.
 */
public class AssignmentStudentRecommend {
    /**
     * 推荐标识(未完成_1;已完成待查_2;调整推荐_3;进步推荐_4;批改推荐_5)
     */
    public Integer recommendFlag;
    /**
     * 作业Id
     */
    public String assignmentId;
    /**
     * 总分
     */
    public Double totalScore;
    /**
     * 调整分
     */
    public Double adjustScore;
    /**
     * 进步分
     */
    public Double improvedScore;

    /** -----------------------未完成部分--------------------------------- */
    /**
     * 是否有操练
     */
    public Boolean drillFlag = false;
    /**
     * 是否有有考试
     */
    public Boolean testFlag = false;
    /**
     * 是否可以查看其它报告
     */
    public Boolean otherReportFlag = false;
    /**
     * 操练类型
     */
    public Integer drillType;
    /**
     * 考试类型(未提交(0) / 已提交(1) / 已评分(2))
     */
    public Integer testType;
    /**
     * 知识点分析
     */
    public Boolean knowledgeAnalysisFlag = false;
    /**
     * 其它报告类型
     */
    public Integer otherReportType;

    /** -----------------------已完成部分--------------------------------- */
    /**
     * 查看报告类型(未完成批改 / 自己批改完成 / 教师批改完成 / 全部批改完成)
     */
    public Integer improveType;
    /**
     * 进步推荐总分
     */
    public Integer improveNum;

    /** -----------------------调整部分--------------------------------- */
    /**
     * 是否可提高分数
     */
    public Boolean improveFlag = false;
    /**
     * 可提高分数
     */
    public Double canImproveScore;
}
