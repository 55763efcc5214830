package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.TestResultWrapper;

import java.util.ArrayList;

/**
 * List of the class's test results with full names; getResult returns the public field, possibly
 * null.
 */
@SuppressWarnings("serial")
public class ReceiveTestResulFullNameNormalBySectionAssignment extends BaseReceiveList {
	public ArrayList<TestResultWrapper> result;

	/**
	 * Returns the field itself; callers must allow for null and see each other's edits.
	 */
	@Override
	public ArrayList<TestResultWrapper> getResult() {
		return result;
	}
}
