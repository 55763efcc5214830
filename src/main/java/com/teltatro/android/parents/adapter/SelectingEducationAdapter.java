/*
 * Lists education levels with a check mark on one row. When a bound item's id matches
 * currentEducationItemId, getView stores that row's position in the inherited currentPosition. The
 * mark then follows that position. As a result, the check depends on rows having been bound, not
 * only on the field's value.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.model.entity.extend.EducationItem;
import com.teltatro.android.parents.widget.checkimage.CheckImage;

import java.util.ArrayList;

/**
 * 选着学历适配器
 */
public class SelectingEducationAdapter<T extends EducationItem> extends PcxBaseAdapter {
    /**
     * 当前学历Id
     */
    public Integer currentEducationItemId = -1000;

    /**
     * The list is taken as a raw ArrayList. Each element is cast to T in getView.
     */
    public SelectingEducationAdapter(Context mContext, ArrayList mData) {
        super(mContext, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_selecting_education_item, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.ivChecked = (CheckImage) convertView.findViewById(R.id.ivCheckImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        T item = (T) mList.get(position);
        viewHolder.tvName.setText(item.name);
        // A match overwrites currentPosition while binding. When no item matches, currentPosition
        // keeps whatever value it already had.
        if (currentEducationItemId == item.id) {
            currentPosition = position;
        }
        // The check image gets whether this row is the current one, plus its position.
        viewHolder.ivChecked.setCheckImage(currentPosition == position, position);
        return convertView;
    }

    static class ViewHolder {
        public TextView tvName;
        public CheckImage ivChecked;
    }
}
