/*
 * Declares no members, so all its state and behaviour come from BaseReceiveIds.
 */
package com.teltatro.android.parents.model.receive.study.errorquestions;

import com.teltatro.android.parents.base.receive.BaseReceiveIds;

@SuppressWarnings("serial")
public class ReceiveQuestionIdsErrorUserByUserId extends BaseReceiveIds {
}
