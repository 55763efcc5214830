/*
 * Enumerates study-center suggestion kinds by numeric code; valueOf(int) returns null for an
 * unknown code.
 */
package com.teltatro.android.parents.model.entity.enums;

public enum StudyCenterSuggestType {
	/**
	 * Declaration order differs from the codes: SelfTest has ordinal 2 but value 4, so map with
	 * value(), not ordinal().
	 */
	CompRate(1),CompScore(2),SelfTest(4),KnowledgeLevel(3);
	private int value=0;
	private StudyCenterSuggestType(int value){
		this.value=value;
	}
	public static StudyCenterSuggestType valueOf(int value){
		switch(value){
			case 1:return CompRate;
			case 2:return CompScore;
			case 3:return KnowledgeLevel;
			case 4:return SelfTest;
			default: return null;
		}
		
	}
	public int value(){
		return this.value;
	}
}
