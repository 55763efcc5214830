/*
 * Holds one assignment's improvement record; the two text fields start empty and the three scores
 * stay null until set.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class AssignmentImproveHistory extends BaseEntity {
    public String unKnow = "";
    public String createdTime = "";
    public Double totalScore;
    public Double adjustScore;
    public Double improvedScore;
}
