/*
 * Builds a tip request from its title, type, id string and text, and parses the id string into a
 * list according to the type.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;
import com.teltatro.android.parents.bll.TipsBll;
import com.teltatro.android.parents.common.ArrayUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;

import java.util.ArrayList;
import java.util.UUID;

public class TipsParam extends BaseEntity {
	public String title;
	public String type;
	public ArrayList<String> ids = new ArrayList<>();
	/**
	 * Each instance gets a fresh random UUID.
	 */
	public String id = UUID.randomUUID().toString();
	public String text;

	public TipsParam(String tipsTitle, String tipsType, String tipsIds,
					 String tipsText) {
		this.title = tipsTitle;
		this.type = tipsType;
		this.text = tipsText;
		TipsBll tipsBll = new TipsBll();
		// An empty id string leaves ids as an empty list.
		if (Util.stringIsEmpty(tipsIds))
			return;
		// A text type keeps the whole string as one id, so "a,b" stays a single entry. Lo,
		// reference and question types split on commas and pass the parts through
		// ArrayUtil.deduplication. Any other type adds nothing.
		if (tipsBll.isText(this.type))
			this.ids.add(tipsIds);
		else if (tipsBll.isLo(this.type)
				|| tipsBll.isReference(this.type)
				|| tipsBll.isQuestion(this.type))
			this.ids.addAll(ArrayUtil.deduplication(StringUtil.split(tipsIds, ",", false)));
	}
}
