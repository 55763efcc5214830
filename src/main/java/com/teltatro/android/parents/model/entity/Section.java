/*
 * Teaching-section record of public fields; isPcxChecked is the only primitive, defaulting to
 * false, while every other field starts null.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 教学班
 */
public class Section extends BaseEntity {
    public String id;
    public String courseId;
    public String userId;
    public String sectionRoleId;
    public String sectionName;
    public String password;
    public Integer sectionLimit;
    public String createDate;
    public Integer flag;
    public boolean isPcxChecked = false;
    /**
     * 免费购买状态(0_其它 / 1_7 天免费试用/ 2_半月免费试用/ 3_月度免费试用/ 4_同意商用)
     */
    public Integer freeOrdersFlag;

    public Integer openFlag;
    public Integer passwordFlag;
    public Integer sectionNumber;
    /**
     * A boxed Double that, like the other numbers here, needs a null check before unboxing.
     */
    public Double sectionPrice;
    public Integer selfStudyFlag;
    public String fullName;
    public Integer status;
}
