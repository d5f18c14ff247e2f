/*
 * Row that shows a label beside an amount, inflated from its own layout. initData fills both
 * texts, and the two colour setters tint each one separately. Both constructors end in initView,
 * so the text views are ready as soon as the row is built.
 */
package com.ry.unionshop.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;

// 其他收入，支出
public class OtherMoneyInfoLayout extends LinearLayout {
	private static final String TAG = "RadiobuttonSelf1Layout";
	private Context context;
	
	TextView tvInfo,tvMoneyInfo;

    public OtherMoneyInfoLayout(Context context) {
        this(context, null);
        // This runs after the two-argument constructor has already inflated the layout.
        this.context=context;
    }

    public OtherMoneyInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    
    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_other_money_info, this, true);
    	tvInfo=(TextView)findViewById(R.id.tvInfo);
    	tvMoneyInfo=(TextView)findViewById(R.id.tvMoneyInfo);

    }

    // 初始化数据
    public void initData(String info,String money){

        tvInfo.setText(info);
        tvMoneyInfo.setText(money);
    }

    public void setNameColor(int color){
        tvInfo.setTextColor(color);
    }

    public void setMoneyColor(int color){
        tvMoneyInfo.setTextColor(color);
    }

}
