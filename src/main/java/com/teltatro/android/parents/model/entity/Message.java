/*
 * Message record whose fields, per the existing comments, split into a common part and parts that
 * only some message types fill. Fields outside a message's group are simply left null, as nothing
 * here enforces the grouping, so readers check msgType before relying on them.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 消息
 */
public class Message extends BaseEntity {
    public String iD;
    public String sendTime;
    public String senderUserID;
    public Integer receiverType;
    public String receiverTarget;
    public Integer msgType;
    public Integer msgReadFlag;
    public String serverTime;
    /**
     * Msg_Type = 5 才有值
     */
    public String parentName;
    public String parentUserID;
    public String studentName;
    public String studentUserID;
    /**
     * Msg_Type = 6 才有值
     */
    public String assignmentID;
    public String assignmentName;
    public String courseID;
    public String courseName;
    public String teacherUserID;
    public String teacherName;
    public Integer assignmentDifficulty;
    /**
     * Text stored alongside the Integer assignmentDifficulty; this class does not keep the two in
     * sync.
     */
    public String assignmentDifficulty_Text;
    public String assignmentStartTime;
    public String testResultID;
    public Double testResultTotalScore;
    public Double testResultAdjustScore;
    public Double testResultImprovedScore;
    public Double assignMentStandardScore;
    public Integer improveNumber;

    /**
     * Msg_Type = 7 才有值
     */
    public String requestAssignmentTitle;
    public String requestAssignmentContent;

    /**
     * Msg_Type = 9 才有值
     */
    public String assignmentDistributeID;
    public String parentAddStudentHistoryID;
    /**
     * A boxed Long that stays null when absent, so it needs a null check before unboxing.
     */
    public Long number;
}
