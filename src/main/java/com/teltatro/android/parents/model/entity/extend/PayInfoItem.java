/*
 * Pairs a payment info label with its text for display.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class PayInfoItem extends BaseEntity {
	public String name, text;

	public PayInfoItem(String name, String text) {
		this.name = name;
		this.text = text;
	}
}
