/*
 * Renders a menu of MyInfoMenu entries, where group entries use a section layout and the others
 * use an item layout. ViewHolder.isGroup records which layout a row was inflated with. isEnabled
 * makes group entries and non-clickable items unclickable.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.model.entity.extend.MyInfoMenu;

import java.util.ArrayList;

public class MyInfoAdapter extends PcxBaseAdapter {

	public MyInfoAdapter(Context context, ArrayList<MyInfoMenu> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyInfoMenu item = (MyInfoMenu) mList.get(position);
		ViewHolder holder;
		if (convertView == null
				|| ((ViewHolder) convertView.getTag()).isGroup != item.isGroup) {
			// The layout is chosen on inflate; a recycled view from the other kind is
			// inflated anew, so item and section layouts are not mixed up.
			holder = new ViewHolder();
			holder.isGroup = item.isGroup;
			if (item.isGroup) {
				convertView = mInflater.inflate(
						R.layout.activity_myinfo_menu_section, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.activity_myinfo_menu_item, null);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 最后一个section的线无头无尾
		View lineEnd = convertView.findViewById(R.id.lineEnd);
		// Rows flagged as the last group or the last item hide their end line.
		if (item.isLastGroup || item.isLastItem)
			lineEnd.setVisibility(View.GONE);
		// The name and arrow views are looked up on every call rather than cached at inflate.
		holder.name = (TextView) convertView.findViewById(R.id.myinfo_name);
		// Only item rows receive text and, when clickable, a visible arrow; section rows keep what
		// their layout defines.
		if (!item.isGroup) {
			if (item.isClick) {
				holder.fangxiang = (ImageView) convertView
						.findViewById(R.id.table_row_jiantou);
				holder.fangxiang.setVisibility(View.VISIBLE);
			}
			holder.name.setText(item.name);
		}

		return convertView;
	}

	/**
	 * A row accepts clicks only when it is not a group and isClick is true; a non-group entry with
	 * isClick false returns false.
	 */
	@Override
	public boolean isEnabled(int position) {
		MyInfoMenu item = (MyInfoMenu) mList.get(position);
		// group分组 不可点击
		if (item.isGroup || !item.isClick) {
			return false;
		} else {
			return true;
		}
	}

	static class ViewHolder {
		public TextView name;
		public ImageView fangxiang;
		public boolean isGroup;
	}
}
