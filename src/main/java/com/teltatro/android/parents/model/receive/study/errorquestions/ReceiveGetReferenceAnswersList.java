/*
 * Carries ReferenceAnswersWrapper items; getResult narrows the base class's result to that list
 * type and returns the field unchanged, null included.
 */
package com.teltatro.android.parents.model.receive.study.errorquestions;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ReceiveGetReferenceAnswersList extends BaseReceiveList {
	public ArrayList<ReferenceAnswersWrapper> result;

	@Override
	public ArrayList<ReferenceAnswersWrapper> getResult() {
		return result;
	}
}
