/*
 * Builds one card in a list of discounted fruit. Construction inflates the layout and caches the
 * child views. initData fills the image, name, discounted price, discount badge and unit from a
 * Fruit, and installs a click handler that opens the fruit detail screen for a result. setIvHead
 * can then resize the picture and keep the badge at its right edge.
 */
package com.ry.unionshop.customer.widget.fruit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.FruitDetialActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.model.Fruit;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.StringUtil;

public class DazheItemLayout extends LinearLayout {
    private static final String TAG = "DazheItemLayout";
    private ImageView ivHead;
    private TextView tvPrice;
    private TextView tvZhekou;
    private TextView tvGoodName;
    private TextView tvUnit;
    private Context context;
    private Fruit data;
    private Integer seid;

    private LinearLayout layoutZhekou;

    /**
     * The context field is set only here, after the delegating constructor has run; the image
     * loader and the click handler both read it.
     */
    public DazheItemLayout(Context context) {
        this(context, null);
        this.context=context;
    }

    public DazheItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_fruit_dazhe, this, true);
        ivHead = findViewById(R.id.ivHead);
        tvPrice = findViewById(R.id.tvPrice);
        tvZhekou = findViewById(R.id.tvZhekou);
        tvGoodName = findViewById(R.id.tvGoodName);
        tvUnit = findViewById(R.id.tvUnit);
        layoutZhekou = findViewById(R.id.layoutZhekou);
    }

    public void initData(final Fruit data, final Integer seid) {
        this.data = data;
        this.seid = seid;
        // These defaults let a null Fruit still render: a blank image and name, a price of 0, a
        // "?" badge and an empty unit.
        String imgUrl = "";
        String name = "";
        int price = 0;
        if (data != null) {
            imgUrl = data.getImgsmall();
            name = data.getName();
            price = data.getPrice();
        }
        ImageLoaderUtil.load(context, imgUrl, ivHead);
        setTvGoodName(name);
        // The shown price is the list price times the discount, formatted by StringUtil.toMoney.
        setTvPrice(StringUtil.toMoney(price*(data == null ? 0 : data.getDiscount())));
        setZhekou(data == null ? "?" : StringUtil.toDiscount(data.getDiscount(), "?"));
        setUnit(data == null ? "" : data.getUnit());

        //监听
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below requires the card to sit in an Activity, which receives the
                // outcome under FruitActivity.REQUEST_FRUIT_DETIAL_CODE.
                Intent intent = new Intent(context, FruitDetialActivity.class);
                intent.putExtra(FruitDetialActivity.INTENT_SEID, seid);
                intent.putExtra(FruitDetialActivity.INTENT_PRODUCT, data);
                ((Activity) context).startActivityForResult(intent, FruitActivity.REQUEST_FRUIT_DETIAL_CODE);
            }
        });
    }

    //设置图片尺寸
    public void setIvHead(int width, int height) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ivHead.getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        ivHead.setLayoutParams(linearParams);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams)layoutZhekou.getLayoutParams();
        // The left margin is the image width minus the badge's layout width, which lines up their
        // right edges: a 300 px image with an 80 px badge gives 220. Both views must be
        // RelativeLayout children, and the badge needs a fixed width.
        layoutParams.setMargins(width-layoutParams.width,0,0,0);
        layoutZhekou.setLayoutParams(layoutParams);
    }

    private void setTvGoodName(String name) {
        tvGoodName.setText(""+name);
    }

    private void setTvPrice(String price) {
        tvPrice.setText(price);
    }

    private void setZhekou(String zhekou) {
        // One-character labels such as "?" use text size 16; longer ones use 12.
        if(zhekou.length()>1){
            tvZhekou.setTextSize(12);
        }else{
            tvZhekou.setTextSize(16);
        }
        tvZhekou.setText(""+zhekou);
    }

    private void setUnit(String unit) {
        tvUnit.setText(unit);
    }
}
