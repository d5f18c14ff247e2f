/*
 * Shows a shop's rating breakdown: a round progress ring with text for the good-rating share, plus
 * a bar and text for each of the good, middling and bad shares. initData takes the three shares as
 * whole percentages and writes them to every view at once.
 */
package com.ry.unionshop.customer.widget.fruit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.widget.RoundProgressBar;

//商家中的评价
public class ShopPingjiaLayout extends LinearLayout {
    private static final String TAG = "ShopPingjiaLayout";
    private RoundProgressBar rpBiGood; //好评百分比的进度条
    private TextView tvBiGoodRP;   //好评百分比的文字
    private TextView tvBiGood;  //好评1
    private ProgressBar pbBiGood;   //好评百分比进度条
    private TextView tvBiOk;    //中评1
    private ProgressBar pbBiOk; //中评百分比进度条
    private TextView tvBiNook;  //差评1
    private ProgressBar pbBiNook;   //差评百分比进度条


    public ShopPingjiaLayout(Context context) {
        this(context, null);
    }

    public ShopPingjiaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_fruit_shop_pingjia, this, true);
        rpBiGood = findViewById(R.id.rpBiGood);
        tvBiGoodRP = findViewById(R.id.tvBiGoodRP);
        tvBiGood = findViewById(R.id.tvBiGood);
        pbBiGood = findViewById(R.id.pbBiGood);
        tvBiOk = findViewById(R.id.tvBiOk);
        pbBiOk = findViewById(R.id.pbBiOk);
        tvBiNook = findViewById(R.id.tvBiNook);
        pbBiNook = findViewById(R.id.pbBiNook);
    }

    //init view and data
    public void initData(int good, int ok, int nook) {
        // Any share outside 0..100 is reset to 0 rather than clamped, so 120 and -5 both display
        // as 0% while 100 stays 100%. Each share is checked on its own, so the three need not add
        // up to 100.
        if (good > 100 || good < 0) {
            good = 0;
        }
        if (ok > 100 || ok < 0) {
            ok = 0;
        }
        if (nook > 100 || nook < 0) {
            nook = 0;
        }
        // The good share drives both the ring and the first bar.
        rpBiGood.setProgress(good);
        tvBiGoodRP.setText("" + good + "%");
        tvBiGood.setText("" + good + "%");
        pbBiGood.setProgress(good);
        tvBiOk.setText("" + ok + "%");
        pbBiOk.setProgress(ok);
        tvBiNook.setText("" + nook + "%");
        pbBiNook.setProgress(nook);
    }
}
