/*
 * Carries a StudyReferenceWrapper list; getResult returns the result field typed as that list, the
 * same shape as ReceiveGetStudyReferenceByIdsList.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.StudyReferenceWrapper;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ReceiveGetStudyReferenceAllListForLoIds extends BaseReceiveList {
	public ArrayList<StudyReferenceWrapper> result;

	@Override
	public ArrayList<StudyReferenceWrapper> getResult() {
		return result;
	}
}
