/*
 * Fragment that shows study references for the current knowledge item in a web page. It queues no
 * batched requests. Instead, initView builds the page from the current item and the study
 * references that the host activity already holds, or ends the activity with a parameter error
 * when no item is selected. When the fragment is shown again and the activity flags the study data
 * as stale, onHiddenChanged fetches the references for that one item, stores them on the activity
 * and rebuilds the page through initView.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview.LearnAndDrillWebView;
import com.teltatro.android.parents.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.StudyReferenceWrapper;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetStudyReferenceAllListForLoIds;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetStudyReferenceAllListForLoIds;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

public class LearnAndDrillStudy extends LearnAndDrillMainActivityFragment {

	@Override
	public int getMustLoginCode() {
		return 10005;
	}

	/**
	 * No requests are queued here; the page takes its data from the activity in initView.
	 */
	@Override
	protected void addParallels() {
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
	}

	/** 返回本类相应的xml布局文件id */
	@Override
	public int getInflateLayout() {
		return R.layout.activity_learn_and_drill_study;
	}

	private PcxWebView pcxWebView;
	private ArrayList<StudyReferenceWrapper> studyReferenceWrappers = null;

	@Override
	protected void initView() {
		// The empty view is hidden first, so an earlier failure state does not remain over the
		// rebuilt page.
		mContentView.hideEmptyView();
		if (currentKnowledgeGradesWrapper() == null) {
			mActivity
					.showErrorAndFinish(pcxGetString(R.string.error_param));
		} else {
			createProgressBar();
			studyReferenceWrappers = mActivity.getStudyReferenceWrappers();
			pcxWebView = new PcxWebView(mFragment);
			// The bridge is given the current item and the activity's reference list before the
			// page is loaded.
			LearnAndDrillWebView temp = new LearnAndDrillWebView(mContext, this);
			temp.setStudyKnowledgeGradesWrapper(currentKnowledgeGradesWrapper());
			temp.setStudyReferenceWrappers(mActivity.getStudyReferenceWrappers());
			pcxWebView.addJavascriptInterface(temp);
			pcxWebView.loadFile("page/learnanddrill/study.html");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden && mActivity.isNeedReFreshStudyFlag()) {
			// The flag is cleared before the request goes out, so one setting of the flag leads to
			// one refetch, even if that refetch fails.
			mActivity.setIsNeedReFreshStudyFlag(false);
			ArrayList<String> loIds = new ArrayList<String>();
			// The list holds a single id, so only the current item's references are requested.
			loIds.add(currentKnowledgeGradesWrapper().itemId);
			SendGetStudyReferenceAllListForLoIds sendGetStudyReferenceAllListForLoIds = new SendGetStudyReferenceAllListForLoIds(
					mValues.userExtend, loIds);
			sendGetStudyReferenceAllListForLoIds
					.send(new ApiReceiveHandler<ReceiveGetStudyReferenceAllListForLoIds>(
							mFragment) {
						@Override
						public void onSuccess(
								ReceiveGetStudyReferenceAllListForLoIds receive) {
							if (receiveNoError(receive)) {
								// Only a reply without errors overwrites the stored list;
								// otherwise initView still rebuilds the page with the previous
								// references.
								mActivity.setStudyReferenceWrappers(receive.result);
							} 
							initView();
						}

						@Override
						public void onFailure(String responseString,
								Throwable throwable) {
							super.onFailure(responseString, throwable);
							// A failed request does not rebuild the page and shows the empty view
							// instead.
							mContentView.showEmptyView();
						}
					});
		}
	}
}
