package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.TestResultWrapper;

/**
 * The saved test result; null when the reply carries none.
 */
@SuppressWarnings("serial")
public class ReceiveSaveTesterAnswersResult extends BaseReceive {
	/**
	 * Null unless the reply sets it; check before reading the result.
	 */
	public TestResultWrapper result;
}
