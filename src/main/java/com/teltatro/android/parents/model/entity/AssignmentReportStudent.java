/*
 * Holds a recommendation id and type plus ten String arrays of ids; every array is null until
 * assigned, not empty.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 作业报告数据_学生
 */
public class AssignmentReportStudent extends BaseEntity {
	public String recommendId;
    /**
     * Boxed, so null when no type was set.
     */
    public Integer recommendType;
    public String[] finishMarking;
    public String[] myMarking;
    public String[] waitforMarking;
    public String[] otherMarking;
    public String[] saves;
    public String[] current;
    public String[] upcoming;
    public String[] past;
    public String[] unfinished;
    public String[] enhance;
}
