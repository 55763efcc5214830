/*
 * Same shape as ReceiveQuestionErrorForUser: a TestResultQuestionReportWrapper list in result,
 * returned by getResult, which yields null if result was never set.
 */
package com.teltatro.android.parents.model.receive.study.errorquestions;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.TestResultQuestionReportWrapper;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ReceiveQuestionErrorUserByUserId extends BaseReceiveList {
	public ArrayList<TestResultQuestionReportWrapper>  result;

	@Override
	public ArrayList<TestResultQuestionReportWrapper> getResult() {
		return result;
	}
}
