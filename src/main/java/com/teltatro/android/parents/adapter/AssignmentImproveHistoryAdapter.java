/*
 * Lists a student's homework correction history, one row per entry. Each row shows a one-based
 * index, the adjusted score as a plain number, and the improved score formatted against totalScore
 * by the AssignmentBll given at construction. Rows recycle their views through a holder kept in
 * the view tag.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.model.entity.extend.AssignmentImproveHistory;

import java.util.ArrayList;

/**
<pre>
=================================================
学生做业 改正历史
=================================================
</pre>
 */
public class AssignmentImproveHistoryAdapter<T extends AssignmentImproveHistory> extends PcxBaseAdapter
{
	/**
	 * Supplied by the constructor and used in getView to format the improved score.
	 */
	AssignmentBll assignmentBll;
	public AssignmentImproveHistoryAdapter(Context contex, ArrayList<T> list, AssignmentBll assignmentBll)
	{
		super(contex, list);
		this.assignmentBll = assignmentBll;
	}

	static class ViewHolder
	{
		public TextView tvIndex;
		public TextView tvAdjustScore;
		public TextView tvImprovedScore;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// UI线程

		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.assignment_improve_history_item,
							null);
			holder.tvIndex = (TextView) convertView
					.findViewById(R.id.tvIndex);
			holder.tvAdjustScore = (TextView) convertView
					.findViewById(R.id.tvAdjustScore);
			holder.tvImprovedScore = (TextView) convertView
					.findViewById(R.id.tvImprovedScore);

			convertView.setTag(holder);// 绑定ViewHolder对象
		} else
		{
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		T data = (T) mList.get(position);

		// Rows are numbered from 1 by list position, not by any field of the entry.
		holder.tvIndex.setText(NumberUtil.intToString(position+1));
		// The adjusted score goes through NumberUtil.doubleToString, with "0" passed as the second
		// argument.
		holder.tvAdjustScore.setText(NumberUtil.doubleToString(data.adjustScore, "0"));
		// This uses the two-argument scorePercent overload, unlike the other adapters, which pass
		// their own fallback text.
		holder.tvImprovedScore.setText(assignmentBll.scorePercent(data.improvedScore,
				data.totalScore));
		return convertView;
	}
}
