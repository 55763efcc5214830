/*
 * Sends the same two-entry payload as SendSaveTesterAnswersResult, whose fields, createContainer
 * and send it inherits, but under the submit method name instead of the save one.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;

import java.util.ArrayList;

public class SendSubmitTesterAnswersResult extends SendSaveTesterAnswersResult {

    @Override
    public String apiMethod() {
        // This method name is the only thing that differs from the parent request.
        return "submission.submitTesterAnswersResult";
    }

    public SendSubmitTesterAnswersResult(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend user) {
        super(testResultWrapper, testResultQuestionWrappers, user);
    }

}
