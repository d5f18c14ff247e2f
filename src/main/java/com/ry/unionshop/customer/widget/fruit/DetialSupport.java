/*
 * A small detail-page row that inflates its layout and shows one support message passed to
 * initData; it holds no other state.
 */
package com.ry.unionshop.customer.widget.fruit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;

public class DetialSupport extends LinearLayout {
    private static final String TAG = "ManjianItemLayout";
    private TextView tvSupport;

    private Context context;

    public DetialSupport(Context context) {
        this(context, null);
        this.context = context;
    }

    public DetialSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_fruit_detial_support, this, true);
        tvSupport = findViewById(R.id.tvSupport);
    }

    /**
     * Each call replaces the previously shown text.
     */
    public void initData(String supportInfo) {
        tvSupport.setText(supportInfo);

    }

}
