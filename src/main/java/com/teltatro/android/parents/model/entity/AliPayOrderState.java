/*
 * Payment result holder; successFlag is boxed, so it stays null until set, and unboxing null
 * throws.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 支付宝支付结果
 */
public class AliPayOrderState extends BaseEntity {
    public String orderNumber;
    public String trade_status;
    public Boolean successFlag;
    public String errorMsg;
}
