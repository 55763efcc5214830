package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;

/**
 * Reuses the knowledge-grades list shape of ReceiveKnowledgeGradesByQuestionId without change.
 */
@SuppressWarnings("serial")
public class ReceiveKnowledgeGradesByTestId extends ReceiveKnowledgeGradesByQuestionId {
}
