/*
 * Serializable menu category holding a numeric id, a name, a type code and a free-form button
 * object. The type code is compared against ProductType ordinals, as FruitShopInfo and Order do,
 * and FruitShopInfo.initData clears button on each category.
 */
package com.ry.unionshop.customer.datas.model;

import java.io.Serializable;

public class FruitCategory implements Serializable {
    private int caid;
    private String caname;
    private int catype;
    /**
     * The class is Serializable and this field is not transient, so any object stored here must
     * itself be serializable for Java serialization of the category to succeed.
     */
    private Object button;

    public Object getButton() {
        return button;
    }

    public void setButton(Object button) {
        this.button = button;
    }

    public FruitCategory() {
    }

    public FruitCategory(int caid, String caname, int catype) {
        this.caid = caid;
        this.caname = caname;
        this.catype = catype;
    }

    public int getCaid() {
        return caid;
    }

    public void setCaid(int caid) {
        this.caid = caid;
    }

    public String getCaname() {
        return caname;
    }

    public void setCaname(String caname) {
        this.caname = caname;
    }

    public int getCatype() {
        return catype;
    }

    public void setCatype(int catype) {
        this.catype = catype;
    }

    @Override
    public String toString() {
        return "FruitCategory{" +
                "caid=" + caid +
                ", caname='" + caname + '\'' +
                ", catype=" + catype +
                ", button=" + button +
                '}';
    }
    /**
     * Callers compare catype against ordinal(), so declaration order is the contract: OTHER_ 0,
     * MANJIAN 1, DAZHE 2, JINXUAN 3. Inserting or reordering constants changes which stored codes
     * match.
     */
    public enum ProductType {
        OTHER_  , // 0
        MANJIAN , // 1
        DAZHE   ,
        JINXUAN
    }
}
