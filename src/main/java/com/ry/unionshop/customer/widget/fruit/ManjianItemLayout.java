package com.ry.unionshop.customer.widget.fruit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.FruitDetialActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.FruitCatDatas;
import com.ry.unionshop.customer.datas.FruitParse;
import com.ry.unionshop.customer.datas.model.Fruit;
import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.StringUtil;

/**
 * Manjian grid tile: shows image, name, price and unit of one Fruit, with add and subtract buttons
 * that change the product's line in the shop's cart and refresh the cart bar. A tap on the tile
 * opens its detail screen.
 */
public class ManjianItemLayout extends LinearLayout {
    private static final String TAG = "ManjianItemLayout";
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvUnit;
    private ImageButton ibAdd;
    private ImageButton ibSubtract;
    private TextView tvCount;

    private Context context;

    private Fruit data;
    private Integer seid;

    public ManjianItemLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public ManjianItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_fruit_manjian, this, true);
        ivHead = findViewById(R.id.ivHead);
        tvName = findViewById(R.id.tvName);
        tvPrice = findViewById(R.id.tvPrice);
        tvUnit = findViewById(R.id.tvUnit);
        ibAdd = findViewById(R.id.ibAdd);
        ibSubtract = findViewById(R.id.ibSubtract);
        tvCount = findViewById(R.id.tvCount);
    }

    public void initData(final Fruit data, final Integer seid, final CatLayout catLayout) {
        this.data = data;
        this.seid = seid;
        ImageLoaderUtil.load(context, data.getImgsmall(), ivHead);
        tvName.setText(data.getName());
        tvPrice.setText(StringUtil.toMoney(data.getPrice()));
        tvUnit.setText(data.getUnit());
        loadCount();

        // One unit of this product, added to or taken from the shop's cart on each click.
        final FruitCat fruitCat = FruitParse.getFruiCatByFruit(data, seid);
        ibAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FruitCatDatas.getInstance().addData(seid, fruitCat);
                catLayout.refreshData(seid);
                loadCount();
            }
        });
        ibSubtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FruitCatDatas.getInstance().subtractData(seid, fruitCat);
                catLayout.refreshData(seid);
                loadCount();
            }
        });

        //设置监听
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FruitDetialActivity.class);
                intent.putExtra(FruitDetialActivity.INTENT_SEID, seid);
                intent.putExtra(FruitDetialActivity.INTENT_PRODUCT, data);
                ((Activity) context).startActivityForResult(intent, FruitActivity.REQUEST_FRUIT_DETIAL_CODE);
            }
        });
    }

    /**
     * Shows the amount of this product in the cart. At 0 the subtract button and the count are
     * INVISIBLE, so the add button keeps its place.
     */
    public void loadCount() {
        FruitCat fruitCat = FruitCatDatas.getInstance().selData(seid, data.getProid());
        int count = 0;
        if (fruitCat != null) {
            count = fruitCat.getAmount();
        }
        if (count <= 0) {
            ibSubtract.setVisibility(View.INVISIBLE);
            tvCount.setVisibility(View.INVISIBLE);
        } else {
            ibSubtract.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
        }
        tvCount.setText(count + "");
    }
}
