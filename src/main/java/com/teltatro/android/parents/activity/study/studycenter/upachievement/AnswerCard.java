/*
 * Answer-card screen that shows the question count and full score for a question list handed over
 * through ContextUtil shared data. A tap on an item broadcasts that item's index and closes the
 * card, and when submission is allowed the button submits the answers through QuestionWrapperBll.
 * getIntentExtra fills the fields, and initView registers receivers, sets up the button and calls
 * refreshAll; initView relies on those fields already being set. getSubmitHandler picks one of
 * three response handlers. Local broadcasts track auto-save start and finish for
 * isAutoSaveComplete, and a remaining-time-zero broadcast closes the screen.
 */
package com.teltatro.android.parents.activity.study.studycenter.upachievement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.AnswerCartItemHandler;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.AutoSaveAssignmentHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.KeyValuePair;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.parents.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * 答题卡
 *
 */
public class AnswerCard extends BaseActivity implements AutoSaveAssignmentHandler{
	/**
	 * 总分
	 */
	TextView tvTotalScore;
	/**
	 * 总题数
	 */
	TextView tvTotalCount;
	/**
	 * 完成度
	 */
	TextView tvTotalProgress;
	/**
	 * 提交
	 */
	Button btnOk;
	/**
	 * Scroll container, reset to the top at the end of refreshAll.
	 */
	PullToRefreshScrollView svMain;
	/**
	 * 试题列表
	 */
	ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;
	/**
	 * 允许提交
	 */
	boolean isAllowSubmit = true;
	/**
	 * 总题数
	 */
	private int totalCount = 0;
	/**
	 * 满分
	 */
	private double totalScore = 0f;
	/**
	 * 作业信息实体
	 */
	protected Assignment assignment = null;
	/**
	 * 课程班用户信息
	 */
	UserExtend userExtend = null;
	/**
	 * 维护试题帮助类
	 */
	QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
	/**
	 * 读取的答题卡
	 */
	TestResultWrapper testResultWrapper = null;
	/**
	 * 使用场合
	 */
	int mUsePlace = 1;
	/**
	 * 客户端剩余时间为0广播接收器
	 */
	private BroadcastReceiver broadcastReceiverAssigmentRemainTimeIsZero=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A remaining-time-zero broadcast closes the card through finish, which also clears
			// the shared data.
			finish();
		}
	};
	/**
	 * 自动保存是否完成
	 */
	private boolean isAutoSaveComplete = true;
	/**
	 * 自动保存开始广播
	 */
	private BroadcastReceiver broadcastReceiverAssignmentAutoSaveStart=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks an auto-save as running, so isAutoSaveComplete reports false for assignments
			// until the finish broadcast arrives.
			isAutoSaveComplete = false;
		}
	};
	/**
	 * 自动保存完成广播
	 */
	private BroadcastReceiver broadcastReceiverAssignmentAutoSaveFinish=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag starts true, so it reads complete when no save has started.
			isAutoSaveComplete = true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_answer_card, R.string.title_activity_answer_card);
	}
	/**
	 * Returns true only when userExtend is present, the list is non-empty and, unless the use
	 * place is self-test, an assignment is present. If the extra is absent, mUsePlace defaults to
	 * the up-achievement place. After an exception result stays false, so both error calls run.
	 */
	public boolean getIntentExtra(Intent intent) {
		boolean result=false;
		try{
		totalCount = intent.getIntExtra("totalCount", 0);
		totalScore = intent.getDoubleExtra("totalScore", 0f);
		isAllowSubmit =intent.getBooleanExtra("isAllowSubmit",true);
		userExtend=(UserExtend)intent.getSerializableExtra("intentPutExtraNameCourseUserExtend");
		assignment=(Assignment)intent.getSerializableExtra("intentPutExtraNameAssignment");
		// The list comes from shared data rather than an extra; a non-ArrayList value throws into
		// the catch, but the element type is not checked here.
		list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) ContextUtil.getInstance().getShareData();
		testResultWrapper =(TestResultWrapper)intent.getSerializableExtra("testResultWrapper");
		this.mUsePlace = intent.getIntExtra("intentPutExtraNameAnswerCartUsePlace", QuestionWrapperBll.usePlaceUpAchievement);
		// For example, a self-test with userExtend and three questions passes with a null
		// assignment, while any other place with a null assignment fails.
		if(userExtend!=null&&Util.listNoEmpty(list)){
			if(this.mUsePlace==QuestionWrapperBll.usePlaceSelfTest){
				result = true;
			}else if(assignment!=null){
				result = true;
			}
		}
		}catch(Exception ex){
			Util.doException(ex);
			showErrorAndFinish(getString(R.string.error_param));
		}
		if(!result){
			showErrorAndFinish(getString(R.string.error_param));
		}
		return result;
	}
	/**
	 * Writes count and score as HTML with the numbers wrapped by span26a59a; for example,
	 * totalCount 20 shows the wrapped 20 between the two labels. It then binds the list with an
	 * item click handler and scrolls back to the top.
	 */
	public void refreshAll() {
		StringUtil.displayHtml(tvTotalCount,
				"题量:" + StringUtil.span26a59a(NumberUtil.intToString(totalCount)) + "题");
		StringUtil.displayHtml(tvTotalScore,
				"满分:" + StringUtil.span26a59a(NumberUtil.doubleToString(totalScore, "0")) + "分");

		questionWrapperBll.bindAnswerCart(this, (PullToRefreshListView) findViewById(R.id.pullrefresh),
				list,false, new AnswerCartItemHandler() {

					@Override
					public void onClick(int itemIndex) {
						// The tapped index goes out as a local broadcast for any listener on that
						// action; a send failure is only logged, and the card finishes either way.
						try{
							Intent intent = new Intent(
									"broadcastAnswerCartItemClickAfterAction");
							intent.putExtra("intentPutExtraNameAnswerItemIndex",itemIndex);
							LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
							lbm.sendBroadcast(intent);
						}catch(Exception ex){
							Util.doException(ex);
						}
						AnswerCard.this.finish();
					}
					}
				);
		svMain.smoothScrollTo(0, 0);
	}
	/**
	 * The submit label and operation are computed once here from assignment, list and mUsePlace.
	 * The same pair labels the button and is passed to every submit handler.
	 */
	protected void initView() {
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverAssignmentAutoSaveStart,
				"broadcastAssignmentAutoSaveStartAfterAction");
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverAssignmentAutoSaveFinish,
				"broadcastAssignmentAutoSaveFinishAfterAction");
		mContentView.hideEmptyView();
		svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);
		tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
		tvTotalCount = (TextView) findViewById(R.id.tvTotalCount);
		tvTotalProgress = (TextView) findViewById(R.id.tvTotalProgress);
		tvTotalProgress.setVisibility(View.GONE);
		final KeyValuePair submitTextAndOp =  questionWrapperBll.getSubmitTextAndOp(assignment, list, mUsePlace);
		btnOk = (Button) findViewById(R.id.btnOk);
		// When submission is not allowed the button is hidden and no click listener is attached.
		if(!isAllowSubmit){
			btnOk.setVisibility(View.GONE);
		}else{
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(submitTextAndOp.value);
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					// Passes this activity as the auto-save handler along with the time from
					// UpAchievement.getUseTimeNumber. getSubmitHandler builds a new response
					// handler on every click.
					questionWrapperBll.submitTest(mUsePlace,mActivity, AnswerCard.this, userExtend, assignment,UpAchievement.getUseTimeNumber(), 100,
							list,testResultWrapper, getSubmitHandler(submitTextAndOp));
				}
			});
		}
		// This receiver is removed only in onDestroy, unlike the auto-save receivers, which
		// superFinish removes.
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverAssigmentRemainTimeIsZero,
				"broadcastReceiverAssigmentRemainTimeIsZeroAction");
		refreshAll();
	}
	/**
	 * Self-test with at least one subjective question expects a BaseReceive and shares wrappers
	 * built locally; self-test without one expects ReceiveSubmitOnlineQuestions and shares
	 * receive.result; any other place expects BaseReceive and shares nothing. On a confirmed
	 * success each handler finishes without clearing shared data and sends the submit-after
	 * broadcast.
	 */
	protected ApiReceiveHandler getSubmitHandler(final KeyValuePair submitTextAndOp) {
		return mUsePlace == QuestionWrapperBll.usePlaceSelfTest ? (questionWrapperBll.isOneOrMoreSubjectiveQuestion(list) ? new ApiReceiveHandler<BaseReceive>(
				mActivity, true) {
			public void onSuccess(BaseReceive receive) {
				if (receiveNoError(receive)) {
					
					// In both self-test handlers the refresh broadcast goes out once on success
					// and again when the dialog is confirmed.
					CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
					
					showSuccess("提交"+questionWrapperBll.tipTestName(mUsePlace)+"成功", new OpAfterHandler() {
						@Override
						public void onOk(DialogInterface dialog) {
							super.onOk(dialog);
							CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
							
							// superFinish skips the Util.clearContextShareData call that finish
							// makes, so the result stored next as the other shared data is still
							// there for the submit broadcast's receiver.
							superFinish();
							ContextUtil contextUtil = ContextUtil.getInstance();
							contextUtil.setShareDataOther(questionWrapperBll.constituteTestResultQuestionWrappers(userExtend, assignment,
									list, testResultWrapper));
							try{
							Intent intent = new Intent(
									"broadcastAnswerCartSubmitAfterAction");
							Bundle bundle = new Bundle();//创建Bundle对象
							bundle.putSerializable("submitTextAndOp",submitTextAndOp);
							// The same pair is also put under a second key.
							bundle.putSerializable("intentPutExtraChangeChapterStructureId",submitTextAndOp);
							intent.putExtras(bundle);
							LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
							lbm.sendBroadcast(intent);
							}catch(Exception ex){
								Util.doException(ex);
							}
						}
					});
				} else {
					showError("提交"+questionWrapperBll.tipTestName(mUsePlace)+"失败");
				}
			}

			public void onFailure(String err, Throwable arg1) {
				super.onFailure(err, arg1);
				showError("提交"+questionWrapperBll.tipTestName(mUsePlace)+"失败");
			}
		} : new ApiReceiveHandler<ReceiveSubmitOnlineQuestions>(mActivity, true) {
			public void onSuccess(final ReceiveSubmitOnlineQuestions receive) {
				// This handler checks with listReceiveNoError, while the other two use
				// receiveNoError.
				if (listReceiveNoError(receive)) {
					
					CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
					
					showSuccess("提交"+questionWrapperBll.tipTestName(mUsePlace)+"成功", new OpAfterHandler() {
						@Override
						public void onOk(DialogInterface dialog) {
							super.onOk(dialog);
							CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
							
							superFinish();
							ContextUtil contextUtil = ContextUtil.getInstance();
							// Here the server's result, not a locally built list, becomes the
							// shared data.
							contextUtil.setShareDataOther(receive.result);
							try{
							Intent intent = new Intent(
									"broadcastAnswerCartSubmitAfterAction");
							Bundle bundle = new Bundle();//创建Bundle对象
							bundle.putSerializable("submitTextAndOp",submitTextAndOp);
							bundle.putSerializable("intentPutExtraChangeChapterStructureId",submitTextAndOp);
							intent.putExtras(bundle);
							LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
							lbm.sendBroadcast(intent);
							}catch(Exception ex){
								Util.doException(ex);
							}
						}
					});
				} else {
					showError("提交"+questionWrapperBll.tipTestName(mUsePlace)+"失败");
				}
			}

			public void onFailure(String err, Throwable arg1) {
				super.onFailure(err, arg1);
				showError("提交"+questionWrapperBll.tipTestName(mUsePlace)+"失败");
			}
		}) : new ApiReceiveHandler<BaseReceive>(mActivity, true) {
			public void onSuccess(BaseReceive receive) {
				if (receiveNoError(receive)) {
					// Here the refresh broadcast is sent only after confirming, and the bundle
					// carries only submitTextAndOp.
					showSuccess("提交"+questionWrapperBll.tipTestName(mUsePlace)+"成功", new OpAfterHandler() {
						@Override
						public void onOk(DialogInterface dialog) {
							super.onOk(dialog);
							CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
							
							superFinish();
							try{
							Intent intent = new Intent(
									"broadcastAnswerCartSubmitAfterAction");
							Bundle bundle=new Bundle();//创建Bundle对象
			                bundle.putSerializable("submitTextAndOp",submitTextAndOp);
			                intent.putExtras(bundle);
							LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
							lbm.sendBroadcast(intent);
							}catch(Exception ex){
								Util.doException(ex);
							}
						}
					});
				} else {
					showError("提交"+questionWrapperBll.tipTestName(mUsePlace)+"失败");
				}
			}

			// Unlike the other two handlers, this one does not call super.onFailure.
			public void onFailure(String err, Throwable arg1) {
				showError("提交"+questionWrapperBll.tipTestName(mUsePlace)+"失败");
			}
		};
	}
	/**
	 * Removes only the auto-save receivers and finishes, leaving shared data in place.
	 */
	public void superFinish() {
		this.unregisterAutoSaveReceiver();
		super.finish();
	}
	/**
	 * Clears shared data first, then finishes with the bottom transition; item taps and the
	 * remaining-time broadcast both close the card through here.
	 */
	public void finish() {
		Util.clearContextShareData();
		this.superFinish();
		Anim.toBottom(mActivity);
	}
	protected void onDestroy() {
		Util.unregisterReceiver(mActivity, broadcastReceiverAssigmentRemainTimeIsZero);
		super.onDestroy();
	}
	/**
	 * Reads the flag kept by the two auto-save receivers; any use place other than
	 * usePlaceAssignment gets true.
	 */
	@Override
	public boolean isAutoSaveComplete() {
		//只有场合3需要等待自动保存完成
		return this.mUsePlace==QuestionWrapperBll.usePlaceAssignment?this.isAutoSaveComplete:true;
	}
	/**
	 * Each unregister has its own try block, so a failure on the first still lets the second run.
	 */
	private void unregisterAutoSaveReceiver() {
		try{
			Util.unregisterReceiver(mActivity, broadcastReceiverAssignmentAutoSaveStart);
		}catch(Exception ex){
			Util.doException(ex);
		}
		try{
			Util.unregisterReceiver(mActivity, broadcastReceiverAssignmentAutoSaveFinish);
		}catch(Exception ex){
			Util.doException(ex);
		}
	}
}
