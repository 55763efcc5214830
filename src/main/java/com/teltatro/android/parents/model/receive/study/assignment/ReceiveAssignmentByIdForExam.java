/*
 * Response model extending BaseReceive; the only thing it adds is the public Assignment result
 * field, which is null until set.
 */
package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.Assignment;

/**
 * A single assignment (exam) object.
 */
@SuppressWarnings("serial")
public class ReceiveAssignmentByIdForExam extends BaseReceive {
	public Assignment result;
}
