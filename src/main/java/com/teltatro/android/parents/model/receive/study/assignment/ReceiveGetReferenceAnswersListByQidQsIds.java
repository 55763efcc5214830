package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;

import java.util.ArrayList;

/**
 * List of reference answers; getResult returns the public field, possibly null.
 */
@SuppressWarnings("serial")
public class ReceiveGetReferenceAnswersListByQidQsIds extends BaseReceiveList {
	public ArrayList<ReferenceAnswersWrapper> result;

	/**
	 * Returns the public field itself, so a null or modified list is seen by every caller.
	 */
	@Override
	public ArrayList<ReferenceAnswersWrapper> getResult() {
		return result;
	}
}
