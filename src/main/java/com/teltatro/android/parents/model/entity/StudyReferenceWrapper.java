/*
 * Study reference record of String fields only. Coded values such as resourceType and
 * structureType arrive as text, so comparisons need string equality, for example
 * "1".equals(resourceType), not ==.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 学习参考资料包装类
 */
public class StudyReferenceWrapper extends BaseEntity {
    public String id;
    public String visibleFlag;
    public String shareFlag;
    public String title;
    public String recommendation;
    /**
     * 资源类型Id(1.问题 / 2.LO / 3.URL)
     */
    public String resourceType;
    /**
     * 结构类型Id(1.Course / 2.LO)
     */
    public String structureType;
    public String loId;
    public String bookId;
    public String phase;
    public String number;
    public String content;
    public String relevancy;
    public String difficulty;
    public String type;
    public String studyReferenceTypeId;
    public String studyReferenceTypeName;
    public String systemId;
    public String userId;
    public String flag;
    /**
     * Kept as raw text; nothing here parses it.
     */
    public String createdDate;
}
