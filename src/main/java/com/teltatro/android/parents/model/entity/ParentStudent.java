/*
 * Parent-student link with ids and nested user objects.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 家长和孩子的对应
 */
public class ParentStudent extends BaseEntity {
	public String iD;
	public String parentUserID;
	public String studentUserID;
	public String parentAddStudentHistoryID;
	public Integer state;
	public String createDate;
	public String updateDate;

	/**
	 * Nested objects and id fields are set independently; nothing here checks that they match.
	 */
	public Users student;
	public Users parent;
}
