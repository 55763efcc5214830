/*
 * Renders the latest-homework list. Each row shows a title and a flag image picked from timeState.
 * The type name, state tip, two score percentages and a time description all come from an
 * AssignmentBll. The Bll is not created here: setAssignmentBll must be called before rows are
 * drawn, because getView uses it for every row. Rows recycle their views through a holder stored
 * in the view tag.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.KeyValuePair;

import java.util.ArrayList;

/**
 * 
<pre>
=================================================
最新做业列表Adapter
=================================================
</pre>
 */
public class AssignmentAdapter<T extends Assignment> extends PcxBaseAdapter
{
	/**
	 * Stays null until setAssignmentBll is called.
	 */
	private AssignmentBll assignmentBll = null;
	
	/**
	 * Takes a raw list; getView casts each item to T.
	 */
	public AssignmentAdapter(Context contex, ArrayList list)
	{
		super(contex, list);
	}
	
	public void setAssignmentBll(AssignmentBll assignmentBll){
		this.assignmentBll=assignmentBll;
	}
	
	static class ViewHolder
	{
		public TextView tvTitle;
		public TextView tvType;
		public ImageView ivFlag;
		public TextView tvAdjustScorePercent;
		public TextView tvImprovedScorePercent;
		public TextView tvTimeNum;
		public TextView tvTimeDesc;
		public TextView tvStateTips;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// UI线程

		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_assignment_item,
					null);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.tvAdjustScorePercent = (TextView) convertView
					.findViewById(R.id.tvAdjustScorePercent);
			holder.tvImprovedScorePercent = (TextView) convertView
					.findViewById(R.id.tvImprovedScorePercent);
			holder.tvTimeNum = (TextView) convertView.findViewById(R.id.tvTimeNum);
			holder.tvTimeDesc = (TextView) convertView
					.findViewById(R.id.tvTimeDesc);
			holder.tvStateTips = (TextView) convertView
					.findViewById(R.id.tvStateTips);
			
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else
		{
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		T data = (T) mList.get(position);

		holder.tvTitle.setText(data.title);
		showFlag(data, holder.ivFlag);
		holder.tvType.setText(assignmentBll.assignmentTypeName(data));
		
		{
			String assignmentStateName = assignmentBll.assignmentStateName(data);
			// An empty state name hides the tip and clears its text; otherwise the tip is made
			// visible again. This handles a recycled row that was hidden before.
			if(Util.stringIsEmpty(assignmentStateName))
			{
				holder.tvStateTips.setVisibility(View.GONE);
				holder.tvStateTips.setText("");
			}
			else
			{
				holder.tvStateTips.setVisibility(View.VISIBLE);
				holder.tvStateTips.setText(assignmentStateName);
			}
		}
		
		// Adjusted and improved scores are both formatted against extTotalScore, each with its own
		// fallback text passed to scorePercent.
		holder.tvAdjustScorePercent
				.setText(assignmentBll.scorePercent(data.extAdjustScore, data.extTotalScore,
						"暂无原始成绩"));
		holder.tvImprovedScorePercent
				.setText(assignmentBll.scorePercent(data.extImprovedScore, data.extTotalScore,
						"暂无提高成绩"));
		{
			// timeDescription returns a pair: ext1 fills the number field and ext2 fills the text
			// beside it.
			KeyValuePair timeDesc = assignmentBll.timeDescription(data);
			holder.tvTimeNum.setText(timeDesc.ext1);
			holder.tvTimeDesc.setText(timeDesc.ext2);
		}
		return convertView;
	}

	/**
	 * timeState values 1, 2 and 3 choose the not-begun, current and ended icons. Any other value
	 * sets a transparent drawable, so a recycled row does not keep an earlier row's flag.
	 */
	private void showFlag(T data, ImageView iv){
		
		if (data.timeState.equals(1)) {
			iv.setImageResource(R.drawable.icon_assignment_timestate_un_begin);
		}
		else if (data.timeState.equals(2)) {
			iv.setImageResource(R.drawable.icon_assignment_timestate_current);
		}
		else if (data.timeState.equals(3)) {
			iv.setImageResource(R.drawable.icon_assignment_timestate_end);
		}
		else {
			iv.setImageResource(R.drawable.bg_transparent);
		}
		
	}
}
