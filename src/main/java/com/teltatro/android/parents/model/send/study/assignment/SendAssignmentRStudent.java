/*
 * Requests client.assignmentRStudent for a course section and user, optionally narrowed by a
 * structure id. The constructor chooses the structure id from the chapter type, passes the user
 * context to the base and stores the rest. createContainer appends the structure, course, section
 * and user ids in that order, and send forwards the handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRStudent;

public class SendAssignmentRStudent extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "client.assignmentRStudent";
    }

    /**
     * Read only in the constructor to decide structureId; createContainer never sends it.
     */
    private ChangeChapterType changeChapterType;
    private String structureId;
    private String courseId;
    private String sectionId;
    private String userId;

    public SendAssignmentRStudent(ChangeChapterType changeChapterType,
                                  String structureId,
                                  String courseId,
                                  String sectionId,
                                  String userId,
                                  UserExtend userExtend) {
        super(userExtend);
        this.changeChapterType = changeChapterType;
        // A null type is treated like Book. For example, type Book with structureId "s1" stores an
        // empty string, while any other type keeps "s1".
        if (this.changeChapterType == null ||
                this.changeChapterType == ChangeChapterType.Book) {
            this.structureId = "";
        } else {
            this.structureId = structureId;
        }
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.userId = userId;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(structureId);
        sendData.params.add(courseId);
        sendData.params.add(sectionId);
        sendData.params.add(userId);
    }

    public void send(ApiReceiveHandler<ReceiveAssignmentRStudent> l) {
        super.doApiPost(l);
    }
}
