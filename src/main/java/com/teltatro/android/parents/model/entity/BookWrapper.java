/*
 * Book record made only of String fields, with no logic; every field is null until assigned.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 书本包装类
 */
public class BookWrapper extends BaseEntity {
    public String instituteId;
    public String id;
    public String disciplineId;
    public String title;
    public String subTitle;
    public String edition;
    public String publisherId;
    public String publishYear;
    public String isbn;
    public String lastUpdate;
    public String flag;
    /**
     * Capitalised, unlike the other fields; code reading these two must use this exact spelling.
     */
    public String PointingBookId;
    public String PointingIsbn;
    public String synchroFlag;
    public String subjectId;

    public String bookConverIngSm;
    public String bookConverIngLg;
    public String userId;
    /**
     * Like every flag here, held as a String, so comparisons need string equality rather than ==.
     */
    public String realFlag;
}
