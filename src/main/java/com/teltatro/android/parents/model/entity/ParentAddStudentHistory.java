/*
 * Record of a parent adding a student; state and readState are boxed Integers whose codes are
 * listed on the fields, null when absent.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 父母添加学生历史
 */
public class ParentAddStudentHistory extends BaseEntity {
    public String iD;
    public String parentUserID;
    public String studentUserID;
    public String message;
    /**
     * 0:未使用 | 1:父母端使用中 | 2:父母端已使用 | -1:父母端已删除
     */
    public Integer state;
    /**
     * 0:未读 | 2:已读
     */
    public Integer readState;

    public String createDate;
    public String updateDate;
}
