/*
 * Carries a TestResultQuestionWrapper list in result that getResult returns typed; its members
 * match ReceiveSubmitOfflineQuestions exactly.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ReceiveSubmitOnlineQuestions extends BaseReceiveList {
	public ArrayList<TestResultQuestionWrapper> result;

	@Override
	public ArrayList<TestResultQuestionWrapper> getResult() {
		return result;
	}
}
