package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.TestResultWrapper;

/**
 * The test result of one assignment; null when there is none yet.
 */
@SuppressWarnings("serial")
public class ReceiveTestResultByAssignment extends BaseReceive {
	/**
	 * Null when there is no result yet; check before reading it.
	 */
	public TestResultWrapper result;
}
