/*
 * Keeps an in-memory shopping cart for each seller id and works out the summary figures shown at
 * checkout. addData and subtractData merge items by product id while holding a lock on the shared
 * map. selDatas, selData and clearDatas read or empty a seller's list directly. getOtherData takes
 * such a list and applies discount, full-reduction, delivery and rounding rules read from
 * FruitActivity.nowShopInfo, so that shop info must be loaded before it is called. Returned items
 * and lists are the stored objects themselves, so a caller that changes them changes the cart.
 */
package com.ry.unionshop.customer.datas;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.datas.model.FruitCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车数据暂存（按商户区分）
 */
public class FruitCatDatas {
    //单例模式
    private static FruitCatDatas instance;
    private FruitCatDatas(){}
    /**
     * Creates the single instance lazily on the first call, without any locking.
     */
    public static FruitCatDatas getInstance() {
        if ( instance == null) {
            instance = new FruitCatDatas();
        }
        return instance;
    }

    /**
     * Maps a seller id to that seller's cart items. When a list is filled only through addData, it
     * holds at most one entry per product id, because adds are merged.
     */
    private Map<Integer, List<FruitCat>> memory = new HashMap<>(); //FruitCat数据暂存

    /**
     * 加入购物车
     * 商品不存在，增加新的商品种类，存在，增加购买数量
     * @param fruitCat 要加入的新的商品
     */
    public FruitCat addData(Integer seid, FruitCat fruitCat){
        // Locks the shared map so that two concurrent adds of the same product merge into one
        // entry instead of both appending.
        synchronized (memory) {
            List<FruitCat> shopDatas = memory.get(seid);

            if (shopDatas == null) {
                // A new list is stored in the map only in the not-found branch below, and an empty
                // list always takes that branch.
                shopDatas = new ArrayList<>();
            }

            FruitCat catData = selectByFruitCatId(fruitCat.getProductId(), shopDatas);
            if (catData != null) { //存在,
                // Merging adds both the quantity and the line total. An entry with amount 2 and
                // sumPrice 600, plus an incoming amount 1 and sumPrice 300, becomes 3 and 900.
                catData.setAmount(catData.getAmount() + fruitCat.getAmount());
                catData.setSumPrice(catData.getSumPrice() + fruitCat.getSumPrice());
            } else { //不存在,
                // Stores a clone instead of the caller's object, so the argument itself is never
                // placed in the cart.
                catData = (FruitCat) fruitCat.clone(); //加入新上传的数据
                shopDatas.add(catData);
                memory.put(seid, shopDatas);
            }
            return catData;
        }
    }

    /**
     * 从购物车减少
     * 商品存在，减少购买数量，数量不大于0时从购物车删除
     * @param fruitCat 要减少的商品
     */
    public FruitCat subtractData(Integer seid, FruitCat fruitCat){
        synchronized (memory) { //避免多次加入重复
            List<FruitCat> shopDatas = memory.get(seid);

            if (shopDatas == null) {
                shopDatas = new ArrayList<>();
            }

            // When the product is not in the cart, nothing changes and null is returned, which is
            // the same value returned for a removed entry.
            FruitCat catData = selectByFruitCatId(fruitCat.getProductId(), shopDatas);
            if (catData != null) { //存在,
                catData.setAmount(catData.getAmount() - fruitCat.getAmount());
                catData.setSumPrice(catData.getSumPrice() - fruitCat.getSumPrice());

                //商品数量小于等于0，该商品从购物车数据中删除
                if (catData.getAmount() <= 0) {
                    // Once the amount reaches zero or below, the entry is dropped and null is
                    // returned. For example, amount 1 minus 1 removes the entry, so null means the
                    // product is no longer in the cart.
                    shopDatas.remove(catData);
                    catData = null;
                } else {
                    memory.put(seid, shopDatas);
                }
            }
            return catData;
        }
    }

    /**
     * 获取已经存在的购物车数据
     */
    public List<FruitCat> selDatas(Integer seid) {
        // Returns the stored list itself, or null if nothing was ever added for this seller.
        return memory.get(seid);
    }

    /**
     * Empties the seller's list in place and keeps the key in the map, so selDatas afterwards
     * returns an empty list instead of null.
     */
    public void clearDatas(Integer seid) {
        List<FruitCat> shopDatas = memory.get(seid);
        if (shopDatas != null) {
            shopDatas.clear();
        }
    }

    public FruitCat selData(Integer seid, Integer fruitProId) {
        return selectByFruitCatId(fruitProId, selDatas(seid));
    }

    /**
     * Scans linearly and returns the first entry whose product id equals the given id. A null id,
     * a null list or no match each give null.
     */
    private FruitCat selectByFruitCatId(Integer fruitCatId, List<FruitCat> list) {
        if (fruitCatId == null || list == null) {
            return null;
        }
        for (int ii = 0; ii < list.size(); ii++) {
            FruitCat catData = list.get(ii);
            if (catData.getProductId().equals(fruitCatId)) {
                return catData;
            }
        }
        return null;
    }

    /**
     * Builds the checkout summary under fixed string keys, with all money values as ints. A null
     * list gives zero item totals, but the delivery fee and the final price still follow the shop
     * rules.
     */
    public Map<String, Object> getOtherData(List<FruitCat> fruitCats) {
        Map<String, Object> otherData = new HashMap<>();

        //总数量
        int totalCount = 0;
        if (fruitCats != null) {
            for (int ii = 0; ii < fruitCats.size(); ii++) {
                FruitCat fruitCat = fruitCats.get(ii);
                totalCount += fruitCat.getAmount();
            }
        }

        //总价
        int totalPrice = 0;
        if (fruitCats != null) {
            for (int ii = 0; ii < fruitCats.size(); ii++) {
                FruitCat fruitCat = fruitCats.get(ii);
                totalPrice += fruitCat.getSumPrice();
            }
        }

        int discountBeforeMoney = 0; //打折前的价钱(打折商品)
        int discountAfterMoney = 0; //最终打折钱
        if (fruitCats != null) {
            for (int ii = 0; ii < fruitCats.size(); ii++) {
                FruitCat fruitCat = fruitCats.get(ii);
                // Only items whose category type equals the DAZHE ordinal count toward the
                // discount. Each discounted line price, sumPrice times discount, is truncated to
                // int as it is added. For example, sumPrice 1000 with discount 0.8 adds 1000 to
                // the before total and 800 to the after total.
                if (fruitCat.getCategoryType() == FruitCategory.ProductType.DAZHE.ordinal()) { //打折商品
                    //打折前的价钱增加
                    discountBeforeMoney += fruitCat.getSumPrice();

                    //打折后钱数增加
                    discountAfterMoney = (int) (discountAfterMoney + fruitCat.getSumPrice() * fruitCat.getDiscount());
                }
            }
        }

        //满减
        int fullTop = FruitActivity.nowShopInfo.getManjianTop(); //满XX
        int fullReduce = FruitActivity.nowShopInfo.getManjianMoney(); //减YY

        int fullTopMoney = 0; //满减商品合计金额
        int fullReduceMoney = 0; //满减减YY钱
        // Only MANJIAN-type items add to the threshold sum. The reduction is the shop's fixed
        // amount, applied once when that sum reaches fullTop: with top 3000, reduce 500 and 3200
        // of such items, the reduction is 500. With a null list the reduction stays 0.
        if (fruitCats != null) {
            for (int ii = 0; ii < fruitCats.size(); ii++) {
                FruitCat fruitCat = fruitCats.get(ii);
                if (fruitCat.getCategoryType() == FruitCategory.ProductType.MANJIAN.ordinal()) { //只有满减商品纳入计算
                    fullTopMoney += fruitCat.getSumPrice();
                }
            }
            if (fullTopMoney >= fullTop) { //达到满XX钱，减YY钱
                fullReduceMoney = fullReduce;
            }
        }

        //免配送起点
        int mianpei = FruitActivity.nowShopInfo.getMianpei();

        //配送费用
        int sendMoney = 0;
        //mianpei不为-1且总价未达到免配起点时，收取配送费
        if (mianpei != -1) {
            // A mianpei of -1 turns the delivery fee off completely. Any other value charges the
            // fee while the item total is below mianpei; for example, mianpei 2000 with a total of
            // 1500 charges it.
            if (totalPrice < mianpei) {
                sendMoney = FruitActivity.nowShopInfo.getSendMoney();
            }
        }

        //mianpei为0时，收取配送费
        if (mianpei == 0) {
            // A mianpei of 0 always charges the fee, because the check above charges only when the
            // total is below 0.
            sendMoney = FruitActivity.nowShopInfo.getSendMoney();
        }

        //优惠金额
        int hasYouhui = discountBeforeMoney - discountAfterMoney + fullReduceMoney;

        //实际付款（未计算去零）
        int realTotalPrice = totalPrice - hasYouhui + sendMoney; //实际付款

        //去零起点
        int quling = FruitActivity.nowShopInfo.getQuling();
        int hasCurmonthOldcus = FruitActivity.nowShopInfo.getHasCurmonthOldcus();
        //去零金额
        int tipMoney = 0;

        //is_curmonth_oldcus不为1时，不做计算处理
        if (quling >= 0) {
            // Rounding applies only when quling is 0 or more, the shop flag equals 1 and the
            // payable amount has reached quling. It removes the remainder below a multiple of 500,
            // so 1730 loses 230 and becomes 1500.
            if (hasCurmonthOldcus == 1) {
                //达到去零起点，去掉不足500的部分
                if (realTotalPrice >= quling) {
                    tipMoney = realTotalPrice % 500;
                }
            }
        }

        //实际付款（计算去零后）
        realTotalPrice = realTotalPrice - tipMoney;

        // hasYouhui adds the discount saving to the full reduction: 1000 before, 800 after and a
        // 500 reduction give 700. realTotalPrice is totalPrice minus hasYouhui plus delivery, then
        // minus tipMoney.
        otherData.put("totalCount", totalCount); //总数量
        otherData.put("totalPrice", totalPrice); //商品总价钱
        otherData.put("discountBeforeMoney", discountBeforeMoney); //打折前金额
        otherData.put("discountAfterMoney", discountAfterMoney); //打折后金额
        otherData.put("fullTopMoney", fullTopMoney); //满减商品合计金额
        otherData.put("fullReduceMoney", fullReduceMoney); //满减优惠的优惠减免
        otherData.put("sendMoney", sendMoney); //配送费
        otherData.put("hasYouhui", hasYouhui); //商家优惠的部分
        otherData.put("tipMoney", tipMoney); //去零金额
        otherData.put("realTotalPrice", realTotalPrice); //实际付款

        // sendAllow is copied through unchanged from the shop info, so the caller can decide
        // whether delivery is offered.
        otherData.put("sendAllow", FruitActivity.nowShopInfo.getSendAllow()); //是否允许配送

        return otherData;
    }
}
