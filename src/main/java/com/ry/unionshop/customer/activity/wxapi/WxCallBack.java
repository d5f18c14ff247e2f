/*
 * Holds an integer error code and its message as a plain bean with one getter and one setter per
 * field.
 */
package com.ry.unionshop.customer.activity.wxapi;

public class WxCallBack {
	
	private int ecode;
	
	private String ecodeMsg;

	public int getEcode() {
		return ecode;
	}

	public void setEcode(int ecode) {
		this.ecode = ecode;
	}

	public String getEcodeMsg() {
		return ecodeMsg;
	}

	public void setEcodeMsg(String ecodeMsg) {
		this.ecodeMsg = ecodeMsg;
	}
	
	
}
