/*
 * Renders one list row per question type of a homework answer sheet. Each row has a header of the
 * form "n、title，description" and a GridView of that type's questions. The grid is served by a new
 * AnswerCartGridViewAdapter, which gets the same right/wrong flag, click handler and the group's
 * bigIndex. Because the grid sits inside a list row, its height is set here by hand so that all of
 * its rows show. That height assumes four cells per row and takes the height of the first cell as
 * the height of every row.
 */
package com.teltatro.android.parents.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.handler.AnswerCartItemHandler;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;

import java.util.ArrayList;

/**
 * 
<pre>
=================================================
做业的答题卡列表描述
=================================================
</pre>
 */
public class AnswerCartListViewAdapter<T extends AssignmentOfQuestionTypeAndQuestionAndAnswer> extends PcxBaseAdapter
{

	BaseActivity mActivity;
	
	boolean isShowRightAndWrong;
	
	//获取选择框监听事件
	AnswerCartItemHandler mAnswerCartItemHandler;
	
	static class ViewHolder
	{
		public GridView gvIsAnswer;
		public TextView tvQuantityDesc;

	}

	public AnswerCartListViewAdapter(BaseActivity myActivity, ArrayList<T> datas,
			boolean isShowRightAndWrong, AnswerCartItemHandler answerCartItemHandler)
	{
		super(myActivity.mContext, datas);
		mActivity = myActivity;
		mAnswerCartItemHandler = answerCartItemHandler;
		this.isShowRightAndWrong = isShowRightAndWrong;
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
			convertView = mInflater
					.inflate(R.layout.activity_answer_cart_listview_item, null);

			holder.tvQuantityDesc = (TextView) convertView
					.findViewById(R.id.tvQuantityDesc);
			holder.gvIsAnswer = (GridView) convertView
					.findViewById(R.id.gvIsAnswer);

			convertView.setTag(holder);// 绑定ViewHolder对象
		} else
		{
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		T data = (T) mList.get(position);
		// Every occurrence of "本大题" is removed from the type's quantity description before it is
		// shown after the title.
		holder.tvQuantityDesc.setText(NumberUtil.intToString(position + 1) + "、"
				+ data.testQuestionTypeWrapper.title + "，"
				+ data.testQuestionTypeWrapper.extQuantityDesc
					.replaceAll("本大题", ""));
		
		// A fresh grid adapter is created on every call, even for a recycled row, so the grid
		// always shows the current group's questions.
		AnswerCartGridViewAdapter<QuestionWrapper> gridAdapter = new AnswerCartGridViewAdapter<QuestionWrapper>(
				mActivity, data.questionWrappers, data.bigIndex, isShowRightAndWrong, mAnswerCartItemHandler);
		
		holder.gvIsAnswer.setAdapter(gridAdapter);
		ViewGroup.LayoutParams layoutParams = holder.gvIsAnswer.getLayoutParams();

		if (gridAdapter != null)
		{
			int count = gridAdapter.getCount();
			// Four cells per row is assumed here; the computed height only fits if the grid really
			// lays out four columns.
			int colNum = 4;
			int height = 0;
			if (count > 0)
			{
				// The height is measured from item 0 only, so every cell is taken to be that tall;
				// an empty question list is not measured and gets no height.
				View listItem = gridAdapter.getView(0, null, holder.gvIsAnswer);
				// Measure specs of 0 mean UNSPECIFIED, so the cell reports its natural size,
				// unconstrained by the parent.
				listItem.measure(0, 0); // 计算子项View 的宽高
				height = listItem.getMeasuredHeight(); // 单个子项的高度
			}

			// Full rows plus one for a partial row: 10 questions give 10/4 = 2 full rows, and 10%4
			// = 2 adds a third, so the height is 3 × cell height. No questions give 0.
			int allHeight = (count / colNum) * height;

			if (count % colNum > 0)
			{
				allHeight += height;
			}

			layoutParams.height = allHeight;
			holder.gvIsAnswer.setLayoutParams(layoutParams);

		}

		return convertView;
	}
}
