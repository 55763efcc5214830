/*
 * Chapter-tree item paired with personal and class knowledge scores. Scores and attempt counts are
 * held as Strings, so callers parse them before arithmetic, and a null or non-numeric value fails
 * there; the weak, unmastered and completion fields are boxed numbers that stay null when absent.
 * Each personal field has a class counterpart under the c prefix.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * KnowledgeGrades包装类
 * 数据库视图_知识点得分
 */
public class CharterTreeDataKnowledgeGradesWrapper extends BaseEntity {
    /**
     * 结构树标题
     */
    public String itemName;

    public String unit;
    /**
     * 结构树id
     */
    public String itemId;
    /**
     * 父级结构树id
     */
    public String parentId;
    /**
     * 结构级别
     */
    public String structureLevel;
    /**
     * structureLevel and structureType are Strings here, whereas ChapterTreeData keeps
     * structureLevel as an Integer, so copying between the two types needs a conversion and a null
     * check.
     */
    public String structureType;
    /**
     * 结构树子类型
     */
    public String itemType;
    /**
     * 是否有知识点
     */
    public String kpFlag;
    /**
     * 个人知识点得分 加权值
     */
    public String personalKnowledgeScore;

    /**
     * 班级知识点得分 加权值
     */
    public String classKnowledgeScore;
    /**
     * 个人知识点学习得分1
     */
    public String pLearnScore;
    /**
     * 个人知识点应用得分2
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
     * 班级知识点学习得分1
     */
    public String cLearnScore;
    /**
     * 班级知识点应用得分2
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
    /**
     * 是否有例题 有冲KP下Inherit继承下来(0_无/1_有)
     */
    public String exampleQuestionFlag;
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
    /**
     * 章节的完成率基数
     */
    public Double pCompletionBase;
    /**
     * 班级章节的完成率基数
     */
    public Double cCompletionBase;
}
