/*
 * Shows the details of one knowledge point in a web page, with a button that opens study for it.
 * getIntentExtra reads the KnowledgeGradesWrapper sent by KnowledgeAnalysis; if it is missing, the
 * activity shows an error and closes. initView wires the button and calls refreshAll. addParallels
 * queues nothing, so postResult only checks login, then attaches a JavaScript bridge holding the
 * item and loads a local HTML page.
 */
package com.teltatro.android.parents.activity.study.knowldeganalysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.List;

/**
 * 知识点详细
 */
public class KnowledgeAnalysisDetails extends BaseStudyActivity {

	private KnowledgeGradesWrapper mItem;
	private PcxWebView pcxWebView;
	private Button btnOrangeBottom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_analysis_details,R.string.title_activity_knowledge_analysis_details);
	}
	
	@Override
	public boolean getIntentExtra(Intent intent) {
		try {
			// A bad extra type throws here; the catch leaves mItem null, so the check below
			// reports the parameter error.
			mItem = (KnowledgeGradesWrapper) intent
					.getSerializableExtra("intentPutExtraNameKnowledgeGradesWrapper");
		} catch (Exception ex) {
			Util.doException(ex);
		}
		if (mItem != null) {
			return true;
		} else {
			showErrorAndFinish(getString(R.string.error_param));
			return false;
		}
	}
	
	@Override
	protected void initView() {
		btnOrangeBottom = (Button)findViewById(R.id.btnOrangeBottom);
		btnOrangeBottom.setText("我要学习");
		btnOrangeBottom.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The study screen is opened in knowledge-point mode, with this item's itemId as
				// the chapter structure id.
				IntentParams intentParams = new IntentParams();
				//知识点
				intentParams.add("intentPutExtraSelfStudyRoomChapterTypeValue",
				NumberUtil.intToString(ChangeChapterType.KnowledgePoint.value()));
				intentParams.add("intentPutExtraSelfStudyRoomChapterStructureId",
						mItem.itemId);
				startStudySubActivity(LearnAndDrillMainActivity.class, intentParams);
			}
		});
		
		pcxWebView = new PcxWebView(mActivity);
		refreshAll();
	}
	
	@Override
	protected void addParallels() {
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
		// If the user must log in first, the page is not loaded. The login result comes back
		// through onActivityResult with code 10004, which reloads.
		if(goParentsLogin(10004)){
			return;
		}
		// The bridge gives the page's script access to mItem through toJson.
		pcxWebView.addJavascriptInterface(new KnowledgeAnalysisDetailsWebView(mContext, mItem));
		pcxWebView.loadFile("page/knowldeganalysis/details.html");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// This matches the code passed to goParentsLogin in postResult, so the page loads after a
		// successful login.
		case 	10004:
			this.refreshAll();
			break;
		}
	}
}
