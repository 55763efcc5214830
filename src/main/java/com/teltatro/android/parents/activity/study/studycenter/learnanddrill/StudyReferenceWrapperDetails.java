/*
 * Activity that shows one study reference in a web view. getIntentExtra takes the
 * StudyReferenceWrapper from the intent and keeps only its id. addParallels queues a
 * SendGetStudyReference request for that id under keyGetStudyReference, and postResult reads the
 * reply by the same key. A reply without error and with a result is handed to a JavaScript
 * interface, and a local HTML page is loaded; any other outcome shows a read-failure message and
 * finishes the activity.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview.StudyReferenceWrapperDetailsWebView;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.StudyReferenceWrapper;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetStudyReference;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetStudyReference;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.List;

/**
 * 学习资料专属页面
 * 
 */
public class StudyReferenceWrapperDetails extends BaseStudyActivity {

	/**
	 * Empty until getIntentExtra sets it; addParallels sends whatever value it holds at that
	 * moment.
	 */
	String studyReferenceWrapperId = "";
	/**
	 * 获取学习资料接口结果的键
	 */
	String keyGetStudyReference = "keyGetStudyReference";
	/**
	 * Created in initView and used by postResult, so initView must have run before a result
	 * arrives.
	 */
	private PcxWebView pcxWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(
				R.layout.activity_study_reference_wrapper_details,
				R.string.title_activity_study_reference_wrapper_details);
	}

	@Override
	protected void addParallels() {
		SendGetStudyReference sender = new SendGetStudyReference(
				mValues.userExtend,
				studyReferenceWrapperId);
		// The key given here must match the one postResult uses to look up this reply.
		Parallel parallel = new Parallel<SendGetStudyReference, ReceiveGetStudyReference>(
				sender,
				ReceiveGetStudyReference.class,
				keyGetStudyReference);
		mParallels.add(parallel);
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		// 调用获取学习资料的接口的回调处理
		ReceiveGetStudyReference receiveGetStudyReference = (ReceiveGetStudyReference) handler
				.getReceive(pResults, keyGetStudyReference);
		if (receiveNoError(receiveGetStudyReference)) {
			// A reply with no error but a null result is treated the same as a failed call.
			if (receiveGetStudyReference.result != null) {
				pcxWebView.addJavascriptInterface(new StudyReferenceWrapperDetailsWebView(mContext,
						receiveGetStudyReference.result));
				pcxWebView.loadFile("page/learnanddrill/StudyReferenceWrapperDetails.html");
			} else {
				showErrorAndFinish(pcxGetString(R.string.api_read_fail));
			}
		} else {
			showErrorAndFinish(pcxGetString(R.string.api_read_fail));
		}
	}

	@Override
	public boolean getIntentExtra(Intent intent) {
		// 获得传递过来的学习资料
		boolean result = true;
		StudyReferenceWrapper tempStudyReferenceWrapper = (StudyReferenceWrapper) intent
				.getSerializableExtra("studyReferenceWrapper");
		// A missing extra shows the parameter error, finishes the activity and returns false.
		if (tempStudyReferenceWrapper == null) {
			showErrorAndFinish(pcxGetString(R.string.error_param));
			result = false;
		} else {
			studyReferenceWrapperId = tempStudyReferenceWrapper.id;
		}
		return result;
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		pcxWebView = new PcxWebView(mActivity);
	}
}
