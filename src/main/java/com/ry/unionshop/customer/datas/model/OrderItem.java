/*
 * Serializable holder for one line of an order, with a no-argument constructor and one that sets
 * all ten fields in order. Price, amount and total are stored separately, and neither the
 * constructor nor the setters compute totalPrice from price and amount, so callers must keep the
 * three consistent. goodDesc has no getter or setter, so it is set only through the full
 * constructor and never read back in this class.
 */
package com.ry.unionshop.customer.datas.model;

import java.io.Serializable;

/**
 * 订单商品
 */
public class OrderItem implements Serializable {
    private Integer goodId;
    private String goodName;
    private String goodDesc;
    private int price; //单价
    private int amount; //数量
    private int totalPrice; //合计
    private String goodHeadImg;
    private int categoryType; //商品分类类型
    private String unit;
    private double discount; //折扣

    /**
     * Leaves every field at its default (null for the Integer and Strings, 0 and 0.0 for the
     * numbers) for callers that fill it through the setters.
     */
    public OrderItem() {
    }

    /**
     * The argument order matches the field order. Price and amount come before totalPrice, and
     * swapping these ints still compiles without a warning.
     */
    public OrderItem(Integer goodId, String goodName, String goodDesc, int price, int amount, int totalPrice,
                     String goodHeadImg, int categoryType, String unit, double discount) {
        this.goodId = goodId;
        this.goodName = goodName;
        this.goodDesc = goodDesc;
        this.price = price;
        this.amount = amount;
        this.totalPrice = totalPrice;
        this.goodHeadImg = goodHeadImg;
        this.categoryType = categoryType;
        this.unit = unit;
        this.discount = discount;
    }

    public Integer getGoodId() {
        return goodId;
    }

    public void setGoodId(Integer goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getGoodHeadImg() {
        return goodHeadImg;
    }

    public void setGoodHeadImg(String goodHeadImg) {
        this.goodHeadImg = goodHeadImg;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
