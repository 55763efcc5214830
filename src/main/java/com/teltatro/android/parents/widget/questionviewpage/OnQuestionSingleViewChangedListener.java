/*
 * Callback contract that receives a QuestionSingleView when an implementer reports a change on it.
 */
package com.teltatro.android.parents.widget.questionviewpage;

public interface OnQuestionSingleViewChangedListener {
	public void onChanged(QuestionSingleView questionSingleView);
}
