package com.teltatro.android.parents.bll;

import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.model.entity.extend.TipsResult;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;

import java.util.ArrayList;

/**
 * 提示业务
 * <p/>
 * The page bridge (onImgPopMsgClick) passes the tips type as one of the texts below.
 */
public class TipsBll extends BaseBll {
    /**
     * 文本
     */
    public static final String tipsTypeText = "text";
    /**
     * 知识点
     */
    public static final String tipsTypeLo = "lo";
    /**
     * 参考资料
     */
    public static final String tipsTypeReference = "reference";
    /**
     * 题目
     */
    public static final String tipsTypeQuestion = "question";

    /**
     * These four checks are exact, case-sensitive matches. A null or unknown type is false for all
     * of them.
     */
    public boolean isText(String type) {
        return tipsTypeText.equals(type);
    }

    public boolean isLo(String type) {
        return tipsTypeLo.equals(type);
    }

    public boolean isReference(String type) {
        return tipsTypeReference.equals(type);
    }

    public boolean isQuestion(String type) {
        return tipsTypeQuestion.equals(type);
    }

    /**
     * 提示结果的切换项
     *
     * @param results 提示结果
     * @return 切换项,id是结果的下标,名称从1开始
     */
    public ArrayList<UniqueScrollViewItem> getScrollViewItems(ArrayList<TipsResult> results) {
        ArrayList<UniqueScrollViewItem> list = new ArrayList<>();
        // A null results list gives an empty list, never null.
        if (results != null) {
            int count = results.size();
            // With three results the items get ids 0, 1 and 2 and labels "1", "2" and "3".
            for (int i = 0; i < count; i++) {
                // The id is the index into results, as TipsKnowledges uses it; the label counts
                // from 1.
                list.add(new UniqueScrollViewItem(i, NumberUtil.intToString(i + 1), i));
            }
        }
        return list;
    }
}
