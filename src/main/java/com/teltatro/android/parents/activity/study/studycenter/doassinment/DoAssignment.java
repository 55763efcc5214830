/*
 * Runs an assignment session on top of UpAchievement. Once the download finishes, two timers
 * start: one saves the answers to the server every five minutes, and the other adds a second of
 * use time to the question on screen. Each TimerTask only posts a message to a Handler, so the
 * saving and the counting run on the thread that built this object.
 * calculationEachQuestionUseTime(QuestionSingleView) picks which question gets the seconds, and
 * cancelAutoSaveTimer stops both timers.
 */
package com.teltatro.android.parents.activity.study.studycenter.doassinment;

import android.os.Handler;
import android.os.Message;

import com.teltatro.android.parents.activity.study.studycenter.upachievement.UpAchievement;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveSaveTesterAnswersResult;
import com.teltatro.android.parents.model.send.study.assignment.SendSaveTesterAnswersResult;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;

import java.util.Timer;
import java.util.TimerTask;

public class DoAssignment extends UpAchievement {
	private Timer autoSaveTimer = new Timer();
	private Timer eachQuestionDoTimer = new Timer();
	/**
	 * Index into questionWrappers of the question on screen. A value of -1 means no question
	 * matched, and no time is counted.
	 */
	private int eachQuestionDoIndex = -1;
	
	TimerTask eachQuestionDoTimeTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			eachQuestionDoTimeHandler.sendMessage(message);
		}
	};
	/**
	 * This handler uses the no-argument constructor, so it dispatches on the Looper of the thread
	 * that created this object, not on the Timer thread.
	 */
	Handler eachQuestionDoTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			calculationEachQuestionUseTime();
		};
	};
	
	TimerTask autoSaveTimeTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			autoSaveTimeHandler.sendMessage(message);
		}
	};
	
	Handler autoSaveTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			autoSave();
		};
	};
	
	@Override
	protected int usePlace()
	{
		return QuestionWrapperBll.usePlaceAssignment;
	}

	@Override
	protected void autoSave()
	{
		if(mValues != null && mValues.userExtend != null)
		{
			// The request carries the last testResultWrapper the server returned, so each save
			// builds on the one before it.
			SendSaveTesterAnswersResult sender = questionWrapperBll.constituteSendSaveTesterAnswersResult(mValues.userExtend, assignment, list, useTimeNumber, testResultWrapper);
			sender.send(new ApiReceiveHandler<ReceiveSaveTesterAnswersResult>(mActivity, true) {
				@Override
				public void onStart() {
					Util.sendBroadcast(mActivity, "broadcastAssignmentAutoSaveStartAfterAction");
				}
				@Override
				public void onSuccess(ReceiveSaveTesterAnswersResult receive) {
					if(receiveNoError(receive))
					{
						CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
						// Keeps the server's result for the next auto-save. A null result leaves
						// the previous one in place.
						if(receive.result != null)
							testResultWrapper = receive.result;
					}
				}
				@Override
				public void onFailure(String content, Throwable error) {
				}
				@Override
				public void onFinish() {
					(new Handler()).postDelayed(new Runnable() {
						@Override
						public void run() {
							Util.sendBroadcast(mActivity, "broadcastAssignmentAutoSaveFinishAfterAction");
						}
					}, 200);
				}
			});
		}
	}
	
	@Override
	protected void calculationEachQuestionUseTime(QuestionSingleView qsv)
	{
		// The index is reset first, so a null view, a null question or no match leaves it at -1
		// and stops the counting.
		eachQuestionDoIndex = -1;
		if(qsv != null && qsv.getQuestion() != null && Util.listNoEmpty(questionWrappers))
		{
			int size = questionWrappers.size();
			for(int i = 0; i < size; i++)
			{
				if(questionWrapperBll.compare(qsv.getQuestion(), questionWrappers.get(i)))
				{
					eachQuestionDoIndex = i;
					break;
				}
			}
		}
	}

	@Override
	protected void downloadOk()
	{
		super.downloadOk();
		// A delay of 0 makes the first save run at once, then every 300000 ms. Scheduling a task
		// twice, or on a cancelled Timer, throws IllegalStateException, which goes to
		// Util.doException.
		try
		{
			// auto-save every 5 minutes
			autoSaveTimer.schedule(autoSaveTimeTask, 0, 300000L);
		}
		catch(Exception e)
		{
			Util.doException(e);
		}
		
		try
		{
			// count time spent on the current question every second
			eachQuestionDoTimer.schedule(eachQuestionDoTimeTask, 0, 1000L);
		}
		catch(Exception e)
		{
			Util.doException(e);
		}
	}
	
	private void calculationEachQuestionUseTime()
	{
		// This runs once per one-second tick, so extUseTime grows by one for each second spent on
		// the question. The bounds check keeps a stale index from reading past the list.
		if(eachQuestionDoIndex != -1 && Util.listNoEmpty(questionWrappers))
		{
			int size = questionWrappers.size();
			if(eachQuestionDoIndex >= 0 && eachQuestionDoIndex < size)
			{
				questionWrappers.get(eachQuestionDoIndex).extUseTime++;
			}
		}
	}

	@Override
	protected void cancelAutoSaveTimer()
	{
		// Each call has its own try, so a failure in one still lets the rest run. A cancelled
		// Timer cannot be scheduled again.
		try
		{
			autoSaveTimer.cancel();
		}
		catch(Exception e)
		{
			Util.doException(e);
		}
		try
		{
			autoSaveTimer.purge();
		}
		catch(Exception e)
		{
			Util.doException(e);
		}
		try
		{
			eachQuestionDoTimer.cancel();
		}
		catch(Exception e)
		{
			Util.doException(e);
		}
		try
		{
			eachQuestionDoTimer.purge();
		}
		catch(Exception e)
		{
			Util.doException(e);
		}
	}
}
