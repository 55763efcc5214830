/*
 * Knowledge item with personal and class scores, client-side ext fields, and one method that
 * refreshes an existing instance from another. setNewScore copies the server-sourced fields from a
 * newer object into this one while leaving parentId, the four weak and unmastered counts and every
 * ext field alone, so values set on those fields of this instance survive a refresh. Scores and
 * counts are kept as Strings and have to be parsed before any arithmetic.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * KnowledgeGrades包装类
 */
public class KnowledgeGradesWrapper extends BaseEntity {
    /**
     * Not copied by setNewScore, so it keeps its current value across a refresh.
     */
    public String parentId;
    /**
     * 结构类型Id(1.Course / 2.LO)
     */
    public String structureType;
    /**
     * 结构Id
     */
    public String structureId;
    /**
     * 项目Id
     */
    public String itemId;
    /**
     * 项目名称
     */
    public String itemName;
    /**
     * 项目名称单元
     */
    public String unit;
    public String description;
    /**
     * 题目出现概率
     */
    public String probability;
    /**
     * 个人知识点得分 加权值
     */
    public String personalKnowledgeScore;
    /**
     * 班级知识点得分 加权值
     */
    public String classKnowledgeScore;
    /**
     * 个人知识点得分1
     */
    public String pLearnScore;
    /**
     * 个人知识点得分2
     */
    public String pApplicationScore;
    /**
     * 个人试卷知识点正确次数
     */
    public String pCorrectOlo;
    /**
     * 个人试卷知识点试做次数
     */
    public String pCountOlo;
    /**
     * 个人操练知识点正确次数
     */
    public String pCorrectPlo;
    /**
     * 个人操练知识点试做次数
     */
    public String pCountPlo;
    /**
     * 班级知识点得分1
     */
    public String cLearnScore;
    /**
     * 班级知识点得分2
     */
    public String cApplicationScore;
    /**
     * 班级试卷知识点正确次数
     */
    public String cCorrectOlo;
    /**
     * 班级试卷知识点试做次数
     */
    public String cCountOlo;
    /**
     * 班级操练知识点正确次数
     */
    public String cCorrectPlo;
    /**
     * 班级操练知识点试做次数
     */
    public String cCountPlo;
    public String lastUpdate;
    /**
     * Chapter / LO / KP Series / KP / Example
     */
    public String loType;
    /**
     * KP项目类型(1_Course / 2_LO / 3_Meta)
     */
    public String itemType;
    /**
     * 知识点代码
     */
    public String pointingLoId;
    /**
     * 是否有知识点(1_有)
     */
    public String kpFlag;
    /**
     * 是否有例题 有冲KP下Inherit继承下来(1_有)
     */
    public String exampleQuestionFlag;

    /**
     * Ext fields start at empty, zero or false rather than null, and setNewScore never touches
     * them, so their values persist across refreshes.
     */
    public String extStateName = "";
    public int extShowGoldenKeyCount = 0;
    public int extNoStandardCount = 0;
    public boolean extStandardToNoStandard = false;
    public int extIsUp = 0;
    public int extStandardIsUp = 0;
    public boolean extIsStudy = false;
    /**
     * 错题在当前知识点出现的次数
     */
    public int extCurrentKnowledgeOfQuestionErrorCount = 0;

    /**
     * Does nothing when newOne is null. Otherwise assigns 28 fields one by one by reference; a
     * null in newOne overwrites the current value instead of being skipped, so if
     * newOne.probability is null, this.probability becomes null.
     */
    public void setNewScore(KnowledgeGradesWrapper newOne){
        // Makes a missing replacement a no-op instead of a NullPointerException on the first field
        // read.
        if(newOne != null){
            this.unit = newOne.unit;
            this.itemName = newOne.itemName;
            this.description = newOne.description;
            this.itemId = newOne.itemId;
            this.itemType = newOne.itemType;
            this.pointingLoId = newOne.pointingLoId;
            this.structureLevel = newOne.structureLevel;
            this.structureType = newOne.structureType;
            this.kpFlag = newOne.kpFlag;
            this.loType = newOne.loType;
            this.probability = newOne.probability;
            this.personalKnowledgeScore = newOne.personalKnowledgeScore;
            this.classKnowledgeScore= newOne.classKnowledgeScore;
            this.pLearnScore = newOne.pLearnScore;
            this.pApplicationScore = newOne.pApplicationScore;
            this.pCorrectOlo = newOne.pCorrectOlo;
            this.pCountOlo = newOne.pCountOlo;
            this.pCorrectPlo = newOne.pCorrectPlo;
            this.pCountPlo = newOne.pCountPlo;
            this.cLearnScore = newOne.cLearnScore;
            this.cApplicationScore = newOne.cApplicationScore;
            this.cCorrectOlo = newOne.cCorrectOlo;
            this.cCountOlo = newOne.cCountOlo;
            this.cCorrectPlo = newOne.cCorrectPlo;
            this.cCountPlo = newOne.cCountPlo;
            this.lastUpdate = newOne.lastUpdate;
            this.structureId = newOne.structureId;
            this.exampleQuestionFlag = newOne.exampleQuestionFlag;
        }
    }
    /**
     * Declared after the method but an ordinary field; setNewScore copies it, while the four boxed
     * counts below are left untouched.
     */
    public String structureLevel;
    /**
     * 个人薄弱知识点
     */
    public Integer pWeakPointNum;
    /**
     * 班级薄弱知识点
     */
    public Integer cWeakPointNum;
    /**
     * 个人未掌握知识点
     */
    public Integer pNoMasteredNum;
    /**
     * 班级未掌握知识点
     */
    public Integer cNoMasteredNum;
}
