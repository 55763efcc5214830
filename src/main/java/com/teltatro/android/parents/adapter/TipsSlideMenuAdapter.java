/*
 * Shows a menu of tip titles. The title whose id equals the current tip's id is coloured main
 * green and the others the first colour. Tapping a title sends the item and its position to
 * changeHandler, and tapping the close icon sends them to closeHandler. Colour is applied only
 * while a current tip is set, so with none, rows keep their layout or recycled colour.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.TipsSlideMenuHandler;
import com.teltatro.android.parents.model.entity.extend.TipsParam;

import java.util.ArrayList;

/**
 * 提示标题适配器
 */
public class TipsSlideMenuAdapter<T extends TipsParam> extends PcxBaseAdapter {
    /**
     * Either handler may be null, in which case that tap does nothing.
     */
    private TipsSlideMenuHandler closeHandler = null;
    private TipsSlideMenuHandler changeHandler = null;
    /**
     * 当前标题参数
     */
    private TipsParam currentTipsParam = null;

    /**
     * The current tip is read on each getView call, so a later setCurrentTipsParam only affects
     * rows bound after it.
     */
    public TipsSlideMenuAdapter(Context mContext, ArrayList<T> mData, TipsParam currentTipsParam, TipsSlideMenuHandler changeHandler, TipsSlideMenuHandler closeHandler) {
        super(mContext, mData);
        setCurrentTipsParam(currentTipsParam);
        this.closeHandler = closeHandler;
        this.changeHandler = changeHandler;
    }

    public void setCurrentTipsParam(TipsParam currentTipsParam) {
        this.currentTipsParam = currentTipsParam;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.tips_slide_menu_item, null);
            viewHolder.ivChange = (ImageView) convertView.findViewById(R.id.ivChange);
            viewHolder.ivClose = (ImageView) convertView.findViewById(R.id.ivClose);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // item and position are final so the listeners below capture them. Because each bind sets
        // new listeners, a recycled view always reports the row it shows now.
        final T item = (T) mList.get(position);
        viewHolder.tvTitle.setText(item.title);
        // The id comparison calls equals on the current tip's id, so that id must be non-null
        // whenever a current tip is set.
        if (currentTipsParam != null) {
            //设置颜色
            if (currentTipsParam.id.equals(item.id)) {
                viewHolder.tvTitle.setTextColor(Util.getColor(mContext, R.color.main_green));
            } else {
                viewHolder.tvTitle.setTextColor(Util.getColor(mContext, R.color.first_color));
            }
        }
        //点击
        viewHolder.tvTitle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (changeHandler != null) {
                    changeHandler.onClick(item, position);
                }
            }
        });
        //点击
        viewHolder.ivClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (closeHandler != null) {
                    closeHandler.onClick(item, position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public ImageView ivChange;
        public ImageView ivClose;
        public TextView tvTitle;
    }
}
