/*
 * Calls client.sectionActivationMyInCourse for a user within a course, as a client request built
 * without any UserExtend. The constructor stores both ids, createContainer appends them, and send
 * forwards the handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.study.ReceiveSectionActivationMyInCourse;

public class SendSectionActivationMyInCourse extends BaseSendClient {

    @Override
    public String apiMethod() {
        return "client.sectionActivationMyInCourse";
    }

    private String userId;
    private String courseId;

    public SendSectionActivationMyInCourse(String userId, String courseId) {
        super();
        this.userId = userId;
        this.courseId = courseId;
    }

    @Override
    protected void createContainer() {
        // Parameters are positional, so the user id must be added before the course id.
        sendData.params.add(userId);
        sendData.params.add(courseId);
    }

    public void send(ApiReceiveHandler<ReceiveSectionActivationMyInCourse> l) {
        super.doApiPost(l);
    }

}
