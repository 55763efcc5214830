/*
 * Holds only a district name as a public field.
 */
package com.teltatro.android.parents.widget.cascade.model;

/**
 * 区县类
 *
 */
public class AreaDistrictModel {

	public String name;
}
