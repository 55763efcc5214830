/*
 * Orders QuestionWrapper items by ascending extTestQuestionOrder. Equal orders compare as 0, so a
 * stable sort keeps their input order.
 */
package com.teltatro.android.parents.bll;

import com.teltatro.android.parents.model.entity.QuestionWrapper;

import java.util.Comparator;

/**
 * 子题按题目顺序(extTestQuestionOrder)升序排列
 */
public class SortByQuestionOrder implements Comparator<QuestionWrapper> {
	@Override
	public int compare(QuestionWrapper lhs, QuestionWrapper rhs) {
		return lhs.extTestQuestionOrder < rhs.extTestQuestionOrder ? -1
				: (lhs.extTestQuestionOrder == rhs.extTestQuestionOrder ? 0 : 1);
	}
}
