/*
 * Inherits the QuestionWrapper list and typed getResult from ReceiveGetQuestions without adding
 * members.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;

@SuppressWarnings("serial")
public class ReceiveGetQuestionDrillByLos extends ReceiveGetQuestions {
}
