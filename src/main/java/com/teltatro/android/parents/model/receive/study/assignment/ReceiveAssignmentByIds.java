package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.Assignment;

import java.util.ArrayList;

/**
 * List of assignments; getResult returns the public field, possibly null.
 */
@SuppressWarnings("serial")
public class ReceiveAssignmentByIds extends BaseReceiveList {
	/**
	 * Public and also returned by getResult, so both give the same list object.
	 */
	public ArrayList<Assignment> result;

	@Override
	public ArrayList<Assignment> getResult() {
		return result;
	}
}
