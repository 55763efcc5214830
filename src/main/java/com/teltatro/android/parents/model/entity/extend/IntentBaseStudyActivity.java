/*
 * Bundles a study activity with two of its fragments into one Serializable object. This lets the
 * three references be passed together as a single value.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.parents.base.fragment.StudyBaseFragment;

import java.io.Serializable;

public class IntentBaseStudyActivity implements Serializable {
	public BaseStudyActivity baseStudyActivity = null;
	public StudyBaseFragment studyBaseFragment = null;
	public LearnAndDrillMainActivityFragment learnAndDrillMainActivityFragment = null;

	/**
	 * Stores the three references exactly as given, with no null checks.
	 */
	public IntentBaseStudyActivity(BaseStudyActivity baseStudyActivity,
			StudyBaseFragment studyBaseFragment,
			LearnAndDrillMainActivityFragment learnAndDrillMainActivityFragment) {
		this.baseStudyActivity = baseStudyActivity;
		this.studyBaseFragment = studyBaseFragment;
		this.learnAndDrillMainActivityFragment = learnAndDrillMainActivityFragment;
	}
}
