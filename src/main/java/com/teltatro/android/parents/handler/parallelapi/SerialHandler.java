package com.teltatro.android.parents.handler.parallelapi;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.base.send.BaseSend;

/**
 * 类名:顺序接口<br>
 * 描述: 顺序链式调用时的实现类<br>
 */
public interface SerialHandler<S extends BaseSend, R extends BaseReceive, NoErrorReceive extends BaseReceive> {

	/**
	 * 根据上一个接口返回的数据创建顺序调用的接口
	 *
	 * @param receive 上一个接口返回的数据
	 * @return 顺序调用的接口, 为null时不调用
	 */
	public Parallel<S, R> createParallel(NoErrorReceive receive);
}
