/*
 * Fills one list row per AtriskReportItem and picks one of three sub-layouts by position: position
 * 0 shows only a name, position 1 uses the second sub-layout, and every later position uses the
 * third. Each inflated row holds all three sub-layouts, and getView switches their visibility, so
 * a recycled row can serve any position. When the adapter is built with isShowImprovedValue true,
 * doImprovedValue shows an extra improved-value column and widens the name column. The flag is
 * fixed at construction.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.model.entity.extend.AtriskReportItem;

import java.util.ArrayList;

public class AtriskReportAdapter<T extends AtriskReportItem> extends PcxBaseAdapter {

	/**
	 * Only the three-argument constructor sets this, so an adapter built with the two-argument
	 * constructor never shows the improved-value column.
	 */
	private boolean mIsShowImprovedValue = false;

	public AtriskReportAdapter(Context context, ArrayList data) {
		super(context, data);
	}

	public AtriskReportAdapter(Context context, ArrayList<T> data,
			boolean isShowImprovedValue) {
		super(context, data);
		this.mIsShowImprovedValue = isShowImprovedValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.layout_atrisk_report_item,
					null);
			holder.linearFirst = convertView.findViewById(R.id.linearFirst);
			holder.tvFirstName = (TextView) convertView
					.findViewById(R.id.tvFirstName);
			holder.linearSecond = convertView.findViewById(R.id.linearSecond);
			holder.tvSecondName = (TextView) convertView
					.findViewById(R.id.tvSecondName);
			holder.tvSecondValue = (TextView) convertView
					.findViewById(R.id.tvSecondValue);
			holder.tvSecondImproveValue = (TextView) convertView
					.findViewById(R.id.tvSecondImproveValue);
			holder.linearThird = convertView.findViewById(R.id.linearThird);
			holder.tvThirdName = (TextView) convertView
					.findViewById(R.id.tvThirdName);
			holder.tvThirdValue = (TextView) convertView
					.findViewById(R.id.tvThirdValue);
			holder.tvThirdImproveValue = (TextView) convertView
					.findViewById(R.id.tvThirdImproveValue);

			// The holder is stored on the row, so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast is unchecked, so the list given to the constructor must hold T items or this
		// throws ClassCastException.
		T item = (T) mList.get(position);

		// Every branch sets all three visibilities because a recycled row may come from another
		// position and still show its old sub-layout.
		if (position == 0) {
			StringUtil.displayHtml(holder.tvFirstName, item.name);
			holder.linearFirst.setVisibility(View.VISIBLE);
			holder.linearSecond.setVisibility(View.GONE);
			holder.linearThird.setVisibility(View.GONE);
		} else if (position == 1) {
			doImprovedValue(holder.tvSecondName, holder.tvSecondImproveValue,
					item.improvedValue);
			StringUtil.displayHtml(holder.tvSecondName, item.name);
			StringUtil.displayHtml(holder.tvSecondValue, item.value);
			holder.linearFirst.setVisibility(View.GONE);
			holder.linearSecond.setVisibility(View.VISIBLE);
			holder.linearThird.setVisibility(View.GONE);
		} else {
			doImprovedValue(holder.tvThirdName, holder.tvThirdImproveValue,
					item.improvedValue);
			StringUtil.displayHtml(holder.tvThirdName, item.name);
			StringUtil.displayHtml(holder.tvThirdValue, item.value);
			holder.linearFirst.setVisibility(View.GONE);
			holder.linearSecond.setVisibility(View.GONE);
			holder.linearThird.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Sets the name column's LinearLayout weight to 5 when the improved value is shown and to 2
	 * when it is not, and shows or hides that column to match. The name view's parent must be a
	 * LinearLayout, or the cast throws.
	 */
	private void doImprovedValue(TextView tvName, TextView tvImprovedValue,
			String improvedValue) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvName
				.getLayoutParams();
		if (mIsShowImprovedValue) {
			layoutParams.weight = 5;
			tvImprovedValue.setVisibility(View.VISIBLE);
			StringUtil.displayHtml(tvImprovedValue, improvedValue);
		} else {
			layoutParams.weight = 2;
			tvImprovedValue.setVisibility(View.GONE);
		}
		// Reassigning the params requests a layout pass, so the new weight takes effect.
		tvName.setLayoutParams(layoutParams);
	}

	/**
	 * Caches the views of one inflated row; fields for all three sub-layouts are filled at once,
	 * whichever sub-layout the position later needs.
	 */
	static class ViewHolder {

		public View linearFirst;
		public TextView tvFirstName;

		public View linearSecond;
		public TextView tvSecondName;
		public TextView tvSecondValue;
		public TextView tvSecondImproveValue;

		public View linearThird;
		public TextView tvThirdName;
		public TextView tvThirdValue;
		public TextView tvThirdImproveValue;

	}
}
