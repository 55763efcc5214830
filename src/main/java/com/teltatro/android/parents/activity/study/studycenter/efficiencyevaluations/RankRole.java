/*
 * Supplies BaseTextTypeActivity with a fixed web page address and a title string resource.
 * EfficiencyEvaluations opens this screen.
 */
package com.teltatro.android.parents.activity.study.studycenter.efficiencyevaluations;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseTextTypeActivity;

public class RankRole extends BaseTextTypeActivity {

	@Override
	protected String getWebViewUrl() {
		return "http://www.app-help.example/app/student/rankingRules.html";
	}

	@Override
	protected int getTitleResID() {
		return R.string.title_activity_rank_role;
	}
}
