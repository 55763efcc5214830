/*
 * Holds one report row: an icon resource number, a label, a value and an optional improved value.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class AtriskReportItem extends BaseEntity {
	public int icon;
	public String name;
    public String value;
	public String improvedValue;

    /**
     * Leaves improvedValue null; use the four-argument form when an improved value exists.
     */
    public AtriskReportItem(int icon, String name, String value) {
        this.icon = icon;
        this.name = name;
        this.value = value;
    }

    public AtriskReportItem(int icon, String name, String value, String improvedValue) {
        this.icon = icon;
        this.name = name;
        this.value = value;
        this.improvedValue = improvedValue;
    }
}
