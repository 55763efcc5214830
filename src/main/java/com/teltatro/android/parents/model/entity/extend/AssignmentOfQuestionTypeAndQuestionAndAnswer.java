/*
 * Groups one question type with its questions under a big-question index that starts at 0.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.TestQuestionTypeWrapper;

import java.util.ArrayList;

public class AssignmentOfQuestionTypeAndQuestionAndAnswer extends BaseEntity {
    public int bigIndex = 0;
    public TestQuestionTypeWrapper testQuestionTypeWrapper;
    /**
     * Starts as an empty list, so callers can add items without a null check.
     */
    public ArrayList<QuestionWrapper> questionWrappers = new ArrayList<QuestionWrapper>();
}
