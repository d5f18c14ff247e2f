/*
 * Plain holder for a tag's name, image address and sequence, all stored as strings; tagseq is
 * text, so using it as a number needs parsing.
 */
package com.ry.unionshop.customer.datas.model;

public class MainTag {
    //标签名字
    private String tagname;
    //图片地址
    private String tagnmeimg;
    //标签顺序
    private String tagseq;

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getTagnmeimg() {
        return tagnmeimg;
    }

    public void setTagnmeimg(String tagnmeimg) {
        this.tagnmeimg = tagnmeimg;
    }

    public String getTagseq() {
        return tagseq;
    }

    public void setTagseq(String tagseq) {
        this.tagseq = tagseq;
    }
}
