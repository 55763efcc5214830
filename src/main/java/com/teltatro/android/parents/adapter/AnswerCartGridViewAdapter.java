/*
 * Renders one circular cell per question in one group of a homework answer sheet. Each cell shows
 * the question's running number, which continues the numbering from the groups before it. A flag
 * fixed at construction picks what the colour shows: whether the answer was correct, or only
 * whether the question was answered. Views are recycled through a holder kept in the view tag.
 * When a handler is given, tapping a cell passes that same running number to it.
 */
package com.teltatro.android.parents.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.AnswerCartItemHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.entity.QuestionWrapper;

import java.util.ArrayList;

/**
 * 
<pre>
=================================================
做业的答题卡详细信息列表
=================================================
</pre>
 */
public class AnswerCartGridViewAdapter<T extends QuestionWrapper> extends PcxBaseAdapter
{
	BaseActivity mActivity;
	/**
	 * Count of questions that come before this group, added to each position so numbering carries
	 * on across groups.
	 */
	private int mBigIndex;
	/**
	 * When true, cells are coloured by extIsCorrect; when false, by extIsAnswered.
	 */
	boolean isShowRightAndWrong;
	
	//获取选择框监听事件
	AnswerCartItemHandler mAnswerCartItemHandler;

	public AnswerCartGridViewAdapter(BaseActivity myActivity, ArrayList<T> datas,
			int bigIndex, boolean isShowRightAndWrong, AnswerCartItemHandler answerCartItemHandler)
	{
		super(myActivity.mContext, datas);
		mBigIndex = bigIndex;
		mActivity = myActivity;
		mAnswerCartItemHandler = answerCartItemHandler;
		this.isShowRightAndWrong = isShowRightAndWrong;
	}

	static class ViewHolder
	{
		public TextView tvIsAnswer;

	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		// A holder is built only for a freshly inflated view; a recycled view brings its holder
		// back through its tag, so the findViewById lookups run once per view.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.activity_answer_cart_gridview_item, null);

			holder.tvIsAnswer = (TextView) convertView
					.findViewById(R.id.tvIsAnswer);

			convertView.setTag(holder);// 绑定ViewHolder对象
		} else
		{
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		T data = (T) mList.get(position);
		// One-based running number, final because the click listener below captures it; e.g.
		// mBigIndex 10 at position 2 gives 13.
		final int itemIndex = mBigIndex + position + 1;
		holder.tvIsAnswer.setText(NumberUtil.intToString(itemIndex));

		// Result mode always uses white text, on green for a correct answer and red for a wrong
		// one.
		if(isShowRightAndWrong)
		{
			if(data.extIsCorrect)
			{
				holder.tvIsAnswer.setBackgroundResource(R.drawable.answer_green_bg_circle);
			}
			else
			{
				holder.tvIsAnswer.setBackgroundResource(R.drawable.answer_red_bg_circle);
			}
			holder.tvIsAnswer.setTextColor(Util.getColor(mContext,
					R.color.white));
		}
		else
		{
			
			// Answer mode shows answered questions as green with white text and unanswered ones as
			// white with main_green text.
			if (data.extIsAnswered)
			{
				holder.tvIsAnswer.setBackgroundResource(R.drawable.answer_green_bg_circle);
				holder.tvIsAnswer.setTextColor(Util.getColor(mContext,
						R.color.white));
			} else
			{
				holder.tvIsAnswer.setBackgroundResource(R.drawable.answer_white_bg_circle);
				holder.tvIsAnswer.setTextColor(Util.getColor(mContext,
						R.color.main_green));
			}
		}
		
		if(mAnswerCartItemHandler != null)
		{
			holder.tvIsAnswer.setOnClickListener(new OnSingleClickListener(300)
			{
				@Override
				public void onSingleClick(View v)
				{
					// The handler gets the running number across all groups, not the position
					// inside this grid.
					mAnswerCartItemHandler.onClick(itemIndex);
				}
			});
		}
		return convertView;
	}
}
