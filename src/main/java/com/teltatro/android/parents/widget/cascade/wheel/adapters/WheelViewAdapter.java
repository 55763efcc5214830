package com.teltatro.android.parents.widget.cascade.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *滚轮视图适配器接口
 */
public interface WheelViewAdapter {
    /**
     *获取项目的数量
     *
     * @return 轮中的项目数量
     */
    public int getItemsCount();

    /**
     *获取指定位置的项目
     *
     * @param index       项目位置来获取
     * @param convertView 先前使用的视图
     * @param parent      父项目
     * @return 显示项目的视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     *获取空项的视图
     *
     * @param convertView 先前使用的视图
     * @param parent      父项目
     * @return 项目的视图
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     *注册一个在数据变化时得到通知的观察器
     *
     * @param observer 要注册的对象
     *                 {@link DataSetObserver}
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     *取消注册以前注册的观察器
     *
     * @param observer 要取消注册的观察器
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
