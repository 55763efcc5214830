/*
 * Hosts a PaintView drawing board in one of two modes, chosen by a string flag in the launching
 * intent: saving a draft image, or uploading the drawing as a question solution. In upload mode
 * the drawing is written to an image file, its path is broadcast, and a progress bar is shown
 * until a result broadcast either closes the activity or reports failure. In both modes a
 * broadcast that remaining time has reached zero closes the activity. Receivers registered in
 * initView are unregistered in finish under the same mode checks, and the back key undoes strokes
 * while any remain.
 */
package com.teltatro.android.parents.widget.pcxpaintview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.entity.extend.IntentParams;

/**
 * 板书
 */
public class HandWritingBoard extends BaseActivity {
	private ImageButton ibClear;
	private ImageButton ibRedo;
	private ImageButton ibUndo;
	private ImageButton ibSave;
	private ImageButton ibUpload;
	private ImageButton btnUpSubActivityReturn;
	/**
	 * 是否用户上传解题思路
	 */
	private boolean isUploadSolutionQuestion = false;
	private PaintView mPaintView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hand_writing_board);
	}
	
	@Override
	public boolean getIntentExtra(Intent intent) {
		// initView reads this flag to pick icons, buttons and receivers, so it has to be set from
		// the intent before initView runs.
		isUploadSolutionQuestion = BaseBll.checkFlagIsTrue(intent.getStringExtra("intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion"));
		return true;
	}
	
	@Override
	protected void initView() {
		btnUpSubActivityReturn = (ImageButton) findViewById(R.id.btnUpSubActivityReturn);
		if(isUploadSolutionQuestion) {
			btnUpSubActivityReturn.setImageResource(R.drawable.src_app_back_button_img);
			// This result receiver is registered only in upload mode, and finish unregisters it
			// only under the same condition.
			Util.registerBroadcastReceiver(mActivity, broadcastReceiverUploadSolutionFromHandWritingBoardAfter, "broadcastUploadSolutionFromHandWritingBoardAfterAction");
		} else {
			btnUpSubActivityReturn.setImageResource(R.drawable.src_app_switch_button_img);
		}
		// The time-out receiver is registered in every mode and always unregistered in finish.
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverTestNoTime, "broadcastReceiverAssigmentRemainTimeIsZeroAction");
		mPaintView = (PaintView) findViewById(R.id.paintView);
		mPaintView.requestFocus();
		ibClear = (ImageButton) findViewById(R.id.ibClear);
		ibClear.setOnClickListener(new OnSingleClickListener(0) {
			@Override
			public void onSingleClick(View v) {
				mPaintView.clear();
			}
		});
		ibRedo = (ImageButton) findViewById(R.id.ibRedo);
		ibRedo.setOnClickListener(new OnSingleClickListener(0) {
			@Override
			public void onSingleClick(View v) {
				mPaintView.redo();
			}
		});
		ibUndo = (ImageButton) findViewById(R.id.ibUndo);
		ibUndo.setOnClickListener(new OnSingleClickListener(0) {
			@Override
			public void onSingleClick(View v) {
				mPaintView.undo();
			}
		});
		ibSave = (ImageButton) findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new OnSingleClickListener(0) {
			@Override
			public void onSingleClick(View v) {
				// Passing true lets PaintView show its own success or failure toast.
				mPaintView.save(true);
			}
		});
		ibUpload = (ImageButton) findViewById(R.id.ibUpload);
		ibUpload.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The count covers completed strokes still on the board, so drawing two strokes
				// and undoing both gives 0 and the upload is refused.
				if(mPaintView.getSavePathCount()>0) {
					// Passing false suppresses PaintView's toast so this handler reports the
					// outcome itself; an empty path means the image was not written.
					String path = mPaintView.save(false);
					if(Util.stringIsEmpty(path)) {
						toastMakeText("上传失败");
					} else {
						// The progress bar stays up until the result receiver calls
						// cancelFixedProgress.
						createFixedProgressBar();
						IntentParams intentParams = new IntentParams();
						intentParams.add("intentPutExtraNameHandWritingBoardImgSavePath", path);
						Util.sendBroadcast(mActivity, "broadcastHandWritingBoardImgSavePathAction", intentParams);
					}
				} else {
					toastMakeText("请不要上传空的内容");
				}
			}
		});
		// Only one of upload and save is offered per mode.
		if(isUploadSolutionQuestion) {
			ibUpload.setVisibility(View.VISIBLE);
			ibSave.setVisibility(View.GONE);
		} else {
			ibUpload.setVisibility(View.GONE);
			ibSave.setVisibility(View.VISIBLE);
		}
	}
	
	private BroadcastReceiver broadcastReceiverTestNoTime = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	private BroadcastReceiver broadcastReceiverUploadSolutionFromHandWritingBoardAfter = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A true state closes the board; otherwise the user stays to retry. The progress bar
			// is cancelled in both cases.
			boolean temp = BaseBll.checkFlagIsTrue(intent.getStringExtra("intentPutExtraNameHandWritingBoardUploadSolutionState"));
			if(temp) {
				finish();
			} else {
				toastMakeText("上传失败");
			}
			cancelFixedProgress();
		}
	};

	@Override
	public void finish() {
		Util.unregisterReceiver(mActivity, broadcastReceiverTestNoTime);
		if(isUploadSolutionQuestion) {
			Util.unregisterReceiver(mActivity, broadcastReceiverUploadSolutionFromHandWritingBoardAfter);
		}
		super.finish();
		// The slide-to-bottom animation is applied only in draft mode, after super.finish.
		if(!isUploadSolutionQuestion) {
			Anim.toBottom(mActivity);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean re = false;
		// mPaintView is null until initView runs. Back is consumed as undo while strokes remain:
		// with three strokes, three presses undo them and the fourth reaches super.
		if(mPaintView!=null&&keyCode==KeyEvent.KEYCODE_BACK&&mPaintView.getSavePathCount()>0) {
			re = true;
			mPaintView.undo();
		} else {
			re = super.onKeyDown(keyCode, event);
		}
		return re;
	}
}
