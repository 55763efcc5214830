/*
 * Shows a learning path for the current knowledge item inside a web page. addParallels queues a
 * request for the path's LO ids, chained to a second request for the grades of those ids; the
 * second request is only built when the first reply has no error and a non-empty id list. When the
 * batch finishes, postResult passes the grades to a script bridge and loads the path page, using
 * an empty list if the grades reply has errors. onHiddenChanged reruns the whole batch when the
 * host activity flags the path as stale.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview.LearnAndDrillPathWebView;
import com.teltatro.android.parents.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveLoIdsLearningPath;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesOfLoList;
import com.teltatro.android.parents.model.send.study.knowledge.SendLoIdsLearningPath;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

public class LearnAndDrillPath extends LearnAndDrillMainActivityFragment {

	@Override
	public int getMustLoginCode() {
		return 10007;
	}

	/** 返回本类相应的xml布局文件id */
	@Override
	public int getInflateLayout() {
		return R.layout.activity_learn_and_drill_path;
	}

	@Override
	protected void addParallels() {
		addLoIdsLearningPathParallel();
	}

	/**
	 * KeyName:keyLoIdsLearningPath
	 */
	private String keyLoIdsLearningPath = "keyLoIdsLearningPath";
	/**
	 * Each key tags one request so that postResult can pick its reply out of the finished batch;
	 * this key must match the one used in the getReceive lookup below.
	 */
	private String keyKnowledgeGradesOfLoList = "keyKnowledgeGradesOfLoList";

	private void addLoIdsLearningPathParallel() {
		// The path request is tied to the item of the currently selected knowledge grades wrapper,
		// so a current wrapper must exist when the batch is built; the user's extended info and
		// user id go with it.
		SendLoIdsLearningPath sendLoIdsLearningPath = new SendLoIdsLearningPath(
				mValues.userExtend, currentKnowledgeGradesWrapper().itemId,
				mValues.userExtend.userId);
		Parallel<SendLoIdsLearningPath, ReceiveLoIdsLearningPath> pathParallel = new Parallel<SendLoIdsLearningPath, ReceiveLoIdsLearningPath>(
				sendLoIdsLearningPath, ReceiveLoIdsLearningPath.class,
				keyLoIdsLearningPath);
		// ----------- 继续添加串行操作 ----------
		addKnowledgeGradesOfLoListSerial(pathParallel);
		// 将该 Parallel 加入并行操作
		mParallels.add(pathParallel);
	}

	private void addKnowledgeGradesOfLoListSerial(
			Parallel<SendLoIdsLearningPath, ReceiveLoIdsLearningPath> pathParallel) {
		pathParallel
				.addSerial(new SerialHandler<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList, ReceiveLoIdsLearningPath>() {
					@Override
					public Parallel createParallel(
							ReceiveLoIdsLearningPath receiveLoIdsLearningPath) {
						// Stays null when the path reply has an error or an empty id list, and in
						// that case no grades request is created.
						Parallel<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList> parallel = null;
						if (receiveNoError(receiveLoIdsLearningPath)
								&& Util.listNoEmpty(receiveLoIdsLearningPath.result)) {
							// The LO ids returned by the path reply become the input of the grades
							// request; the false flag is passed through unchanged.
							SendKnowledgeGradesOfLoList sendKnowledgeGradesOfLoList = new SendKnowledgeGradesOfLoList(
									mValues.userExtend,
									receiveLoIdsLearningPath.result, false,
									mValues.userExtend.userId);
							parallel = new Parallel<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList>(
									sendKnowledgeGradesOfLoList,
									ReceiveKnowledgeGradesOfLoList.class,
									keyKnowledgeGradesOfLoList);
						}
						return parallel;
					}
				});
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		ArrayList<KnowledgeGradesWrapper> tempResult = null;
		ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList = (ReceiveKnowledgeGradesOfLoList) handler
				.getReceive(pResults, keyKnowledgeGradesOfLoList);
		// A grades reply without errors is used as it is.
		if (listReceiveNoError(receiveKnowledgeGradesOfLoList)) {
			tempResult = receiveKnowledgeGradesOfLoList.result;
		} else {
			// 这里不返回错误，以空列表继续显示路径
			tempResult = new ArrayList<KnowledgeGradesWrapper>();
		}
		if (tempResult != null) {
			// The bridge receives this fragment, the underlying WebView, the current item and the
			// grades, and it is added before loadFile so it is present when the page starts.
			pcxWebView.addJavascriptInterface(new LearnAndDrillPathWebView(
					this, pcxWebView.getWebView(),
					currentKnowledgeGradesWrapper(), tempResult));
			pcxWebView.loadFile("page/learnanddrill/path.html");
			mContentView.hideEmptyView();
		} else {
			mContentView.showEmptyView();
		}
	}

	private PcxWebView pcxWebView;

	@Override
	protected void initView() {
		// Created here without content; postResult attaches the bridge and loads the page once the
		// data has arrived.
		pcxWebView = new PcxWebView(mFragment);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// 需要时重新显示后刷新路径
		if (!hidden && mActivity.isNeedReFreshPathFlag()) {
			// The flag is cleared before refreshing, so a later show does not reload again unless
			// the activity sets the flag anew.
			mActivity.setIsNeedReFreshPathFlag(false);
			refreshAll();
		}
	}
}
