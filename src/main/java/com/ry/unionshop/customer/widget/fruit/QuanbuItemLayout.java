/*
 * Builds one card in the full fruit list. Both constructors go through initView, which stores the
 * context and caches the child views. initData then fills the name, price, description, image,
 * unit and sales count from a Fruit, and sets a click handler that opens the detail screen for a
 * result.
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
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.FruitDetialActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.model.Fruit;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.StringUtil;

public class QuanbuItemLayout extends LinearLayout {
    private static final String TAG = "QuanbuItemLayout";
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvDesc;
    private TextView tvUnit;
    private TextView tvSellsum;

    private Context context;

    private Fruit data;
    private Integer seid;

    public QuanbuItemLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public QuanbuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fruit_quanbu, this, true);
        ivHead = findViewById(R.id.ivHead);
        tvName = findViewById(R.id.tvName);
        tvPrice = findViewById(R.id.tvPrice);
        tvDesc = findViewById(R.id.tvDesc);
        tvUnit = findViewById(R.id.tvUnit);
        tvSellsum = findViewById(R.id.tvSellsum);
    }

    /**
     * Every field is read straight from data with no null check, so a non-null Fruit is required.
     * Unlike the discount card, the price is shown with no discount applied.
     */
    public void initData(final Fruit data, final Integer seid) {
        this.data = data;
        this.seid = seid;
        tvPrice.setText(StringUtil.toMoney(data.getPrice()));
        tvName.setText(data.getName());
        tvDesc.setText(data.getDesc());
        ImageLoaderUtil.load(context, data.getImgsmall(), ivHead);
        tvUnit.setText(data.getUnit());
        // The sales count is wrapped in the label text, so 12 sales shows as 已经销售(12).
        tvSellsum.setText("已经销售(" + data.getSellsum() + ")");
        //设置监听
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity because of the cast below. The result comes back
                // under FruitActivity.REQUEST_FRUIT_DETIAL_CODE, and the Fruit travels as an
                // intent extra.
                Intent intent = new Intent(context, FruitDetialActivity.class);
                intent.putExtra(FruitDetialActivity.INTENT_SEID, seid);
                intent.putExtra(FruitDetialActivity.INTENT_PRODUCT, data);
                ((Activity) context).startActivityForResult(intent, FruitActivity.REQUEST_FRUIT_DETIAL_CODE);
            }
        });
    }
}
