/*
 * Holds one study-history row: correct, total and pending counts kept as Doubles, a type, a
 * drawable picture, time used, and a separate set of today's self-study figures. The constructors
 * fill in the overall figures. The setters add the optional time and today values afterwards.
 */
package com.teltatro.android.parents.model.entity.extend;

import android.support.annotation.DrawableRes;

import com.teltatro.android.parents.base.BaseEntity;
import com.teltatro.android.parents.common.NumberUtil;

public class StudyCenterHistory extends BaseEntity {
    public String name;
    public String littleName;
    public Double correct;
    public Double total;
    public Double other;
    public int type;
    @DrawableRes
    public int pic;
    public Integer usedTime;
    public Integer todayUsedTime;//自修自测用时
    public Double todayCorrect;//今天自修自测的正确个数
    public Double todayTotal;//今天自修自测的总个数
    public Double todayOther;//今天自修自测的待定个数

    public void setUsedTime(Integer usedTime) {
        this.usedTime = usedTime;
    }

    public void setLittleName(String littleName) {
        this.littleName = littleName;
    }

    public void setTodayUsedTime(Integer todayUsedTime) {
        this.todayUsedTime = todayUsedTime;
    }

    /**
     * Delegates with type 1, so a caller that omits the type gets 1.
     */
    public StudyCenterHistory(String name, Double correct, Double total, Double other, @DrawableRes int pic) {
        this(name, correct, total, other, 1, pic);
    }

    public StudyCenterHistory(String name, Double correct, Double total, Double other, int type, @DrawableRes int pic) {
        this.name = name;
        this.correct = correct;
        this.total = total;
        this.other = other;
        this.type = type;
        this.pic = pic;
    }

    /**
     * Converts both Integer counts with NumberUtil.intToDouble, passing 0.0 as its default;
     * todayOther is stored as given.
     */
    public void setTodaySelfStudyDetail(Integer todayCorrect, Integer todayTotal, Double todayOther) {
        Double historyDoubleDefaultValue = 0.0;
        this.todayCorrect = NumberUtil.intToDouble(todayCorrect, historyDoubleDefaultValue);
        this.todayTotal = NumberUtil.intToDouble(todayTotal, historyDoubleDefaultValue);
        this.todayOther = todayOther;
    }
}
