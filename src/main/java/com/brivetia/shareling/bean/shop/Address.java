/*
 * Plain data holder for one address record: public fields, no methods.
 */
package com.brivetia.shareling.bean.shop;

public class Address{
    public int id;
    public String number;
    public String name;
    public String address;
    public String addresspca;
    public String telphone;
    public String mail;
}
