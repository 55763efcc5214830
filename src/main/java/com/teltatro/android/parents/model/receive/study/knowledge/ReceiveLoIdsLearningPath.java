/*
 * Declares no members; its state and behaviour come from BaseReceiveIds.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceiveIds;

@SuppressWarnings("serial")
public class ReceiveLoIdsLearningPath extends BaseReceiveIds {
}
