/*
 * Adds no members of its own to BaseEntity.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class EfficiencyEvaluationWrapperExtend extends BaseEntity {
}
