/*
 * Plain record of a user account: identity, contact details, password, and the book, course,
 * section and institute chosen. It has no methods and no field defaults, so every field is null
 * until assigned.
 */
package com.teltatro.android.parents.model.entity;

public class Users {
    public String id;
    public String uId;
    public Integer sex;
    public String area;
    public Integer education;
    public String randomCode;
    public String bookId;
    public String courseId;
    public String isbn;
    public String instituteId;
    public String mPhone;
    public String number;
    public String qq;
    public String email;
    public String faceImg;
    public String apiCode;
    public String systemId;
    public String fullName;
    public String registerDate;
    public String password;
    public String userName;
    public String sectionId;
    public String identityId;
    public String roleId;
    public String pointingBookId;
    public String pointingIsbn;
    public String mobileClientStudentID;
}
