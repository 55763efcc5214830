/*
 * Carries TestResultQuestionReportWrapper items; getResult returns the public result field with
 * its element type, so callers need no cast.
 */
package com.teltatro.android.parents.model.receive.study.errorquestions;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.TestResultQuestionReportWrapper;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ReceiveQuestionErrorForUser extends BaseReceiveList {
	public ArrayList<TestResultQuestionReportWrapper>  result;

	@Override
	public ArrayList<TestResultQuestionReportWrapper> getResult() {
		return result;
	}
	
}
