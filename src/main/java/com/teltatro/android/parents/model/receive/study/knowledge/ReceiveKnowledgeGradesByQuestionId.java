/*
 * Carries KnowledgeGradesWrapper items; getResult hands back the result field with its element
 * type, matching ReceiveKnowledgeGradesOfLoList in shape.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ReceiveKnowledgeGradesByQuestionId extends BaseReceiveList {
	public ArrayList<KnowledgeGradesWrapper> result;

	@Override
	public ArrayList<KnowledgeGradesWrapper> getResult() {
		return result;
	}
}
