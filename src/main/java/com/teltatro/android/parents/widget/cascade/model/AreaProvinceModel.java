/*
 * Holds a province name and its list of AreaCityModel cities, so an AreaModel leads from province
 * to city to district names.
 */
package com.teltatro.android.parents.widget.cascade.model;

import java.util.ArrayList;

/**
 * 省份类
 */
public class AreaProvinceModel {

    /**
     * 省名字
     */
    public String name;

    /**
     * 省包含的城市列表
     */
    public ArrayList<AreaCityModel> cityList;

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, which may be null if cityList was never set.
     */
    public ArrayList<AreaCityModel> getCityList() {
        return cityList;
    }
}
