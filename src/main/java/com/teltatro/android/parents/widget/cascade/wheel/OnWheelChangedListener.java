package com.teltatro.android.parents.widget.cascade.wheel;

/**
 * 滚轮选择监听
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 当选择滚轮时调用
	 * 
	 * @param wheel 滚轮视图
	 * @param oldValue 先前的值
	 * @param newValue 当前值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
