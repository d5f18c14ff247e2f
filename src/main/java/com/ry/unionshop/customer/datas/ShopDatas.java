/*
 * Loads the shop list from server records, groups shops by tag name and orders the groups by the
 * tag sequence of each group's first shop. parseDatas has to run first. It rebuilds the flat list,
 * then the tag map, then the sorted group list that getShopByTagname and getTags read. All three
 * collections are static, so every ShopDatas instance shares them and each parse replaces the
 * previous result.
 */
package com.ry.unionshop.customer.datas;

import com.ry.unionshop.customer.datas.model.Shop;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopDatas {
    private static ShopDatas instance;

    /**
     * Flat shop list from the last parseDatas call, kept in server order.
     */
    private static List<Shop> datas = new ArrayList<>(); //获取的服务数据

    /**
     * Maps each tag name to its shops, which stay in server order within each group. It is rebuilt
     * from datas on every parse.
     */
    private static Map<String, List<Shop>> tagDatas = new HashMap<>(); //已经分类处理好的数据

    /**
     * Groups from tagDatas, sorted ascending by tag sequence. Every group holds at least one shop,
     * and the reads of the first element below depend on that.
     */
    private static List<List<Shop>> sortShopTag = new ArrayList<>(); //根据seq排序

    //单例模式
    private ShopDatas(){}
    public static ShopDatas getInstance() {
        if ( instance == null) {
            instance = new ShopDatas();
        }
        return instance;
    }

    /**
     * 解析后台返回的map，取得数据
     * @param shopDatas
     */
    public void parseDatas(List<Map<String, Object>> shopDatas) {
        // Clears the list before parsing, so null or empty input leaves no shops and also empties
        // both derived collections.
        datas.clear();
        if (shopDatas != null && shopDatas.size() > 0) {
            for (Map<String, Object> shopData : shopDatas) {
                Shop shop = new Shop();
                // Passes the raw map values to the setters without conversion, so a missing key
                // passes null.
                shop.setId(shopData.get("id"));
                shop.setStorename(shopData.get("storename"));

                shop.setStorelogo(shopData.get("storelogo"));
                shop.setManjiantop(shopData.get("manjian_top"));
                shop.setManjianmoney(shopData.get("manjian_money"));
                shop.setMianpei(shopData.get("mianpei"));

                shop.setPeison(shopData.get("peison"));
                shop.setQuling(shopData.get("quling"));
                shop.setIsworking(shopData.get("is_working"));
                shop.setStar(shopData.get("star"));

                shop.setCreatetime(shopData.get("create_time"));
                shop.setTagname(shopData.get("tagname"));
                shop.setTagimg(shopData.get("tagimg"));
                shop.setTagseq(shopData.get("tagseq"));

                shop.setIsmanjian(shopData.get("is_manjian"));
                shop.setIsdayang(shopData.get("is_dayang"));
                shop.setIsdiscount(shopData.get("is_discount"));
                shop.setIscurmontholdcus(shopData.get("is_curmonth_oldcus"));

                shop.setMonthsellcount(shopData.get("monthsellcount"));

                shop.setNew_notice_id(shopData.get("new_notice_id"));
                shop.setNew_notice_title(shopData.get("new_notice_title"));
                shop.setNew_notice_img(shopData.get("new_notice_img"));

                shop.setLatitude(shopData.get("latitude"));
                shop.setLongitude(shopData.get("longitude"));
                shop.setSendAllow(shopData.get("send_allow"));

                datas.add(shop);
            }
        }
        parseTagDatas();
    }

    /**
     * 按标签名分组取出的数据（内部用）
     */
    private void parseTagDatas() {
        tagDatas.clear();
        if (datas != null && datas.size() > 0) {
            for (Shop shop : datas) {
                // A null result from StringUtil.toString skips the shop, so it appears in no group
                // and in no tag.
                String tagName = StringUtil.toString(shop.getTagname());
                if (tagName != null) {
                    List<Shop> gdatas ;
                    if (tagDatas.containsKey(tagName)) { //包含标签名，则取出组，在其后加入
                        gdatas = tagDatas.get(tagName);
                    } else { //不包含标签名，添加新组进去
                        gdatas = new ArrayList<>();
                    }
                    gdatas.add(shop);
                    // Putting the list back is what registers a new group. For an existing group
                    // it stores the same list again.
                    tagDatas.put(tagName, gdatas);
                }
            }
        }
        sortTagAsc();
    }

    private void sortTagAsc() {
        sortShopTag.clear();
        if (tagDatas != null && !tagDatas.isEmpty()) {
            // HashMap iteration order is unspecified, so the groups are in no particular order
            // before sorting.
            Iterator iterator = tagDatas.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                sortShopTag.add(tagDatas.get(key));
            }
        }


        //比较器
        Comparator cmp = new Comparator() {
            public int compare(Object o1, Object o2) {
                List<Shop> shops1 = (List<Shop>)o1;
                List<Shop> shops2 = (List<Shop>)o2;
                // Each group is ranked by the tagseq of its first shop, with 0 used when the value
                // does not convert. For example, groups with seq 3 and 1 sort as 1, then 3.
                int tagseq1 = StringUtil.toInt(shops1.get(0).getTagseq(), 0);
                int tagseq2 = StringUtil.toInt(shops2.get(0).getTagseq(), 0);
                return (tagseq1 - tagseq2);
            }
        };
        // Collections.sort is stable, but its input order comes from the HashMap, so groups with
        // equal tagseq end up in an unspecified order.
        Collections.sort(sortShopTag, cmp);
    }

    //取得按标签名获取组数据
    public List<Shop> getShopByTagname(String tagname) {
        if (sortShopTag.size() > 0) {
            for (List<Shop> list : sortShopTag) {
                // Matches against the first shop's tag name converted with toString. Returns null
                // when no group matches or nothing was parsed.
                if (tagname.equals(list.get(0).getTagname().toString())) {
                    return list;
                }
            }
        }
        return null;
    }

    //取得tag标签名
    public List<Tag> getTags() {
        // Builds one Tag per group in sorted order, copying the name, image and sequence from that
        // group's first shop. The result is empty when nothing was parsed.
        List<Tag> tagnames = new ArrayList<>();
        if (sortShopTag.size() > 0) {
            for (List<Shop> list : sortShopTag) {
                Tag tag = new Tag();
                tag.setTagname(list.get(0).getTagname());
                tag.setTagimg(list.get(0).getTagimg());
                tag.setTagseq(list.get(0).getTagseq());
                tagnames.add(tag);
            }
        }
        return tagnames;
    }

    /**
     * Inner, non-static class that holds the raw tag values as Objects. Creating one needs an
     * enclosing ShopDatas instance, which getTags supplies.
     */
    public class Tag {
        private Object tagname;
        private Object tagimg;
        private Object tagseq;

        public Object getTagname() {
            return tagname;
        }

        public void setTagname(Object tagname) {
            this.tagname = tagname;
        }

        public Object getTagimg() {
            return tagimg;
        }

        public void setTagimg(Object tagimg) {
            this.tagimg = tagimg;
        }

        public Object getTagseq() {
            return tagseq;
        }

        public void setTagseq(Object tagseq) {
            this.tagseq = tagseq;
        }
    }

}
