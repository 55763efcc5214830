/*
 * Maps knowledge-point scores to six level keys, "0" to "5", and derives names, icons, colours and
 * pass rules from those keys. scoreToKey buckets a score into a key, and knowledgeStateKey turns a
 * key into the int level used as a scroll item id and compared against standards. A server result
 * maps each level key to comma-separated knowledge ids. convertScrollItem counts the ids per
 * level, and getCurrentKnowledgeIds returns the ids for one selected level. The pass threshold is
 * a recommended level when one is given. Otherwise it is level 5 when at least 40% of points reach
 * level 4, and level 4 if not.
 */
package com.teltatro.android.parents.bll;

import android.content.Context;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.extend.StandardOfLearnAndDrillCount;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetNormalKnowledgeStateDetailOfISBN;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class KnowledgeBll extends BaseBll{
	public ArrayList<UniqueScrollViewItem> convertScrollItem(ReceiveGetNormalKnowledgeStateDetailOfISBN receive){
		ArrayList<UniqueScrollViewItem> list=new ArrayList<UniqueScrollViewItem>();
		// An error response or an empty map gives an empty list.
		if(Util.receiveNoError(receive)){
			Map<String,String> map=receive.result;
			if(map!=null&&map.size()>0){
				Iterator<Map.Entry<String, String>> it=map.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String,String> entry=it.next();
					String value=entry.getValue();
					// Only non-empty ids are counted, so "a,,b" counts 2 and an empty value counts
					// 0.
					int length=0;
					if(!Util.stringIsEmpty(value)){
						String[] array=value.split(",");
						if(array!=null&&array.length>0){
							for(String key:array){if(!Util.stringIsEmpty(key)){length++;}}}}
					// The item id is the int level, the label is the level name, and the third
					// value is the id count.
					UniqueScrollViewItem temp=new UniqueScrollViewItem(knowledgeStateKey(entry.getKey()),knowledgeStateName(entry.getKey()),length);
					list.add(temp);}}}
		return list;
	}
	/**
	 * state 1 picks the "close" icon, 2 picks "open", and any other value picks "last". An unknown
	 * key uses the level-0 icons. A null key throws NullPointerException in the String switch.
	 */
	public int knowledgeStateIcon(String key, int state){
		int res=R.drawable.icon_zixishi_shuxi_state_close;
		switch (key) {
			case scoreToKey5:
				if(state==1){
					res=R.drawable.icon_zixishi_zhangwo_state_close;}
				else if(state==2){
					res=R.drawable.icon_zixishi_zhangwo_state_open;}
				else{
					res=R.drawable.icon_zixishi_zhangwo_state_last;}
				break;
			case scoreToKey4:
				if(state==1){
					res=R.drawable.icon_zixishi_shulian_state_close;}
				else if(state==2){
					res=R.drawable.icon_zixishi_shulian_state_open;}
				else{
					res=R.drawable.icon_zixishi_shulian_state_last;}
				break;
			case scoreToKey3:
				if(state==1){
					res=R.drawable.icon_zixishi_shuxi_state_close;}
				else if(state==2){
					res=R.drawable.icon_zixishi_shuxi_state_open;}
				else{
					res=R.drawable.icon_zixishi_shuxi_state_last;}
				break;
			case scoreToKey2:
				if(state==1){
					res=R.drawable.icon_zixishi_liaojie_state_close;}
				else if(state==2){
					res=R.drawable.icon_zixishi_liaojie_state_open;}
				else{
					res=R.drawable.icon_zixishi_liaojie_state_last;}
				break;
			case scoreToKey1:
				if(state==1){
					res=R.drawable.icon_zixishi_rumen_state_close;}
				else if(state==2){
					res=R.drawable.icon_zixishi_rumen_state_open;}
				else{
					res=R.drawable.icon_zixishi_rumen_state_last;}
				break;
			case scoreToKey0:
				if(state==1){
					res=R.drawable.icon_zixishi_weixue_state_close;}
				else if(state==2){
					res=R.drawable.icon_zixishi_weixue_state_open;}
				else{
					res=R.drawable.icon_zixishi_weixue_state_last;}
				break;
			default:
				if(state==1){
					res=R.drawable.icon_zixishi_weixue_state_close;}
				else if(state==2){
					res=R.drawable.icon_zixishi_weixue_state_open;}
				else{
					res=R.drawable.icon_zixishi_weixue_state_last;}
				break;
		}
		return res;
	}


	public static final String scoreToKey0="0";
    public static final String scoreToKey1="1";
    public static final String scoreToKey2="2";
    public static final String scoreToKey3="3";
    public static final String scoreToKey4="4";
    public static final String scoreToKey5="5";
	public String scoreToKey(String score) {
        String key = null;
        // An unparseable score becomes -1 and so falls to key "0". Example: "80" is at least 75
        // and below 88, so it gives "4". Negative scores also give "0", while 0 up to but not
        // including 40 gives "1".
        double scoreChange = NumberUtil.stringToDouble(score, -1d);
        if (scoreChange >= 88) {
            key = scoreToKey5;
        } else if (scoreChange >= 75 && scoreChange < 88) {
            key = scoreToKey4;
        } else if (scoreChange >= 54 && scoreChange < 75) {
            key = scoreToKey3;
        } else if (scoreChange >= 40 && scoreChange < 54) {
            key = scoreToKey2;
        } else if (scoreChange >= 0 && scoreChange < 40) {
            key = scoreToKey1;
        } else {
            key = scoreToKey0;
        }
        return key;
    }
	public String knowledgeStateName(String key) {
        String res = "";
        // A null key returns "", and any key outside "0" to "5" gets the same name as "0".
        if (key != null) {
            switch (key) {
                case scoreToKey5:
                    res = "掌握";
                    break;
                case scoreToKey4:
                    res = "熟练";
                    break;
                case scoreToKey3:
                    res = "熟悉";
                    break;
                case scoreToKey2:
                    res = "了解";
                    break;
                case scoreToKey1:
                    res = "入门";
                    break;
                case scoreToKey0:
                    res = "未学";
                    break;
                default:
                    res = "未学";
                    break;
            }
        }
        return res;
    }
	public int knowledgeStateKey(String key) {
        int res = 0;
        // The key must not be null, because a String switch on null throws NullPointerException.
        // Unknown keys map to level 0.
        switch (key) {
            case scoreToKey5:
                res = 5;
                break;
            case scoreToKey4:
                res = 4;
                break;
            case scoreToKey3:
                res = 3;
                break;
            case scoreToKey2:
                res = 2;
                break;
            case scoreToKey1:
                res = 1;
                break;
            case scoreToKey0:
                res = 0;
                break;
            default:
                res = 0;
                break;
        }
        return res;
    }
	public void changeKnowledgeScoreAndStateName(KnowledgeGradesWrapper temp) {
        if (temp != null) {
            // The scores are normalised by parsing and reformatting as a double, so "80" becomes
            // "80.0" and an unparseable value becomes "-1.0". The state name is computed after
            // this, so "-1.0" yields the level-0 name.
            temp.personalKnowledgeScore = String.valueOf(NumberUtil.stringToDouble(temp.personalKnowledgeScore, -1d));
            temp.classKnowledgeScore = String.valueOf(NumberUtil.stringToDouble(temp.classKnowledgeScore, -1d));
            temp.extStateName = knowledgeStateName(scoreToKey(temp.personalKnowledgeScore));
        }
    }
	public void clearCurrentKnowledgeOfQuestionErrorCount(KnowledgeGradesWrapper temp) {
        if (temp != null) {
            temp.extCurrentKnowledgeOfQuestionErrorCount = 0;
        }
    }
	public void addCurrentKnowledgeOfQuestionErrorCount(KnowledgeGradesWrapper temp) {
        if (temp != null) {
            // A negative count is reset first, so after the increment the count is always at least
            // 1.
            if (temp.extCurrentKnowledgeOfQuestionErrorCount < 0) {
                temp.extCurrentKnowledgeOfQuestionErrorCount = 0;
            }
            temp.extCurrentKnowledgeOfQuestionErrorCount++;
        }
    }
	public ArrayList<String> getCurrentKnowledgeIds(ReceiveGetNormalKnowledgeStateDetailOfISBN receive,UniqueScrollViewItem item) {
        ArrayList<String> temp = new ArrayList<>();
        if (Util.receiveNoError(receive)) {
            Map<String, String> map = receive.result;
            if (map != null && map.size() > 0) {
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // item must be non-null once the map has entries. Any key other than "1" to
                    // "5" maps to level 0, so for item id 0 the first entry whose key maps to 0 is
                    // used.
                    if (item.id == knowledgeStateKey(entry.getKey())) {
                        String value = entry.getValue();
                        if (!Util.stringIsEmpty(value)) {
                            String[] array = value.split(",");
                            if (array != null && array.length > 0) {
                                for (String key : array) {
                                    if (!Util.stringIsEmpty(key)) {
                                        temp.add(key);
                                    }
                                }
                            }
                        }
                        // Only the first entry whose level matches contributes ids.
                        break;
                    }
                }
            }
        }
        return temp;
    }

    //判断达到熟练标准的知识点是否占40%及以上
    public boolean isStandardOfLearnAndDrill40PercentOf75(ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers,int improveStandardOrKpStandardState) {
        boolean isStandard = false;
        //是否有推荐来源
        if (!isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)) {
            double comparisonValue = 0.4d;//4:10
            int right = 0;
            int error = 0;
            double count = 0;
            if (Util.listNoEmpty(knowledgeGradesWrappers)) {
                for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
                    // Passing false keeps the threshold at level 4 (score 75 or more), so this
                    // counts the points that reach level 4.
                    if (isStandardOfLearnAndDrill(temp,improveStandardOrKpStandardState,false)) {
                        right++;
                    } else {
                        error++;
                    }
                }
            }
            count = error + right;
            if (count <= 0) {//当每条都没有的时候，除数为0要捕获
                isStandard = false;
            } else {
                // count is a double, so the division is floating point: 2 of 5 gives 0.4 and
                // passes, while 1 of 3 gives 0.33 and fails. An empty or null list leaves count 0
                // and returns false.
                isStandard = (right / count >= comparisonValue);
            }
        }

        return isStandard;
    }
    //统计符合和不符合学习巩固标准的个数
    public StandardOfLearnAndDrillCount isStandardOfLearnAndDrillCount(ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers,int improveStandardOrKpStandardState) {
        int okCount = 0;
        int errorCount = 0;
        // The 40% check runs first because it decides the threshold for every item. Example: with
        // 10 points, 4 at level 4 and 2 at level 5, the 6 of 10 reaching level 4 exceed 40%. The
        // threshold rises to 5, so the result is 2 ok and 8 not ok.
        boolean isOver40 = isStandardOfLearnAndDrill40PercentOf75(knowledgeGradesWrappers,improveStandardOrKpStandardState);
        if (Util.listNoEmpty(knowledgeGradesWrappers)) {
            for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
                if (isStandardOfLearnAndDrill(temp,improveStandardOrKpStandardState,isOver40)) {
                    okCount++;
                } else {
                    errorCount++;
                }
            }
        }
        return new StandardOfLearnAndDrillCount(okCount, errorCount);
    }
    //是否符合标准学习和巩固，巩固标准至少是熟练
    public boolean isStandardOfLearnAndDrill(KnowledgeGradesWrapper knowledgeGradesWrapper,int improveStandardOrKpStandardState,boolean isOver40) {
        boolean isStandard = false;
        int standardValue;//学习标准，巩固标准不小于4
        if (isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)) {
            // A recommended value is used directly as the minimum int level.
            standardValue = improveStandardOrKpStandardState;
        } else if(isOver40){
            standardValue =knowledgeStateKey(scoreToKey5);
        }else{
            standardValue =knowledgeStateKey(scoreToKey4);
        }
        // The key is a digit string "0" to "5", so parsing it gives the level compared against the
        // threshold. A null wrapper gives "0".
        int state = NumberUtil.stringToInt(scoreToKey(knowledgeGradesWrapper));
        isStandard = (state >= standardValue);
        return isStandard;
    }
    public boolean isMasterOfLearnAndDrill(KnowledgeGradesWrapper knowledgeGradesWrapper) {
        boolean isStandard = false;
        // Mastery means level 5, which is a personal score of 88 or more.
        int standardValue = NumberUtil.stringToInt(scoreToKey5);
        int state = NumberUtil.stringToInt(scoreToKey(knowledgeGradesWrapper));
        isStandard = (state >= standardValue);
        return isStandard;
    }
    public boolean isRecommendSourceOfLearnAndDrill(int improveStandardOrKpStandard) {
        // Any value other than the configured no-value marker counts as a recommended level.
        boolean is = (improveStandardOrKpStandard != Config.improveStandardOrKpStandardNoValue);
        return is;
    }

    public boolean isWillShowGoldenKey(ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers,int improveStandardOrKpStandard){
        //是否应该点亮金钥匙：达标的知识点占80%（包括80%）以上时显示
        boolean isWillShowGoldenKey =false ;
        if (Util.listNoEmpty(knowledgeGradesWrappers)) {
            //判断达到熟练标准的知识点是否占40%及以上
            boolean isOver40 = isStandardOfLearnAndDrill40PercentOf75(knowledgeGradesWrappers,improveStandardOrKpStandard);
            // right is a float, so the division below is floating point. Example: 8 of 10 gives
            // 0.8 and shows the key, while 7 of 10 does not. When the 40% rule raised the
            // threshold, 80% of points must reach level 5. An empty or null list returns false.
            float right = 0;
            for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {//去除不符合标准的，留符合的个数
                if (isStandardOfLearnAndDrill(temp,improveStandardOrKpStandard,isOver40)) {
                    right++;
                }
            }
            float rate = right / knowledgeGradesWrappers.size() ;
            isWillShowGoldenKey = rate >= 0.8 ? true : false ;
        }
        return isWillShowGoldenKey;
    }
    public String scoreToKey(KnowledgeGradesWrapper knowledgeGradesWrapper) {
        // A null wrapper gives key "0". Otherwise the personal score is bucketed.
        String key = scoreToKey0;
        if (knowledgeGradesWrapper != null) {
            key = scoreToKey(knowledgeGradesWrapper.personalKnowledgeScore);
        }
        return key;
    }

    public int[] pieChartColors(Context context){
		// The colours run from level 5 down to level 0, in the same order as pieChartLabels, so
		// index i of each array describes the same level.
		int[] colors={
				Util.getColor(context, R.color.piechart_zhangwo),
				Util.getColor(context, R.color.piechart_shulian),
				Util.getColor(context, R.color.piechart_shuxi),
				Util.getColor(context, R.color.piechart_liaojie),
				Util.getColor(context, R.color.piechart_rumen),
				Util.getColor(context, R.color.piechart_weixu)
		};
		return colors;
	}
    public String[] pieChartLabels(){
		String[] labels={
				this.knowledgeStateName(scoreToKey5),
				this.knowledgeStateName(scoreToKey4),
				this.knowledgeStateName(scoreToKey3),
				this.knowledgeStateName(scoreToKey2),
				this.knowledgeStateName(scoreToKey1),
				this.knowledgeStateName(scoreToKey0)
		};
		return  labels;
	}
	public Integer knowledgeColorKey(Context context,String key){
		int defaultColor = Util.getColor(context, R.color.piechart_weixu);
		int res = defaultColor;
		// The key must not be null, because of the String switch. Unknown keys get the level-0
		// colour, and the result is returned boxed as an Integer.
		switch (key) {
			case scoreToKey5:
				res = Util.getColor(context, R.color.piechart_zhangwo);
                break;
			case scoreToKey4:
				res = Util.getColor(context, R.color.piechart_shulian);
                break;
			case scoreToKey3:
				res = Util.getColor(context, R.color.piechart_shuxi);
                break;
			case scoreToKey2:
				res = Util.getColor(context, R.color.piechart_liaojie);
                break;
			case scoreToKey1:
				res = Util.getColor(context, R.color.piechart_rumen);
                break;
			case scoreToKey0:
				res = Util.getColor(context, R.color.piechart_weixu);
                break;
			default:
				res =  Util.getColor(context, R.color.piechart_weixu);
				break;
		}
		return res;
	}
}
