/*
 * Runs the assignment marking page in score-improvement mode by overriding only usePlace().
 */
package com.teltatro.android.parents.activity.study.studycenter.markingpage;

import com.teltatro.android.parents.bll.QuestionWrapperBll;

public class UpAchievementMarkingPage extends AssignmentMarkingPage {
	@Override
	protected int usePlace() {
		return QuestionWrapperBll.usePlaceUpAchievement;
	}

}
