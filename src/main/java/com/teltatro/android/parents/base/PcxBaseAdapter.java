package com.teltatro.android.parents.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.teltatro.android.parents.widget.checkimage.CheckImage;

import java.util.ArrayList;

/**
 * 列表适配器基类
 * <p/>
 * mList is the caller's own list (PcxPager edits it through getList()); a null list is replaced
 * by an empty one. Subclasses only supply getView.
 */
public abstract class PcxBaseAdapter extends BaseAdapter {
    protected ArrayList mList;
    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * 单选时当前选中的位置，-1 为未选中
     */
    public int currentPosition = CheckImage.initNoCheckPosition;

    public PcxBaseAdapter(Context context, ArrayList list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        mList = list == null ? new ArrayList() : list;
    }

    public ArrayList getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Throws for a position outside the list, e.g. currentPosition -1.
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever rows are added or removed.
        return position;
    }
}
