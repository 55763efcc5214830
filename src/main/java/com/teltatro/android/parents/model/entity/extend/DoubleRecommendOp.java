/*
 * Holds up to two RecommendOp entries; either one stays null when unset.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class DoubleRecommendOp extends BaseEntity {
	public RecommendOp first=null;
	public RecommendOp second=null;
}
