/*
 * Fetches several assignments at once through client.assignmentByIds. The user context is not
 * handed to a base constructor; it is kept in mUserExtend and exposed by overriding getUserExtend,
 * so base code that reads it through that getter sees this value. createContainer appends the id
 * list and then the course, section and user ids, and send forwards the handler.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentByIds;

import java.util.ArrayList;

public class SendAssignmentByIds extends BaseSendClient {
    @Override
    public String apiMethod() {
        return "client.assignmentByIds";
    }

    private ArrayList<String> assignmentIds;
    private String courseId;
    private String sectionId;
    private String userId;

    /**
     * Held here rather than in the base class; getUserExtend returns it.
     */
    private UserExtend mUserExtend;

    public SendAssignmentByIds(ArrayList<String> assignmentIds, String courseId, String sectionId, String userId, UserExtend userExtend) {
        this.assignmentIds = assignmentIds;
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.userId = userId;
        this.mUserExtend = userExtend;
    }

    @Override
    public UserExtend getUserExtend() {
        return mUserExtend;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(assignmentIds);
        sendData.params.add(courseId);
        sendData.params.add(sectionId);
        sendData.params.add(userId);
    }

    public void send(ApiReceiveHandler<ReceiveAssignmentByIds> l) {
        super.doApiPost(l);
    }
}
