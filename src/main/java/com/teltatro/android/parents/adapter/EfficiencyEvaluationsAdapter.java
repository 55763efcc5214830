/*
 * Shows a ranking list of EfficiencyEvaluationWrapper entries. Each row shows the entry's full
 * name, its studyEffice value passed through NumberUtil.roundToZeroScale, and a rank mark. The
 * first three positions show medal images instead of a number, later ones show the 1-based rank as
 * text, and the divider under the last row is hidden. Rank comes only from the list position, so
 * the list must already be in ranking order.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.model.entity.EfficiencyEvaluationWrapper;
import com.teltatro.android.parents.widget.circleimage.CircleImageView;

import java.util.ArrayList;

public class EfficiencyEvaluationsAdapter<T extends EfficiencyEvaluationWrapper>
		extends PcxBaseAdapter {

	public EfficiencyEvaluationsAdapter(Context context, ArrayList list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.activity_efficiency_evaluations_item, null);
			holder.ivPaiMing = (ImageView) convertView
					.findViewById(R.id.ivPaiMing);
			holder.tvPaiMing = (TextView) convertView
					.findViewById(R.id.tvPaiMing);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			holder.tvStudyEffice = (TextView) convertView
					.findViewById(R.id.tvStudyEffice);
			holder.layoutLine = convertView.findViewById(R.id.layoutLine);
			holder.ivHeader = (CircleImageView) convertView
					.findViewById(R.id.ivHeader);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		T item = (T) mList.get(position);
		holder.tvUserName.setText(item.fullName);
		holder.tvStudyEffice.setText(NumberUtil
				.roundToZeroScale(item.studyEffice));
		// Positions 0, 1 and 2 get the three medal drawables, and the numeric text is hidden so a
		// row recycled from a lower rank does not keep its old number.
		if (position <= 2) {
			holder.tvPaiMing.setVisibility(View.GONE);
			holder.ivPaiMing.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				holder.ivPaiMing.setImageResource(R.drawable.icon_efficiency_1);
				break;
			case 1:
				holder.ivPaiMing.setImageResource(R.drawable.icon_efficiency_2);
				break;
			case 2:
				holder.ivPaiMing.setImageResource(R.drawable.icon_efficiency_3);
				break;
			}
		} else {
			holder.tvPaiMing.setVisibility(View.VISIBLE);
			holder.ivPaiMing.setVisibility(View.GONE);
			// Rank is position + 1, so position 3 shows "4".
			holder.tvPaiMing.setText(NumberUtil.intToString(position + 1));
		}

		// Only the last row hides the divider; with 10 items, position 9 hides it. Both branches
		// set visibility because rows are recycled.
		if (position + 1 == getCount()) {
			holder.layoutLine.setVisibility(View.GONE);
		} else {
			holder.layoutLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView ivPaiMing;
		public TextView tvPaiMing;
		public TextView tvUserName;
		public TextView tvStudyEffice;
		public View layoutLine;
		public CircleImageView ivHeader;
	}

}
