/*
 * Shows study history rows in one of two layouts, chosen by each item's type. Type 2 shows three
 * knowledge counts. Every other type shows two lines, overall and today, each with correct/total,
 * a percent and an optional time used. A pair of views split by layout weight forms a bar next to
 * each line. The subtitle, when present, changes the name's gravity so the two stack. The same
 * secondTimeName label is set on every row.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.extend.StudyCenterHistory;

import java.util.ArrayList;

/**
 * 学习中心历史适配器
 */
public class StudyCenterHistoryAdapter<T extends StudyCenterHistory> extends PcxBaseAdapter {
    /**
     * Computes the correct percent in showTextValue.
     */
    private AssignmentBll bll = new AssignmentBll();
    private String secondTimeName;

    public StudyCenterHistoryAdapter(Context mContext, ArrayList<T> mData, String secondTimeName) {
        super(mContext, mData);
        this.secondTimeName = secondTimeName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_study_history_item, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
            viewHolder.linearKnowledge = convertView.findViewById(R.id.linearKnowledge);
            viewHolder.tvWeakPointNum = (TextView) convertView.findViewById(R.id.tvWeakPointNum);
            viewHolder.tvNoMasteredNum = (TextView) convertView.findViewById(R.id.tvNoMasteredNum);
            viewHolder.tvMasteredNum = (TextView) convertView.findViewById(R.id.tvMasteredNum);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            viewHolder.linearValue = convertView.findViewById(R.id.linearValue);
            viewHolder.tvTodayValue = (TextView) convertView.findViewById(R.id.tvTodayValue);
            viewHolder.tvLittleName = (TextView) convertView.findViewById(R.id.tvLittleName);
            viewHolder.viewYesData = convertView.findViewById(R.id.viewYesData);
            viewHolder.viewNoData = convertView.findViewById(R.id.viewNoData);
            viewHolder.viewTodayYesData = convertView.findViewById(R.id.viewTodayYesData);
            viewHolder.viewTodayNoData = convertView.findViewById(R.id.viewTodayNoData);
            viewHolder.tvSecondTimeName = (TextView) convertView.findViewById(R.id.tvSecondTimeName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The item is fetched through getItem, so its lookup follows the base adapter's getItem.
        T item = (T) getItem(position);
        viewHolder.tvName.setText(item.name);
        //设置第二个名字
        if (Util.stringIsEmpty(item.littleName)) {
            // With no subtitle the name is centred alone. With one, the name sits at the bottom of
            // its box and the subtitle at the top, so the pair meets in the middle.
            viewHolder.tvLittleName.setText("");
            viewHolder.tvLittleName.setVisibility(View.GONE);
            viewHolder.tvName.setGravity(Gravity.CENTER);
            viewHolder.tvLittleName.setGravity(Gravity.CENTER);
        } else {
            viewHolder.tvLittleName.setText(item.littleName);
            viewHolder.tvLittleName.setVisibility(View.VISIBLE);
            viewHolder.tvName.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            viewHolder.tvLittleName.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        // item.pic is used directly as a drawable resource id.
        viewHolder.ivPic.setImageResource(item.pic);
        StringUtil.setText(viewHolder.tvSecondTimeName, secondTimeName);
        showValue(viewHolder, item);
        return convertView;
    }

    /**
     * 显示知识
     */
    private void showKnowledgeItem(TextView tv, Double number) {
        // Null and negative counts are both shown as "0". Other values are rounded to a whole
        // number by NumberUtil.
        if (number == null || number < 0) {
            tv.setText("0");
        } else {
            tv.setText(NumberUtil.roundToZeroScale(number));
        }
    }

    /**
     * 显示值
     */
    private void showValue(ViewHolder viewHolder, T item) {
        // Type 2 hides the value lines and shows the knowledge block. Every other type does the
        // reverse.
        if (item.type == 2) {
            viewHolder.linearKnowledge.setVisibility(View.VISIBLE);
            viewHolder.linearValue.setVisibility(View.GONE);
            // For this type total, correct and other carry the three counts: total goes to the
            // not-mastered view, correct to the weak-point view, and other to the mastered view.
            showKnowledgeItem(viewHolder.tvNoMasteredNum, item.total);
            showKnowledgeItem(viewHolder.tvWeakPointNum, item.correct);
            showKnowledgeItem(viewHolder.tvMasteredNum, item.other);

        } else {
            viewHolder.linearKnowledge.setVisibility(View.GONE);
            viewHolder.linearValue.setVisibility(View.VISIBLE);
            showTextValue(item.correct, item.total, item.usedTime, viewHolder.tvValue, viewHolder.viewNoData, viewHolder.viewYesData);
            showTextValue(item.todayCorrect, item.todayTotal, item.todayUsedTime, viewHolder.tvTodayValue,viewHolder.viewTodayNoData,viewHolder.viewTodayYesData);
        }
    }

    /**
     * 是否没有数据
     */
    private boolean isNoData(Double correct, Double total) {
        // There is no data when correct is null or negative, or when total is null, zero or
        // negative. The latter guarantees a positive total before any percent is computed.
        return correct == null || correct < 0 || total == null || total <= 0;
    }

    /**
     * 显示文字值
     */
    private void showTextValue(Double correct, Double total, Integer usedTime, TextView tvValue, View noDataView, View yesDataView) {
        if (isNoData(correct, total)) {
            StringUtil.setText(tvValue, "--");
            // Weight 0 gives the first view none of the bar and the second view all 100.
            setWeight(noDataView, yesDataView, 0);
        } else {
            Double correctPercent = bll.getScorePercent(correct, total);
            // For example, correct 8 and total 10 with a percent of 80 give "8/10=80%". Each
            // number is rounded to zero decimals.
            String tempText = NumberUtil.roundToZeroScale(correct) + "/" + NumberUtil.roundToZeroScale(total) + "=" + NumberUtil.roundToZeroScale(correctPercent) + "%";
            // The time suffix is added only for a positive time, converted from seconds by
            // DateUtil.
            if (usedTime != null && usedTime > 0) {
                tempText += "(用时" + DateUtil.secondToChina(usedTime) + ")";
            }
            StringUtil.setText(tvValue, tempText);
            // intValue truncates the percent, so 66.7 becomes a weight of 66.
            setWeight(noDataView, yesDataView, correctPercent.intValue());
        }
    }

    /**
     * 设置权重
     */
    private void setWeight(View no, View yes, int value) {
        // Both casts need the two views to sit directly in a LinearLayout. The first view gets
        // value and the second gets 100 minus value, so 80 splits as 80 and 20. Setting the params
        // again makes the views take the new weights.
        LinearLayout.LayoutParams noParams = (LinearLayout.LayoutParams) no.getLayoutParams();
        LinearLayout.LayoutParams yesParams = (LinearLayout.LayoutParams) yes.getLayoutParams();
        noParams.weight = value;
        yesParams.weight = 100 - noParams.weight;
        no.setLayoutParams(noParams);
        yes.setLayoutParams(yesParams);
    }

    static class ViewHolder {
        public TextView tvName;
        public TextView tvValue;
        public View linearKnowledge;
        public TextView tvWeakPointNum;
        public TextView tvNoMasteredNum;
        public ImageView ivPic;
        public TextView tvMasteredNum;
        /**
         * 值部分
         */
        public View linearValue;
        public TextView tvTodayValue;

        /**
         * 第二个名称
         */
        public TextView tvLittleName;
        //显示数据的
        public View viewYesData;
        //无数据的视图
        public View viewNoData;
        public View viewTodayYesData;
        public View  viewTodayNoData;
        /**
         * 第二个
         */
        public TextView tvSecondTimeName;
    }
}
