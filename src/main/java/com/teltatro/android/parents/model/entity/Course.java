/*
 * Course record with public fields and no logic; ids and dates are Strings, flags are boxed
 * Integers and prices are boxed Doubles, all null until assigned.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 课程
 */
public class Course extends BaseEntity {
    public String id;
    public String instituteId;
    public String instituteName;
    public String userId;
    public String courseRoleId;
    public String bookId;
    public String bookName;
    public String courseName;
    public String courseConver;
    public String learningObjective;
    public String forTheCrowd;
    public String introduction;
    public String startDate;
    public String endDate;
    public Integer openFlag;
    public Integer boutiqueFlag;
    public String boutiqueDate;
    public Integer selfStudyFlag;
    public Integer passwordFlag;
    public String createDate;
    public Integer flag;

    /**
     * The three price fields are stored as given; nothing here derives realPrice from price and
     * discount.
     */
    public Double price;
    public Double discount;
    public Double realPrice;

    public String courseSettingsId;
    public Integer synchronousFlag;
}
