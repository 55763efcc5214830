/*
 * Top of the area model, holding the list of provinces in result.
 */
package com.teltatro.android.parents.widget.cascade.model;

import java.util.ArrayList;

/**
 * 地域类
 *
 */
public class AreaModel {

	public ArrayList<AreaProvinceModel> result;

}
