/*
 * Holds a KnowledgeGradesWrapper list in result; getResult returns that field as is, so callers
 * may get null or an empty list.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ReceiveKnowledgeGradesOfLoList extends BaseReceiveList {
	public ArrayList<KnowledgeGradesWrapper> result;

	@Override
	public ArrayList<KnowledgeGradesWrapper> getResult() {
		return result;
	}
}
