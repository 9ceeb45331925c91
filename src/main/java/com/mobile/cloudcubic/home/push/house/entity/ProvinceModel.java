/*
 * A plain holder for a province name and its list of cities, filled in by the XML parser handler.
 */
package com.mobile.cloudcubic.home.push.house.entity;

import com.mobile.cloudcubic.home.city.CityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A province and its cities.
 */
public class ProvinceModel {
    private String name;
    /**
     * Starts as an empty list, so a model built with the no-argument constructor never returns
     * null here; the setter and the second constructor can still store null.
     */
    private List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel() {
    }

    public ProvinceModel(String name, List<CityModel> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }
}
