package com.teltatro.android.parents.widget.cascade.wheel;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
	/**
	 * 获取项目的数量
	 *
	 * @return 轮中的项目数量
	 */
	public int getItemsCount();
	
	/**
	 * 获取指定位置的项目
	 *
	 * @param index 项目位置
	 * @return 项目文本或null
	 */
	public String getItem(int index);
	
	/**
	 * 获取最长项的长度
	 * @return 最长项目的长度
	 */
	public int getMaximumLength();
}
