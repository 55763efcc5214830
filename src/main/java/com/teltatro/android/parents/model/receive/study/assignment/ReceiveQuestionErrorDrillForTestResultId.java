package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.QuestionWrapper;

import java.util.ArrayList;

/**
 * List of questions; also the response of SendGetQuestionForTestId. getResult returns the public
 * field, possibly null.
 */
@SuppressWarnings("serial")
public class ReceiveQuestionErrorDrillForTestResultId extends BaseReceiveList {
	public ArrayList<QuestionWrapper> result;

	/**
	 * Shared by two requests, so changes to this accessor affect both; null must be handled.
	 */
	@Override
	public ArrayList<QuestionWrapper> getResult() {
		return result;
	}
}
