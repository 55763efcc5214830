package com.teltatro.android.parents.widget.questionviewpage;

/**
 * Called when the question pager turns to another page.
 */
public interface OnQuestionTurnPageListener {
	/**
	 * 翻页
	 * 
	 * @param position
	 *            当前
	 * @param questionSingleView
	 *            当前试题视图
	 * @param turnPageType
	 *            翻页类型
	 */
	public void onTurn(int position, QuestionSingleView questionSingleView, int turnPageType);
}
