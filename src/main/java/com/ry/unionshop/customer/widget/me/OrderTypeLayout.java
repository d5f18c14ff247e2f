/*
 * An order-category entry with an icon, a label and a number badge. initView(int, String, int)
 * fills all three at once, and setNumb can later refresh just the badge.
 */
package com.ry.unionshop.customer.widget.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;

public class OrderTypeLayout extends LinearLayout {
    private static final String TAG = "OrderType";
    //数字角标
    private TextView tvNumb;
    //文字
    private TextView tvName;
    //图片
    private ImageView ivLogoImg;
    private Context context;

    public OrderTypeLayout(Context context) {
        this(context, null);
    }

    public OrderTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_me_order_type, this, true);
        ivLogoImg = findViewById(R.id.ivLogoImg);
        tvNumb = findViewById(R.id.tvNumb);
        tvName = findViewById(R.id.tvName);
    }

    /**
     * img is a drawable resource id, applied through setImageResource.
     */
    public void initView(int img, String name, int numb) {
        setNumb(numb);
        ivLogoImg.setImageResource(img);
        tvName.setText(name);
    }

    public void setNumb(int numb) {
        // A count of zero or below hides the badge with GONE, so it takes no space; a count of 3
        // shows the badge with the text 3.
        if (numb <= 0) {
            tvNumb.setVisibility(GONE);
        } else {
            tvNumb.setVisibility(VISIBLE);
            tvNumb.setText("" + numb);
        }
    }

    public ImageView getIvLogoImg() {
        return ivLogoImg;
    }

    /**
     * These setters only swap the stored reference, not the view on screen, so later setNumb or
     * initView calls write to the supplied view instead.
     */
    public void setIvLogoImg(ImageView ivLogoImg) {
        this.ivLogoImg = ivLogoImg;
    }

    public TextView getTvNumb() {
        return tvNumb;
    }

    public void setTvNumb(TextView tvNumb) {
        this.tvNumb = tvNumb;
    }

    public TextView getTvName() {
        return tvName;
    }

    public void setTvName(TextView tvName) {
        this.tvName = tvName;
    }
}
