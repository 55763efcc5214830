package com.teltatro.android.parents.model.entity.enums;

/**
 * Enumerates recommendation kinds, each with a numeric code that valueOf(int) maps back to its
 * constant.
 */
public enum RecommendFlag {
	DrillFlag(1),TestFlag(2),OtherReportType(3),ImproveFlag(4),Analysis(5),Default(-823983289);
	private int value =0;
	private RecommendFlag(int value){
		this.value=value;
	}
	/**
	 * Codes 1 to 5 map to their constants; any other code, such as 0, returns Default rather than
	 * null.
	 */
	public static RecommendFlag valueOf(int value){
		switch(value){
			case 1: return DrillFlag;
			case 2: return TestFlag;
			case 3: return OtherReportType;
			case 4: return ImproveFlag;
			case 5: return Analysis;
		}
		return Default;
	}
	public int value(){
		return this.value;
	}
}
