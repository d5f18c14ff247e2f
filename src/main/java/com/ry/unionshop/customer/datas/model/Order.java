/*
 * Serializable order record holding shop and recipient details, a list of OrderItem lines, an
 * integer state code and the price breakdown. getTotalItems and getTotalPrice rebuild their cached
 * fields from the item list whenever it is non-null. initData uses those totals to fill the
 * discount, full-reduction, send-fee and rounding fields, then settles realTotalPrice. The
 * breakdown fields keep whatever initData last wrote, so they go stale after the items change
 * until initData runs again.
 */
package com.ry.unionshop.customer.datas.model;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable{
    /**
     * The state field is a plain Integer, and nothing here converts between it and this enum.
     */
    public enum State {

        NEED_PAY, // 需要支付
        NEED_SEND, // 需要配送
        NEED_TAKE , // 需要自提
        NEED_COMMENT, // 需要评论
        OVER,  // 完成
        CANCEl,  // 取消

    }
    private Integer orderId;
    private List<OrderItem> orderItems;
    private String orderNumb;
    private String shopName;
    private String shPer;
    private String shAddress;
    private String shTelephone;
    private String shopHeadImg;
    private Integer state;
    private Integer shopId;
    private Integer seid;
    private int totalItems;
    private int totalPrice;
    private int payType;
    private int realTotalPrice;
    private int tipMoney;
    private int indicate;
    public Integer getShopId() {
        return shopId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    public String getShopHeadImg() {
        return shopHeadImg;
    }

    public void setShopHeadImg(String shopHeadImg) {
        this.shopHeadImg = shopHeadImg;
    }

    public String getShTelephone() {
        return shTelephone;
    }

    public void setShTelephone(String shTelephone) {
        this.shTelephone = shTelephone;
    }

    public String getShAddress() {
        return shAddress;
    }

    public void setShAddress(String shAddress) {
        this.shAddress = shAddress;
    }

    public String getShPer() {
        return shPer;
    }

    public void setShPer(String shPer) {
        this.shPer = shPer;
    }

    //满减信息
    private int fullTop;
    private int fullReduce;
    private int fullTopMoney;
    private int fullReduceMoney;
    //打折信息
    private int discountBeforeMoney;
    private int discountAfterMoney;
    //配送费
    private int sendMoney;

    public Order() {
    }
    public Order(Integer orderId, List<OrderItem> orderItems, String shopName,
                 Integer state, String shPer, String shAddress, String shTelephone) {
        this.orderId = orderId;
        this.orderItems = orderItems;
        this.shopName = shopName;
        this.state = state;
        this.shPer = shPer;
        this.shAddress = shAddress;
        this.shTelephone = shTelephone;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public String getOrderNumb() {
        return orderNumb;
    }

    public void setOrderNumb(String orderNumb) {
        this.orderNumb = orderNumb;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getSeid() {
        return seid;
    }

    public void setSeid(Integer seid) {
        this.seid = seid;
    }

    /**
     * When items exist, the stored count is discarded and rebuilt as the sum of each item's
     * amount, so a value set through setTotalItems survives only while orderItems is null. Items
     * with amounts 2 and 3 give 5.
     */
    public Integer getTotalItems() {
        if (orderItems != null) {
            totalItems = 0;
            for (int i = 0; i < orderItems.size(); i++) {
                totalItems += orderItems.get(i).getAmount();
            }
        }
        return totalItems;
    }

    /**
     * Takes an Integer and unboxes it into an int field, so passing null throws
     * NullPointerException.
     */
    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Follows the same rule as getTotalItems, summing each item's total price; an empty list
     * yields 0.
     */
    public int getTotalPrice() {
        if (orderItems != null) {
            totalPrice = 0;
            for (int i = 0; i < orderItems.size(); i++) {
                totalPrice += orderItems.get(i).getTotalPrice();
            }
        }
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getRealTotalPrice() {
        return realTotalPrice;
    }

    public void setRealTotalPrice(int realTotalPrice) {
        this.realTotalPrice = realTotalPrice;
    }

    public int getTipMoney() {
        return tipMoney;
    }

    public void setTipMoney(int tipMoney) {
        this.tipMoney = tipMoney;
    }

    public int getFullTop() {
        return fullTop;
    }

    public void setFullTop(int fullTop) {
        this.fullTop = fullTop;
    }

    public int getFullReduce() {
        return fullReduce;
    }

    public void setFullReduce(int fullReduce) {
        this.fullReduce = fullReduce;
    }

    public int getFullTopMoney() {
        return fullTopMoney;
    }

    public void setFullTopMoney(int fullTopMoney) {
        this.fullTopMoney = fullTopMoney;
    }

    public int getFullReduceMoney() {
        return fullReduceMoney;
    }

    public void setFullReduceMoney(int fullReduceMoney) {
        this.fullReduceMoney = fullReduceMoney;
    }

    public int getDiscountBeforeMoney() {
        return discountBeforeMoney;
    }

    public void setDiscountBeforeMoney(int discountBeforeMoney) {
        this.discountBeforeMoney = discountBeforeMoney;
    }

    public int getDiscountAfterMoney() {
        return discountAfterMoney;
    }

    public void setDiscountAfterMoney(int discountAfterMoney) {
        this.discountAfterMoney = discountAfterMoney;
    }

    public int getSendMoney() {
        return sendMoney;
    }

    public void setSendMoney(int sendMoney) {
        this.sendMoney = sendMoney;
    }

    public int getIndicate() {
        return indicate;
    }

    public void setIndicate(int indicate) {
        this.indicate = indicate;
    }

    /**
     * mantop is the full-reduction threshold and manjine its reduction; mianpei is the free-send
     * threshold and send_money the fee; quling and hasCurmonthOldcus control rounding. The steps
     * run in this order because realTotalPrice needs every earlier part.
     */
    public void initData(int mantop, int manjine, int quling, int hasCurmonthOldcus, int mianpei, int send_money){
        // Calling the getters refreshes both cached totals from the items before anything depends
        // on totalPrice.
        totalItems = getTotalItems();
        totalPrice = getTotalPrice();
        //打折金额
        discountBeforeMoney = 0;
        discountAfterMoney = 0;
        if(orderItems != null){
            for (int i = 0; i < orderItems.size(); i++) {
                OrderItem mo = orderItems.get(i);
                // Only DAZHE items (catype 2) count. discountAfterMoney accumulates each line's
                // total times its discount, and the gap between the two sums is what gets
                // subtracted later.
                if(mo.getCategoryType() == FruitCategory.ProductType.DAZHE.ordinal()){
                    discountBeforeMoney += mo.getTotalPrice();
                    discountAfterMoney += mo.getTotalPrice() * mo.getDiscount();
                }
            }
        }
        //满减
        fullTop = mantop;
        fullReduce = manjine;
        fullTopMoney = 0;
        fullReduceMoney = 0;
        if(orderItems != null){
            for (int i = 0; i < orderItems.size(); i++) {
                OrderItem mo = orderItems.get(i);
                if(mo.getCategoryType() == FruitCategory.ProductType.MANJIAN.ordinal()){
                    fullTopMoney += mo.getTotalPrice();
                }
            }
            // One flat reduction of manjine applies once MANJIAN line totals reach the threshold;
            // it does not repeat for multiples. With mantop 0 it applies even when no line is
            // MANJIAN, while a null item list skips it entirely.
            if (fullTopMoney >= fullTop) {
                fullReduceMoney = manjine;
            }
        }

        sendMoney = 0;
        // mianpei -1 never charges and 0 always charges (through the second check). A positive
        // mianpei charges only when the pre-discount totalPrice is below it: with mianpei 2000, a
        // total of 1500 pays send_money and 2500 pays nothing.
        if(-1 == mianpei){
        }else{
            if (totalPrice < mianpei) {
                sendMoney = send_money;
            }
        }
        if (mianpei == 0) {
            sendMoney = send_money;
        }
        //计算真实金额
        realTotalPrice = totalPrice - (discountBeforeMoney - discountAfterMoney) - fullReduceMoney + sendMoney;
        tipMoney = 0;
        //满500抹零
        if ( (quling > 0 && hasCurmonthOldcus==1 && realTotalPrice  > 500) || (quling==0 && realTotalPrice > 500)){
            tipMoney = realTotalPrice%500;
        }
        realTotalPrice = realTotalPrice - tipMoney;
    }
}
