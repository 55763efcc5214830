/*
 * Test result record with two constructors: an empty one that keeps the declared defaults and a
 * positional one that sets every field. Scores, counts and flags are Strings, so callers parse
 * them before use; improveNum starts at "0" and cheatFlag at false, and these are the only fields
 * not null by default.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 测试结果包装类
 */
public class TestResultWrapper extends BaseEntity {
    public String id;
    public String sectionId;
    public String userId;
    public String systemId;
    public String testId;
    public String assignmentId;

    public String assignmentContentId;
    /**
     * 试做次数(区分测试做了第几次)
     */
    public String attemptNumber;
    /**
     * 提交作答类型(1.试做 / 2.草稿 / 3.学生提交 (老师尝试) / 4.学生提交)
     */
    public String submissionType;

    /**
     * 学生提交作答时间
     */
    public String submittedDate;
    /**
     * 总分
     */
    public String totalScore;
    /**
     * 调整分
     */
    public String adjustScore;
    /**
     * 进步分
     */
    public String improvedScore;

    /**
     * 分类类型(1.知识点分类 / 2.题目类型分类 / 3.提高类型推荐)
     */
    public String type;
    /**
     * 分数细节分布
     */
    public String scoreFlag;
    /**
     * 时间
     */
    public String useTime;
    /**
     * 数量
     */
    public String answeredBase;
    /**
     * 主观题评分状态(0.未评分 / 1.已评分)
     */
    public String statusFlag;
    /**
     * 进步后的分数
     */
    public String improveScoreFlag;
    /**
     * 可提高还是实际提高(1.可提高 / 2.实际提高 / 3.未提交)
     */
    public String improveType;
    /**
     * 可提高的分值/已提高分值
     */
    public String improveTotalScore;
    /**
     * 进步历史
     */
    public String improveHistory;
    /**
     * 知识点分类
     */
    public String kpScore;
    /**
     * 角色id
     */
    public String roleId;

    /**
     * Defaults to "0" for the no-argument constructor; the full constructor overwrites it with
     * whatever is passed, null included.
     */
    public String improveNum = "0";

    public String fullName;
    public String comment;
    /**
     * 是否作弊
     */
    public Boolean cheatFlag = false;

    /**
     * Leaves all fields at their declared defaults; declared explicitly because the other
     * constructor removes Java's implicit no-argument one.
     */
    public TestResultWrapper() {
    }

    /**
     * Takes 28 arguments, one per field, and assigns each as given. The parameter order differs
     * from the field order (scoreFlag, answeredBase and useTime come before type), and almost all
     * are Strings, so swapped arguments still compile; passing null for improveNum or cheatFlag
     * replaces their defaults with null.
     */
    public TestResultWrapper(String id, String sectionId, String userId, String systemId, String testId,
                             String assignmentId, String assignmentContentId, String attemptNumber, String submissionType, String submittedDate,
                             String totalScore, String adjustScore, String improvedScore, String scoreFlag, String answeredBase,
                             String useTime, String type, String roleId, String improveNum,
                             String improveScoreFlag, String improveType, String improveTotalScore, String kpScore,
                             String improveHistory, String statusFlag, Boolean cheatFlag, String fullName, String comment) {
        // Runs BaseEntity's no-argument constructor, as the implicit call would.
        super();
        this.id = id;
        this.sectionId = sectionId;
        this.userId = userId;
        this.systemId = systemId;
        this.testId = testId;
        this.assignmentId = assignmentId;
        this.assignmentContentId = assignmentContentId;
        this.attemptNumber = attemptNumber;
        this.submissionType = submissionType;
        this.submittedDate = submittedDate;
        this.totalScore = totalScore;
        this.adjustScore = adjustScore;
        this.improvedScore = improvedScore;
        this.scoreFlag = scoreFlag;
        this.answeredBase = answeredBase;
        this.useTime = useTime;
        this.type = type;
        this.roleId = roleId;
        this.improveNum = improveNum;
        this.improveScoreFlag = improveScoreFlag;
        this.improveType = improveType;
        this.improveTotalScore = improveTotalScore;
        this.kpScore = kpScore;
        this.improveHistory = improveHistory;
        this.statusFlag = statusFlag;
        this.cheatFlag = cheatFlag;
        this.fullName = fullName;
        this.comment = comment;
    }
}
