/*
 * Learning-objective record of String fields only, including numeric-looking ones such as sequence
 * and loloWeight that callers parse themselves; all start null.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

public class LearningObjectiveCmsWrapper extends BaseEntity {
    public String id;
    public String pointingId;
    public String pointingBookId;
    public String structureId;
    public String category;
    public String name;
    public String description;
    public String url;
    public String step;
    public String tags;
    public String sequence;
    public String sequenceName;

    public String loloContent;
    public String loloType;

    public String location;
    public String loloWeight;
    public String bookTitle;
    public String lastUpdate;
    public String structureTitle;
    public String unit;
    /**
     * Stored separately from pointingBookId; neither is derived from the other here.
     */
    public String bookId;
}
