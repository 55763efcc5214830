/*
 * Receive handler for one request in a ParallelApi group: each result updates its Parallel and the
 * group's shared counters, and the handler whose completion brings mFinishCount up to mSize
 * dispatches the group callbacks and closes the progress display. Per-request onFinish is empty,
 * so the progress stays up until the group is done. A successful request may append serial
 * follow-ups built from its result, which extends the group before the completion check.
 */
package com.teltatro.android.parents.handler.parallelapi;

import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.fragment.BaseFragment;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

/**
 * 并行接口的接收处理, 统计完成及成功的数量, 全部完成后回调
 */
public abstract class ParallelApiReceiveHandler<T extends BaseReceive> extends ApiReceiveHandler<T> {
    
    /**
     * Both are set by ParallelApi.createApiHandler before the request is posted; every callback
     * dereferences them.
     */
    public Parallel mParallel = null;
    public ParallelApi mParallelApi = null;

    public ParallelApiReceiveHandler(BaseFragment baseFragment, PcxPager pcxPager) {
        super(baseFragment, pcxPager);
    }

    public ParallelApiReceiveHandler(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public ParallelApiReceiveHandler(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public ParallelApiReceiveHandler(BaseActivity baseActivity, boolean isFixedProgressBar) {
        super(baseActivity, isFixedProgressBar);
    }

    public ParallelApiReceiveHandler(BaseActivity baseActivity, PcxPager pcxPager) {
    	super(baseActivity, pcxPager);
	}

	public ParallelApiReceiveHandler(BaseFragment baseFragment, boolean isFixedProgressBar) {
        super(baseFragment, isFixedProgressBar);
    }
    
    /**
     * 异步任务执行开始
     * @see com.teltatro.android.parents.handler.ApiReceiveHandler#onStart()
     */
    @Override
    public void onStart() {
    	//打开进度条
    	if (mParallel.index == 0) {
    		// Only the group's first request opens the progress indicator and hides the soft
    		// input; follow-ups appended later get higher indexes and open nothing.
    		super.onStart();
    	}
    }

    /**
     * 异步执行成功后的处理
     * @see com.teltatro.android.parents.handler.ApiReceiveHandler#onSuccess(com.teltatro.android.parents.base.receive.BaseReceive)
     */
    @Override
    public void onSuccess(T receive) {
        // A receive counts as success only when Util.receiveNoError accepts it; otherwise the
        // request still finishes, but as a failure.
        if (Util.receiveNoError(receive)) {
        	//传递成功赋值true
        	mParallel.isSuccess = true;
        	//设置获取的接口对象实体
        	mParallel.receive = receive;
        	//成功的数量
        	mParallelApi.mSuccessCount++;
        }
        //最后的处理
    	lastStep(receive);
    }

    /**
     * 异步请求失败后的处理
     * @see com.teltatro.android.parents.handler.ApiReceiveHandler#onFailure(java.lang.String, java.lang.Throwable)
     */
    @Override
    public void onFailure(String strString, Throwable throwable) {
    	//最后的处理
        lastStep(null);
    }
    
    /**
     * callback
     * @see com.teltatro.android.parents.handler.ApiReceiveHandler#onFinish()
     */
    @Override
    public void onFinish() {
    	
    }
    
    /**
     * 最后的处理
     *
     * @param receive 接口返回的数据
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void lastStep(T receive) {
    	synchronized (this) {
    		// Counted before follow-ups are added, and mSize grows with each one appended, so
    		// completion waits for them: with two requests where the first adds one follow-up,
    		// counts go 1 of 3, 2 of 3, then 3 of 3.
    		mParallelApi.mFinishCount++;
    		//如果成功的处理
    		if (mParallel.isSuccess && Util.receiveNoError(receive)) {
    			//当前接口需要增加顺序接口的执行，增加后发送
    			if (Util.listNoEmpty(mParallel.serialHandlers)) {
    				for (int i = 0; i < mParallel.serialHandlers.size(); i++) {
        				SerialHandler sTemp = (SerialHandler) mParallel.serialHandlers.get(i);
        				// A null from createParallel means no follow-up from that SerialHandler.
        				Parallel pTemp = sTemp.createParallel(receive);
        				if (pTemp != null) {
        					mParallelApi.mParallels.add(pTemp);
        					mParallelApi.mSize++;
        				}
                    }
    				// Posts only the newly appended Parallels, since send skips those already
    				// marked sent.
    				mParallelApi.send();
    			}
    		}
    		
    		//如果执行完成的接口数量大于等于总接口数量, 执行接口都执行完成后的处理
    		if (mParallelApi.mFinishCount >= mParallelApi.mSize) {
    			//总执行完成后的处理非空
    			if (mParallelApi.mParallelAllFinishHandler != null) {
    				// Without follow-up calls the progress closes as soon as the group completes;
    				// with them it closes only in the partial-failure branch below, so a fully
    				// successful group leaves it open.
    				if (!mParallelApi.mParallelAllFinishHandler.isHasAppendParallelApi()) {
    					//是否结束加载
    					super.onFinish();
    				}
    				
    				//完成事件
    				if (mParallelApi.mParallelAllFinishHandler.onFinish(mParallelApi.mParallels)) {
    					// Per-request callbacks run only when the group callback returns true.
    					for (Parallel temp : mParallelApi.mParallels) {
    						if (temp.mParallelFinishHandler != null) {
    							temp.mParallelFinishHandler.onFinish();
    						}
    					}
    				}
    				
    				//成功的接口数量大于等于总接口数量
    				if (mParallelApi.mSuccessCount  >= mParallelApi.mSize) {
    					//全部执行完成后的处理
    	    			if (mParallelApi.mParallelAllFinishHandler.onSuccess(mParallelApi.mParallels)) {
    	    				for (Parallel temp : mParallelApi.mParallels) {
    	    					if (temp.mParallelFinishHandler != null) {
    	    						temp.mParallelFinishHandler.onSuccess(temp.receive);
    	    					}
    	    				}
    	    			}
    				} else {
    					if (mParallelApi.mParallelAllFinishHandler.isHasAppendParallelApi()) {
        					//是否结束加载
        					super.onFinish();
        				}
    					//完成事件
        				if(mParallelApi.mParallelAllFinishHandler.onFailure(mParallelApi.mParallels)) {
        					for (Parallel temp : mParallelApi.mParallels) {
        						if (temp.mParallelFinishHandler != null) {
        							// On partial failure each Parallel's handler is told its own
        							// outcome.
        							if (temp.isSuccess) {
        								temp.mParallelFinishHandler.onSuccess(temp.receive);
        							} else {
        								temp.mParallelFinishHandler.onFailure();
        							}
        						}
        					}
        				}
    				}
    	    		
    	    	//总执行完成后的处理为空
    			} else {
    				//是否结束加载
					super.onFinish();
    			}
    		}
    	}
	}
	
}
