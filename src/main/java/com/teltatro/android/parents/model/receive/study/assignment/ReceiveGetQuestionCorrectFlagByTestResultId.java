package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;

import java.util.ArrayList;

/**
 * List of question results with their correct flags; getResult returns the public field, possibly
 * null.
 */
@SuppressWarnings("serial")
public class ReceiveGetQuestionCorrectFlagByTestResultId extends BaseReceiveList {
	public ArrayList<TestResultQuestionWrapper> result;

	/**
	 * Lets code written against BaseReceiveList reach this typed list; the same object is
	 * returned, so edits show through.
	 */
	@Override
	public ArrayList<TestResultQuestionWrapper> getResult() {
		return result;
	}
}
