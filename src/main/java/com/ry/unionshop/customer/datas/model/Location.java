/*
 * Serializable holder for one delivery address, so it can be put into an Intent or a Bundle. Its
 * four fields are read and written only through getter and setter pairs.
 */
package com.ry.unionshop.customer.datas.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Location implements Serializable {
    /**
     * Integer rather than int, so an address without an id yet holds null instead of 0.
     */
    private Integer id;
    private String shPerName; //收货人
    private String shTelephone; //电话
    private String address; //地址

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getShPerName() {
        return shPerName;
    }

    public void setShPerName(String shPerName) {
        this.shPerName = shPerName;
    }

    public String getShTelephone() {
        return shTelephone;
    }

    public void setShTelephone(String shTelephone) {
        this.shTelephone = shTelephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
