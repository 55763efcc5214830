/*
 * Response holder whose result is one AssignmentStudentRecommend object; the public field stays
 * null until it is filled.
 */
package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.AssignmentStudentRecommend;

@SuppressWarnings("serial")
public class ReceiveAssignmentRecommendByAssignmentId extends BaseReceive {
	public AssignmentStudentRecommend result;
}
