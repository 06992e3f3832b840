/*
 * Root of the address tree: a province name plus its city list, the only field that can be read
 * back.
 */
package com.brivetia.shareling.bean.address;

import java.util.List;

/**
 * 省
 */
public class ProvinceModel {

    private String name;
    private List<CityModel> cityList;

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
