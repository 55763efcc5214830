/*
 * Assignment record of public fields with no methods; every numeric field is a boxed type, so
 * absent values stay null unless a default is declared.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 作业
 */
public class Assignment extends BaseEntity {
    public String id;
    public String courseId;
    public String userId;
    public String structureId;
    public String title;
    public String description;
    public String assignmentState;
    /**
     * Starts at 1 instead of null; assigning null later replaces this default.
     */
    public Integer assignmentDistributeType = 1;
    public Integer assignmentType;
    public String assignmentSettingId;
    public String testId;
    public Integer shorTestTime;
    public Integer testTime;
    public Integer usedTime;
    public Integer kpStandard;
    public Integer kpImproveStandard;
    public Integer timeState;
    public String startDate;
    public String endDate;
    public Integer markingModel;
    public Integer isDateControl;
    /**
     * endNow and startNow are Doubles, so reading them as numbers needs a null check first, like
     * the Integer fields around them.
     */
    public Double endNow;
    public Double startNow;
    public String createDate;
    public Integer sequence;
    public Integer flag;
    public Double standardScore;
    public Integer isSolution;
    public Integer isUpsetQuestion;
    public Double timeSeconds;
    public Double extAdjustScore;
    public Double extTotalScore;
    public Double extImprovedScore;
}
