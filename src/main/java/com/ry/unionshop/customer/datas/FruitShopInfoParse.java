/*
 * Converts the server's shop record, including its category list, into a FruitShopInfo.
 * FruitCatDatas.getOtherData reads these same fields from FruitActivity.nowShopInfo. There, a
 * mianpei or quling of -1, which is the default here, turns off the delivery fee or the rounding.
 * Null input, or any exception during conversion, gives null, so callers have to check the result.
 */
package com.ry.unionshop.customer.datas;

import android.util.Log;

import com.ry.unionshop.customer.datas.model.FruitCategory;
import com.ry.unionshop.customer.datas.model.FruitShopInfo;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商户信息bean分析
 */
public class FruitShopInfoParse {
    private static String TAG = FruitShopInfoParse.class.getName();

    /**
     * Both null input and any exception return null. A failure is logged together with its
     * exception instead of being thrown.
     */
    public static FruitShopInfo getShopInfo(Map<String, Object> fruitShopDatas) {
        FruitShopInfo nowShopInfo = new FruitShopInfo();
        try {
            if (fruitShopDatas == null) {
                nowShopInfo = null;
            } else {
                //解析数据 开始
                nowShopInfo.setId(StringUtil.toInt(fruitShopDatas.get("id"), -1));
                nowShopInfo.setStorelogo(StringUtil.toText(fruitShopDatas.get("storelogo")));
                nowShopInfo.setStorename(StringUtil.toText(fruitShopDatas.get("storename")));
                nowShopInfo.setStorephone(StringUtil.toText(fruitShopDatas.get("store_phone")));
                nowShopInfo.setStoreaddress(StringUtil.toText(fruitShopDatas.get("store_address")));
                nowShopInfo.setStoredesc(StringUtil.toText(fruitShopDatas.get("store_desc")));
                // manjian_top defaults to -1, so in getOtherData any nonnegative sum of
                // full-reduction items meets it. The matching manjian_money default of 0 keeps
                // that reduction at zero.
                nowShopInfo.setManjianTop(StringUtil.toInt(fruitShopDatas.get("manjian_top"), -1));
                nowShopInfo.setManjianMoney(StringUtil.toInt(fruitShopDatas.get("manjian_money"), 0));
                nowShopInfo.setMianpei(StringUtil.toInt(fruitShopDatas.get("mianpei"), -1));
                nowShopInfo.setSendMoney(StringUtil.toInt(fruitShopDatas.get("send_money"), 0));
                nowShopInfo.setQuling(StringUtil.toInt(fruitShopDatas.get("quling"), -1));
                nowShopInfo.setHasWorking(StringUtil.toInt(fruitShopDatas.get("is_working"), -1));
                nowShopInfo.setHasDayang(StringUtil.toInt(fruitShopDatas.get("is_dayang"), -1));
                nowShopInfo.setStar(StringUtil.toInt(fruitShopDatas.get("star"), 0));
                nowShopInfo.setOpenTime(StringUtil.toText(fruitShopDatas.get("open_time")));
                nowShopInfo.setCloseTime(StringUtil.toText(fruitShopDatas.get("close_time")));
                nowShopInfo.setMonthsellcount(StringUtil.toInt(fruitShopDatas.get("monthsellcount"), 0));
                // is_curmonth_oldcus defaults to 0, which in getOtherData keeps rounding off even
                // when quling is set.
                nowShopInfo.setHasCurmonthOldcus(StringUtil.toInt(fruitShopDatas.get("is_curmonth_oldcus"), 0));
                nowShopInfo.setIsmanjian(StringUtil.toInt(fruitShopDatas.get("is_manjian"), 0));

                nowShopInfo.setPingjiacount(StringUtil.toInt(fruitShopDatas.get("pingjiacount"), 0));
                nowShopInfo.setPingjiacount1(StringUtil.toInt(fruitShopDatas.get("pingjiacount1"), 0));
                nowShopInfo.setPingjiacount2(StringUtil.toInt(fruitShopDatas.get("pingjiacount2"), 0));
                nowShopInfo.setPingjiacount3(StringUtil.toInt(fruitShopDatas.get("pingjiacount3"), 0));

                nowShopInfo.setSendAllow(StringUtil.toInt(fruitShopDatas.get("send_allow"), 0));

                // This cast is unchecked. A value that is not a list, or entries that are not
                // maps, throw an exception, and the catch below turns it into a null result.
                List<Map<String, Object>> categorys = (List<Map<String, Object>>) (fruitShopDatas.get("categorys"));
                if (categorys != null) {
                    List<FruitCategory> fruitCategories = new ArrayList<>();
                    for (Map<String, Object> cat : categorys) {
                        FruitCategory fruitCategory = new FruitCategory();
                        // A null category entry still adds a FruitCategory left at its initial
                        // values, so the parsed list is as long as the server list.
                        if (cat != null) {
                            fruitCategory.setCaid(StringUtil.toInt(cat.get("id"), 0));
                            fruitCategory.setCatype(StringUtil.toInt(cat.get("type"), -1));
                            fruitCategory.setCaname(StringUtil.toText(cat.get("categoryname")));
                        }
                        fruitCategories.add(fruitCategory);
                    }
                    // Categories are set only when the key is present. Otherwise the field keeps
                    // the value FruitShopInfo starts with.
                    nowShopInfo.setFruitCategories(fruitCategories);
                }
                //解析数据 结束
            }
        } catch (Exception e) {
            nowShopInfo = null;
            Log.e(TAG, "数据绑定失败", e);
        }
        return nowShopInfo;
    }
}
