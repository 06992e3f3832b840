/*
 * Mutable city node in the province, city, district address tree; the name can only be set, and
 * the district list can be read or replaced.
 */
package com.brivetia.shareling.bean.address;

import java.util.List;

/**
 * 市
 */
public class CityModel {

    private String name;
    private List<DistrictModel> districtList;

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
