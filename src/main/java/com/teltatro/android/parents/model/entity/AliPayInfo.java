/*
 * Plain holder of payment order data: public mutable fields with no logic, all null until
 * assigned.
 */
package com.teltatro.android.parents.model.entity;

public class AliPayInfo {
    /**
     * 订单号
     */
    public String orderNumber;
    /**
     * 签名后的订单信息
     */
    public String signString;
    /**
     * 不为空则表示错误
     */
    public String error;
    public String subject;
    public String body;
    public Double totalFee;
    public String orderID;
}
