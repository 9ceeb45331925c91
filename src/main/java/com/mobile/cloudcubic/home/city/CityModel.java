/*
 * A plain city holder whose districts start as an empty list.
 */
package com.mobile.cloudcubic.home.city;

import java.util.ArrayList;
import java.util.List;

/**
 * A city and its districts.
 */
public class CityModel {
    private String name;
    /**
     * Empty by default; the two-argument constructor or the setter may replace it, with null too.
     */
    private List<DistrictModel> districtList = new ArrayList<>();

    public CityModel() {
    }

    public CityModel(String name, List<DistrictModel> districtList) {
        this.name = name;
        this.districtList = districtList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }
}
