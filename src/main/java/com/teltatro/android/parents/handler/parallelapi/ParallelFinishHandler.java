package com.teltatro.android.parents.handler.parallelapi;

import com.teltatro.android.parents.base.receive.BaseReceive;

/**
 * 类名:接口处理类<br>
 * 描述: 接口处理类<br>
 */
public abstract class ParallelFinishHandler<T extends BaseReceive> {

	/**
	 * 接口执行完后的处理
	 */
	public void onFinish() {
	}
	
	/**
	 * 接口执行成功后的处理
	 *
	 * @param receive 请求返回的数据对象
	 */
	public abstract void onSuccess(T receive);
	
	/**
	 * 接口请求失败后的处理
	 */
	public void onFailure() {
	}
}
