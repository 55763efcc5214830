package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.AssignmentReportStudent;

/**
 * A single report object of the student's assignments.
 */
@SuppressWarnings("serial")
public class ReceiveAssignmentRStudent extends BaseReceive {
	/**
	 * Null unless the reply fills it, so check before reading report fields.
	 */
	public AssignmentReportStudent result;
}
