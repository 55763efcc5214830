/*
 * Requests the grades that reportWrapper.knowledgeGradesByTestId returns for a test. The user id
 * is not a constructor argument but is read from userExtend.userId, so userExtend must be
 * non-null. createContainer appends the test id, the sample-question flag and the user id in that
 * order, and send forwards the handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveKnowledgeGradesByTestId;

//获取测试的考点成绩
public class SendKnowledgeGradesByTestId extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "reportWrapper.knowledgeGradesByTestId";
    }

    String testId;
    Boolean sampleQuestionFlag;
    String userId;

    public SendKnowledgeGradesByTestId(UserExtend userExtend, String testId, Boolean sampleQuestionFlag) {
        super(userExtend);
        this.testId = testId;
        this.sampleQuestionFlag = sampleQuestionFlag;
        // Copied once at construction, so changing userExtend.userId later does not change the id
        // that is sent.
        this.userId = userExtend.userId;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testId);
        sendData.params.add(sampleQuestionFlag);
        sendData.params.add(userId);
    }

    public void send(ApiReceiveHandler<ReceiveKnowledgeGradesByTestId> l) {
        super.doApiPost(l);
    }
}
