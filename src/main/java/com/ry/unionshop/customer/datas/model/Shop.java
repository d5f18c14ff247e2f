/*
 * Untyped holder for a shop listing entry: location, name and logo, flags, sales, full-reduction
 * and send settings, star, tag fields and the newest notice. Each field is an Object with a getter
 * and setter, and nothing is converted or validated. Several names match FruitShopInfo members
 * (mianpei, quling, star, monthsellcount, sendAllow), but values here keep whatever runtime type
 * was set, so copying them into FruitShopInfo's int fields needs an explicit cast or parse.
 */
package com.ry.unionshop.customer.datas.model;

public class Shop {
    /**
     * The three new_notice fields describe one notice but are set independently, so any of them
     * may be null while the others are set.
     */
    private Object new_notice_id;
    private Object new_notice_title;
    private Object new_notice_img;
    private Object createtime;
    private Object id;
    /**
     * Longitude and latitude are Object, so distance or range checks must first turn them into
     * numbers.
     */
    private Object longitude;
    private Object latitude;
    private Object storename;
    private Object storelogo;
    /**
     * isdayang, isdiscount and iscurmontholdcus hold flag values whose runtime type is whatever
     * was set; convert them before testing rather than comparing references.
     */
    private Object isdayang;
    private Object isdiscount;
    private Object iscurmontholdcus;
    private Object monthsellcount;
    private Object manjiantop;
    private Object ismanjian;
    private Object manjianmoney;
    private Object mianpei;
    /**
     * Unlike its neighbours this field is camel-cased, and its accessors getSendAllow and
     * setSendAllow follow that spelling.
     */
    private Object sendAllow;
    private Object peison;
    private Object quling;
    private Object isworking;
    private Object star;
    /**
     * These tag fields parallel MainTag, but the image field is tagimg here and tagnmeimg there,
     * so copying between the two must map that pair by hand.
     */
    private Object tagname;
    private Object tagimg;
    private Object tagseq;

    /**
     * Getters return the stored reference as is, null included.
     */
    public Object getSendAllow() {
        return sendAllow;
    }

    public void setSendAllow(Object sendAllow) {
        this.sendAllow = sendAllow;
    }

    public Object getIsmanjian() {
        return ismanjian;
    }

    public void setIsmanjian(Object ismanjian) {
        this.ismanjian = ismanjian;
    }

    public Object getLongitude() {
        return longitude;
    }

    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    public Object getLatitude() {
        return latitude;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public Object getStorename() {
        return storename;
    }

    public void setStorename(Object storename) {
        this.storename = storename;
    }

    public Object getId() {
        return id;
    }

    /**
     * Accepts any object. Equality between ids therefore depends on both sides having the same
     * runtime type; an Integer and a Long with the same value are not equal.
     */
    public void setId(Object id) {
        this.id = id;
    }

    public Object getStorelogo() {
        return storelogo;
    }

    public void setStorelogo(Object storelogo) {
        this.storelogo = storelogo;
    }

    /**
     * manjiantop and manjianmoney are stored separately, with no check that both are present.
     */
    public Object getManjiantop() {
        return manjiantop;
    }

    public void setManjiantop(Object manjiantop) {
        this.manjiantop = manjiantop;
    }

    public Object getManjianmoney() {
        return manjianmoney;
    }

    public void setManjianmoney(Object manjianmoney) {
        this.manjianmoney = manjianmoney;
    }

    public Object getMianpei() {
        return mianpei;
    }

    public void setMianpei(Object mianpei) {
        this.mianpei = mianpei;
    }

    public Object getPeison() {
        return peison;
    }

    public void setPeison(Object peison) {
        this.peison = peison;
    }

    public Object getQuling() {
        return quling;
    }

    public void setQuling(Object quling) {
        this.quling = quling;
    }

    public Object getIsworking() {
        return isworking;
    }

    public void setIsworking(Object isworking) {
        this.isworking = isworking;
    }

    public Object getStar() {
        return star;
    }

    public void setStar(Object star) {
        this.star = star;
    }

    public Object getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Object createtime) {
        this.createtime = createtime;
    }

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

    public Object getIsdayang() {
        return isdayang;
    }

    public void setIsdayang(Object isdayang) {
        this.isdayang = isdayang;
    }

    public Object getIsdiscount() {
        return isdiscount;
    }

    public void setIsdiscount(Object isdiscount) {
        this.isdiscount = isdiscount;
    }

    public Object getIscurmontholdcus() {
        return iscurmontholdcus;
    }

    public void setIscurmontholdcus(Object iscurmontholdcus) {
        this.iscurmontholdcus = iscurmontholdcus;
    }

    public Object getMonthsellcount() {
        return monthsellcount;
    }

    public void setMonthsellcount(Object monthsellcount) {
        this.monthsellcount = monthsellcount;
    }

    public Object getNew_notice_id() {
        return new_notice_id;
    }

    public void setNew_notice_id(Object new_notice_id) {
        this.new_notice_id = new_notice_id;
    }

    public Object getNew_notice_title() {
        return new_notice_title;
    }

    public void setNew_notice_title(Object new_notice_title) {
        this.new_notice_title = new_notice_title;
    }

    public Object getNew_notice_img() {
        return new_notice_img;
    }

    public void setNew_notice_img(Object new_notice_img) {
        this.new_notice_img = new_notice_img;
    }
}
