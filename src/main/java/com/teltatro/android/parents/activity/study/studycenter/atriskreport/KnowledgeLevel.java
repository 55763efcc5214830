/*
 * Shows how many knowledge points the student has in each mastery state for the current section. A
 * single request returns a table from state key to count. postResult turns the table into a
 * summary row, a header row and one row per state sorted by key. The class average comes from an
 * intent extra and is shown as a state name, not as a number.
 */
package com.teltatro.android.parents.activity.study.studycenter.atriskreport;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.AtriskReportAdapter;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.EfficiencyEvaluationWrapperBll;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.extend.AtriskReportItem;
import com.teltatro.android.parents.model.entity.extend.StudyCenterSuggest;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetNormalKnowledgeStateDetailCountOfISBN;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetNormalKnowledgeStateDetailCountOfISBN;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @describe 知识情况-各知识点掌握分布
 * 
 */
public class KnowledgeLevel extends BaseStudyActivity {

	private String keyGetNormalKnowledgeStateDetailCountOfISBN = "keyGetNormalKnowledgeStateDetailCountOfISBN";

	KnowledgeBll knowledgeBll = new KnowledgeBll();
	EfficiencyEvaluationWrapperBll efficiencyEvaluationWrapperBll = new EfficiencyEvaluationWrapperBll();

	private StudyCenterSuggest studyCenterSuggest = null;
	/**
	 * No percent sign is added here, because postResult turns this value into a state name through
	 * scoreToKey and knowledgeStateName.
	 */
	private String averageKnowledgeLevel = "0";
	private PcxPager<AtriskReportAdapter, AtriskReportItem> pcxPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_level,
				R.string.title_activity_knowledge_level);
	}

	/**
	 * An empty or missing average falls back to "0". A missing StudyCenterSuggest shows the
	 * parameter error, finishes the screen and returns false.
	 */
	@Override
	public boolean getIntentExtra(Intent intent) {
		averageKnowledgeLevel = intent
				.getStringExtra("intentPutExtraNameAverageKnowledgeLevel");
		if (Util.stringIsEmpty(averageKnowledgeLevel)) {
			averageKnowledgeLevel = "0";
		}
		studyCenterSuggest = (StudyCenterSuggest) intent
				.getSerializableExtra("intentPutExtraNameStudyCenterSuggestItem");
		if (studyCenterSuggest == null) {
			showErrorAndFinish(pcxGetString(R.string.error_param));
			return false;
		}
		return true;
	}

	/**
	 * Refresh is disabled, so the state counts fill a single page.
	 */
	@Override
	protected void initView() {
		AtriskReportAdapter atriskReportAdapter = new AtriskReportAdapter(
				mContext, null);
		pcxPager = new PcxPager<AtriskReportAdapter, AtriskReportItem>(
				mActivity, atriskReportAdapter);
		pcxPager.setRefreshEnabled(false);
	}

	@Override
	protected void addParallels() {
		addAssignmentRStudentParallel();
	}

	/**
	 * Asks for state counts using the user's isbn, user id and section id from mValues, with a
	 * final false flag. The reply is stored under keyGetNormalKnowledgeStateDetailCountOfISBN.
	 */
	private void addAssignmentRStudentParallel() {
		SendGetNormalKnowledgeStateDetailCountOfISBN sendBase = new SendGetNormalKnowledgeStateDetailCountOfISBN(
				mValues.userExtend,
				mValues.userExtend.isbn,
				mValues.userExtend.userId,
				mValues.section.id,
				false);
		Parallel pAssignmentRStudent = new Parallel(sendBase,
				ReceiveGetNormalKnowledgeStateDetailCountOfISBN.class, keyGetNormalKnowledgeStateDetailCountOfISBN);
		mParallels.add(pAssignmentRStudent);
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		ReceiveGetNormalKnowledgeStateDetailCountOfISBN receiveNormalKnowledgeStateDetailCountOfISBN = (ReceiveGetNormalKnowledgeStateDetailCountOfISBN) handler
				.getReceive(pResults, keyGetNormalKnowledgeStateDetailCountOfISBN);
		// An error reply, a null table or an empty table all lead to the empty view, so every row
		// below rests on at least one entry.
		if (receiveNoError(receiveNormalKnowledgeStateDetailCountOfISBN)
				&& receiveNormalKnowledgeStateDetailCountOfISBN.result != null
				&& receiveNormalKnowledgeStateDetailCountOfISBN.result.size() > 0) {
			knowledgeBll.setBindStudentUser(getBindStudentUser());
			efficiencyEvaluationWrapperBll.setBindStudentUser(bindStudentUser);
			StringBuilder sbDescription = new StringBuilder();
			// The average goes from the raw value to a key through scoreToKey, and from the key to
			// a state name through knowledgeStateName.
			sbDescription
					.append("全班的平均知识掌握程度为")
					.append(EfficiencyEvaluationWrapperBll
							.span26a59a(knowledgeBll
									.knowledgeStateName(knowledgeBll
											.scoreToKey(averageKnowledgeLevel))))
					.append("程度，");
			sbDescription.append(efficiencyEvaluationWrapperBll
					.createSuggestItemContent(studyCenterSuggest)).append("，")
					.append("以下为" + knowledgeBll.getBindStudentUserName()
							+ "的每种状态的知识点个数：");
			ArrayList<AtriskReportItem> list = new ArrayList<AtriskReportItem>();
			list.add(new AtriskReportItem(-1, sbDescription.toString(), ""));
			// The table maps each state key to its number of knowledge points. Its entries are
			// copied into an array so they can be sorted.
			Hashtable<String, Integer> hashTable = receiveNormalKnowledgeStateDetailCountOfISBN.result;
			Set set = hashTable.entrySet();
			Map.Entry[] entries = (Map.Entry[]) set
					.toArray(new Map.Entry[set.size()]);
			// Keys are compared as strings, not as numbers. Keys "1", "10" and "2" would therefore
			// sort as "1", "10", "2".
			Arrays.sort(entries, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					Map.Entry entry1 = (Map.Entry) arg0;
					Map.Entry entry2 = (Map.Entry) arg1;
					String a = entry1.getKey().toString();
					String b = entry2.getKey().toString();
					// 或许这里将key值转为整数,就会以整数从小到大的顺序为先后顺序
					return a.compareTo(b);
				}
			});
			list.add(new AtriskReportItem(-1, "状态", "数量"));
			// Each row shows the state name for the key and the count as text, in the sorted
			// order.
			for (Map.Entry entry : entries) {
				list.add(new AtriskReportItem(-1, knowledgeBll
						.knowledgeStateName(entry.getKey().toString()), entry
						.getValue().toString()));
			}
			// Appended as page 1, matching the single-page setup in initView.
			pcxPager.append(list, 1);
			pcxPager.setRefreshEnabled(false);
			mContentView.hideEmptyView();
		} else {
			mContentView.showEmptyView();
		}
	}
}
