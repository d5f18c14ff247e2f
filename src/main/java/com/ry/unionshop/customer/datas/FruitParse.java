/*
 * Turns server map records into Fruit objects, and turns a Fruit into a cart entry of amount 1 for
 * use with FruitCatDatas. Each field falls back to the default handed to StringUtil: -1 for the
 * ids, the type and the discount, and 0 for the price and the sales count.
 */
package com.ry.unionshop.customer.datas;

import com.ry.unionshop.customer.datas.model.Fruit;
import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品列表相关数据取得
 */
public class FruitParse {
    private static String TAG = FruitParse.class.getName();

    /**
     * Builds one Fruit per record, in input order. A null list gives an empty list, not null.
     */
    public static List<Fruit> getFruitList(List<Map<String, Object>> fruitParseDatas) {
        List<Fruit> fruitList = new ArrayList<>();
        if (fruitParseDatas != null) {
            for (Map<String, Object> m : fruitParseDatas) {
                Fruit fruit = new Fruit();
                fruit.setProid(StringUtil.toInt(m.get("proid"), -1));
                fruit.setImgsmall(StringUtil.toText(m.get("imgsmall")));
                fruit.setImgbig(StringUtil.toText(m.get("imgbig")));
                fruit.setName(StringUtil.toText(m.get("name")));
                fruit.setDesc(StringUtil.toText(m.get("desc")));
                fruit.setPrice(StringUtil.toInt(m.get("price"), 0));
                fruit.setUnit(StringUtil.toText(m.get("unit")));
                // A missing discount becomes -1, and getFruiCatByFruit copies that value unchanged
                // into cart items.
                fruit.setDiscount(StringUtil.toDouble(m.get("discount"), -1));
                fruit.setCaid(StringUtil.toInt(m.get("caid"), -1));
                fruit.setCatype(StringUtil.toInt(m.get("catype"), -1));

                fruit.setCreateTime(StringUtil.toText(m.get("create_time")));
                fruit.setSellsum(StringUtil.toInt(m.get("sellsum"), 0));
                fruit.setWeight(StringUtil.toText(m.get("weight")));
                fruit.setPackWay(StringUtil.toText(m.get("pack_way")));
                fruit.setDiameter(StringUtil.toText(m.get("diameter")));
                fruit.setBrand(StringUtil.toText(m.get("brand")));
                fruit.setProduce(StringUtil.toText(m.get("produce")));
                fruit.setStoreWay(StringUtil.toText(m.get("store_way")));
                fruit.setGuarantee(StringUtil.toText(m.get("guarantee")));
                fruit.setAdder(StringUtil.toText(m.get("adder")));

                fruitList.add(fruit);
            }
        }
        return fruitList;
    }

    /**
     * 由商品生成数量为1的购物车商品
     */
    public static FruitCat getFruiCatByFruit(Fruit fruit, int seid) {
        // The amount is fixed at 1, so both price arguments get the fruit's price. A fruit priced
        // 350 therefore enters the cart with 350 as both unit price and line total.
        FruitCat fruitCat = new FruitCat(seid, fruit.getProid(), 1, fruit.getPrice(), fruit.getPrice(), fruit.getName(), fruit.getImgsmall(), fruit.getCatype(), fruit.getUnit(), fruit.getDiscount()); //购物车商品
        return fruitCat;
    }
}
