/*
 * Section record using underscored field names, unlike Section, which holds similar data under
 * camelCase names; nothing here converts between the two.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 教学班包装类
 */
public class SectionWrapper extends BaseEntity {
    public String iD;
    public String user_ID;
    public String course_ID;
    public String section_Name;
    public String password;
    public Integer section_Limit;
    public String create_Date;
    public Integer flag;

    public Integer openFlag;
    public Integer passwordFlag;
    public Integer section_Number;
    public Double section_Price;
    public Integer self_Study_Flag;
    /**
     * Extra display texts with no same-named fields in Section.
     */
    public String userName;
    public String courseName;
}
