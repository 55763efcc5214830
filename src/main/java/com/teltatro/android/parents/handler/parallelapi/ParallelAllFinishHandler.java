package com.teltatro.android.parents.handler.parallelapi;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.common.Util;

import java.util.List;

/**
        * 类说明 所有请求执行完成后的执行的实体类
 */
public abstract class ParallelAllFinishHandler {
	
	/**
	 * 是否存在顺序调用，true为存在
	 */
	private boolean isHasAppendParallelApi = false;
	
	/**
	 * 构造函数
	 *
	 * @param isAppendconSerialhandler 是否存在顺序调用，true为存在
	 */
	public ParallelAllFinishHandler(boolean isAppendconSerialhandler) {
		// When true, the shared progress bar is ended only on the failure path once everything
		// finishes; otherwise it ends on every completion.
		this.isHasAppendParallelApi = isAppendconSerialhandler;
	}

    /**
     * 不初始化构造函数
     */
    public ParallelAllFinishHandler() {
    }
	
	/**
	 * 是否存在顺序调用
	 *
	 * @return 是否存在顺序调用，true为存在
	 */
	public boolean isHasAppendParallelApi() {
		return isHasAppendParallelApi;
	}

	/**
	 * 接口执行成功后的处理
	 *
	 * @param pResults 接口的集合
	 * @return 是否继续调用各接口的成功处理
	 */
	public boolean onSuccess(List<Parallel> pResults) {
		// Returning true makes each Parallel's own finish handler receive onSuccess.
		return true;
	}
	
	/**
	 * 接口执行失败后的处理
	 *
	 * @param pResults 接口的集合
	 * @return 是否继续调用各接口的处理
	 */
	public boolean onFailure(List<Parallel> pResults) {
		// Default false means per-request onSuccess or onFailure is skipped when any request
		// failed.
		return false;
	}
	
	/**
	 * 接口执行完成后的处理
	 *
	 * @param pResults 接口的集合
	 * @return 是否继续调用各接口的完成处理
	 */
	public boolean onFinish(List<Parallel> pResults) {
		return false;
	}
	
	/**
	 * 根据key获取某个接口返回的对象
	 *
	 * @param <T> 请求返回的对象类型实体
	 * @param pResults 接口集合
	 * @param pKey 接口的key
	 * @return 返回的实体对象
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseReceive> T getReceive(List<Parallel> pResults, String pKey) {
		// Returns null when no key matches, the list is empty, or the matching request failed; the
		// cast is unchecked, so a wrong T fails at the caller.
		T result = null;
		if (Util.listNoEmpty(pResults)) {
			for (Parallel temp : pResults) {
				// pKey must not be null.
				if (pKey.equalsIgnoreCase(temp.getReceiveKey())) {
					result = (T) temp.receive;
					break;
				}
			}
		}
		return result;
	}

}
