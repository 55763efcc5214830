/*
 * Binds each Institute in the list to a row that shows its name, reusing recycled rows through a
 * ViewHolder stored in the view tag.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.model.entity.Institute;

import java.util.ArrayList;

/**
 * 我的学院适配器
 */
public class MyInstituteAdapter<T extends Institute> extends PcxBaseAdapter {

	public MyInstituteAdapter(Context context, ArrayList list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_my_institute_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unchecked cast: the list handed to the constructor must hold T items, or this throws at
		// bind time.
		T item = (T) mList.get(position);
		StringUtil.setText(holder.tvName, item.name);
		return convertView;
	}

	static class ViewHolder {
		public TextView tvName;
	}
}
