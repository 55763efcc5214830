/*
 * Binds each Course in the list to a row that shows its cover image, course name, institute name,
 * start date and two prices. Rows are recycled through a ViewHolder kept as the view's tag. Every
 * field is rewritten on each call, so no value from an earlier course stays on a reused row.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.model.entity.Course;

import java.util.ArrayList;

public class CourseIndexAdapter extends PcxBaseAdapter {

	public CourseIndexAdapter(Context context, ArrayList<Course> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.activity_course_index_item,
					null);
			holder.conver = (ImageView) convertView
					.findViewById(R.id.course_conver);
			holder.name = (TextView) convertView.findViewById(R.id.course_name);
			holder.school = (TextView) convertView
					.findViewById(R.id.course_school);
			holder.beginTime = (TextView) convertView
					.findViewById(R.id.course_begin_time);
			holder.price = (TextView) convertView
					.findViewById(R.id.course_price);
			holder.originalPrice = (TextView) 
					convertView.findViewById(R.id.course_original_price);
			// The strike-through flag lives on the TextView's paint, so setting it once at inflate
			// keeps it for every course this recycled row later shows.
			holder.originalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast assumes the list holds Course objects; anything else throws ClassCastException.
		Course item = (Course) mList.get(position);
		CourseBll.displayConver(mContext, item, holder.conver);
		holder.name.setText(item.courseName);
		holder.school.setText(item.instituteName);
		// DateUtil parses startDate into a Calendar and formats it back to text, with the same
		// pattern argument both ways.
		holder.beginTime.setText(DateUtil.calendarToString(DateUtil
				.stringToCalendar(item.startDate, ""), ""));
		// The displayed price comes from formatRealPrice and the crossed-out original from
		// formatPrice, both computed by CourseBll from the same item.
		holder.price.setText(CourseBll.formatRealPrice(item));
		holder.originalPrice.setText(CourseBll.formatPrice(item));
		
		return convertView;
	}

	static class ViewHolder {
		public ImageView conver;
		public TextView name;
		public TextView school;
		public TextView beginTime;
		public TextView price;
		public TextView originalPrice;
	}

}
