/*
 * Lets the user rate an order with whole stars and a written review. The order id, time and total
 * price arrive as intent extras, and the time and price are shown as given. Submitting needs at
 * least one star and five characters of text, then sends id, star and word to the judge-order
 * endpoint. On success the screen returns OrderActivity.RESULT_CHANGE, with the order id added to
 * the launching intent.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价
 */
public class EvaluateActivity extends Activity {

    private String TAG = "EvaluateActivity";
    private Activity context = this;

    /**
     * Extra keys for the caller: the id is read as an int, and the time and price as strings.
     */
    public static final String INTENT_ORDERID = "intent_orderid",
            INTENT_ORDER_TIME = "intent_order_time",
            INTENT_ORDER_TOTALPRICE = "intent_order_totalprice";

    private LinearLayout ibBack;
    private ImageView ivShopLog;
    private TextView tvShopName, tvShopDes, tvCreateTime, tvTotalPrice;
    private RatingBar pbStar;
    private Button btnSub;
    private EditText etWord;
    /**
     * Stays -1 if the launching intent has no id extra.
     */
    int orderId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_evaluate);

        findViewsById();
        initView();
        setListener();
    }

    private void findViewsById() {
        ibBack = (LinearLayout) findViewById(R.id.ibBack);
        ivShopLog = (ImageView) findViewById(R.id.ivShopLog);
        tvShopName = (TextView) findViewById(R.id.tvShopName);
        tvShopDes = (TextView) findViewById(R.id.tvShopDes);
        tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        pbStar = (RatingBar) findViewById(R.id.pbStar);
        btnSub = (Button) findViewById(R.id.btnSub);
        etWord = (EditText) findViewById(R.id.etWord);
    }

    private void initView() {
        orderId = getIntent().getIntExtra(INTENT_ORDERID, -1);
        // Both strings go straight into the text views, so a missing extra shows as an empty
        // field.
        String createTime = getIntent().getStringExtra(INTENT_ORDER_TIME);
        String totalPrice = getIntent().getStringExtra(INTENT_ORDER_TOTALPRICE);
        tvCreateTime.setText(createTime);
        tvTotalPrice.setText(totalPrice);
    }

    private void setListener() {
        //返回
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        //打星
        pbStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops the fraction, so a pick of 3.5 becomes 3. The rating is then
                // whole, so the change this call fires sets the same value and does not alter it
                // again.
                pbStar.setRating((int) rating);
            }
        });
        // 提交
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pbStar.getRating() <= 0) {
                    ToastUtil.showDef(context, "请打星评价");
                } else if (etWord.getText().toString().length() < 5) {
                    ToastUtil.showDef(context, "文字评价至少5个字");
                    etWord.requestFocus();
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", orderId);
                    // The cast loses nothing because the listener above keeps the rating whole.
                    params.put("star", (int) pbStar.getRating());
                    params.put("word", etWord.getText().toString());
                    // A new dialog is made per submit and captured by the callback, which
                    // dismisses it on both paths.
                    final LoadingProgressDialog dialog = new LoadingProgressDialog(context);
                    dialog.show();
                    OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusorder_judgeOrder"), params,
                            new JsonCallback(new MapParser(), context) {
                                @Override
                                public void onSuccess(Object o) {
                                    dialog.dismiss();
                                    // Reuses the launching intent as the result data, adding the
                                    // order id under the key orderId.
                                    Intent intent = getIntent();
                                    intent.putExtra("orderId", orderId);
                                    context.setResult(OrderActivity.RESULT_CHANGE, intent);
                                    finish();
                                }

                                @Override
                                public void onOver() {
                                    dialog.dismiss();
                                }
                            });

                }

            }
        });
    }


}
