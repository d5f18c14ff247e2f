/*
 * One cart row. All ten fields are set through the constructor, and afterwards only amount and
 * sumPrice can change, through their setters. sumPrice is stored, not computed, so a caller that
 * changes amount must also set sumPrice itself, because this class does not keep them in step.
 * clone gives a shallow copy.
 */
package com.ry.unionshop.customer.datas.model;

/**
 * 购物车商品（一种商品一行）
 */
public class FruitCat implements Cloneable {
    private Integer businessId; //商户
    private Integer productId; //商品
    private int amount; //数量
    private int onePrice; //单价
    private int sumPrice; //合计
    private String productName;
    private String fruitImg;
    private int categoryType; //商品分类类型
    private String unit;
    private double discount; //折扣

    public FruitCat(Integer businessId, Integer productId, int amount, int onePrice, int sumPrice,
                    String productName, String fruitImg, int categoryType, String unit, double discount) {
        this.businessId = businessId;
        this.productId = productId;
        this.amount = amount;
        this.onePrice = onePrice;
        this.sumPrice = sumPrice;
        this.productName = productName;
        this.fruitImg = fruitImg;
        this.categoryType = categoryType;
        this.unit = unit;
        this.discount = discount;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public Integer getProductId() {
        return productId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getOnePrice() {
        return onePrice;
    }

    public int getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(int sumPrice) {
        this.sumPrice = sumPrice;
    }

    public String getProductName() {
        return productName;
    }

    public String getFruitImg() {
        return fruitImg;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public String getUnit() {
        return unit;
    }

    public double getDiscount() {
        return discount;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies each field as it is. The Integer and String fields are
            // immutable, so the copy can change its amount and sumPrice without touching the
            // original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable. AssertionError marks it
            // as impossible without adding a checked exception to the signature.
            throw new AssertionError(e);
        }
    }
}
