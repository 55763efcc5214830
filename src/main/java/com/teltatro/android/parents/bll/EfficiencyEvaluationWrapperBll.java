/*
 * Turns a student's efficiency evaluation into the parent-facing study report.
 * convertSuggestDataItems maps the wrapper into four StudyCenterSuggest items: completion rate,
 * assignment score, knowledge level and self-practice accuracy. bindSuggestDataItems inflates one
 * row per item, and createAllComment builds the summary paragraph from the same items. Row text
 * comes from createSuggestItemContent, which bands each score and wraps key words with span26a59a;
 * setSuggestItemContent renders that text with StringUtil.displayHtml. Tapping a row opens a
 * detail activity chosen by item type, and a score of -1.0 marks missing data.
 */
package com.teltatro.android.parents.bll;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.atriskreport.AssignmentCompRate;
import com.teltatro.android.parents.activity.study.studycenter.atriskreport.AssignmentCompScore;
import com.teltatro.android.parents.activity.study.studycenter.atriskreport.KnowledgeLevel;
import com.teltatro.android.parents.activity.study.studycenter.atriskreport.SelfStudyHistory;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.entity.EfficiencyEvaluationWrapper;
import com.teltatro.android.parents.model.entity.enums.StudyCenterSuggestType;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.StudyCenterSuggest;
import com.teltatro.android.parents.widget.suggestprogressbar.SuggestProgressBar;

import java.util.ArrayList;

/**
 * Declares no fields of its own, so one instance can bind and describe any number of reports. The
 * student name in each sentence comes from the inherited getBindStudentUserName.
 */
public class EfficiencyEvaluationWrapperBll extends BaseBll {
	/**
	 * 交由StringUtil为文本添加颜色标记
	 * @param text 要处理的文本
	 * @return
	 */
	public static String span26a59a(String text){
		// Used around every highlighted word below; the strings built by createSuggestItemContent
		// reach the screen through StringUtil.displayHtml.
		return StringUtil.span26a59a(text);
	}
	
	/**
	 * 根据分值获取各个建议项，处理时间操守文字描述
	 * @param item
	 * @return
	 */
    public String timeOpText(StudyCenterSuggest item){
    	String result; 
    	// Bands are checked from the top: Config.manFenDouble and above, then 80 up to it, then 60
    	// up to 80, then the rest. For example, 75 gives 及时 and 59.9 gives 马上. Because item.score
    	// is a boxed Double, a null score throws when it is unboxed here.
    	if(item.score >= Config.manFenDouble)
    		result = "你真棒";
    	else if(item.score < Config.manFenDouble && item.score >= 80)
    		result = "可以";
    	else if(item.score < 80 && item.score >= 60)
    		result = "及时";
    	else 
    		result = "马上";
    	return result;
    }
    
    /**
	 * 根据分值项类型，获取对应的分值项名称
	 * @param item
	 * @return
	 */
    public String scoreName(StudyCenterSuggest item){
    	String result = "";
    	// Switching on a null type throws, and any type outside the four cases leaves the empty
    	// string. The \n splits each label over two lines in the row.
    	switch (item.type) {
		case CompRate:
			result = "作业\n完成率";
			break;
		case CompScore:
			result = "作业\n成绩分";
			break;
		case KnowledgeLevel:
			result = "知识\n掌握程度";
			break;
		case SelfTest:
			result = "自主练习\n正确率";
			break;
		default:
			break;
		}
    	return result;
    }
    
    /**
     * 绑定学习评价各个建议项数据
     * @param fragment
     * @param parent
     * @param suggestDataItems
     * @param averageCompRate
     * @param averageCompScore
     * @param averageKnowledgeLevel
     */
    public void bindSuggestDataItems(final StudyMainActivityFragment fragment, LinearLayout parent, ArrayList<StudyCenterSuggest> suggestDataItems, 
    		Double averageCompRate, Double averageCompScore, Double averageKnowledgeLevel){
		// Cleared first so that calling this again with new data replaces the rows instead of
		// appending to them.
		parent.removeAllViews();
		// With no items, the container gets a single placeholder view instead of rows.
		if(Util.listNoEmpty(suggestDataItems)){
			Context context = fragment.mContext;
			int count = suggestDataItems.size();
			for (int i = 0; i < count; i++) {
				final StudyCenterSuggest item = suggestDataItems.get(i);
				final View itemView = View.inflate(context, R.layout.activity_study_suggest_item, null);
				View linearRoot = itemView.findViewById(R.id.linearRoot);
				TextView index = (TextView) itemView.findViewById(R.id.tvIndex);
				TextView score = (TextView) itemView.findViewById(R.id.tvScore);
				TextView scoreName = (TextView) itemView.findViewById(R.id.tvScoreName);
				TextView tvSuggestContent = (TextView) itemView.findViewById(R.id.tvSuggestContent);
				SuggestProgressBar progressBar = (SuggestProgressBar) itemView.findViewById(R.id.suggestProgressBar);
				View line = itemView.findViewById(R.id.line);
				// Only the last row (i == count - 1) hides its divider, so dividers sit only
				// between rows.
				if(i >= count - 1){
					line.setVisibility(View.GONE);
				}
				StringUtil.setText(index, NumberUtil.intToString(item.index));
				StringUtil.setText(scoreName, scoreName(item));
				StringUtil.setText(score,NumberUtil.roundToZeroScale(item.score) + "%");
				// The null score is replaced with -1.0 on the item itself. The same object then
				// carries -1.0 into the progress bar, the suggestion text and the serialized click
				// extra.
				if(item.score == null)
					item.score = -1.0;
				// A negative score means no data and shows as --. Other scores are rounded by
				// roundToZeroScale and given a % suffix.
				if(item.score < 0.0)
					StringUtil.setText(score,"--");
				else
					StringUtil.setText(score,NumberUtil.roundToZeroScale(item.score) + "%");
				// The colour split is at 60 for every type, so a -1.0 no-data score takes the same
				// colour as a low score.
				if(item.score < 60)
					score.setTextColor(Util.getColor(context, R.color.com_rate));
				else
					score.setTextColor(Util.getColor(context, R.color.comp_score));
				progressBar.progressWeight(context, item);
				setSuggestItemContent(item, tvSuggestContent);
				// Each row's click handler captures this item and all three averages.
				ivCanClick(fragment, linearRoot, item, averageCompRate, averageCompScore, averageKnowledgeLevel);
				parent.addView(itemView);
			}
		}
		else{
			View view = View.inflate(fragment.mContext, R.layout.layout_recommend2_empty_textview, null);
			TextView textView = (TextView) view.findViewById(R.id.tvRecommendEmpty);
			StringUtil.setText(textView, "暂无学习评价和建议");
			parent.addView(view);
		}
	}
    
    /**
     * 根据学生的学习评价数据转换为各个，数据实体项，为学习评价各个建议项展示做数据准备
     * @param myEfficiency
     * @return
     */
    public ArrayList<StudyCenterSuggest> convertSuggestDataItems(EfficiencyEvaluationWrapper myEfficiency){
    	ArrayList<StudyCenterSuggest> result = new ArrayList<StudyCenterSuggest>();
    	// A null wrapper yields an empty list, which bindSuggestDataItems shows as the
    	// placeholder. Otherwise the list holds exactly four items, indexed 1 to 4 in a fixed
    	// order, so the self-practice item is always last.
    	if(myEfficiency != null){
    	// The first three scores pass through clearNumberInNegativeOneHundred and then
    	// roundToZeroScaleDouble, and each keeps its own count from the wrapper.
    	result.add(new StudyCenterSuggest(1, 
    			NumberUtil.roundToZeroScaleDouble( NumberUtil.clearNumberInNegativeOneHundred( myEfficiency.compRate)), myEfficiency.compRateNum, StudyCenterSuggestType.CompRate));
    	result.add(new StudyCenterSuggest(2, 
    			NumberUtil.roundToZeroScaleDouble( NumberUtil.clearNumberInNegativeOneHundred( myEfficiency.compScore)), myEfficiency.compScoreNum, StudyCenterSuggestType.CompScore));
    	result.add(new StudyCenterSuggest(3, 
    			NumberUtil.roundToZeroScaleDouble( NumberUtil.clearNumberInNegativeOneHundred( myEfficiency.knowledgeLevel)), myEfficiency.knowledgeLevelNum, StudyCenterSuggestType.KnowledgeLevel));
    	// A missing or negative correct count, or a missing or non-positive test count, gives -1.0
    	// with count 0. This means formatScorePercent is only reached with a positive test count.
    	if(myEfficiency.selfCorrectCount == null || myEfficiency.selfCorrectCount < 0 || myEfficiency.selfTestCount == null || myEfficiency.selfTestCount <= 0){
    		result.add(new StudyCenterSuggest(4, -1.0, 0, StudyCenterSuggestType.SelfTest));
    	}
    	else
    		result.add(new StudyCenterSuggest(4, 
    			NumberUtil.roundToZeroScaleDouble( NumberUtil.clearNumberInNegativeOneHundred( NumberUtil.stringToDouble((new AssignmentBll()).formatScorePercent(  NumberUtil.intToDouble(myEfficiency.selfCorrectCount ,-1.0),  NumberUtil.intToDouble(myEfficiency.selfTestCount,0.0d),false), -1.0))), 
    			0, StudyCenterSuggestType.SelfTest));
    	}
    	return result;
    }
    
    /** 学习效率值，对应的文字描述项 */
	public String createStudyEfficiencyComment(Double studyEfficiency){
		// The value first goes through clearNumberInOneHundred. Below 54 gives 差, 54 up to 70
		// gives 中, 70 up to 80 gives 良, and 80 or more gives 优. So 69.9 gives 中 and 70 gives 良.
		final Double _studyEfficiency = NumberUtil.clearNumberInOneHundred(studyEfficiency);
		String result;
		if(_studyEfficiency < 54)
			result = "差";
		else if(_studyEfficiency >= 54 && _studyEfficiency < 70)
			result = "中";
		else if(_studyEfficiency >= 70 && _studyEfficiency < 80)
			result = "良";
		else 
			result = "优";
		return result;
	}
	
	/**
	 * 创建整体学习评价的文字描述项
	 * @param myEfficiency 处理的学生学习评价的实体
	 * @return
	 */
	public String createAllComment(EfficiencyEvaluationWrapper myEfficiency){
		StringBuilder sb = new StringBuilder();
		// A null wrapper returns the empty string.
		if(myEfficiency != null){
			ArrayList<StudyCenterSuggest> suggestDataItems = convertSuggestDataItems(myEfficiency);
			// The overall grade comes from studyEffice, not from the four item scores.
			sb.append(getBindStudentUserName() + "的整体学习能力为" + span26a59a( createStudyEfficiencyComment(myEfficiency.studyEffice)));
			if(Util.listNoEmpty(suggestDataItems)){
				KnowledgeBll knowledgeBll = new KnowledgeBll();
				// newlineSing is empty, so the items run on in one line, joined only by the
				// full-width semicolon.
				String newlineSing = "";
				String semicolon = "；";
				sb.append("：其中");
				sb.append(newlineSing);
				int count = suggestDataItems.size();
				for (int i = 0; i < count; i++) {
					final StudyCenterSuggest item = suggestDataItems.get(i);
					switch (item.type) {
					case CompRate:
						// Completion bands are below 60, 60 to 80 inclusive, above 80 but below
						// 100, and 100 or more. So 80 falls in the second band and 85 in the
						// third.
						if(item.score < 60)
							sb.append("老师布置的作业").append(span26a59a("未能积极")).append("完成");
						else if(item.score >= 60 && item.score <= 80)
							sb.append("老师布置的作业").append(span26a59a("有部份末能")).append("完成");
						else if(item.score > 80 && item.score <100)
							sb.append("老师布置的作业").append(span26a59a("有少量末能")).append("完成");
						else 
							sb.append(span26a59a("能积极")).append("完成老师布置的").append(span26a59a("全部作业"));
						sb.append(semicolon);
						sb.append(newlineSing);
						break;
					case CompScore:
						sb.append("作业成绩为");
						String tempColorStr;
						// The top bands differ from completion: above 80 up to 95 inclusive is 良.
						// So 95 gives 良 and 96 gives 优.
						if(item.score < 60)
							tempColorStr = "差";
						else if(item.score >= 60 && item.score <= 80)
							tempColorStr = "中";
						else if(item.score > 80 && item.score <= 95)
							tempColorStr = "良";
						else 
							tempColorStr = "优";
						sb.append(span26a59a(tempColorStr));
						sb.append(semicolon);
						sb.append(newlineSing);
						break;
					case KnowledgeLevel:
						// The score goes to KnowledgeBll as a string to get a band key, and that
						// key's display name is wrapped into the sentence.
						String key = knowledgeBll.scoreToKey(NumberUtil.doubleToString(item.score));
						String stateName = span26a59a(knowledgeBll.knowledgeStateName(key));
						sb.append("知识掌握处于" + stateName + "程度");
						sb.append(semicolon);
						sb.append(newlineSing);
						break;
					case SelfTest:
						sb.append("自主练习正确率为");
						String tempColorStr1;
						if(item.score < 60)
							tempColorStr1 = "差";
						else if(item.score >= 60 && item.score <= 80)
							tempColorStr1 = "中";
						else if(item.score > 80 && item.score <= 95)
							tempColorStr1 = "良";
						else 
							tempColorStr1 = "优";
						sb.append(span26a59a(tempColorStr1));
						// Self-practice is the last item from convertSuggestDataItems, so it
						// closes the paragraph with a full stop instead of the semicolon. A -1.0
						// no-data score reads as 差.
						sb.append("。");
						break;
					}
				}
			}
		}
		return sb.toString();
	}
	
    /**
     * 根据学习评价各个建议项实体，转换获取对应描述文本
     * @param item
     * @return
     */
    public String createSuggestItemContent(StudyCenterSuggest item){
    	// Uses the same bands per type as createAllComment, but phrased as advice naming the
    	// student. A type outside the four cases returns the empty string.
    	String result = "";
    	switch (item.type) {
    	case CompRate:
    		// A score of 100 or more reads as all work done, while -1.0 falls into the below-60
    		// advice.
    		if(item.score < 60)
    			result = getBindStudentUserName() + "有" + span26a59a("大量") + "作业" + span26a59a("没有") + "完成，请督促" + getBindStudentUserName() + span26a59a("马上") + "去完成作业";
    		else if(item.score >= 60 && item.score <= 80)
    			result = getBindStudentUserName() + "有" + span26a59a("部份") + "作业" + span26a59a("没有") + "完成，请督促" + getBindStudentUserName() + span26a59a("及时") + "去完成作业";
    		else if(item.score > 80 && item.score <100)
    			result = getBindStudentUserName() + "有" + span26a59a("少量") + "作业" + span26a59a("没有") + "完成，请" + getBindStudentUserName() + span26a59a("安排合理的时间") + "去完成未完成的作业";
    		else 
    			result = getBindStudentUserName() + "完成了" + span26a59a("所有") + "布置的作业，请继续" + span26a59a("保持");
    		break;
    	case CompScore:
    		if(item.score < 60)
    			result = getBindStudentUserName() + "的作业成绩为" + span26a59a("差") + "，请督促" + getBindStudentUserName() + span26a59a("马上") + "去提高作业的成绩";
    		else if(item.score >= 60 && item.score <= 80)
    			result = getBindStudentUserName() + "的作业成绩为" + span26a59a("中") + "，请督促" + getBindStudentUserName() + span26a59a("及时") + "去提高作业的成绩";
    		else if(item.score > 80 && item.score <= 95)
    			result = getBindStudentUserName() + "的作业成绩为" + span26a59a("良") + "，请" + getBindStudentUserName() + span26a59a("安排合理的时间") + "去提高作业成绩";
    		else 
    			result = getBindStudentUserName() + "的作业成绩为" + span26a59a("优") + "，成绩非常不错，请继续" + span26a59a("保持");
    		break;
    	case KnowledgeLevel:
    		KnowledgeBll knowledgeBll = new KnowledgeBll();
    		String key = knowledgeBll.scoreToKey(NumberUtil.doubleToString(item.score));
    		String stateName = knowledgeBll.knowledgeStateName(key);
    		result = getBindStudentUserName() + "的知识掌握程度处于" + span26a59a(stateName) + "程度，";
    		// The end of the sentence depends on which KnowledgeBll key constant matched. A key
    		// equal to none of the six leaves the sentence ending at the comma.
    		switch (key) {
			case KnowledgeBll.scoreToKey5:
				result += "请继续" + span26a59a("保持");
				break;
			case KnowledgeBll.scoreToKey4:
				result += "还有" + span26a59a("少量未学习") + "的知识点，请" + getBindStudentUserName() + span26a59a("安排合理的时间") + "去学习";
				break;
			case KnowledgeBll.scoreToKey3:
				result += "还有" + span26a59a("部份未学习") + "的知识点，请" + getBindStudentUserName() + span26a59a("安排合理的时间") + "去学习";
				break;
				
			case KnowledgeBll.scoreToKey2:
				result += "还有" + span26a59a("大量未学习") + "的知识点，请督促" + getBindStudentUserName() + span26a59a("及时") + "去学习";
				break;
			case KnowledgeBll.scoreToKey1:
				result += "还有" + span26a59a("大量未学习") + "的知识点，请督促" + getBindStudentUserName() + span26a59a("马上") + "去学习";
				break;
			case KnowledgeBll.scoreToKey0:
				result += "请督促" + getBindStudentUserName() + span26a59a("马上") + "去学习";
				break;
			}
    		break;
    	case SelfTest:
    		// Uses the same bands as the assignment score; a no-data -1.0 gets the 差 advice.
    		if(item.score < 60)
    			result = getBindStudentUserName() + "的自主练习正确率为" + span26a59a("差") + "，请督促" + getBindStudentUserName() + span26a59a("马上") + "去学习";
    		else if(item.score >= 60 && item.score <= 80)
    			result = getBindStudentUserName() + "的自主练习正确率为" + span26a59a("中") + "，请督促" + getBindStudentUserName() + "及时去学习";
    		else if(item.score > 80 && item.score <= 95)
    			result = getBindStudentUserName() + "的自主练习正确率为" + span26a59a("良") + "，请" + getBindStudentUserName() + span26a59a("安排合理的时间") + "去学习";
    		else 
    			result = getBindStudentUserName() + "的自主练习正确率为" + span26a59a("优") + "，自我学习的积极性与成绩非常不错，请继续" + span26a59a("保持");
    		break;
		}
    	return result;
    }
    
    /**
     * 根据学习评价各个建议项实体，转换获取对应文本，绑定默认展示文字View对象上
     * @param item
     * @param tvSuggestContent 默认展示文字View对象
     */
    public void setSuggestItemContent(final StudyCenterSuggest item, TextView tvSuggestContent){
    	// Uses displayHtml rather than plain setText, so the words wrapped by span26a59a are not
    	// shown as raw text.
    	StringUtil.displayHtml(tvSuggestContent, createSuggestItemContent(item));
    }
    
	/**
	 * 绑定学习效率各个建议项中对应子页面后签链接
	 * @param fragment
	 * @param linearRoot
	 * @param item
	 * @param averageCompRate 作业完成率的平均值
	 * @param averageCompScore
	 * @param averageKnowledgeLevel
	 */
    private void ivCanClick(final StudyMainActivityFragment fragment, View linearRoot, 
    		final StudyCenterSuggest item, 
    		final Double averageCompRate,final Double averageCompScore,final Double averageKnowledgeLevel){
		// Each type opens its own detail screen and passes the item under the shared extra key
		// intentPutExtraNameStudyCenterSuggestItem.
		linearRoot.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				final IntentParams params = new IntentParams();
				switch (item.type) {
				case CompRate:
					params.addSerializable(
							"intentPutExtraNameStudyCenterSuggestItem", item);
					// The average is unboxed only when the row is tapped, so a null average for
					// that type throws at that point rather than at bind time.
					params.add("intentPutExtraNameAverageCompRate", averageCompRate.doubleValue());
					fragment.startStudySubActivity(AssignmentCompRate.class, params);
					break;
				case CompScore:
					params.addSerializable(
							"intentPutExtraNameStudyCenterSuggestItem", item);
					params.add("intentPutExtraNameAverageCompScore", averageCompScore.doubleValue());
					fragment.startStudySubActivity(AssignmentCompScore.class, params);
					break;
				case KnowledgeLevel:
					params.addSerializable(
							"intentPutExtraNameStudyCenterSuggestItem", item);
					params.add("intentPutExtraNameAverageKnowledgeLevel", averageKnowledgeLevel.doubleValue());
					fragment.startStudySubActivity(KnowledgeLevel.class, params);
					break;
				// Self-practice has no average to pass, so it opens SelfStudyHistory with the item
				// alone.
				case SelfTest:
					params.addSerializable(
							"intentPutExtraNameStudyCenterSuggestItem", item);
					fragment.startStudySubActivity(SelfStudyHistory.class, params);
				default:
					break;
				}
			}
		});
	}

}
