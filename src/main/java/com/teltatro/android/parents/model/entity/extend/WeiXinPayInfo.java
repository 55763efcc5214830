/*
 * Holds a payment order's response fields: error text, app and partner ids, prepay id, total fee,
 * nonce, timestamp, package value, signature, and order number and id. All of them are null until
 * filled.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class WeiXinPayInfo extends BaseEntity {
	public String error;
	public String appid;
	public String partnerid;
	public String prepayid;
	public Double totalFee;
	public String noncestr;
	public String timestamp;
	public String packageValue;
	public String sign;
	public String orderNumber;
	public String orderID;
}
