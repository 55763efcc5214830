package com.teltatro.android.parents.handler;

/**
 * 答题卡被点击后触发事件(点击问题列表中跳转触发)
 * 
 *
 */
public interface AnswerCartItemHandler {

    /**
     * 答题卡点击事件
     * @param pos 当前被点击的位置
     */
    public void onClick(int pos);

}
