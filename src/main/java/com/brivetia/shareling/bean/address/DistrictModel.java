/*
 * Leaf of the address tree with a district name and zip code, both write-only here.
 */
package com.brivetia.shareling.bean.address;

/**
 * 区
 */
public class DistrictModel {

    private String name;
    private String zipcode;

    public void setName(String name) {
        this.name = name;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
