/*
 * Shows one row per KnowledgeGradesWrapper: a title built from unit and item name, a
 * correct-over-count ratio, two bar pairs for the personal and class knowledge scores, and a state
 * name for the personal score. Scores arrive as strings and are parsed with a default of 0 before
 * use. setKnowledgeBll must be called before any row is drawn, because setPercent calls that
 * KnowledgeBll to name the state. setUserExtender only stores its value.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;

import java.util.ArrayList;

public class KnowledgeAnalysisAdapter<T extends KnowledgeGradesWrapper> extends
		PcxBaseAdapter {

	private UserExtend userExtender;
	private KnowledgeBll knowledgeBll;

	public void setUserExtender(UserExtend userExtender) {
		this.userExtender = userExtender;
	}

	public void setKnowledgeBll(KnowledgeBll knowledgeBll) {
		this.knowledgeBll = knowledgeBll;
	}

	public KnowledgeAnalysisAdapter(Context context, ArrayList list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.activity_knowldeg_analysis_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvKnowledgeScorePercent = (TextView) convertView
					.findViewById(R.id.tvKnowledgeScorePercent);
			holder.viewSelfHas = convertView.findViewById(R.id.viewSelfHas);
			holder.viewSelfEmpty = convertView.findViewById(R.id.viewSelfEmpty);
			holder.viewClassHas = convertView.findViewById(R.id.viewClassHas);
			holder.viewClassEmpty = convertView
					.findViewById(R.id.viewClassEmpty);
			holder.tvSelfStateName = (TextView) convertView
					.findViewById(R.id.tvSelfStateName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = (T) mList.get(position);

		holder.tvTitle.setText(item.unit + " " + item.itemName);
		holder.tvKnowledgeScorePercent.setText(formatPCountOlo(item));
		this.setPercent(holder, item);

		return convertView;
	}

	/**
	 * Each score is parsed (0 when it cannot be parsed), clamped with betweenZeroAndManFen, and
	 * split into two LinearLayout weights: the Has view gets 100 minus the score and the Empty
	 * view gets the score. A personal score of 70 gives weights 30 and 70. The class score works
	 * the same way on its own pair of views.
	 */
	private void setPercent(ViewHolder holder, T item) {

		Integer personalKnowledgeScore = 0;
		Integer classKnowledgeScore = 0;
		LinearLayout.LayoutParams pSelfHas = (LinearLayout.LayoutParams) holder.viewSelfHas
				.getLayoutParams();
		LinearLayout.LayoutParams pSelfEmpty = (LinearLayout.LayoutParams) holder.viewSelfEmpty
				.getLayoutParams();

		personalKnowledgeScore = NumberUtil.stringToInt(
				item.personalKnowledgeScore, 0);
		personalKnowledgeScore = NumberUtil
				.betweenZeroAndManFen(personalKnowledgeScore);
		pSelfHas.weight = (100 - personalKnowledgeScore);
		pSelfEmpty.weight = (personalKnowledgeScore);
		// The params must be set back so the parent re-measures with the new weights; recycled
		// rows rely on this to drop the previous item's proportions.
		holder.viewSelfHas.setLayoutParams(pSelfHas);
		holder.viewSelfEmpty.setLayoutParams(pSelfEmpty);

		LinearLayout.LayoutParams pClassHas = (LinearLayout.LayoutParams) holder.viewClassHas
				.getLayoutParams();
		LinearLayout.LayoutParams pClassEmpty = (LinearLayout.LayoutParams) holder.viewClassEmpty
				.getLayoutParams();
		classKnowledgeScore = NumberUtil.stringToInt(item.classKnowledgeScore,
				0);
		classKnowledgeScore = NumberUtil
				.betweenZeroAndManFen(classKnowledgeScore);
		pClassHas.weight = (100 - classKnowledgeScore);
		pClassEmpty.weight = (classKnowledgeScore);
		holder.viewClassHas.setLayoutParams(pClassHas);
		holder.viewClassEmpty.setLayoutParams(pClassEmpty);
		// The state name is looked up from the raw personalKnowledgeScore string, not from the
		// clamped number.
		holder.tvSelfStateName
				.setText(this.knowledgeBll.knowledgeStateName(knowledgeBll
						.scoreToKey(item.personalKnowledgeScore)));

	}

	/**
	 * Builds "correct/count=percent%" from the Olo pair, falls back to the Plo pair when the Olo
	 * count is 0, and returns "--" when both counts are 0. The values are Doubles, so they print
	 * with a decimal: Olo correct "3" and count "4" give "3.0/4.0=", then roundToZeroScale(75.0),
	 * then "%".
	 */
	private String formatPCountOlo(T item) {
		String result = "--";
		Double pCorrectOlo = NumberUtil.stringToDouble(item.pCorrectOlo, 0.0);
		Double pCountOlo = NumberUtil.stringToDouble(item.pCountOlo, 0.0);
		// Checking the count first avoids dividing by zero; a missing or unparsable count also
		// parses to 0 and takes the fallback.
		if (pCountOlo != 0) {
			result = pCorrectOlo + "/" + pCountOlo + "="
					+ NumberUtil.roundToZeroScale(pCorrectOlo / pCountOlo * 100)
					+ "%";
		} else {
			Double pCorrectPlo = NumberUtil.stringToDouble(item.pCorrectPlo,
					0.0);
			Double pCountPlo = NumberUtil.stringToDouble(item.pCountPlo, 0.0);
			if (pCountPlo != 0) {
				result = pCorrectPlo + "/" + pCountPlo + "="
						+ NumberUtil.roundToZeroScale(pCorrectPlo / pCountPlo
								* 100) + "%";
			}
		}
		return result;
	}

	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvKnowledgeScorePercent;
		public View viewSelfHas;
		public View viewSelfEmpty;
		public View viewClassHas;
		public View viewClassEmpty;
		public TextView tvSelfStateName;

	}
}
