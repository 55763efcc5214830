package com.teltatro.android.parents.widget.cascade.wheel;

/**
 * 滚轮项点击监听
 *
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked 
	 * @param wheel the wheel view whose state has changed
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
