/*
 * Holds one scroll-list item: an id, a name, an extra value as text and as a number, its row view
 * and a selected flag.
 */
package com.teltatro.android.parents.model.entity.extend;

import android.widget.LinearLayout;

import com.teltatro.android.parents.base.BaseEntity;
import com.teltatro.android.parents.common.NumberUtil;

public class UniqueScrollViewItem extends BaseEntity {
	public int id;
	public String name;
	public String otherStr = "";
	public int otherInt = 0;
	public LinearLayout itemView = null;
	public boolean isSelected = false;

	/**
	 * Stores the number both as otherInt and, through NumberUtil.intToString, as otherStr.
	 */
	public UniqueScrollViewItem(int id, String name, int otherInt) {
		this.id = id;
		this.name = name;
		this.otherStr = NumberUtil.intToString(otherInt);
		this.otherInt = otherInt;
	}

	/**
	 * Leaves otherInt at 0 whatever otherStr holds.
	 */
	public UniqueScrollViewItem(int id, String name, String otherStr) {
		this.id = id;
		this.name = name;
		this.otherStr = otherStr;
	}
}
