/*
 * Describes one recommendation button: its text, whether it is clickable, and the activity class
 * and parameters it launches.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class RecommendOp extends BaseEntity {
    public String btnText;//显示图标的提示性文字
    public boolean isRecommendStyle = false;
    public Class subActivityClass;//点击图标跳转的活动
    /**
     * Starts as an empty IntentParams, so callers can add launch parameters right after
     * construction.
     */
    public IntentParams params = new IntentParams();//用于跳转的入口活动时要传入数据
    public boolean clickable = false;
    public String tipsText = "";
    public int opType = 1;

    public RecommendOp(String btnText, boolean clickable, Class subActivityClass) {
        this.btnText = btnText;
        this.clickable = clickable;
        this.subActivityClass = subActivityClass;
    }
}
