/*
 * Shows the child's study-efficiency ranking screen. The child's own figures come from an intent
 * extra, and the full ranking list is read from the shared data held by ContextUtil, which finish
 * clears when the screen closes. refreshAll reads that list on a new thread and then hands off to
 * a Handler, so bindData and all view updates run on the Handler's thread. Tapping the rule row
 * opens RankRole.
 */
package com.teltatro.android.parents.activity.study.studycenter.efficiencyevaluations;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.EfficiencyEvaluationsAdapter;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.entity.EfficiencyEvaluationWrapper;
import com.teltatro.android.parents.widget.circleimage.CircleImageView;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;

public class EfficiencyEvaluations extends BaseActivity{
	private TextView tvStudyEfficeNum;//学习效率排名
	private TextView tvStudyEffice;//学习效率
	private TextView tvUserName;//用户名字
	private CircleImageView ivEfficiencyHeader;//孩子头像
	private View linearRole;//规则
	private PullToRefreshScrollView svMain;
	private PcxPager pcxPager;
	/**
	 * Ranking list taken from ContextUtil's shared data. When nothing was shared it stays null,
	 * and then no pager is built.
	 */
	private ArrayList<EfficiencyEvaluationWrapper> allEfficiency = null;
	private EfficiencyEvaluationWrapper myEfficiency = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_efficiency_evaluations,R.string.title_activity_efficiency_evaluations);
	}
	
	@Override
	protected void initView() {
		svMain = (PullToRefreshScrollView)findViewById(R.id.svMain);
		tvStudyEfficeNum = (TextView)findViewById(R.id.tvStudyEfficeNum);
		tvStudyEffice = (TextView)findViewById(R.id.tvStudyEffice);
		tvUserName = (TextView)findViewById(R.id.tvUserName);
		
		linearRole = findViewById(R.id.linearRole);
		linearRole.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(mContext,RankRole.class);
				startActivity(intent);
			}
		});
		
		ivEfficiencyHeader = (CircleImageView)findViewById(R.id.ivEfficiencyHeader);
		// The views must be bound before this call, because bindData writes to them.
		refreshAll();
	}
	
	@Override
	public void finish() {
		Util.clearContextShareData();
		super.finish();
	}
	
	
	private void bindData(){
		myEfficiency = (EfficiencyEvaluationWrapper)getIntent().getSerializableExtra("intentPutExtraNameMyEfficiency");
		
		if(myEfficiency != null){
			// The efficiency value first passes through clearNumberInOneHundred and is then
			// rounded to zero decimal places for display.
			tvStudyEffice.setText(NumberUtil.roundToZeroScale(NumberUtil.clearNumberInOneHundred(myEfficiency.studyEffice)));
			tvStudyEfficeNum.setText(NumberUtil.intToString(myEfficiency.studyEfficeNum));
			Util.netImageLoaderHeadPic(mContext, myEfficiency.faceImg, ivEfficiencyHeader, R.drawable.icon_efficiency_header, R.drawable.icon_efficiency_header, true);
		}
		
		// bindStudentUser must be set before this runs, because its name is shown without a null
		// check.
		tvUserName.setText(bindStudentUser.fullName);
		
		// Every bind builds a new adapter and PcxPager, then scrolls the view back to the top.
		if(allEfficiency != null){
			EfficiencyEvaluationsAdapter<EfficiencyEvaluationWrapper> adapter = new EfficiencyEvaluationsAdapter<EfficiencyEvaluationWrapper>(mContext, allEfficiency);
			pcxPager = new PcxPager<EfficiencyEvaluationsAdapter, EfficiencyEvaluationWrapper>(mActivity, adapter);
			pcxPager.autoHeightSameRow();
			svMain.smoothScrollTo(0, 0);
		}
	}
	
	Handler handlerEvaluations = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			bindData();
		}
	};
	
	Runnable runnableEvaluations = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			// The shared data must be an ArrayList of EfficiencyEvaluationWrapper, or this cast
			// throws ClassCastException on the worker thread.
			allEfficiency = (ArrayList<EfficiencyEvaluationWrapper>)ContextUtil.getInstance().getShareData();
			handlerEvaluations.sendMessage(msg);
		}
	};
	
	@Override
	public void refreshAll() {
		// Loading goes ahead only when goParentsLogin(10004) returns false. The same code 10004,
		// sent back as a result code, triggers a reload in onActivityResult.
		if(!goParentsLogin(10004)){
			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					new Thread(runnableEvaluations).start();
				}
			}, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on resultCode, not requestCode, so any returning activity that reports
		// 10004 causes a reload.
		switch(resultCode){
		case 10004:
			refreshAll();
			break;
		}
	}
}
