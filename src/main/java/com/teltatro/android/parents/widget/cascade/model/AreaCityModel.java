/*
 * Holds a city name and the list of its district names, one level of the province, city and
 * district model.
 */
package com.teltatro.android.parents.widget.cascade.model;

import java.util.ArrayList;

/**
 * 城市类
 *
 */
public class AreaCityModel {

	/**
	 * 城市名字
	 */
	public String name;

	/**
	 * 城市下面的区域列表
	 */
	public ArrayList<String> areaList;

	public String getName() {
		return name;
	}

	/**
	 * Returns the areaList field itself rather than a copy.
	 */
	public ArrayList<String> getDistrictList() {
		return areaList;
	}

}
