/*
 * Serializable shop profile holding opening times, contact and address text, sales and rating
 * counts, flags, money settings and the shop's category list. The category list drives the derived
 * lookups: getOtherCategorys filters by the OTHER_ type code, and the three get...CategoryId
 * methods return the id of the first category with a given type, each comparing catype to a
 * FruitCategory.ProductType ordinal. initData walks the same list to clear each category's button.
 * The money fields are only stored and returned as set; nothing is derived from them here.
 */
package com.ry.unionshop.customer.datas.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FruitShopInfo implements Serializable {
    private int id;
    /**
     * Times are kept as text, with no parsing or ordering check here, so comparing them needs
     * conversion by the caller.
     */
    private String closeTime;
    private String openTime;
    private int monthsellcount;
    private String storename;
    private String storelogo;
    private String storephone;
    private String storedesc;
    private String storeaddress;
    private int pingjiacount;
    private int pingjiacount1;
    private int pingjiacount2;
    private int pingjiacount3;
    /**
     * May be null, and every method that reads it checks for null first. The list reference is
     * stored and returned as given, so changes made through it are seen here.
     */
    private List<FruitCategory> fruitCategories;
    //是否满件减免
    private int ismanjian;
    //是否有打烊
    private int hasDayang;
    //是否允许配送
    private int sendAllow;

    //是否是老顾客
    private int hasCurmonthOldcus;
    //是否工作
    private int hasWorking;
    //星级
    private int star;
    //满件减免
    private int manjianTop;
    /**
     * Stored as an int like the other money fields; no method in this class reads it or combines
     * it with manjianTop.
     */
    private int manjianMoney;
    private int mianpei;
    //配送费
    private int sendMoney;
    private int quling;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Resets the button of every category to null and does nothing when the list is null. The
     * category objects are shared with whoever holds the list, so the reset is visible there too.
     */
    public void initData() {
        if (fruitCategories != null) {
            for (FruitCategory category : fruitCategories) {
                category.setButton(null);
            }
        }
    }

    public int getIsmanjian() {
        return ismanjian;
    }

    public void setIsmanjian(int ismanjian) {
        this.ismanjian = ismanjian;
    }

    /**
     * Returns null when there is no category list. Otherwise returns a new list, possibly empty,
     * of the categories with the OTHER_ catype.
     */
    public List<FruitCategory> getOtherCategorys() {
        List<FruitCategory> otherCategorys = null;
        if (fruitCategories != null) {
            otherCategorys = new ArrayList<>();
            for (FruitCategory category : fruitCategories) {
                // Matching is by ordinal, so a category with catype 0 lands here; a catype outside
                // 0 to 3 matches none of this class's lookups.
                if (category.getCatype() == FruitCategory.ProductType.OTHER_.ordinal()) {
                    otherCategorys.add(category);
                }
            }
        }
        return otherCategorys;
    }
    /**
     * Exposes the OTHER_ code, 0, so callers can compare against it without touching the enum.
     */
    public int getOtherCategorysType() {
        return FruitCategory.ProductType.OTHER_.ordinal();
    }

    public int getHasDayang() {
        return hasDayang;
    }

    public void setHasDayang(int hasDayang) {
        this.hasDayang = hasDayang;
    }

    public int getSendAllow() {
        return sendAllow;
    }

    public void setSendAllow(int sendAllow) {
        this.sendAllow = sendAllow;
    }

    /**
     * Returns the caid of the first MANJIAN category (catype 1) in list order, ignoring later
     * duplicates. With types [0, 1, 1] and ids [5, 7, 9] the result is 7; a null, empty or
     * non-matching list gives -1.
     */
    public int getManjianCategoryId() {
        if (fruitCategories != null) {
            for (FruitCategory fruitCategory : fruitCategories) {
                if (fruitCategory.getCatype() ==
                        FruitCategory.ProductType.MANJIAN.ordinal())
                    return fruitCategory.getCaid();
            }
        }
        // -1 doubles as the not-found result, so callers need to test for it before using the id.
        return -1;
    }
    /**
     * Same first-match search as getManjianCategoryId, for DAZHE (catype 2).
     */
    public int getDazheCategoryId() {
        if (fruitCategories != null) {
            for (FruitCategory fruitCategory : fruitCategories) {
                if (fruitCategory.getCatype() ==
                        FruitCategory.ProductType.DAZHE.ordinal())
                    return fruitCategory.getCaid();
            }
        }
        return -1;
    }

    /**
     * Same first-match search, for JINXUAN (catype 3), returning -1 when absent.
     */
    public int getJinxuanCategoryId() {
        if (fruitCategories != null) {
            for (FruitCategory fruitCategory : fruitCategories) {
                if (fruitCategory.getCatype() ==
                        FruitCategory.ProductType.JINXUAN.ordinal())
                    return fruitCategory.getCaid();
            }
        }
        return -1;
    }
    public List<FruitCategory> getFruitCategories() {
        return fruitCategories;
    }

    public void setFruitCategories(List<FruitCategory> fruitCategories) {
        this.fruitCategories = fruitCategories;
    }

    public int getPingjiacount() {
        return pingjiacount;
    }

    public void setPingjiacount(int pingjiacount) {
        this.pingjiacount = pingjiacount;
    }

    public int getPingjiacount1() {
        return pingjiacount1;
    }

    public void setPingjiacount1(int pingjiacount1) {
        this.pingjiacount1 = pingjiacount1;
    }

    public int getPingjiacount2() {
        return pingjiacount2;
    }

    public void setPingjiacount2(int pingjiacount2) {
        this.pingjiacount2 = pingjiacount2;
    }

    public int getPingjiacount3() {
        return pingjiacount3;
    }

    public void setPingjiacount3(int pingjiacount3) {
        this.pingjiacount3 = pingjiacount3;
    }

    public String getStoreaddress() {
        return storeaddress;
    }

    public void setStoreaddress(String storeaddress) {
        this.storeaddress = storeaddress;
    }

    public String getStoredesc() {
        return storedesc;
    }

    public void setStoredesc(String storedesc) {
        this.storedesc = storedesc;
    }

    public String getStorephone() {
        return storephone;
    }

    public void setStorephone(String storephone) {
        this.storephone = storephone;
    }

    public String getStorename() {
        return storename;
    }

    public String getStorelogo() {
        return storelogo;
    }

    public void setStorelogo(String storelogo) {
        this.storelogo = storelogo;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public int getMonthsellcount() {
        return monthsellcount;
    }

    public void setMonthsellcount(int monthsellcount) {
        this.monthsellcount = monthsellcount;
    }

    public int getId() {
        return id;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public int getManjianTop() {
        return manjianTop;
    }

    public void setManjianTop(int manjianTop) {
        this.manjianTop = manjianTop;
    }

    public int getManjianMoney() {
        return manjianMoney;
    }

    public void setManjianMoney(int manjianMoney) {
        this.manjianMoney = manjianMoney;
    }

    public int getMianpei() {
        return mianpei;
    }

    public void setMianpei(int mianpei) {
        this.mianpei = mianpei;
    }

    public int getSendMoney() {
        return sendMoney;
    }

    public void setSendMoney(int sendMoney) {
        this.sendMoney = sendMoney;
    }

    public int getQuling() {
        return quling;
    }

    public void setQuling(int quling) {
        this.quling = quling;
    }

    public int getHasCurmonthOldcus() {
        return hasCurmonthOldcus;
    }

    public void setHasCurmonthOldcus(int hasCurmonthOldcus) {
        this.hasCurmonthOldcus = hasCurmonthOldcus;
    }

    public int getHasWorking() {
        return hasWorking;
    }

    public void setHasWorking(int hasWorking) {
        this.hasWorking = hasWorking;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
