/*
 * Holds one study-center suggestion: an index, a score, a count and the suggestion kind, all
 * passed to the constructor.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;
import com.teltatro.android.parents.model.entity.enums.StudyCenterSuggestType;

public class StudyCenterSuggest extends BaseEntity {
	public Integer index;
	public Double score;
	public Integer number;
	public StudyCenterSuggestType type;

	public StudyCenterSuggest(Integer index, Double score, Integer number,
			StudyCenterSuggestType type) {
		this.index = index;
		this.score = score;
		this.number = number;
		this.type = type;
	}
}
