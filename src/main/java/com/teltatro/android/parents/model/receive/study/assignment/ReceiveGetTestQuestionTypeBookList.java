package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.TestQuestionTypeWrapper;

import java.util.ArrayList;

/**
 * List of the book's question types; getResult returns the public field, possibly null.
 */
@SuppressWarnings("serial")
public class ReceiveGetTestQuestionTypeBookList extends BaseReceiveList {
	public ArrayList<TestQuestionTypeWrapper> result;

	/**
	 * Returns the field unchanged; an empty reply may give null, so check before iterating.
	 */
	@Override
	public ArrayList<TestQuestionTypeWrapper> getResult() {
		return result;
	}
}
