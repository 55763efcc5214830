/*
 * Lists KnowledgeGradesWrapper items by unit and name and highlights the one whose itemId matches
 * the id given to setCurrentKnowledgeId. The matching row is drawn in the main green color without
 * its arrow, and every other row in the second color with the arrow.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;

import java.util.ArrayList;

public class LearnAndDrillMainAdapter<T extends KnowledgeGradesWrapper>
		extends PcxBaseAdapter {

	private String currentKnowledgeId = "";
	public LearnAndDrillMainAdapter(Context context, ArrayList data) {
		super(context, data);
	}

	/**
	 * A null id is stored as an empty string, so getView can call equals on it without a null
	 * check. Setting the id does not redraw any row by itself.
	 */
	public void setCurrentKnowledgeId(String currentKnowledgeId) {
		this.currentKnowledgeId = currentKnowledgeId;
		if (this.currentKnowledgeId == null) {
			this.currentKnowledgeId = "";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.activity_learn_and_drill_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.tableRowJiantou = convertView
					.findViewById(R.id.table_row_jiantou);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		T item = (T) mList.get(position);
		// An item with a null itemId never matches, since String.equals(null) returns false.
		if (currentKnowledgeId.equals(item.itemId)) {
			// Both branches set the color and the arrow visibility because recycled rows keep the
			// previous item's state.
			holder.name.setTextColor(Util.getColor(mContext,
					R.color.main_green));
			holder.tableRowJiantou.setVisibility(View.GONE);
		} else {
			holder.name.setTextColor(Util.getColor(mContext,
					R.color.second_color));
			holder.tableRowJiantou.setVisibility(View.VISIBLE);
		}
		holder.name.setText(item.unit + " " + item.itemName);
		return convertView;
	}

	static class ViewHolder {
		public TextView name;
		public View tableRowJiantou;
	}

}
