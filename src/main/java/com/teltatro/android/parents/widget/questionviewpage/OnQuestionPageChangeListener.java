/*
 * Callback contract for moving to a page given by its integer position.
 */
package com.teltatro.android.parents.widget.questionviewpage;

public interface OnQuestionPageChangeListener {
	public void setCurrentItem(int position);
}
