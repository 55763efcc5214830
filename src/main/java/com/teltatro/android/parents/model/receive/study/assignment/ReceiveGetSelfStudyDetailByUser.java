package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.SelfStudyDetailWrapper;

import java.util.ArrayList;

/**
 * List of self-study details; getResult returns the public field, possibly null.
 */
@SuppressWarnings("serial")
public class ReceiveGetSelfStudyDetailByUser extends BaseReceiveList {
	public ArrayList<SelfStudyDetailWrapper> result;

	/**
	 * Same object as the public field; callers must handle null as well as empty.
	 */
	@Override
	public ArrayList<SelfStudyDetailWrapper> getResult() {
		return result;
	}
}
