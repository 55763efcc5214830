/*
 * Carries LearningObjectiveCmsWrapper items; getResult returns the result field typed as that
 * list, passing null or empty through unchanged.
 */
package com.teltatro.android.parents.model.receive.study.tips;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.LearningObjectiveCmsWrapper;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ReceiveGetLearningObjectiveForLoIds extends BaseReceiveList {
	public ArrayList<LearningObjectiveCmsWrapper> result;

	@Override
	public ArrayList<LearningObjectiveCmsWrapper> getResult() {
		return result;
	}
}
