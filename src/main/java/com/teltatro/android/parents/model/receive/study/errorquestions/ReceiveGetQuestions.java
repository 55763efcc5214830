/*
 * Holds QuestionWrapper items in result and returns them typed from getResult; the drill and
 * sample responses reuse it by subclassing.
 */
package com.teltatro.android.parents.model.receive.study.errorquestions;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.QuestionWrapper;

import java.util.ArrayList;

public class ReceiveGetQuestions extends BaseReceiveList {
	public ArrayList<QuestionWrapper> result;

	@Override
	public ArrayList<QuestionWrapper> getResult() {
		return result;
	}
}
