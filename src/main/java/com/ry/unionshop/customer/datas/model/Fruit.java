/*
 * Plain serializable holder for one product's data, with only getter and setter pairs, so values
 * change only through the setters. An unset field keeps the Java default of 0, 0.0 or null. Being
 * Serializable lets the whole object travel as an Intent extra, and every field is a primitive or
 * a String, so serialization needs no further classes.
 */
package com.ry.unionshop.customer.datas.model;

import java.io.Serializable;

/**
 * 商品（由FruitParse从商品列表数据生成，作为Intent参数传递）
 */
public class Fruit implements Serializable {
    /**
     * proid, caid and catype are ints, so a missing value reads as 0 rather than null.
     */
    private int proid;
    private String imgsmall;
    private String imgbig;
    private String name;
    private String desc;
    /**
     * Held as an int, unlike discount, which is a double. Any arithmetic combining the two happens
     * outside this class, and this class keeps no rule linking them.
     */
    private int price;
    private String unit;
    private double discount;
    private int caid;
    private int catype;

    /**
     * The fields from here on are free-form text, or a count for sellsum, and this class does not
     * validate them. A caller that never sets them sees null, or 0 for sellsum, and should handle
     * that before showing them.
     */
    private String createTime;
    private int sellsum;
    private String weight;
    private String packWay;
    private String diameter;
    private String brand;
    private String produce;
    private String storeWay;
    private String guarantee;
    private String adder;

    public int getProid() {
        return proid;
    }

    public void setProid(int proid) {
        this.proid = proid;
    }

    public String getImgsmall() {
        return imgsmall;
    }

    public void setImgsmall(String imgsmall) {
        this.imgsmall = imgsmall;
    }

    public String getImgbig() {
        return imgbig;
    }

    public void setImgbig(String imgbig) {
        this.imgbig = imgbig;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returned as stored with no range check, so a caller cannot rely on it lying between 0 and 1
     * or being nonzero.
     */
    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getCaid() {
        return caid;
    }

    public void setCaid(int caid) {
        this.caid = caid;
    }

    public int getCatype() {
        return catype;
    }

    public void setCatype(int catype) {
        this.catype = catype;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSellsum() {
        return sellsum;
    }

    public void setSellsum(int sellsum) {
        this.sellsum = sellsum;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPackWay() {
        return packWay;
    }

    public void setPackWay(String packWay) {
        this.packWay = packWay;
    }

    public String getDiameter() {
        return diameter;
    }

    public void setDiameter(String diameter) {
        this.diameter = diameter;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProduce() {
        return produce;
    }

    public void setProduce(String produce) {
        this.produce = produce;
    }

    public String getStoreWay() {
        return storeWay;
    }

    public void setStoreWay(String storeWay) {
        this.storeWay = storeWay;
    }

    public String getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public String getAdder() {
        return adder;
    }

    public void setAdder(String adder) {
        this.adder = adder;
    }
}
