package com.teltatro.android.parents.widget.cascade.wheel;

/**
 * 滚轮通知
 * 
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 当用户开始滚动时调用。
	 * 
	 * @param wheel
	 *            滚动滚轮
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 在用户结束滚动时调用
	 * 
	 * @param wheel
	 *            滚轮滚动
	 */
	void onScrollingFinished(WheelView wheel);
}
