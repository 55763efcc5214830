/*
 * Its result is one AssignmentStudentRecommend object rather than a list, so it extends
 * BaseReceive and has no getResult override.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.AssignmentStudentRecommend;

/**
 * 
 * 接收作业相关推荐知识点
 *
 */
@SuppressWarnings("serial")
public class ReceiveAssignmentRecommendNewByAssignmentId extends BaseReceive{
	public AssignmentStudentRecommend result;
}
