/*
 * Carries a StudyReferenceWrapper list in result, returned typed by getResult, the same shape as
 * ReceiveGetStudyReferenceAllListForLoIds.
 */
package com.teltatro.android.parents.model.receive.study.tips;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.StudyReferenceWrapper;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ReceiveGetStudyReferenceByIdsList extends BaseReceiveList {
	public ArrayList<StudyReferenceWrapper> result;

	@Override
	public ArrayList<StudyReferenceWrapper> getResult() {
		return result;
	}
}
