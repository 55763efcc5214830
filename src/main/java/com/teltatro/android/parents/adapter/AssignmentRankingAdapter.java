/*
 * Renders a parent-side ranking of student results for one homework. Each row shows rank, name,
 * adjusted and improved scores, submission time, used time split into day, hour, minute and second
 * units, a completion rate, and a badge. The badge is chosen from the latest score as a percentage
 * of the total, compared with the homework's standardScore. Numbers appended after a label are
 * drawn 1.3 times larger in red through spans. For that reason each label is reset with setText
 * before its spans are appended. setAssignment is optional; without it the standard score is taken
 * as 0.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.TestResultWrapper;

import java.util.ArrayList;

/**
<pre>
=================================================
家长端 作业排行榜
=================================================
</pre>
 */
public class AssignmentRankingAdapter<T extends TestResultWrapper> extends PcxBaseAdapter
{
	/**
	 * Created here, unlike AssignmentAdapter, which waits for a Bll to be injected.
	 */
	private AssignmentBll mAssignmentBll = new AssignmentBll();
	/**
	 * May stay null; getMyAssignmentStatusBar then uses 0 as the standard.
	 */
	private Assignment mAssignment;

	public void setAssignment(Assignment assignment)
	{
		this.mAssignment = assignment;
	}

	public AssignmentRankingAdapter(Context contex, ArrayList list)
	{
		super(contex, list);
	}

	static class ViewHolder
	{
		public TextView tvIndex;
		public TextView tvFullName;
		public TextView tvCompletionRate;
		public TextView tvAdjustScorePercent;
		public TextView tvImprovedScorePercent;
		public TextView tvUsedTime;
		public TextView tvSubmitTime;
		public ImageView ivFlag;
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
			convertView = mInflater.inflate(
					R.layout.activity_assignment_ranking_item, null);
			holder.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
			holder.tvFullName = (TextView) convertView
					.findViewById(R.id.tvFullName);
			holder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
			holder.tvCompletionRate = (TextView) convertView
					.findViewById(R.id.tvCompletionRate);
			holder.tvAdjustScorePercent = (TextView) convertView
					.findViewById(R.id.tvAdjustScorePercent);
			holder.tvImprovedScorePercent = (TextView) convertView
					.findViewById(R.id.tvImprovedScorePercent);
			holder.tvSubmitTime = (TextView) convertView
					.findViewById(R.id.tvSubmitTime);
			holder.tvUsedTime = (TextView) convertView
					.findViewById(R.id.tvUsedTime);

			convertView.setTag(holder);// 绑定ViewHolder对象
		} else
		{
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		T data = (T) mList.get(position);

		holder.tvIndex.setText(NumberUtil.intToString(position + 1));
		// 姓名
		holder.tvFullName.setText(data.fullName);
		// 原始成绩
		holder.tvAdjustScorePercent.setText(mAssignmentBll
				.scorePercent(data.adjustScore, data.totalScore, "暂无原始成绩"));
		// 提高成绩
		if (Util.stringIsEmpty(data.improvedScore)
				|| NumberUtil.stringToDouble(data.improvedScore, -1) < 0)
		{
			// An empty improvedScore, or one that parses below 0 (unparsable text gives -1), shows
			// the adjusted score in the improved column instead.
			holder.tvImprovedScorePercent.setText(mAssignmentBll.scorePercent(
					data.adjustScore, data.totalScore, "暂无提高成绩"));
		} else
		{
			holder.tvImprovedScorePercent.setText(mAssignmentBll.scorePercent(
					data.improvedScore, data.totalScore, "暂无提高成绩"));
		}

		// 提交时间
		holder.tvSubmitTime.setText(data.submittedDate);
		// setText clears the previous row's text first; the duration spans are appended after it.
		holder.tvUsedTime.setText("用时");
		int useTime = NumberUtil.stringToInt(data.useTime);
		// A missing, zero or negative used time shows "暂无" in place of a duration.
		if (data.useTime == null || useTime <= 0)
		{
			appendSpNumber(holder.tvUsedTime, "暂无");
		} else
		{
			secondToChina(holder.tvUsedTime,
					NumberUtil.stringToInt(data.useTime));
		}
		holder.tvCompletionRate.setText("题完成率");
		// Missing or unparsable values become -1 before formatting. A total of 1 is passed, so the
		// rate itself is formatted as a fraction of 1.
		Double dAnsweredBase = NumberUtil.stringToDouble(data.answeredBase, -1);
		String answeredBase = mAssignmentBll.scorePercent(dAnsweredBase, 1d,
				"暂无", true);
		appendSpNumber(holder.tvCompletionRate, answeredBase);
		setFlag(holder.ivFlag, data);
		return convertView;
	}

	/**
	 * Seconds in a day, an hour and a minute, used to split a duration.
	 */
	private static final int DAY_TIME_SECOND = 60 * 60 * 24;
	private static final int HOUR_TIME_SECOND = 60 * 60;
	private static final int MINUTE_TIME_SECOND = 60;

	/**
	 * Splits a duration in seconds into days, hours, minutes and seconds, appending each non-zero
	 * unit as a styled number plus its unit character. For 3725: no days, 3725/3600 = 1 hour with
	 * 125 left, 125/60 = 2 minutes with 5 left, which gives "1时2分5秒". 3600 gives only "1时", since
	 * zero units are skipped.
	 */
	private void secondToChina(TextView textView, int number)
	{
		// 剩余的时间
		int dayLess = number % DAY_TIME_SECOND;
		int dayCount = number / DAY_TIME_SECOND;

		if (dayCount > 0)
		{
			appendSpNumber(textView, dayCount);
			textView.append("天");
		}
		// 剩余的时间
		int hourLess = dayLess % HOUR_TIME_SECOND;
		int hourCount = dayLess / HOUR_TIME_SECOND;

		if (hourCount > 0)
		{
			appendSpNumber(textView, hourCount);
			textView.append("时");
		}
		// 剩余的时间
		int minuteLess = hourLess % MINUTE_TIME_SECOND;
		int minuteCount = hourLess / MINUTE_TIME_SECOND;

		if (minuteCount > 0)
		{
			appendSpNumber(textView, minuteCount);
			textView.append("分");
		}
		// 剩余的时间
		int secondLess = minuteLess;
		if (secondLess > 0)
		{
			appendSpNumber(textView, secondLess);
			textView.append("秒");
		}

	}

	/**
	 * The int counts from secondToChina widen to double and come here. They are formatted by
	 * NumberUtil.doubleToString and then styled like the String overload.
	 */
	private void appendSpNumber(TextView textView, double number)
	{
		String strNumber = NumberUtil.doubleToString(number);
		SpannableString spNumber = new SpannableString(strNumber);
		spNumber.setSpan(new RelativeSizeSpan(1.3f), 0, strNumber.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 1.3倍大小
		spNumber.setSpan(
				new ForegroundColorSpan(ContextCompat.getColor(mContext,
						R.color.assignment_ranking_red_text)), 0, strNumber
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.append(spNumber);
	}

	/**
	 * Takes improvedScore first and falls back to adjustScore when it is missing or unparsable
	 * (-1). The score then becomes a percentage of totalScore; a total of 0 or an unparsable total
	 * gives -1, meaning no score. For example, 45 of 50 gives 90.
	 */
	private void setFlag(ImageView iv, T data)
	{
		double lastScore = NumberUtil.stringToDouble(data.improvedScore, -1d);
		if (lastScore <= -1d)
		{
			lastScore = NumberUtil.stringToDouble(data.adjustScore, -1d);
		}

		if (lastScore > -1d)
		{
			double totalScore = NumberUtil.stringToDouble(data.totalScore, 0d);

			if (totalScore != 0d)
			{
				lastScore = lastScore / totalScore * 100d;
			} else
			{
				lastScore = -1d;
			}
		}

		getMyAssignmentStatusBar(lastScore, iv, data);
	}

	private void getMyAssignmentStatusBar(double lastScore, ImageView iv, T data)
	{
		// 达标率
		Double standardScore = 0D;
		// Both a missing assignment and a null standardScore fall back to 0.
		if (mAssignment != null)
		{
			standardScore = mAssignment.standardScore;
		}

		if (standardScore == null)
		{
			standardScore = 0D;
		}

		// Checks run in order, so the first match wins. -1 or less means no score. Below the
		// standard means not up to standard. Scores from the standard up to 80, then up to 90, get
		// the next two icons. Exactly 100, or else anything higher, gets the last two. With
		// standard 60: 75 gives yidabiao, 85 xueshi, 95 xueba. With standard 85, 82 gives
		// weidabiao.
		if (lastScore <= -1)
		{
			// 没有成绩
			iv.setImageResource(R.drawable.icon_assignment_ranking_weiwancheng);
		} else if (lastScore < standardScore)
		{
			// 未达标
			iv.setImageResource(R.drawable.icon_assignment_ranking_weidabiao);
		} else if (lastScore >= standardScore && lastScore < 80)
		{
			// 已达标
			iv.setImageResource(R.drawable.icon_assignment_ranking_yidabiao);
		} else if (lastScore >= standardScore && lastScore < 90)
		{
			// 学士
			iv.setImageResource(R.drawable.icon_assignment_ranking_xueshi);
		}else if (lastScore == 100)
		{
			// 学神
			iv.setImageResource(R.drawable.icon_assignment_ranking_xueshen);
		} else
		{
			// 学霸
			iv.setImageResource(R.drawable.icon_assignment_ranking_xueba);
		}
	}

	/**
	 * Styles the text as given, without number formatting; this is used for "暂无" and for the
	 * formatted completion rate.
	 */
	private void appendSpNumber(TextView textView, String input)
	{
		SpannableString spNumber = new SpannableString(input);
		spNumber.setSpan(new RelativeSizeSpan(1.3f), 0, input.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 1.3倍大小
		spNumber.setSpan(
				new ForegroundColorSpan(ContextCompat.getColor(mContext,
						R.color.assignment_ranking_red_text)), 0, input
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.append(spNumber);
	}

}
