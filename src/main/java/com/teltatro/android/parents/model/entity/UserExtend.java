/*
 * Holds the logged-in user's profile, chosen book, course and section, permission flags and
 * session data, and can be copied through clone(). Most wrapper fields stay null until assigned. A
 * few have defaults that callers can read before any data arrives: alreadyLogin false, sessionID
 * empty, courseAdminFlag 0 and courseSynchronousFlag true.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

import java.io.Serializable;

public class UserExtend extends BaseEntity implements Serializable,Cloneable {
	public boolean alreadyLogin = false;//是否已经登录
	public String loginTime = null;
	public String bookId;  //如果是学生，返回这个条新建班级的预设的教材ID
	public String isbn;   //如果是学生，返回这个条新建班级的预设的教材ISBN
	public String courseId;  //如果是学生，返回这个条新建班级的预设的学科ID
	public String courseName;  //如果是学生，返回这个条新建班级的预设的学科名称
	public String faceImg;
	public String fullName;
	public String userId;
	public String identityId;
	public String roleId;
	public Integer adminRole;
	public String pointingBookId;
	public String pointingIsbn;
	public String sectionId;
	public String sectionName;
	public String systemId;
	public Integer allowedUseMin;//允许使用时间
	public Integer allowedIntoSection;//允许进入地图
	public Integer allowStuPayFlag;//学生付费模式
	public Integer isNeedOtherSource;//是否需要评测
	public String instituteId;//学校Id
	public String sessionID ="";
	public String softVersion;
	public Integer courseAdminFlag=0;//学科管理Flag
	public Integer loginState;//登陆状态
	public Integer studyFlag;//学习提升Flag
	public Boolean courseSynchronousFlag=true;
	public Boolean patternDrillFlag;//新模式
	public String mobileClientStudentID;

	@Override
	public UserExtend clone() throws CloneNotSupportedException {
		return (UserExtend)super.clone();
	}
}
