/*
 * Posts a group of Parallel requests at once and lets their receive handlers count results against
 * shared totals. send posts each Parallel not yet sent through Api.doApiPost, after giving it a
 * ParallelApiReceiveHandler that points back at both the Parallel and this object. Those handlers
 * raise mFinishCount and mSuccessCount, and may append follow-up Parallels, raise mSize and call
 * send again, which isSend keeps from reposting earlier requests. When mFinishCount reaches mSize,
 * the handler reports to mParallelAllFinishHandler.
 */
package com.teltatro.android.parents.handler.parallelapi;

import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.fragment.BaseFragment;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.common.Api;
import com.teltatro.android.parents.common.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类名:并行接口处理类<br>
 * 描述: 可异步调用的接口包装类<br>
 */
public class ParallelApi {

	/**
	 * 接口集合
	 */
	public List<Parallel> mParallels = Collections.synchronizedList(new ArrayList<Parallel>());
	
	/**
	 * 所有异步执行完成后的处理
	 */
	public ParallelAllFinishHandler mParallelAllFinishHandler;
	
	/**
	 * activity
	 */
	public BaseActivity mActivity;
	
	/**
	 * fragment
	 */
	public BaseFragment mFragment;
	
	/**
	 * 接口总数
	 */
	public int mSize = 0;
	
	/**
	 * 执行完成的接口数量
	 */
	public int mFinishCount = 0;
	
	/**
	 * 执行成功的接口数量
	 */
	public int mSuccessCount = 0;
	
	/**
	 * 构造函数
	 * @param activity activity
	 * @param parallels 并行接口集合
	 * @param parallelAllFinishHandler 接口执行完成后的执行
	 */
	public ParallelApi(BaseActivity activity, ArrayList<Parallel> parallels, ParallelAllFinishHandler parallelAllFinishHandler) {
	    // Without a fragment, createApiHandler builds every handler on this activity.
	    this.mActivity = activity;
		initParallelApi(parallels, parallelAllFinishHandler);
	}
	
	/**
	 * 构造函数
	 *
	 * @param fragment fragment
	 * @param parallels 并行接口集合
	 * @param parallelAllFinishHandler 接口执行完成后的执行
	 */
	public ParallelApi(BaseFragment fragment, ArrayList<Parallel> parallels, ParallelAllFinishHandler parallelAllFinishHandler) {
	    this.mFragment = fragment;
		initParallelApi(parallels, parallelAllFinishHandler);
	}
	
	/**
	 * 初始化
	 *
	 * @param parallels 并行接口集合
	 * @param parallelAllFinishHandler 接口执行完成后的执行
	 */
	private void initParallelApi(ArrayList<Parallel> parallels, ParallelAllFinishHandler parallelAllFinishHandler) {
		// An empty or null list leaves mParallelAllFinishHandler null, which makes send post
		// nothing.
		mParallels.clear();
		if (Util.listNoEmpty(parallels)) {
			int size = 0;
			for (Parallel temp : parallels) {
				size++;
				mParallels.add(temp);
			}
			// The starting total; receive handlers raise it as serial follow-ups are appended.
			mSize = size;
			if (parallelAllFinishHandler == null) {
				// Default when none is given: onSuccess returns true, so on full success each
				// Parallel's own finish handler gets onSuccess, while onFinish and onFailure
				// return false and skip them.
				mParallelAllFinishHandler = new ParallelAllFinishHandler() {
					
					@Override
					public boolean onSuccess(List<Parallel> pResults) {
						return true;
					}
					
					@Override
					public boolean onFinish(List<Parallel> pResults) {
						return false;
					}
					
					@Override
					public boolean onFailure(List<Parallel> pResults) {
						return false;
					}
				};
			} else {
				mParallelAllFinishHandler = parallelAllFinishHandler;
			}
		}
	}

	/**
	 * 发送所有接口
	 */
	public synchronized void send() {
		// Size is read once; Parallels appended later are posted by the send call made from the
		// handler that appended them.
		int size             = mParallels.size();
		Parallel parallel;
		if (mParallelAllFinishHandler != null) {
			for (int i = 0; i < size; i++) {
				parallel = mParallels.get(i);
				if (!parallel.isSend) {
					// The list position becomes the index, and only index 0 opens the progress bar
					// in the receive handler's onStart.
					parallel.index = i;
					createApiHandler(parallel);
					// Marked sent before posting, so later send calls skip it.
					parallel.isSend = true;
					doApiPost(parallel);
				}
			}
		}
	}

	/**
	 * 发送接口请求
	 *
	 * @param parallel 接口对象
	 */
	private void doApiPost(Parallel parallel) {
		Api.doApiPost(parallel.mSender, parallel.mParallelApiReceiveHandler);
	}
	
	private <R extends BaseReceive> void createApiHandler(Parallel parallel) {
		// A fragment host wins over the activity; within a host, a pager takes precedence, and
		// otherwise isNeedFixed decides whether isFixedProgressBar is passed.
		if (mFragment != null) {
			if (parallel.mPcxPager != null){
				parallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mFragment, parallel.mPcxPager){};
			}else{
				if (parallel.isNeedFixed) {
					parallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mFragment, parallel.isFixedProgressBar){};
				} else {
					parallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mFragment){};
				}
			}
		} else {
			if (parallel.mPcxPager != null){
				parallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mActivity, parallel.mPcxPager){};
			}else{
				if (parallel.isNeedFixed) {
					parallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mActivity,  parallel.isFixedProgressBar){};
				} else {
					parallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mActivity){};
				}
			}
		}
		// These links are set before doApiPost because the handler's callbacks read mParallel and
		// mParallelApi.
		if (parallel.mParallelApiReceiveHandler != null) {
			parallel.mParallelApiReceiveHandler.mParallel = parallel;
			parallel.mParallelApiReceiveHandler.mParallelApi = this;
		}
	}
}
