/*
 * Response base whose subclasses expose their list payload through getResult, alongside state and
 * error.
 */
package com.teltatro.android.parents.base.receive;

import java.util.ArrayList;

/**
 * @描述: 获取列表数据
 */
public abstract class BaseReceiveList extends BaseReceive {
    public abstract ArrayList getResult();
}
