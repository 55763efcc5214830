/*
 * Binds list rows that each hold up to two recommendation buttons, filling each half through
 * setClick. The adapter is built with either a study activity or a main study fragment, and the
 * other host stays null. A tap opens a sub-activity with the op's class and params through
 * whichever host is present. When a row's second op is null, that half is hidden and its button
 * made unclickable. setClick makes its half visible again, so a recycled row that gains a second
 * op shows it.
 */
package com.teltatro.android.parents.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.entity.extend.DoubleRecommendOp;
import com.teltatro.android.parents.model.entity.extend.RecommendOp;

import java.util.ArrayList;

/**
 * 推荐条适配器
 */
public class RecommendOpAdapter<T extends DoubleRecommendOp> extends PcxBaseAdapter {
    /**
     * Each constructor sets one of these two hosts and nulls the other. The click handler tries
     * the activity first and then the fragment.
     */
    private BaseStudyActivity baseStudyActivity;
    private StudyMainActivityFragment studyMainActivityFragment;

    public RecommendOpAdapter(BaseStudyActivity mContext, ArrayList<T> mData) {
        // The base adapter gets the host's own context, which it uses for inflating rows and
        // resolving colours.
        super(mContext.mContext, mData);
        this.baseStudyActivity = mContext;
        this.studyMainActivityFragment = null;
    }

    public RecommendOpAdapter(StudyMainActivityFragment mContext, ArrayList<T> mData) {
        super(mContext.mContext, mData);
        this.baseStudyActivity = null;
        this.studyMainActivityFragment = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with no parent, so it is not attached here; the list attaches it
            // once it is returned.
            convertView = mInflater.inflate(R.layout.activity_recommend_op_item, null);
            viewHolder.btnFirst = (TextView) convertView.findViewById(R.id.btnFirst);
            viewHolder.btnSecond = (TextView) convertView.findViewById(R.id.btnSecond);
            viewHolder.ivSecond = (ImageView) convertView.findViewById(R.id.ivSecond);
            viewHolder.ivFirst = (ImageView) convertView.findViewById(R.id.ivFirst);
            viewHolder.linearFirst = convertView.findViewById(R.id.linearFirst);
            viewHolder.linearSecond = convertView.findViewById(R.id.linearSecond);
            // The holder is kept in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        T item = (T) mList.get(position);
        // The first row and all later rows go through the same binding steps.
        if (position == 0) {
            setClick(viewHolder.linearFirst, viewHolder.btnFirst, viewHolder.ivFirst, item.first);
            if (item.second != null) {
                setClick(viewHolder.linearSecond, viewHolder.btnSecond, viewHolder.ivSecond, item.second);
            } else {
                // INVISIBLE keeps the slot's space in the layout, unlike GONE. A later setClick on
                // this recycled view makes it visible again.
                viewHolder.linearSecond.setVisibility(View.INVISIBLE);
                viewHolder.btnSecond.setClickable(false);
            }
        } else {
            setClick(viewHolder.linearFirst, viewHolder.btnFirst, viewHolder.ivFirst, item.first);
            if (item.second != null) {
                setClick(viewHolder.linearSecond, viewHolder.btnSecond, viewHolder.ivSecond, item.second);
            } else {
                viewHolder.linearSecond.setVisibility(View.INVISIBLE);
                viewHolder.btnSecond.setClickable(false);
            }
        }
        return convertView;
    }

    /**
     * 设置点击
     */
    private void setClick(View linear, TextView btn, ImageView iv, final RecommendOp recommendOp) {
        // Only opType 2 gets an active button whose clickability follows the op. Every other value
        // gets the fixed disabled colours and background and is never clickable. In both branches
        // isRecommendStyle decides whether the side image is shown.
        btn.setText(recommendOp.btnText);

        if (recommendOp.opType == 2) {
            // 设置能点击
            btn.setClickable(recommendOp.clickable);

            if (recommendOp.isRecommendStyle) {
                btn.setTextColor(Util.getColor(mContext, R.color.main_white));
                btn.setBackgroundResource(R.drawable.bg_recommend_button);
                iv.setVisibility(View.VISIBLE);
            } else {
                btn.setTextColor(Util.getColor(mContext, R.color.recommend_op_other_button_text_color));
                btn.setBackgroundResource(R.drawable.bg_recommend_other_button);
                iv.setVisibility(View.GONE);
            }

            // A listener is attached only when the op is clickable and names a sub-activity class.
            // Otherwise the button gets no new listener here.
            if (recommendOp.clickable && recommendOp.subActivityClass != null) {
                btn.setOnClickListener(new OnSingleClickListener(500) {
                    @Override
                    public void onSingleClick(View v) {
                        // If neither host is set, the tap does nothing.
                        if (RecommendOpAdapter.this.baseStudyActivity != null) {
                            RecommendOpAdapter.this.baseStudyActivity.startStudySubActivity(recommendOp.subActivityClass, recommendOp.params);
                        } else if (RecommendOpAdapter.this.studyMainActivityFragment != null) {
                            RecommendOpAdapter.this.studyMainActivityFragment.startStudySubActivity(recommendOp.subActivityClass, recommendOp.params);
                        }
                    }
                });
            }
        } else {
            // 设置不能点击
            btn.setClickable(false);

            if (recommendOp.isRecommendStyle) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }

            btn.setTextColor(Util.getColor(mContext, R.color.noBgColorEditTextColor));
            btn.setBackgroundResource(R.drawable.bg_recommend_no_click_button);
        }
        // The half is made visible on every call, which undoes an INVISIBLE set when this view
        // showed a row with no second op.
        linear.setVisibility(View.VISIBLE);
    }

    /**
     * Caches one row's two button halves: the container, button text and side image for each.
     */
    static class ViewHolder {
        public TextView btnFirst;
        public TextView btnSecond;
        public ImageView ivSecond;
        public ImageView ivFirst;
        public View linearFirst;
        public View linearSecond;
    }
}
