/*
 * Holds a single StudyReferenceWrapper in result, unlike the list responses that carry several of
 * them.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.StudyReferenceWrapper;

@SuppressWarnings("serial")
public class ReceiveGetStudyReference extends BaseReceive{
	public StudyReferenceWrapper result;
}
