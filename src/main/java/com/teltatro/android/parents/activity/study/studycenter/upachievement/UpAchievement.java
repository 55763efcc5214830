/*
 * A timed answering screen for a set of questions. After the question data loads, `downloadOk`
 * re-enables the top buttons and starts a one-second timer. Each tick is posted to a `Handler` on
 * the main thread, which updates the elapsed-time and remaining-time labels. The top bar and the
 * answer card let the user save answers, jump to a question or submit. The timer and the two
 * broadcast receivers set up in `initView` are released in `onDestroy`. `finish()` is overridden
 * so that leaving the screen can first confirm, and save if answers are unsaved, before
 * `superFinish` actually closes it.
 */
package com.teltatro.android.parents.activity.study.studycenter.upachievement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.bll.ReportBll;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.KeyValuePair;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveSaveTesterAnswersResult;
import com.teltatro.android.parents.model.send.study.assignment.SendSaveTesterAnswersResult;
import com.teltatro.android.parents.widget.questionviewpage.OnQuestionTurnPageListener;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UpAchievement extends SlideAnswerActivity {
	private ImageButton ibAnswerCard;
	private ImageButton ibDraft;
	private ImageButton ibHome;
	private TextView tvTitleRightSave;
	private TextView tvTime;
	private View flTime;
	private TextView tvRemainTime;

	/**
	 * One `Timer` per activity. Once cancelled it cannot be rescheduled.
	 */
	private Timer timer=new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_achievement);
	}

	/**
	 * Runs only when `goParentsLogin()` returns false. The question list goes through
	 * `ContextUtil` shared data rather than the bundle. The rest travels as intent extras and
	 * serializable bundle entries.
	 */
	public void onAnswerCardClick(View view){
		if(!goParentsLogin()){
			Intent intent=new Intent(mActivity,AnswerCard.class);
			intent.putExtra("totalCount",totalCount);
			intent.putExtra("totalScore",totalScore);
			intent.putExtra("useTimeNumber",useTimeNumber);
			intent.putExtra("intentPutExtraNameAnswerCartUsePlace",usePlace());
			Bundle bundle=new Bundle();
			bundle.putSerializable("intentPutExtraNameAssignment",assignment);
			bundle.putSerializable("intentPutExtraNameCourseUserExtend",mValues.userExtend);
			ContextUtil.getInstance().setShareData(list);
			bundle.putSerializable("testResultWrapper",testResultWrapper);
			intent.putExtras(bundle);
			startActivity(intent);
			Anim.toTop(mActivity);
		}
	}

	/**
	 * Called once the questions are loaded. Elapsed seconds resume from the saved result's
	 * `useTime`, or 0 when there is no saved result.
	 */
	@Override
	protected void downloadOk(){
		setTopBtnEnabled(true);
		setSlide();
		if(testResultWrapper!=null) {
			useTimeNumber = NumberUtil.stringToInt(testResultWrapper.useTime);
		}else{
			useTimeNumber=0;
		}
		// This class's `usePlace()` returns `usePlaceUpAchievement`, so the time frame and draft
		// button are hidden here. A subclass answering `usePlaceAssignment` computes the remaining
		// time and shows both.
		if(usePlace()==QuestionWrapperBll.usePlaceAssignment) {
			calculationRemainTimeNumber();
			flTime.setVisibility(View.VISIBLE);
			ibDraft.setVisibility(View.VISIBLE);
		}else{
			flTime.setVisibility(View.INVISIBLE);
			ibDraft.setVisibility(View.INVISIBLE);
		}
		// A `TimerTask` can be scheduled only once, and a cancelled `Timer` rejects new tasks. A
		// second call therefore throws `IllegalStateException`, which is routed to
		// `Util.doException` here.
		try {
			timer.schedule(changeStudyTimeTask, 0, 1000);
		}catch (Exception ex) {
			Util.doException(ex);
		}
	}

	@Override
	protected void initView(){
		super.initView();
		ibDraft=(ImageButton)findViewById(R.id.ibDraft);
		ibDraft.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				goHandWritingBoard(true);
			}
		});
		tvTitleRightSave=(TextView)findViewById(R.id.tvTitleRightSave);
		ibAnswerCard=(ImageButton)findViewById(R.id.ibAnswerCard);
		ibAnswerCard.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				onAnswerCardClick(v);
			}
		});
		tvTime=(TextView)findViewById(R.id.tvTime);
		flTime=findViewById(R.id.flTime);
		tvRemainTime=(TextView)findViewById(R.id.tvRemainTime);
		ibHome=(ImageButton)findViewById(R.id.ibHome);
		// Must come after `ibHome` and the other buttons are looked up above, or it would hit
		// null. It keeps the top buttons off until `downloadOk` turns them back on.
		setTopBtnEnabled(false);
		questionViewPager.setOnQuestionTurnPageListener(new OnQuestionTurnPageListener() {
			@Override
			public void onTurn(int pageIndex, QuestionSingleView viewOfThePage, int pageCount) {
				// On the last page the answer card button is disabled, and a refresh of the answer
				// card is queued instead.
				if(pageIndex==(pageCount-1)){
					ibAnswerCard.setEnabled(false);
					editTextChangeRefreshAnswerCart();
				}else{
					ibAnswerCard.setEnabled(true);
				}
				calculationEachQuestionUseTime(viewOfThePage);
			}
		});
		Util.registerBroadcastReceiver(mActivity,answerCartItemClickReceiver,"broadcastAnswerCartItemClickAfterAction");
		Util.registerBroadcastReceiver(mActivity,answerCartSubmitReceiver,"broadcastAnswerCartSubmitAfterAction");
	}

	/**
	 * The zero-delay post plus a new thread that only sends a message means the refresh runs
	 * later, on the handler's thread. It does not run inside the current page-turn callback.
	 */
	protected void editTextChangeRefreshAnswerCart(){
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Thread t=new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						editTextChangeRefreshAnswerCartHandler.sendMessage(msg);
					}
				});
				t.start();
			}
		}, 0);
	}

	/**
	 * Runs on the `Timer`'s background thread, so it only forwards a message. All view changes
	 * happen in `changeStudyTimeHandler`, which is bound to the thread that built the activity.
	 */
	TimerTask changeStudyTimeTask = new TimerTask() {
		@Override
		public void run() {
			Message msg = new Message();
			changeStudyTimeHandler.sendMessage(msg);
		}
	};
	Handler changeStudyTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Elapsed time wraps after a day. For example, 86399 is shown as 23:59:59, incremented
			// to 86400, then reset to 0 on the next tick.
			if (useTimeNumber >= 24 * 60 * 60) {
				useTimeNumber = 0;
			}
			tvTime.setText(DateUtil.secondToHHmmss(useTimeNumber));
			tvRemainTime.setText(DateUtil.secondToHHmmss(assignmentRemainTimeNumber));
			useTimeNumber++;
			// When the countdown applies and has reached zero, the tick announces it by broadcast.
			// It then stops the timer and submits the test automatically with the current answers
			// and times.
			if(isDoRemainTime()) {
				if (assignmentRemainTimeNumber <= 0) {
					Util.sendBroadcast(mActivity, "broadcastReceiverAssigmentRemainTimeIsZeroAction");
					cancelTimer();
					KeyValuePair submitTextAndOp=questionWrapperBll.getSubmitTextAndOp(assignment,list,usePlace());
					questionWrapperBll.submitTest(usePlace(),mActivity,UpAchievement.this,mValues.userExtend,assignment,getUseTimeNumber(),getAssignmentRemainTimeNumber(),list,testResultWrapper,getSubmitHandler(submitTextAndOp));
				}
			}
			// Remaining time is shown before it is decremented and is clamped at 0. A value of 3
			// shows 3, 2, 1, 0 and then stays 0, so the zero check fires on the tick that displays
			// 0.
			assignmentRemainTimeNumber--;
			if (assignmentRemainTimeNumber < 0) {
				assignmentRemainTimeNumber = 0;
			}
		}
	};

	/**
	 * Empty here. It is called on every page turn with the newly shown page.
	 */
	protected void calculationEachQuestionUseTime(QuestionSingleView questionSingleView){
	}

	private void setTopBtnEnabled(boolean enabled){
		ibAnswerCard.setEnabled(enabled);
		ibHome.setEnabled(enabled);
		tvTitleRightSave.setClickable(enabled);
	}

	/**
	 * eidttext文字改变,答题卡上的答案显示是否也要同步改变
	 */
	Handler editTextChangeRefreshAnswerCartHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isEditTextCompletionAnswerChange) {
				isEditTextCompletionAnswerChange=false;
				if(lastAnswerCarePcxPager!=null) {
					lastAnswerCarePcxPager.notifyDataSetChanged();
				}
			}
		}
	};

	public void onTitleRightSave(View v){
		save(false);
	}

	/**
	 * `isOnOkDoFinish` decides whether a successful save closes the screen after the success
	 * dialog's OK, or just shows a message.
	 */
	private void save(final boolean isOnOkDoFinish){
		if(!goParentsLogin()) {
			SendSaveTesterAnswersResult sender = questionWrapperBll.constituteSendSaveTesterAnswersResult(mValues.userExtend, assignment, list, useTimeNumber, testResultWrapper);
			sender.send(new ApiReceiveHandler<ReceiveSaveTesterAnswersResult>(mActivity, true) {
				@Override
				public void onSuccess(ReceiveSaveTesterAnswersResult receive) {
					// On success, a refresh broadcast is sent and the unsaved flag is cleared, so
					// `finish()` no longer offers save-and-exit.
					if(receiveNoError(receive)){
						CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
						questionWrapperBll.setIsAnswerNeedToSave(false);
						if(isOnOkDoFinish){
							showSuccess("保存成功", new OpAfterHandler() {
								@Override
								public void onOk(DialogInterface dialog) {
									super.onOk(dialog);
									superFinish();
								}
							});
						}else{
							showSuccess("保存成功");
						}
						// A returned result replaces `testResultWrapper`, so later saves and
						// submits send the server's latest copy.
						if(receive.result!=null){
							testResultWrapper=receive.result;
						}
					}else{
						onSaveFailure(isOnOkDoFinish);
					}
				}

				@Override
				public void onFailure(String content, Throwable error) {
					onSaveFailure(isOnOkDoFinish);
				}
			});
		}
	}

	/**
	 * When saving was part of exiting, the user may still leave and lose the unsaved answers.
	 * Otherwise only an error is shown.
	 */
	private void onSaveFailure(boolean isOnOkDoFinish){
		if(isOnOkDoFinish){
			String tipDrillName=questionWrapperBll.tipTestName(usePlace());
			Util.showConfirm(mContext, "保存失败", "保存"+tipDrillName+"失败,确定要退出?未保存的题目将会丢失", false, new OpAfterHandler() {
				@Override
				public void onOk(DialogInterface dialog) {
					super.onOk(dialog);
					superFinish();
				}
			});
		}else{
			showError("保存失败");
		}
	}

	/**
	 * 点击退出
	 */
	@Override
	public void finish(){
		// Before the data has loaded there is nothing to save, so the screen closes at once.
		if(isLoadedData) {
			String tipDrillName = questionWrapperBll.tipTestName(usePlace());
			if(usePlace()==QuestionWrapperBll.usePlaceSelfTest){
				Util.showConfirm(mContext, "退出"+tipDrillName, "确定要退出"+tipDrillName+"?", false, new OpAfterHandler() {
					@Override
					public void onOk(DialogInterface dialog) {
						super.onOk(dialog);
						superFinish();
					}
				});
			}else{
				// With unsaved answers, confirming calls `save(true)`. The screen then closes only
				// after the save succeeds, or after the user accepts losing the answers on
				// failure.
				if (questionWrapperBll.isAnswerNeedToSave()) {
					Util.showConfirm(mContext, "退出" + tipDrillName, "还有未保存的题目,保存并退出" + tipDrillName + "?", false, new OpAfterHandler() {
						@Override
						public void onOk(DialogInterface dialog) {
							super.onOk(dialog);
							save(true);
						}
					});
				} else {
					Util.showConfirm(mContext, "退出" + tipDrillName, "确定要退出" + tipDrillName + "?", false, new OpAfterHandler() {
						@Override
						public void onOk(DialogInterface dialog) {
							super.onOk(dialog);
							superFinish();
						}
					});
				}
			}
		}else{
			superFinish();
		}
	}

	BroadcastReceiver answerCartItemClickReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//处理发送来的广播
			int answerItemIndex=intent.getIntExtra("intentPutExtraNameAnswerItemIndex",0);
			postDelayedViewPagerCurrentItem(answerItemIndex, 10);
		}
	};

	BroadcastReceiver answerCartSubmitReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//处理发送来的广播
			superFinish();
			if(usePlace()==QuestionWrapperBll.usePlaceSelfTest) {
				ArrayList<TestResultQuestionWrapper> tempTestResultQuestionWrappers= (ArrayList<TestResultQuestionWrapper>) ContextUtil.getInstance().getShareDataOther();
				new ReportBll().toSelfTestReport(UpAchievement.this,list,tempTestResultQuestionWrappers,usePlace());
			}else {
				KeyValuePair submitTextAndOp = (KeyValuePair) intent.getSerializableExtra("submitTextAndOp");
				questionWrapperBll.submitTestAfterNewActivity(submitTextAndOp, UpAchievement.this, assignment, testResultWrapper, true, usePlace());
			}
		}
	};

	@Override
	protected void onDestroy(){
		// Stops both timers and unregisters the two receivers registered in `initView`.
		cancelTimer();
		cancelAutoSaveTimer();
		Util.unregisterReceiver(mActivity,answerCartItemClickReceiver);
		Util.unregisterReceiver(mActivity,answerCartSubmitReceiver);
		super.onDestroy();
	}

	/**
	 * Also called from the tick handler when time runs out. Each call is caught on its own, so
	 * `purge` still runs if `cancel` throws.
	 */
	private void cancelTimer(){
		try {
			timer.cancel();
		}catch (Exception ex){
			Util.doException(ex);
		}
		try {
			timer.purge();
		}catch (Exception ex){
			Util.doException(ex);
		}
	}

	@Override
	protected int usePlace(){
		return QuestionWrapperBll.usePlaceUpAchievement;
	}

	@Override
	protected boolean isReport(){
		return false;
	}

	@Override
	protected boolean isMarking(){
		return false;
	}


}
