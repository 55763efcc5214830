/*
 * Reuses ReceiveGetQuestions unchanged, so its result and getResult match that class exactly.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;

@SuppressWarnings("serial")
public class ReceiveGetQuestionSampleByLoId extends ReceiveGetQuestions {
}
